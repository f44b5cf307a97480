package plot;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A chart frame that draws each set as a line through its points. Sets are addressed by index,
 * in the order they were added, and by name. A point at an x that a set already holds replaces
 * that point.
 */
public class XYLineChart extends ChartFrame {

    protected XYSeriesCollection xyDataset = null;

    public XYLineChart(String title, String xAxisLabel, String yAxisLabel, String[] seriesNames,
                       boolean isHorizontal) {
        super(title);

        xyDataset = new XYSeriesCollection();
        for(int i = 0; i<seriesNames.length; i++)
            xyDataset.addSeries(new XYSeries(seriesNames[i]));

        chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, xyDataset,
            isHorizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL, true, true, false);
    }

    /**
     * The set at index set, or null for an index out of range.
     */
    protected XYSeries getSeries(int set) {
        if((set < 0) || (set >= xyDataset.getSeriesCount()))
            return null;
        return xyDataset.getSeries(set);
    }

    /**
     * The first set with this name, or null.
     */
    protected XYSeries getSeries(String seriesName) {
        for(int i = 0; i<xyDataset.getSeriesCount(); i++)
            if(xyDataset.getSeries(i).getName().equals(seriesName))
                return xyDataset.getSeries(i);
        return null;
    }

    /**
     * Adds or replaces the point at x; without notify the chart shows it on the next change.
     * A null set is ignored.
     */
    protected void addPoint(XYSeries ser, double x, double y, boolean notify) {
        if(ser == null)
            return;
        int index = ser.indexOf(new Double(x));
        if(index >= 0)
            ser.getDataItem(index).setY(new Double(y));
        else
            ser.add(x, y, false);
        if(notify)
            ser.fireSeriesChanged();
    }

    public void addPoint(int id, double x, double y) {
        addPoint(getSeries(id), x, y, true);
    }

    public void addPoint(String seriesName, double x, double y) {
        addPoint(getSeries(seriesName), x, y, true);
    }

    /**
     * Appends a set, which is shown at once; its index is the new count minus one.
     */
    public void addSeries(String seriesName) {
        xyDataset.addSeries(new XYSeries(seriesName));
    }

    public int getNumberOfSeries() {
        return xyDataset.getSeriesCount();
    }

    /**
     * Removes the first set with this name; the sets after it move down one index.
     */
    public void removeSeries(String seriesName) {
        XYSeries ser = getSeries(seriesName);
        if(ser != null)
            xyDataset.removeSeries(ser);
    }

    /**
     * Removes the points from start to end, both included, without redrawing: rupdate() or
     * fireSeriesChange() shows the change. A null set is ignored.
     */
    protected void deleteInterval(XYSeries ser, double start, double end) {
        if(ser == null)
            return;
        for(int i = ser.getItemCount()-1; i>=0; i--) {
            double x = ser.getX(i).doubleValue();
            if((x >= start) && (x <= end))
                ser.remove(i);
        }
    }

    public void deletePoint(int set, double x) {
        deleteInterval(getSeries(set), x, x);
    }

    public void deleteInterval(int set, double start, double end) {
        deleteInterval(getSeries(set), start, end);
    }

    public void deleteAllIntervals(double start, double end) {
        for(int i = 0; i<xyDataset.getSeriesCount(); i++)
            deleteInterval(xyDataset.getSeries(i), start, end);
    }

    public void clear(int set) {
        deleteInterval(getSeries(set), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public void clearAll() {
        deleteAllIntervals(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Redraws the chart with the current points of every set.
     */
    public void fireSeriesChange() {
        for(int i = 0; i<xyDataset.getSeriesCount(); i++)
            xyDataset.getSeries(i).fireSeriesChanged();
    }

    /**
     * Draws the chart at the size of its panel, where the panel would otherwise scale a drawing
     * of its default size limits.
     */
    public void setDimension() {
        int width = chartPanel.getWidth();
        int height = chartPanel.getHeight();
        chartPanel.setMinimumDrawWidth(width);
        chartPanel.setMaximumDrawWidth(width);
        chartPanel.setMinimumDrawHeight(height);
        chartPanel.setMaximumDrawHeight(height);
        chartPanel.setRefreshBuffer(true);
        chartPanel.repaint();
    }
}
