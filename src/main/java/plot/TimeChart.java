/*
 * Plots named time series, keyed by minute, in a JFreeChart time series chart. Menu actions show,
 * add or remove sets, smooth them, restore them, and report trapezoid integrals and time-weighted
 * means. Each addPoint overload writes the value straight into the matching TimeSeries and also
 * records the raw (x, y) pair in points, keyed by that series object; once smoothing has created
 * backupSeries, each point also goes to the backup copy and to backupPoints. done() and
 * modifyNumberOfPoints() later clear each recorded series and refill it from its raw list, merging
 * the points into at most 1000 or numberOfPointToPlot averaged items. The series, onScreen and
 * backupSeries arrays share one index per set, and the per-set menu arrays built from the legend
 * reuse that index.
 */
package plot;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueAxisPlot;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * A chart frame that can plot two-dimensional data.
 */
public class TimeChart extends ChartFrame
{

    /**
     * One TimeSeries per set, in the order of the names given to the constructor; addSeries
     * appends to it. Index i here matches onScreen[i], backupSeries[i] and the i-th item of each
     * per-set menu.
     */
    protected TimeSeries[] series = null;
    /**
     * Maps a set name to its TimeSeries for addPoint(String, ...); a repeated name maps to the
     * last series registered under it.
     */
    protected Hashtable seriesNames = null;

    /**
     * Copies of the sets made by the first smoothing call; null until then. Smoothing reads its
     * windows from these, and originalData() copies their values back into series.
     */
    protected TimeSeries[] backupSeries = null;
    /**
     * Name lookup for backupSeries, filled at the same moments as that array.
     */
    protected Hashtable backupSeriesNames = null;

    /**
     * Whether series[i] is currently in xyDataset; the Manage sets actions keep it in step with
     * every add or remove they make.
     */
    protected boolean[] onScreen = null;

    /**
     * Dataset drawn by the chart; it holds only the sets marked on screen, in the order they were
     * added to it.
     */
    protected TimeSeriesCollection xyDataset = null;

    /**
     * Raw points for each TimeSeries object, kept so the plotted series can be rebuilt with
     * another number of points. The keys are compared by identity, because the hash code of a
     * TimeSeries changes with its items.
     */
    protected Map points = null;
    /**
     * Raw points for each backup series, filled only while backupSeries exists and rebuilt
     * alongside points.
     */
    protected Map backupPoints = null;

    /**
     * Show set items, one per legend entry at the time the menus are built; item i stands for
     * series[i].
     */
    protected JMenuItem[] showSet = null;


    /**
     * Add set items, sized and ordered like showSet.
     */
    protected JMenuItem[] addSet = null;
    protected JMenuItem[] removeSet = null;

    protected JMenuItem integral = null;

    protected JMenuItem numberOfPointsMenu = null;

    /**
     * Mean height items, one per legend entry; item i reports on series[i].
     */
    protected JMenuItem[] meanHeight = null;
    protected JMenuItem meanHeightAll = null;

    protected JMenuItem originalData = null;
    /**
     * Smoothing items for the widths 11, 21, 31, 51 and 101, in that order; actionPerformed maps
     * each array position to its width.
     */
    protected JMenuItem[] integrate = null;


    protected String title = "";
    protected String xAxisLabel = "";
    protected String yAxisLabel = "";

    /**
     * Target point count for modifyNumberOfPoints(); zero until the user enters a value of at
     * least 1.
     */
    protected int numberOfPointToPlot = 0;

    /**
     * Construct the sets
     */
    public TimeChart(String title, String xAxisLabel, String yAxisLabel, String[] sets) {
        super(title);

        // With no names, no series, dataset or chart is made here; series stays null, so the
        // addPoint overloads return at once and getNumberOfSeries() reports 0.
        if(sets == null)
            return;

        series = new TimeSeries[sets.length];
        seriesNames = new Hashtable();
        onScreen = new boolean[sets.length];

        xyDataset = new TimeSeriesCollection();
        for(int i = 0; i<sets.length; i++) {
            // Each set keys its values by Minute, so all points whose x falls within the same
            // minute share one item.
            series[i] = new TimeSeries(sets[i], Minute.class);
            seriesNames.put(sets[i], series[i]);
            xyDataset.addSeries(series[i]);

            // Every set starts visible because its series was just added to xyDataset.
            onScreen[i] = true;
        }

        this.title = title;
        this.xAxisLabel = xAxisLabel;
        this.yAxisLabel = yAxisLabel;

        // The chart is built with legend and tooltips on and URLs off; the legend entries later
        // supply the labels of the per-set menu items.
        chart =
            ChartFactory.createTimeSeriesChart(
            title, xAxisLabel, yAxisLabel, xyDataset, true, true, false);
    }

