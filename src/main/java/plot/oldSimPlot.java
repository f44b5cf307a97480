/*
 * Wraps an XYLineChart or DateChart window whose series are passed at construction and addressed
 * by integer index or by name. Each method forwards to the window after checking it has not been
 * disposed. addSet reports the position of the series it adds. Within this class only removeSet
 * redraws by itself, and other changes show after rupdate or fireSeriesChanged. setTimeZone acts
 * only on a DateChart.
 */
package plot;

import javax.swing.JPopupMenu;

public class oldSimPlot {

    /**
     * Becomes null once dispose has run, and every method tests it before use.
     */
    public ChartFrame chartFrame = null;
    protected String title = "";

    public oldSimPlot(String moduleName, int howmanyseries, String title, String xAxisName, String
                   yAxisName, String[] series,
                   boolean isTimeChart) {
        // DateChart is an XYLineChart, so the XYLineChart casts below hold for both choices.
        if (isTimeChart == false)
            chartFrame = new XYLineChart(title, xAxisName, yAxisName,
                                         series, false);
        else
            chartFrame = new DateChart(title, xAxisName, yAxisName,
                                       series, false);
        // The module name, not the chart title, is kept here. ginit later puts it on the window.
        this.title = moduleName;
    }

    public void ginit() {
        if (chartFrame == null) {
            return;
        }
        // Each call repeats init, the 1.2 vertical zoom and the title, in that order.
        chartFrame.init();
        ( (XYLineChart) chartFrame).zoomVertical(1.2);
        chartFrame.setTitle(title);
    }

    /**
     * This overload picks the series by index, and the next one picks it by name. Both pass the
     * point to addPoint without redrawing.
     */
    public void add(int which_graph, double what_x, double what_y) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.addPoint(which_graph, what_x, what_y);
    }

    public void add(String setName, double x, double y) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.addPoint(setName, x, y);
    }

    public void showMe(boolean showme) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.setVisible(showme);
    }

    public boolean isVisible() {
        if (chartFrame == null) {
            return false;
        }
        return chartFrame.isVisible();
    }

    public int addSet(String set) {
        if (chartFrame == null) {
            return 0;
        }
        try {
            XYLineChart xyLineChart = (XYLineChart) chartFrame;
            xyLineChart.addSeries(set);
            // The new series is taken to be the last one, so its index is the count minus one. For
            // example, with 3 series before, the count becomes 4 and 3 is returned.
            return xyLineChart.getNumberOfSeries() - 1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // 0 comes back both after dispose and when adding throws, and it is also the index of the
        // first series.
        return 0;
    }

    public void removeSet(String set ) {

        if (chartFrame == null) {
            return;
        }

        try {
            XYLineChart xyLineChart = (XYLineChart) chartFrame;
            xyLineChart.removeSeries(set);
            // The redraw right after removal makes the dropped series vanish from the plot at
            // once.
            xyLineChart.rupdate();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void rupdate() {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).rupdate();
    }

    public void zoomVertical(double amount) {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).zoomVertical(amount);
    }

    public void zoomHorizontal(double amount) {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).zoomHorizontal(amount);
    }

    public void setTimeZone(String timezone) {
        // instanceof is false for null, so this test also covers a disposed window.
        if ( ! (chartFrame instanceof DateChart)) {
            return;
        }
        ( (DateChart) chartFrame).setTimeZone(timezone);
    }

    public void dispose() {
        if (chartFrame == null) {
            return;
        }
        chartFrame.dispose();
        // Clearing the reference turns every later call into a no-op instead of touching the
        // closed window.
        chartFrame = null;
    }

    /**
     * Removes the point at x from the series with that index. No redraw follows.
     */
    public void delete(int set, double x) {

        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).deletePoint(set, x);
    }

    public void deleteInterval(int setID, double start, double end) {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).deleteInterval(setID, start, end);
    }
    /**
     * Unlike removeSet, no redraw follows, so call rupdate to show the emptied series.
     */
    public void clearSeries(int set) {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).clear(set);
    }

    public void clearAll() {
        if (chartFrame == null) {
            return;
        }
        ((XYLineChart) chartFrame).clearAll();
    }

    public void deleteAllIntervals(double start, double end) {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).deleteAllIntervals(start, end);
    }

    public JPopupMenu getPopupMenu() {
        if (chartFrame == null) {
            return null;
        }
        return chartFrame.getPopupMenu();
    }

    public ChartFrame getChartFrame() {
        return chartFrame;
    }
    /**
     * This goes to the chart's fireSeriesChange, while rupdate above goes to its rupdate. They are
     * separate calls on XYLineChart.
     */
    public void fireSeriesChanged() {
        if (chartFrame == null) {
            return;
        }
        ( (XYLineChart) chartFrame).fireSeriesChange();
    }

    /**
     * 0 is returned in place of a timeout once the window is disposed.
     */
    public long getTimeout() {
        if (chartFrame == null) {
            return 0;
        }
        return chartFrame.getTimeoutTime();
    }

    public void setTimeout(long timeout) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.setTimeoutTime(timeout);
    }
}
