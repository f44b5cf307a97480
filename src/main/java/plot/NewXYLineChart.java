package plot;

import java.text.NumberFormat;

/**
 * An XYLineChart whose sets are addressed by name alone. A point for an unknown name creates its
 * set, and points are shown only by updateSeries().
 */
public class NewXYLineChart extends XYLineChart {

    /**
     * Always exactly two decimals, with the default locale's grouping. In an English locale 1234.5
     * prints as "1,234.50".
     */
    public final static NumberFormat nf;
    static {
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
    }

    public NewXYLineChart(String title, String xAxisLabel, String yAxisLabel, boolean isHorizontal) {
        super(title, xAxisLabel, yAxisLabel, new String[0], isHorizontal);
    }

    public void addPoint(String seriesName, double x, double y) {
        if(getSeries(seriesName) == null) {
            // The plot does not listen while the set is added, so the chart is not redrawn.
            xyDataset.removeChangeListener(chart.getXYPlot());
            addSeries(seriesName);
            xyDataset.addChangeListener(chart.getXYPlot());
        }
        addPoint(getSeries(seriesName), x, y, false);
    }

    public void deletePoint(String seriesName, double x) {
        deleteInterval(getSeries(seriesName), x, x);
    }

    public void deleteInterval(String seriesName, double start, double end) {
        deleteInterval(getSeries(seriesName), start, end);
    }

    public void clear(String seriesName) {
        deleteInterval(getSeries(seriesName), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Shows the points of every set and fits the axes to them with the last zoom factors.
     */
    public void updateSeries() {
        fireSeriesChange();
        rupdate();
    }
}