    /**
     * Appends (x, y) to the raw list of ser in points and to that of backupSer in backupPoints,
     * creating the map or the list on first use; a null series is skipped. The result is always
     * false, so each addPoint caller goes on to write the point into the series itself.
     */
    protected boolean checkPoint(TimeSeries ser, TimeSeries backupSer, double x, double y) {
        if(ser != null) {
            if(points == null) {
                points = new IdentityHashMap();
            }
            LinkedList list = null;
            if(points.containsKey(ser)) {
                list = (LinkedList)points.get(ser);
            }
            else {
                list = new LinkedList();
            }
            list.add(new DoubleHandler(x, y));
            // Putting the list back matters when it was just created; for an existing list it
            // replaces the value with itself.
            points.put(ser, list);
        }
        if(backupSer != null) {
            if(backupPoints == null) {
                backupPoints = new IdentityHashMap();
            }
            LinkedList list = null;
            if(backupPoints.containsKey(backupSer)) {
                list = (LinkedList)backupPoints.get(backupSer);
            }
            else {
                list = new LinkedList();
            }
            list.add(new DoubleHandler(x, y));
            backupPoints.put(backupSer, list);
        }
        return false;
    }


    /**
     * Adds a data point to a data set.
     *
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     */
    public void addPoint(double x, double y) {
        // An empty or missing set array makes the call a no-op, and nothing is recorded in points.
        if((series == null) || (series.length == 0)) {
            return;
        }

        // Once smoothing has created backups, the point is also recorded for the backup of set 0,
        // so later rebuilds keep both in step.
        if(backupSeries != null) {
            if(checkPoint(series[0], backupSeries[0], x, y))
                return;
        }
        else {
            if(checkPoint(series[0], null, x, y))
                return;
        }
        try {

            // x is read as milliseconds since the epoch, truncated to long and then to its Minute.
            // add throws SeriesException when that minute already holds an item, and update then
            // overwrites it, so the last value in a minute wins: two calls whose x values are
            // 1,000 ms apart inside one minute leave only the second y.
            series[0].add(new Minute(new Date((long)x)), y);
        } catch(SeriesException se) {
            series[0].update(new Minute(new Date((long)x)), new Double(y));
        }
        // The backup gets the same point so that originalData() and later smoothing see it; neted
        // and originalData pair its items with series[0] by index.
        if(backupSeries != null) {
            try {
                backupSeries[0].add(new Minute(new Date((long)x)), y);
            } catch(SeriesException se) {
                backupSeries[0].update(new Minute(new Date((long)x)), new Double(y));
            }
        }
    }

    /**
     * Adds a data point to a data set.
     *
     * @param id data set id.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     */
    public void addPoint(int id, double x, double y) {
        // Only ids at or past the end of the array are rejected; id must not be negative.
        if((series == null) || (series.length <= id)) {
            return;
        }

        if(backupSeries != null) {
            if(checkPoint(series[id], backupSeries[id], x, y))
                return;
        }
        else {
            if(checkPoint(series[id], null, x, y))
                return;
        }

        // Same add-or-overwrite per minute as in addPoint(double, double).
        try {
            series[id].add(new Minute(new Date((long)x)), y);
        } catch(SeriesException se) {
            series[id].update(new Minute(new Date((long)x)), new Double(y));
        }

        // Keeps the backup of set id aligned with set id, item for item.
        if(backupSeries != null) {
            try {
                backupSeries[id].add(new Minute(new Date((long)x)), y);
            } catch(SeriesException se) {
                backupSeries[id].update(new Minute(new Date((long)x)), new Double(y));
            }
        }

    }

    /**
     * Adds a data point to a data set.
     *
     * @param seriesName set name.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     */
    public void addPoint(String seriesName, double x, double y) {
        TimeSeries ser;

        if(series == null) {
            return;
        }

        // An unknown name gives null from seriesNames, which checkPoint skips, so nothing is
        // recorded for it.
        if(backupSeries != null){
            if(checkPoint((TimeSeries)seriesNames.get(seriesName), (TimeSeries)backupSeriesNames.get(seriesName), x, y))
                return;
        }
        else {
            if(checkPoint((TimeSeries)seriesNames.get(seriesName), null, x, y))
                return;
        }

        ser = (TimeSeries)seriesNames.get(seriesName);

        // Unknown names return here without changing any series.
        if(ser == null) {
            return;
        }

        try {
            ser.add(new Minute(new Date((long)x)), y);
        } catch(SeriesException se) {
            ser.update(new Minute(new Date((long)x)), new Double(y));
        }
        if(backupSeries != null) {
            // The backup is looked up under the same name; neted and addSeries register each
            // backup under the name of its set, so a name found in seriesNames is also found here.
            ser = (TimeSeries)backupSeriesNames.get(seriesName);
            try {
                ser.add(new Minute(new Date((long)x)), y);
            } catch(SeriesException se) {
                ser.update(new Minute(new Date((long)x)), new Double(y));
            }
        }
    }

    /**
     * Ignored by this chart type.
     */
    public void addValue(String seriesName, Double value) {
    }

    /**
     * Ignored by this chart type.
     */
    public void addValue(String name, double value) {
    }


