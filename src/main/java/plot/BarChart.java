package plot;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;

import org.jfree.data.category.CategoryDataset;

/**
 * The window form of BarChartPanel: it shows a BarChartPanel made from the same arguments and
 * forwards to it. A subclass may replace chart and then call initChart(), which hands the chart
 * to the panel.
 */
public class BarChart extends ChartFrame {

    protected BarChartPanel barChartPanel = null;

    public CategoryDataset categoryDataset = null;
    protected boolean showSetDeepItem = true;
    protected JMenuItem setDeepItem = null;
    protected double lowerMargin, upperMargin, categoryMargin;

    /**
     * init() turns the panel's scroll bars on when this is true.
     */
    protected boolean initScrollBars = false;

    public BarChart(String title, String xAxisLabel, String yAxisLabel, String[] seriesNames,
                    double[] min, double[] max, int[] count, boolean isHorizontal, boolean initScrollBars) {
        super(title);
        barChartPanel = new BarChartPanel(title, xAxisLabel, yAxisLabel, seriesNames, min, max, count, isHorizontal);
        this.initScrollBars = initScrollBars;
        chart = barChartPanel.chart;
        chartPanel = barChartPanel.chartPanel;
        categoryDataset = barChartPanel.categoryDataset;
        setDeepItem = barChartPanel.setDeepItem;
        lowerMargin = barChartPanel.lowerMargin;
        upperMargin = barChartPanel.upperMargin;
        categoryMargin = barChartPanel.categoryMargin;
        getContentPane().add(barChartPanel, BorderLayout.CENTER);
    }

    /**
     * Hands chart to the panel, which puts it into a new chart panel.
     */
    public void initChart() {
        barChartPanel.chart = chart;
        barChartPanel.showSetDeepItem = showSetDeepItem;
        barChartPanel.initChart();
        chartPanel = barChartPanel.chartPanel;
        setDeepItem = barChartPanel.setDeepItem;
    }

    /**
     * Shows the panel's current chart; the first run turns the scroll bars on if they were asked
     * for.
     */
    public void init() {
        chart = barChartPanel.chart;
        super.init();
        if(initScrollBars)
            barChartPanel.changeScrollPane();
        initScrollBars = false;
    }

    public void reinitializeChart() {
        barChartPanel.reinitializeChart();
    }

    public void addValue(int id, double value) {
        barChartPanel.addValue(id, value);
    }

    public void addValue(int id, Double value) {
        barChartPanel.addValue(id, value);
    }

    public void addValue(String name, double value) {
        barChartPanel.addValue(name, value);
    }

    public void addValue(String name, Double value) {
        barChartPanel.addValue(name, value);
    }

    public void addValue(int index, double pozition, double quantity) {
        barChartPanel.addValue(index, pozition, quantity);
    }

    public void setValue(int index, double pozition, double quantity) {
        barChartPanel.setValue(index, pozition, quantity);
    }

    public void setAsyncValue(int index, double pozition, double quantity) {
        barChartPanel.setAsyncValue(index, pozition, quantity);
    }

    public void addXTick(String label, double pozition) {
        barChartPanel.addXTick(label, pozition);
    }

    public void redrawChart() {
        barChartPanel.redrawChart();
    }

    public void setDirection(boolean horizontal) {
        barChartPanel.setDirection(horizontal);
    }

    public void changeDepth(double x, double y) {
        barChartPanel.changeDepth(x, y);
    }
}
