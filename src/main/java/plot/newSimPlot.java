/*
 * Wraps a chart window whose series are addressed by name. The constructor picks a NewXYLineChart
 * or a NewDateChart, and each method forwards to that window after checking it has not been
 * disposed. Removing or clearing series is followed here by updateSeries. Adding and deleting
 * points are not, and rupdate and fireSeriesChanged both run updateSeries to show such changes.
 * setTimeZone acts only on a date chart. After dispose, methods return at once, giving null, false
 * or 0 where a value is due.
 */
package plot;

import javax.swing.JPopupMenu;

public class newSimPlot {

    /**
     * Becomes null once dispose has run, and every method tests it before use.
     */
    public ChartFrame chartFrame = null;
    protected String title = "";

    public newSimPlot(String moduleName, String title, String xAxisName, String
                      yAxisName,
                      boolean isTimeChart) {
        if (isTimeChart == false)
            chartFrame = new NewXYLineChart(title, xAxisName, yAxisName, false);
        else
            chartFrame = new NewDateChart(title, xAxisName, yAxisName, false);

        // The module name, not the chart title, is kept here. ginit later puts it on the window.
        this.title = moduleName;
    }

    public void ginit() {
        if (chartFrame == null) {
            return;
        }
        // Each call repeats init, the 1.2 vertical zoom and the window title, in that order.
        chartFrame.init();
        ( (NewXYLineChart) chartFrame).zoomVertical(1.2);
        chartFrame.setTitle(title);
    }

    public void add(String seriesName, double x, double y) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.addPoint(seriesName, x, y);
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

    public void addSet(String name) {
        if (chartFrame == null) {
            return;
        }
        // A failure to add the series is printed and not rethrown, so the caller gets no signal.
        try {
            NewXYLineChart xyLineChart = (NewXYLineChart) chartFrame;
            xyLineChart.addSeries(name);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeSet(String name ) {

        if (chartFrame == null) {
            return;
        }

        try {
            NewXYLineChart xyLineChart = (NewXYLineChart) chartFrame;
            xyLineChart.removeSeries(name);
            // The update right after removal makes the dropped series vanish from the plot at
            // once.
            xyLineChart.updateSeries();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void rupdate() {
        if (chartFrame == null) {
            return;
        }
        ( (NewXYLineChart) chartFrame).updateSeries();
    }

    public void zoomVertical(double amount) {
        if (chartFrame == null) {
            return;
        }
        ( (NewXYLineChart) chartFrame).zoomVertical(amount);
    }

    public void zoomHorizontal(double amount) {
        if (chartFrame == null) {
            return;
        }
        ( (NewXYLineChart) chartFrame).zoomHorizontal(amount);
    }

    public void setTimeZone(String timezone) {
        // instanceof is false for null too, so this test also covers a disposed window.
        if ( ! (chartFrame instanceof NewDateChart)) {
            return;
        }
        ( (NewDateChart) chartFrame).setTimeZone(timezone);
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
     * Removes the point at x from the named series. No update follows, so the change shows after
     * rupdate.
     */
    public void delete(String setName, double x) {

        if (chartFrame == null) {
            return;
        }
        ((NewXYLineChart)chartFrame).deletePoint(setName,x);
    }

    public void deleteInterval(String setName, double start, double end) {
        if (chartFrame == null) {
            return;
        }
        ( (NewXYLineChart) chartFrame).deleteInterval(setName,start, end);
    }
    /**
     * Unlike delete and deleteInterval, clearing is followed by updateSeries, so the emptied
     * series shows at once.
     */
    public void clearSeries(String name) {
        if (chartFrame == null) {
            return;
        }
        ((NewXYLineChart) chartFrame).clear(name);
        ((NewXYLineChart)chartFrame).updateSeries();
    }

    public void clearAll() {
        if (chartFrame == null) {
            return;
        }
        ((NewXYLineChart) chartFrame).clearAll();
        ((NewXYLineChart)chartFrame).updateSeries();
    }

    public void deleteAllIntervals(double start, double end) {
        if (chartFrame == null) {
            return;
        }
        ((NewXYLineChart) chartFrame).deleteAllIntervals(start, end);
    }

    public JPopupMenu getPopupMenu() {
        if (chartFrame == null) {
            return null;
        }
        return chartFrame.getPopupMenu();
    }

    /**
     * Has no dispose guard and returns null after dispose.
     */
    public ChartFrame getChartFrame() {
        return chartFrame;
    }

    public void fireSeriesChanged() {
        if (chartFrame == null) {
            return;
        }
        ( (NewXYLineChart) chartFrame).updateSeries();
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