    /**
     * Create menu items associated with the type
     */
    public void createAdditionalMenuItems(JMenuBar menubar) {
        // Builds three menus: Manage sets (show, add or remove a set, number of points), Smooth
        // sets (original data and five smoothing widths) and Analyze sets (integral, mean height
        // per set and for all sets). Per-set items take their labels and order from the legend at
        // call time, and actionPerformed treats item i as series[i]. With no chart or no legend,
        // those submenus are disabled.
        JMenu manageMenu = new JMenu("Manage sets");
        JMenu showSetMenu = new JMenu("Show set");
        Plot plot;
        int nr;

        if(chart != null) {
            plot = chart.getPlot();
            if(plot.getLegendItems() != null) {
                nr = plot.getLegendItems().getItemCount();

                showSet = new JMenuItem[nr];
                for(int i = 0; i<nr; i++) {
                    showSet[i] = new JMenuItem(plot.getLegendItems().get(i).getLabel());
                    showSetMenu.add(showSet[i]);
                    showSet[i].addActionListener(this);
                }
            }
            else {
                showSetMenu.setEnabled(false);
            }
        }
        else {
            showSetMenu.setEnabled(false);
        }
        manageMenu.add(showSetMenu);


        JMenu addSetMenu = new JMenu("Add set");
        if(chart != null) {
            plot = chart.getPlot();
            if(plot.getLegendItems() != null) {
                nr = plot.getLegendItems().getItemCount();

                addSet = new JMenuItem[nr];
                for(int i = 0; i<nr; i++) {
                    addSet[i] = new JMenuItem(plot.getLegendItems().get(i).getLabel());
                    addSetMenu.add(addSet[i]);
                    addSet[i].addActionListener(this);
                }
            }
            else {
                addSetMenu.setEnabled(false);
            }
        }
        else {
            addSetMenu.setEnabled(false);
        }
        manageMenu.add(addSetMenu);


        JMenu removeSetMenu = new JMenu("Remove set");
        if(chart != null) {
            plot = chart.getPlot();
            if(plot.getLegendItems() != null) {
                nr = plot.getLegendItems().getItemCount();

                removeSet = new JMenuItem[nr];
                for(int i = 0; i<nr; i++) {
                    removeSet[i] = new JMenuItem(plot.getLegendItems().get(i).getLabel());
                    removeSetMenu.add(removeSet[i]);
                    removeSet[i].addActionListener(this);
                }
            }
            else {
                removeSetMenu.setEnabled(false);
            }
        }
        else {
            removeSetMenu.setEnabled(false);
        }
        manageMenu.add(removeSetMenu);

        numberOfPointsMenu = new JMenuItem("Number of points");
        numberOfPointsMenu.addActionListener(this);
        if(chart == null) {
            numberOfPointsMenu.setEnabled(false);
        }
        manageMenu.add(numberOfPointsMenu);

        JMenu smoothSetMenu = new JMenu("Smooth sets");

        originalData = new JMenuItem("Original data");
        originalData.addActionListener(this);
        if(chart == null) {
            originalData.setEnabled(false);
        }
        smoothSetMenu.add(originalData);

        JMenu integrateMenu = new JMenu("Integrate");
        if(chart != null) {
            plot = chart.getPlot();
            if(plot.getLegendItems() != null) {
                // The labels are the window widths that actionPerformed passes to neted, matched
                // by array position.
                integrate = new JMenuItem[5];

                integrate[0] = new JMenuItem("11");
                integrate[1] = new JMenuItem("21");
                integrate[2] = new JMenuItem("31");
                integrate[3] = new JMenuItem("51");
                integrate[4] = new JMenuItem("101");

                for(int i = 0; i<5; i++) {
                    integrate[i].addActionListener(this);
                    integrateMenu.add(integrate[i]);
                }
            }
            else {
                integrateMenu.setEnabled(false);
            }
        }
        else {
            integrateMenu.setEnabled(false);
        }
        smoothSetMenu.add(integrateMenu);

        JMenu analyzeSetMenu = new JMenu("Analyze sets");
        integral = new JMenuItem("Integral");
        integral.addActionListener(this);
        if(chart == null) {
            integral.setEnabled(false);
        }
        analyzeSetMenu.add(integral);

        JMenu meanHeightMenu = new JMenu("Mean height");
        if(chart != null) {
            plot = chart.getPlot();
            if(plot.getLegendItems() != null) {
                nr = plot.getLegendItems().getItemCount();

                meanHeight = new JMenuItem[nr];
                for(int i = 0; i<nr; i++) {
                    meanHeight[i] = new JMenuItem(plot.getLegendItems().get(i).getLabel());
                    meanHeightMenu.add(meanHeight[i]);
                    meanHeight[i].addActionListener(this);
                }
            }
            else {
                meanHeightMenu.setEnabled(false);
            }
        }
        else {
            meanHeightMenu.setEnabled(false);
        }
        analyzeSetMenu.add(meanHeightMenu);

        meanHeightAll = new JMenuItem("Mean height for all series");
        meanHeightAll.addActionListener(this);
        if(chart == null) {
            meanHeightAll.setEnabled(false);
        }
        analyzeSetMenu.add(meanHeightAll);


        // Only these three menus go into the bar; every item acts through this object's
        // actionPerformed.
        menubar.add(manageMenu);
        menubar.add(smoothSetMenu);
        menubar.add(analyzeSetMenu);
    }


