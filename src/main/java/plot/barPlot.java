package plot;

import java.util.Hashtable;

/**
 * Wrapper around a bar chart window. After dispose() clears chartFrame, every method does nothing
 * or returns 0 or false.
 */
public class barPlot {

    // Window that shows the graph.
    public ChartFrame chartFrame = null;

    protected Hashtable namesToValues = new Hashtable();
    protected boolean alreadyInitialized = false;
    protected String title = "";
    public barPlot mPlot = null;
    public boolean showme = true;

    /**
     * Constructor of the <code>barPlot</code> object.
     *
     * @param moduleName the title set on the window at initialization
     * @param title represents the new graph's title
     * @param x_axis represents one axis' name
     * @param y_axis represents the other axis' name
     */

    public barPlot(String moduleName, int bars, String title, String x_axis, String y_axis,
                   String[] list, double[] m, double[] M, int[] N, boolean initScrollBars) {
        // title labels the chart. moduleName is kept and later becomes the window title in
        // ginit().
        chartFrame = new Bar3DChart(title, x_axis, y_axis, list, m, M, N, true, initScrollBars);
        this.title = moduleName;
        // mPlot always refers to this same object.
        mPlot = this;
    }

    /**
     * This cast and the BarChart casts below throw ClassCastException if chartFrame is not a
     * BarChart.
     */
    public void setDirection(boolean howIDrawIt) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).setDirection(howIDrawIt);
    }

    public void ginit() {
        // alreadyInitialized makes init() run at most once. The title is set only after init().
        if (chartFrame != null && alreadyInitialized == false) {
            alreadyInitialized = true;
            chartFrame.init();
            chartFrame.setTitle(title);
        }
    }

    public void add(int id, double value) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.addValue(id, value);
    }

    public void addXTick(String label, double pozition) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).addXTick(label, pozition);
    }

    public void showMe(boolean showme) {
        if (chartFrame == null) {
            return;
        }
        chartFrame.setVisible(showme);
    }

    public void add(int which_graph, double what_x, double what_y) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).addValue(which_graph, what_x, what_y);
    }

    public void set(int set, double x, double y) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).setValue(set, x, y);
    }

    public void setAsync(int set, double x, double y) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).setAsyncValue(set, x, y);
    }

    /**
     * Method that will refresh or update the displayed graph
     */

    public void rupdate() {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).redrawChart();
        chartFrame.chartPanel.setRefreshBuffer(true);
    }

    /**
     * Method that will return whether the graph is visible or not
     *
     * @return boolean
     */

    public boolean isVisible() {
        if (chartFrame == null) {
            return false;
        }
        return chartFrame.isVisible();
    }

    /**
     * Disposes the chart window and drops the reference to it
     */

    public void dispose() {
        if (chartFrame == null) {
            return;
        }
        // chartFrame is cleared so that later calls become no-ops and isVisible() returns false.
        chartFrame.dispose();
        chartFrame = null;
    }

    public void changeDepth(double x, double y) {
        if (chartFrame == null) {
            return;
        }
        ((BarChart) chartFrame).changeDepth(x, y);
    }

    /**
     * Returns 0 when the chart window has been disposed.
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
