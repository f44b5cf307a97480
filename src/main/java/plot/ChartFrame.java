package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * The window of every chart type. A subclass calls super(title), then sets chart; init() puts
 * that chart into chartPanel and builds the menu bar.
 */
public abstract class ChartFrame extends JFrame implements ActionListener {

    public JFreeChart chart = null;
    public ChartPanel chartPanel = null;

    /**
     * The parent of the dialogs that the menus open.
     */
    protected JFrame frame = null;

    /**
     * The set that the last per-set menu item chose.
     */
    protected int currentSeries = 0;

    protected long timeoutTime = 0;

    protected double zoomVerticalValue = 1;
    protected double zoomHorizontalValue = 1;

    protected JMenuItem saveAs = null;

    public ChartFrame(String title) {
        super(title);
        frame = this;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Shows the current chart and builds a new menu bar, so it can run again after the chart
     * was replaced. Menu 0 is "Draw"; createAdditionalMenuItems adds to it and after it.
     */
    public void init() {
        if(chartPanel == null) {
            chartPanel = new ChartPanel(chart);
            if(chart != null)
                chartPanel.setMouseZoomable(true, false);
            getContentPane().add(chartPanel, BorderLayout.CENTER);
        }
        else {
            chartPanel.setChart(chart);
        }

        JMenuBar menubar = new JMenuBar();
        JMenu drawMenu = new JMenu("Draw");
        saveAs = new JMenuItem("Save as...", KeyEvent.VK_S);
        saveAs.addActionListener(this);
        drawMenu.add(saveAs);
        menubar.add(drawMenu);

        createAdditionalMenuItems(menubar);
        setJMenuBar(menubar);

        reinitializeChart();
        pack();
    }

    /**
     * Hook for the menus of a chart type; chart is set when it runs.
     */
    public void createAdditionalMenuItems(JMenuBar menubar) {
    }

    /**
     * Styles the current chart: gradient background, white plot, black grid lines and tick marks,
     * no domain margins on an XY plot, and the legend on the right. Without a chart it does
     * nothing.
     */
    protected void reinitializeChart() {
        if(chart == null)
            return;

        chart.setBackgroundPaint(new GradientPaint(0, 0, new Color(236, 239, 255), 1000, 0, Color.white));
        chart.setBorderVisible(true);

        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setForegroundAlpha(0.6f);

        if(plot instanceof XYPlot) {
            XYPlot xyPlot = (XYPlot)plot;
            xyPlot.setDomainGridlinePaint(Color.black);
            xyPlot.setRangeGridlinePaint(Color.black);

            ValueAxis domainAxis = xyPlot.getDomainAxis();
            domainAxis.setTickMarkPaint(Color.black);
            domainAxis.setLowerMargin(0);
            domainAxis.setUpperMargin(0);

            // A combined plot has no range axis of its own.
            if(xyPlot.getRangeAxis() != null)
                xyPlot.getRangeAxis().setTickMarkPaint(Color.black);
        }

        if(chart.getLegend() instanceof StandardLegend) {
            StandardLegend legend = (StandardLegend)chart.getLegend();
            legend.setDisplaySeriesShapes(plot instanceof XYPlot);
            legend.setItemPaint(Color.black);
            legend.setOutlineShapes(true);
            legend.setAnchor(Legend.EAST);
        }
    }

    /**
     * The chart panel's popup menu, or null before init().
     */
    public JPopupMenu getPopupMenu() {
        if(chartPanel == null)
            return null;
        return chartPanel.getPopupMenu();
    }

    public long getTimeoutTime() {
        return timeoutTime;
    }

    public void setTimeoutTime(long timeoutTime) {
        this.timeoutTime = timeoutTime;
    }

    /**
     * Data entry of the chart types; a type that has no use for one leaves it doing nothing.
     */
    public void addPoint(double x, double y) {
    }

    public void addPoint(int id, double x, double y) {
    }

    public void addPoint(String seriesName, double x, double y) {
    }

    public void addValue(int id, double value) {
    }

    public void addValue(int id, Double value) {
    }

    public void addValue(String name, double value) {
    }

    public void addValue(String name, Double value) {
    }

    /**
     * The zooms of the windows with an XY plot. Each first fits its axis to the points again.
     */
    public void zoomVertical(double amount) {
        if(chart == null)
            return;

        ValueAxis rangeAxis = chart.getXYPlot().getRangeAxis();
        rangeAxis.setAutoRange(true);

        // amount scales the half-range about the centre. A range of 0 to 100 becomes 25 to 75 with
        // amount 0.5, and -50 to 150 with amount 2.
        double halfLength = rangeAxis.getRange().getLength()/2;
        double medium = rangeAxis.getRange().getCentralValue();
        double upper = medium+halfLength*amount;
        double lower = medium-halfLength*amount;

        Range range = rangeAxis.getRange();

        // A range lying wholly at or above zero is not zoomed below zero, so the amount 2 example
        // ends as 0 to 150. A range lying wholly below zero is likewise kept at or below zero.
        if((range.getLowerBound() >= 0) && (range.getUpperBound() >= 0)) {
            if(lower < 0) {
                lower = 0;
            }
            if(upper < 0) {
                upper = 0;
            }
        }
        if((range.getLowerBound() < 0) && (range.getUpperBound() < 0)) {
            if(lower > 0) {
                lower = 0;
            }
            if(upper > 0) {
                upper = 0;
            }
        }

        rangeAxis.setUpperBound(upper);
        rangeAxis.setLowerBound(lower);

        // Stored so rupdate() can apply the same factor again.
        zoomVerticalValue = amount;
    }

    public void zoomHorizontal(double amount) {
        if(chart == null) {
            return;
        }

        ValueAxis domainAxis = chart.getXYPlot().getDomainAxis();
        domainAxis.setAutoRange(true);

        double halfLength = domainAxis.getRange().getLength()/2;
        double medium = domainAxis.getRange().getCentralValue();

        domainAxis.setUpperBound(medium+halfLength*amount);
        domainAxis.setLowerBound(medium-halfLength*amount);

        zoomHorizontalValue = amount;
    }

    /**
     * Reapplies the last zoom factors, which both start at 1.
     */
    public void rupdate() {
        zoomVertical(zoomVerticalValue);
        zoomHorizontal(zoomHorizontalValue);
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(saveAs)) {
            try {
                chartPanel.doSaveAs();
            } catch(Exception ex) {
                JOptionPane.showMessageDialog(frame, ex.getMessage(), "Save as", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