    /**
     * Shows, for every set whether on screen or not, the trapezoid-rule area under its current
     * values, with x in milliseconds. Example: items of 2 at 0 ms and 4 at 60,000 ms give 60,000 ×
     * (2 + 4) × 0.5 = 180,000. A set with no items or with one item reports 0.
     */
    public void doIntegral() {
        double[] values = new double[series.length];
        double x = 0, y = 0;

        for(int i = 0; i<series.length; i++) {
            values[i] = 0;

            List list = series[i].getItems();
            // Empty sets keep 0 and are skipped before item 0 is read.
            if(list.size() == 0)
                continue;

            TimeSeriesDataItem item = (TimeSeriesDataItem)list.get(0);
            x = (double)item.getPeriod().getFirstMillisecond();
            y = ((Double)item.getValue()).doubleValue();

            for(int j = 1; j<list.size(); j++) {
                item = (TimeSeriesDataItem)list.get(j);
                double w = ((double)item.getPeriod().getFirstMillisecond()-x);

                // Adds twice the trapezoid area of the interval from the previous item; the
                // halving is done once, after the loop.
                values[i] += w * (y+((Double)item.getValue()).doubleValue());

                x = (double)item.getPeriod().getFirstMillisecond();
                y = ((Double)item.getValue()).doubleValue();
            }
            values[i] *= 0.5;
        }

        String text = "";
        // Each line pads the name with spaces up to 20 characters after the colon, so values line
        // up for names of up to 20 characters; longer names get no padding.
        for(int i = 0; i<series.length; i++) {
            text += ("Integral for "+series[i].getName()+":");
            for(int j = series[i].getName().length(); j<20; j++)
                text += " ";
            text += (values[i]+"\n");
        }

        // The dialog only displays the text; its OK or Cancel answer is not read.
        JOptionPane.showConfirmDialog(frame,
            text, "Integral for all series",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE
            );
    }

    /**
     * Reports the time-weighted mean of series[index]: the trapezoid area divided by the span from
     * the first to the last item. Example: 2 at 0 ms and 4 at 60,000 ms give 180,000 / 60,000 = 3.
     * An empty set shows 0, and a set with one item divides 0 by 0 and shows NaN.
     */
    public void showMean(int index) {
        double values = 0;
        double x = 0, y = 0;

        // Only the upper bound is checked; callers pass menu positions, which are never negative.
        if(series.length <= index)
            return;

        List list = series[index].getItems();
        if(list.size() != 0) {
            TimeSeriesDataItem item = (TimeSeriesDataItem)list.get(0);
            x = (double)item.getPeriod().getFirstMillisecond();
            y = ((Double)item.getValue()).doubleValue();

            for(int j = 1; j<list.size(); j++) {
                item = (TimeSeriesDataItem)list.get(j);
                double w = ((double)item.getPeriod().getFirstMillisecond()-x);

                values += w * (((Double)item.getValue()).doubleValue()+y);

                x = (double)item.getPeriod().getFirstMillisecond();
                y = ((Double)item.getValue()).doubleValue();
            }
            values *= 0.5;

            item = (TimeSeriesDataItem)list.get(0);
            double x0 = item.getPeriod().getFirstMillisecond();
            item = (TimeSeriesDataItem)list.get(list.size()-1);
            double x1 = item.getPeriod().getFirstMillisecond();


            // Dividing by the covered time turns the area into an average height in value units.
            values /= (x1 - x0);
        }

        String text = "Mean for "+series[index].getName()+":";
        for(int j = series[index].getName().length(); j<20; j++)
            text += " ";

        text += (values+"\n");

        JOptionPane.showConfirmDialog(frame,
            text,
            "Mean height for the series "+series[index].getName(),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Computes the same mean as showMean for every set and shows all results in one dialog; empty
     * sets show 0 and one-item sets NaN.
     */
    public void showMeanAll() {
        double[] values = new double[series.length];
        double x = 0, y = 0;

        for(int i = 0; i<series.length; i++) {
            values[i] = 0;

            List list = series[i].getItems();
            if(list.size() == 0)
                continue;

            TimeSeriesDataItem item = (TimeSeriesDataItem)list.get(0);
            x = (double)item.getPeriod().getFirstMillisecond();
            y = ((Double)item.getValue()).doubleValue();

            for(int j = 1; j<list.size(); j++) {
                item = (TimeSeriesDataItem)list.get(j);
                double w = ((double)item.getPeriod().getFirstMillisecond()-x);

                values[i] += w * (((Double)item.getValue()).doubleValue()+y);

                x = (double)item.getPeriod().getFirstMillisecond();
                y = ((Double)item.getValue()).doubleValue();
            }
            values[i] *= 0.5;

            item = (TimeSeriesDataItem)list.get(0);
            double x0 = item.getPeriod().getFirstMillisecond();
            item = (TimeSeriesDataItem)list.get(list.size()-1);
            double x1 = item.getPeriod().getFirstMillisecond();


            values[i] /= (x1 - x0);
        }

        String text = "";
        for(int i = 0; i<series.length; i++) {
            text += ("Mean for "+series[i].getName()+":");
            for(int j = series[i].getName().length(); j<20; j++)
                text += " ";
            text += (values[i]+"\n");
        }

        JOptionPane.showConfirmDialog(frame,
            text, "Mean height for all series",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE
            );
    }

    /**
     * Returns a new Minute-based series with the same name, holding the items of the given series
     * in order; a null or empty item list gives an empty series.
     */
    protected TimeSeries makeNew(TimeSeries series) {
        String name = series.getName();
        TimeSeries newSeries = new TimeSeries(name, Minute.class);
        List list = series.getItems();
        if(list == null)
            return newSeries;
        if(list.size() == 0)
            return newSeries;

        for(int i = 0; i<list.size(); i++) {
            TimeSeriesDataItem item = (TimeSeriesDataItem)list.get(i);
            newSeries.add(item);
        }
        return newSeries;
    }

    /**
     * Smooths every series with a moving average of the given width,
     * keeping a backup of the original data.
     */
    public void neted(int number) {
        double[] values = new double[series.length];
        double x = 0, y = 0;

        // Creating the arrays only when absent keeps copies already made, including empty backups
        // added by addSeries.
        if(backupSeries == null) {
            backupSeries = new TimeSeries[series.length];
            backupSeriesNames = new Hashtable();
        }

        for(int i = 0; i<series.length; i++) {
            List list = null;

            // Only the first call clones each set into backupSeries. Every call reads its window
            // from that backup, so the smoothed values written into series[i] are never reread.
            if(backupSeries[i] == null) {
                try {
                    backupSeries[i] = (TimeSeries)series[i].clone();
                } catch(CloneNotSupportedException ex) {
                    // A failed clone stops smoothing with an unchecked exception rather than going
                    // on without a backup.
                    throw new IllegalStateException(ex);
                }
                // Registering the copy under its set's name lets addPoint(String, ...) reach the
                // backup.
                backupSeriesNames.put(series[i].getName(), backupSeries[i]);
            }
            list = backupSeries[i].getItems();

            values[i] = 0;

            if(list == null)
                continue;
            // Sets with fewer items than the window width are left as they are.
            if(list.size() < number)
                continue;

            // Item 0 keeps its value. Each later item becomes the time-weighted mean of backup
            // items from max(0, index − h) to min(index + h, last) − 1, where h = (number − 1) /
            // 2. Example: number 11 gives h = 5, and for index 10 in a 100-item set the window
            // covers items 5 to 14.
            for(int index = 1; index<list.size(); index++) {
                double s2 = 0, s1 = 0;
                TimeSeriesDataItem item =
                    (TimeSeriesDataItem)list.get(Math.max(0, index - (number-1)/2));
                x = (double)item.getPeriod().getFirstMillisecond();
                y = ((Double)item.getValue()).doubleValue();
                // Each step adds one trapezoid to s1 and its width to s2, so s1 / s2 is the mean
                // height over the window's time span.
                for(int j = Math.max(0, index - ((number-1)/2));
                j<Math.min(index+(number-1)/2, list.size()-1)-1; j++) {
                    item = (TimeSeriesDataItem)list.get(j+1);
                    s1 += ((double)item.getPeriod().getFirstMillisecond()-x) *
                        (((Double)item.getValue()).doubleValue()+y) * 0.5;
                    s2 += ((double)item.getPeriod().getFirstMillisecond()-x);
                    x = (double)item.getPeriod().getFirstMillisecond();
                    y = ((Double)item.getValue()).doubleValue();
                }
                // The result goes into the displayed set at the same index. This relies on
                // series[i] holding at least as many items as its backup, which addPoint keeps by
                // writing both.
                item = series[i].getDataItem(index);
                // s2 is 0 only when the window holds no interval, and the item is then set to 0.
                if(s2 > 0)
                    item.setValue(new Double(s1/s2));
                else
                    item.setValue(new Double(0));
            }
            // Items changed in place send no event; this one lets an auto range axis refit.
            series[i].fireSeriesChanged();
        }

        // Zooming is applied only to plots that implement ValueAxisPlot; any other plot is just
        // repainted.
        Plot plot = chart.getPlot();
        if(plot instanceof ValueAxisPlot) {
            ValueAxisPlot axisPlot = (ValueAxisPlot)plot;
            axisPlot.zoomHorizontalAxes(0.0);
            axisPlot.zoomVerticalAxes(0.0);
        }

        chartPanel.repaint();
    }

    /**
     * Copies each backup value back into the displayed item at the same index, undoing smoothing
     * without touching the backups, so a later neted call starts from the same data. Does nothing
     * before the first smoothing.
     */
    public void originalData() {
        if(backupSeries == null)
            return;

        for(int i = 0; i<series.length; i++) {
            // Expects backupSeries[i] to exist for every set, which holds once neted has run over
            // all sets; items are paired by index, as in neted.
            List list = backupSeries[i].getItems();
            if(list == null)
                continue;
            if(list.size() == 0)
                continue;

            for(int j = 0; j<list.size(); j++) {
                TimeSeriesDataItem item = (TimeSeriesDataItem)list.get(j);
                Double y = ((Double)item.getValue());

                item = series[i].getDataItem(j);
                item.setValue(y);
            }
            series[i].fireSeriesChanged();
        }

        Plot plot = chart.getPlot();
        if(plot instanceof ValueAxisPlot) {
            ValueAxisPlot axisPlot = (ValueAxisPlot)plot;
            axisPlot.zoomHorizontalAxes(0.0);
            axisPlot.zoomVerticalAxes(0.0);
        }

        chartPanel.repaint();
    }

    /**
     * Actions
     */
    public void actionPerformed(ActionEvent e) {
        // The superclass handles its own menu items first. The checks below then find which of
        // this class's items sent the event, and each match returns, so one event triggers one
        // action.
        super.actionPerformed(e);

        if(showSet != null) {
            for(int i = 0; i<showSet.length; i++) {
                if(e.getSource().equals(showSet[i])) {
                    currentSeries = i;

                    // Legend positions beyond the set array are ignored.
                    if(i >= series.length)
                        return;

                    // Only set i stays marked visible, matching the dataset rebuilt just below.
                    for(int j = 0; j<onScreen.length; j++)
                        if(i == j)
                            onScreen[j] = true;
                        else
                            onScreen[j] = false;

                    // The dataset is emptied and refilled with this set alone, so the chart shows
                    // one series.
                    xyDataset.removeAllSeries();
                    xyDataset.addSeries(series[i]);

                    return;
                }
            }

        }

        if(addSet != null) {
            for(int i = 0; i<addSet.length; i++) {
                if(e.getSource().equals(addSet[i])) {
                    currentSeries = i;

                    if(i >= series.length)
                        return;

                    // A set already in the dataset is not added twice.
                    if(onScreen[i])
                        return;

                    // The set is appended at the end of the dataset, so after show and add actions
                    // the dataset order can differ from the set order.
                    xyDataset.addSeries(series[i]);

                    onScreen[i] = true;

                    return;
                }
            }
        }

        if(removeSet != null) {
            // The loop is bounded by addSet.length; both arrays are sized from the same legend
            // count when the menus are built.
            for(int i = 0; i<addSet.length; i++) {
                if(e.getSource().equals(removeSet[i])) {
                    currentSeries = i;

                    if(i >= series.length)
                        return;

                    // Removing a set that is not shown does nothing.
                    if(!onScreen[i])
                        return;

                    xyDataset.removeSeries(series[i]);

                    onScreen[i] = false;

                    return;
                }
            }
        }

        if(integral != null)
            if(e.getSource().equals(integral)) {
                doIntegral();
                return;
            }

        if(meanHeight != null) {
            for(int i = 0; i<meanHeight.length; i++) {
                if(e.getSource().equals(meanHeight[i])) {
                    currentSeries = i;

                    if(i >= series.length)
                        return;

                    showMean(i);
                    return;
                }
            }
        }
        if(meanHeightAll != null)
            if(e.getSource().equals(meanHeightAll)) {
                showMeanAll();
                return;
            }

        if(originalData != null) {
            if(e.getSource().equals(originalData)) {
                originalData();
                return;
            }
        }

        if(integrate != null) {
            for(int i = 0; i<integrate.length; i++) {
                if(e.getSource().equals(integrate[i])) {
                    // The menu position selects the smoothing width: 0 gives 11, 1 gives 21, 2
                    // gives 31, 3 gives 51 and 4 gives 101.
                    switch(i) {
                        case 0: {
                            neted(11);
                            break;
                        }
                        case 1: {
                            neted(21);
                            break;
                        }
                        case 2: {
                            neted(31);
                            break;
                        }
                        case 3: {
                            neted(51);
                            break;
                        }
                        case 4: {
                            neted(101);
                            break;
                        }
                    }
                    return;
                }
            }
        }

        if(numberOfPointsMenu != null)
            if(e.getSource().equals(numberOfPointsMenu)) {
                String ret = JOptionPane.showInputDialog(frame, "Please enter the number of points");

                // Cancelled, non-numeric or non-positive input leaves the current setting as it
                // was.
                try {
                    int number = Integer.parseInt(ret);
                    if(number < 1)
                        return;
                    // The count is stored before the rebuild because redoSeries reads it from this
                    // field.
                    this.numberOfPointToPlot = number;
                    modifyNumberOfPoints();
                } catch(Exception exc) {
                }
                return;
            }
    }

    /**
     * Method used to combine the current plot with one from the supplied frame
     */
    protected void combinedPlots(ChartFrame chartFrame) {
        // Stacks this chart's XY plot and the other frame's XY plot vertically in one
        // CombinedDomainXYPlot and makes the result this frame's chart; both charts must hold an
        // XYPlot. The shared domain axis is taken from whichever chart's axis ends later, and on a
        // tie the other frame's axis is used. Both subplots get weight 1, so they share the height
        // equally, with a gap of 10 between them.
        JFreeChart chart1 = chart;
        JFreeChart chart2 = chartFrame.chart;


        CombinedDomainXYPlot combinedPlot = null;

        double d1 = chart1.getXYPlot().getDomainAxis().getUpperBound();
        double d2 = chart2.getXYPlot().getDomainAxis().getUpperBound();

        if(d1 > d2)
            combinedPlot = new CombinedDomainXYPlot(chart1.getXYPlot().getDomainAxis());
        else
            combinedPlot = new CombinedDomainXYPlot(chart2.getXYPlot().getDomainAxis());

        combinedPlot.setGap(10.0);
        combinedPlot.add(chart1.getXYPlot(), 1);
        combinedPlot.add(chart2.getXYPlot(), 1);

        combinedPlot.setOrientation(PlotOrientation.VERTICAL);

        chart = new MyJFreeChart("Combined chart",
            JFreeChart.DEFAULT_TITLE_FONT,
            combinedPlot,
            true, chartPanel);

        chartPanel.setChart(chart);
        reinitializeChart();

        chartPanel.repaint();
    }


    /**
     * Ignored by this chart type.
     */
    public void addValue(int id, double value) {
    }

    /**
     * Ignored by this chart type.
     */
    public void addValue(int id, Double value) {
    }


    /**
     * Add a set.
     */
    public void addSeries(String seriesName) {
        // Without a chart nothing is added. Otherwise every per-set array grows by one, and the
        // new set is appended last, visible and empty.
        if(chart == null)
            return;

        TimeSeries[] newSeries = new TimeSeries[series.length+1];
        boolean[] newOnScreen = new boolean[series.length+1];
        TimeSeries[] newBackupSeries = null;
        // A backup array exists only after smoothing; when it does, the new set gets an empty
        // backup too, so neted and originalData can pair the two by index.
        if(backupSeries != null)
            newBackupSeries = new TimeSeries[series.length+1];

        for(int i = 0; i<series.length; i++) {
            newSeries[i] = series[i];
            newOnScreen[i] = onScreen[i];
            if(backupSeries != null)
                newBackupSeries[i] = backupSeries[i];
        }

        newSeries[series.length] = new TimeSeries(seriesName, Minute.class);

        newOnScreen[series.length] = true;

        if(newBackupSeries != null)
            newBackupSeries[series.length] =
                new TimeSeries(seriesName, Minute.class);

        xyDataset.addSeries(newSeries[series.length]);
        // put replaces any earlier mapping for the same name, so addPoint by name then reaches the
        // new set.
        seriesNames.put(seriesName, newSeries[series.length]);
        if(newBackupSeries != null)
            backupSeriesNames.put(seriesName, newBackupSeries[series.length]);

        // The fields are swapped only after the new arrays are fully filled.
        this.series = newSeries;
        this.onScreen = newOnScreen;

        if(newBackupSeries != null)
            this.backupSeries = newBackupSeries;

        chartPanel.repaint();
    }


    /**
     * One raw point as received: x in milliseconds since the epoch, and y the value.
     */
    class DoubleHandler
    {
        double x, y;

        public DoubleHandler(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    /**
     * Adds the points to the series, merging them into at most 1000 weighted averages.
     */
    protected LinkedList doSeries(TimeSeries series, LinkedList points) {
        // Up to 1000 raw points are plotted one by one. Above that they are merged into 1000
        // averaged items, fewer when several averages fall in the same minute.
        int nrPoints = 1000;
        LinkedList list = new LinkedList();

        // Drains points into the returned list in order, so the caller's list ends empty and the
        // returned one holds every point.
        if(points.size() <= nrPoints) {
            while(points.size() != 0) {
                DoubleHandler handle = ((DoubleHandler)points.removeFirst());
                list.addLast(handle);
                try {
                    series.add(new Minute(new Date((long)handle.getX())), handle.getY());
                } catch(SeriesException se) {
                    series.update(new Minute(new
                        Date((long)handle.getX())), new Double(handle.getY()));
                }
            }
            return list;
        }

        // The bucket size comes from integer division: the first 999 buckets take nrp points each
        // and the last takes the remainder. Example: 2,500 points give nrp = 2, so 999 buckets use
        // 1,998 points and the last bucket takes 502.
        int nrp = points.size()/nrPoints;

        for(int i = 0; i<nrPoints-1; i++) {
            double s1 = 0, s2 = 0;

            for(int j = 0; j<nrp; j++) {
                DoubleHandler handler = (DoubleHandler)points.removeFirst();
                list.addLast(handler);

                // s1 sums x·y and s2 sums x, so y below is the mean of the values weighted by
                // their own x. Example: (1,000, 2) and (3,000, 4) give x = 2,000 and y = 14,000 /
                // 4,000 = 3.5.
                s1 += handler.getX() * handler.getY();
                s2 += handler.getX();
            }

            // The bucket's time is its mean x, whatever the sign of its values.
            double x = s2/nrp;

            double y = 0;
            // A non-positive x sum leaves the bucket at 0.
            if(s2 > 0.0)
                y = s1/s2;

            try {
                series.add(new Minute(new Date((long)x)), y);
            } catch(SeriesException se) {
                series.update(new Minute(new Date((long)x)), new Double(y));
            }
        }

        // rest is at least nrp, because more than 1000 points were spread over 999 buckets of nrp
        // each, so the division below never divides by zero.
        int rest = points.size();
        double s1 = 0, s2 = 0;
        while(points.size() != 0) {
            DoubleHandler handler = (DoubleHandler)points.removeFirst();
            list.addLast(handler);

            s1 += handler.getX() * handler.getY();
            s2 += handler.getX();
        }

        double x = s2/rest;

        double y = 0;
        if(s2 > 0.0)
            y = s1/s2;

        // A bucket whose mean x falls in a minute that is already used overwrites that item.
        try {
            series.add(new Minute(new Date((long)x)), y);
        } catch(SeriesException se) {
            series.update(new Minute(new Date((long)x)), new Double(y));
        }

        return list;
    }

    /**
     * Performs the same merging as doSeries, with numberOfPointToPlot as the limit instead of
     * 1000. The field must be at least 1 unless points is empty, because nrp divides by it;
     * actionPerformed stores a value of at least 1 before it calls the rebuild. With a limit of 1,
     * the loop below runs zero times and all points form one bucket.
     */
    protected LinkedList redoSeries(TimeSeries series, LinkedList points) {
        int nrPoints = numberOfPointToPlot;
        LinkedList list = new LinkedList();

        if(points.size() <= nrPoints) {
            while(points.size() != 0) {
                DoubleHandler handle = ((DoubleHandler)points.removeFirst());
                list.addLast(handle);
                try {
                    series.add(new Minute(new Date((long)handle.getX())), handle.getY());
                } catch(SeriesException se) {
                    series.update(new Minute(new
                        Date((long)handle.getX())), new Double(handle.getY()));
                }
            }
            return list;
        }

        int nrp = points.size()/nrPoints;

        for(int i = 0; i<nrPoints-1; i++) {
            double s1 = 0, s2 = 0;

            for(int j = 0; j<nrp; j++) {
                DoubleHandler handler = (DoubleHandler)points.removeFirst();
                list.addLast(handler);

                s1 += handler.getX() * handler.getY();
                s2 += handler.getX();
            }

            double x = s2/nrp;

            double y = 0;
            if(s2 > 0.0)
                y = s1/s2;

            try {
                series.add(new Minute(new Date((long)x)), y);
            } catch(SeriesException se) {
                series.update(new Minute(new Date((long)x)), new Double(y));
            }
        }

        int rest = points.size();
        double s1 = 0, s2 = 0;
        while(points.size() != 0) {
            DoubleHandler handler = (DoubleHandler)points.removeFirst();
            list.addLast(handler);

            s1 += handler.getX() * handler.getY();
            s2 += handler.getX();
        }

        double x = s2/rest;

        double y = 0;
        if(s2 > 0.0)
            y = s1/s2;

        try {
            series.add(new Minute(new Date((long)x)), y);
        } catch(SeriesException se) {
            series.update(new Minute(new Date((long)x)), new Double(y));
        }

        return list;
    }

    /**
     * Rebuilds every series that received points, and its backup, from the raw points, so each set
     * ends with at most 1000 items.
     */
    public void done() {
        if(points != null) {
            // points.put below only replaces the value of a key already present, which is not a
            // structural change, so iterating the key set while doing it is allowed.
            Enumeration e = Collections.enumeration(points.keySet());
            while(e.hasMoreElements()) {
                TimeSeries series = (TimeSeries)e.nextElement();
                LinkedList seriesPoints = (LinkedList)points.get(series);

                // The points were added one by one as they came, so the series is emptied
                // before the averages replace them. doSeries empties seriesPoints. The returned
                // copy is stored back so modifyNumberOfPoints() can rebuild the series later.
                series.clear();
                LinkedList list = doSeries(series, seriesPoints);

                points.put(series, list);
            }
        }

        if(backupPoints != null) {
            Enumeration e = Collections.enumeration(backupPoints.keySet());
            while(e.hasMoreElements()) {
                TimeSeries series = (TimeSeries)e.nextElement();
                LinkedList seriesPoints = (LinkedList)backupPoints.get(series);

                // Backups are rebuilt the same way. The displayed sets and their backups now both
                // hold fresh averages, so any smoothing shown before is gone until neted runs
                // again.
                series.clear();
                LinkedList list = doSeries(series, seriesPoints);
                backupPoints.put(series, list);
            }
        }

    }

    /**
     * Works like done(), but merges to numberOfPointToPlot items per set and then repaints. The
     * raw lists survive each rebuild, so the count can be changed up or down repeatedly.
     */
    protected void modifyNumberOfPoints() {
        if(points != null) {
            Enumeration e = Collections.enumeration(points.keySet());
            while(e.hasMoreElements()) {
                TimeSeries series = (TimeSeries)e.nextElement();
                LinkedList seriesPoints = (LinkedList)points.get(series);

                // Clearing first keeps items from the previous bucket layout from mixing with the
                // new ones.
                series.clear();

                LinkedList list = redoSeries(series, seriesPoints);

                points.put(series, list);
            }
        }

        if(backupPoints != null) {
            Enumeration e = Collections.enumeration(backupPoints.keySet());
            while(e.hasMoreElements()) {
                TimeSeries series = (TimeSeries)e.nextElement();
                LinkedList seriesPoints = (LinkedList)backupPoints.get(series);

                series.clear();

                LinkedList list = redoSeries(series, seriesPoints);
                backupPoints.put(series, list);
            }
        }

        chartPanel.repaint();
    }

    /**
     * Counts every set, shown or not; returns 0 when the frame was built without names.
     */
    public int getNumberOfSeries() {
        if(series == null)
            return 0;
        return series.length;
    }
}
