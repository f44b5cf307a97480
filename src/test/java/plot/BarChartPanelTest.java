/*
 * Exercises BarChartPanel and StackedBarChartPanel through their data calls, popup menu items and
 * depth setting, checking the category dataset, the renderer class and the drawn pixels. Each test
 * builds a two-series panel with panel, covering 0 to 10 in five slots. Most tests first show it
 * in a JFrame through show, so that setDimension sees a real size. redPixels renders the chart off
 * screen at 400x300 and counts pixels whose red exceeds green by more than 60, and the tests take
 * that count as a sign that series 0's bars were drawn.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class BarChartPanelTest {

    private static BarChartPanel panel(boolean stacked) {
        String[] names = {"a", "b"};
        double[] min = {0, 0}, max = {10, 10};
        int[] count = {5, 5};
        return stacked ? new StackedBarChartPanel("t", "x", "y", names, min, max, count, false)
                : new BarChartPanel("t", "x", "y", names, min, max, count, false);
    }

    /** Shows the panel in a window that hands its size to setDimension, as an embedding program does. */
    private static JFrame show(BarChartPanel panel, int width, int height) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(panel);
        frame.setSize(width, height);
        frame.setVisible(true);
        panel.setDimension();
        return frame;
    }

    /** The pixels of the chart drawn at 400x300 that are much redder than green: series 0's bars. */
    private static int redPixels(BarChartPanel panel) {
        BufferedImage image = panel.chart.createBufferedImage(400, 300);
        int red = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() > c.getGreen() + 60)
                    red++;
            }
        return red;
    }

    @Test
    public void dataCallsAndCategoriesChangeTheChart() {
        BarChartPanel panel = panel(false);
        JFrame frame = show(panel, 600, 400);

        panel.addValue(0, 2.0);
        panel.addValue("a", new Double(2));
        panel.addValue("a", 3.0);
        panel.addValue("a", 8.0);
        panel.addValue(1, 6, 2.5);
        panel.setValue(1, 10, 4);
        panel.setAsyncValue(0, 0, 9);
        CategoryDataset data = panel.categoryDataset;
        // Five slots over 0 to 10 give six columns two apart. The asserted counts show that the
        // two-argument addValue adds one hit to its value's column: 2.0 twice gives 2 at 2.00, and
        // 8.0 once gives 1 at 8.00. The three-argument form stores its amount, as 2.5 at 6.00 for
        // b shows.
        assertEquals("[0.00, 2.00, 4.00, 6.00, 8.00, 10.00]", data.getColumnKeys().toString());
        assertEquals(2, data.getValue("a", "2.00").doubleValue(), 0);
        assertEquals(1, data.getValue("a", "8.00").doubleValue(), 0);
        assertEquals(2.5, data.getValue("b", "6.00").doubleValue(), 0);
        assertEquals(4, data.getValue("b", "10.00").doubleValue(), 0);
        // The setAsyncValue of 9 is not yet visible; only redrawChart moves it into the dataset.
        assertEquals(0, data.getValue("a", "0.00").doubleValue(), 0);
        panel.redrawChart();
        assertEquals(9, data.getValue("a", "0.00").doubleValue(), 0);

        panel.addXTick("seven", 7);
        panel.addXTick("one", 1);
        panel.addXTick("five", 5);
        panel.addXTick("three", 3);
        panel.redrawChart();
        // The ticks were added out of order, yet after the redraw the columns follow their
        // positions 1, 3, 5 and 7.
        assertEquals("[one, three, five, seven]", panel.categoryDataset.getColumnKeys().toString());
        panel.setValue(0, 5, 6);
        panel.removeCategory(3);
        panel.setCategoriesNumber(6);
        // After the removal and the new category count, only one and five remain, and the 6 set at
        // position 5 is still under five.
        assertEquals("[one, five]", panel.categoryDataset.getColumnKeys().toString());
        assertEquals(6, panel.categoryDataset.getValue("a", "five").doubleValue(), 0);
        assertTrue(redPixels(panel) > 2000);
        frame.dispose();
    }

    @Test
    public void eachPopupItemChangesTheViewAndKeepsTheData() {
        BarChartPanel panel = panel(false);
        JFrame frame = show(panel, 300, 300);
        panel.setValue(0, 4, 5);
        CategoryDataset data = panel.categoryDataset;

        // Views and renderer classes are paired by index. Each click must swap only the renderer,
        // keeping the same chart and dataset. The depth item is enabled only for the two 3D views,
        // at indices 2 and 3.
        JMenuItem[] views = {panel.barView, panel.stackedBarView, panel.stackedBar3DView, panel.bar3DView};
        Class[] renderers = {BarRenderer.class, StackedBarRenderer.class, StackedBarRenderer3D.class, BarRenderer3D.class};
        for (int i = 0; i < views.length; i++) {
            views[i].doClick();
            assertSame(renderers[i], panel.chart.getCategoryPlot().getRenderer().getClass());
            assertSame(panel.chart, panel.chartPanel.getChart());
            assertSame(data, panel.chart.getCategoryPlot().getDataset());
            assertEquals(i < 2 ? false : true, panel.setDeepItem.isEnabled());
            assertTrue(redPixels(panel) > 2000);
        }

        // Clicking the range axis item twice and then the bar view leaves the range axis at
        // BOTTOM_OR_LEFT.
        panel.changeDirectionItem.doClick();
        assertTrue(panel.direction);
        panel.changeDomainAxisPositionItem.doClick();
        assertEquals(AxisLocation.BOTTOM_OR_RIGHT, panel.chart.getCategoryPlot().getDomainAxisLocation());
        panel.changeRangeAxisPositionItem.doClick();
        assertEquals(AxisLocation.TOP_OR_LEFT, panel.chart.getCategoryPlot().getRangeAxisLocation());
        panel.changeRangeAxisPositionItem.doClick();
        panel.barView.doClick();
        assertEquals(AxisLocation.BOTTOM_OR_LEFT, panel.chart.getCategoryPlot().getRangeAxisLocation());
        // The first click wraps the chart panel in the scroll pane, whose viewport sits between
        // them, hence the getParent().getParent(). The second click drops the scroll pane and puts
        // the chart panel straight back into the panel.
        panel.setScrollPaneItem.doClick();
        assertSame(panel.scrollPane, panel.chartPanel.getParent().getParent());
        panel.setScrollPaneItem.doClick();
        assertNull(panel.scrollPane);
        assertSame(panel, panel.chartPanel.getParent());
        frame.dispose();
    }

    @Test
    public void theDepthKeepsTheKindOfBarsAndTheirColours() {
        BarChartPanel panel = panel(true);
        panel.chart.getCategoryPlot().getRenderer().setSeriesPaint(0, Color.orange);
        // The panel is stacked, so the new depth must give a StackedBarRenderer3D, take 20 as its
        // y offset, and keep the orange series paint and the tooltip generator.
        panel.changeDepth(30, 20);
        StackedBarRenderer3D renderer = (StackedBarRenderer3D) panel.chart.getCategoryPlot().getRenderer();
        assertEquals(20, renderer.getYOffset(), 0);
        assertEquals(Color.orange, renderer.getSeriesPaint(0));
        assertNotNull(renderer.getToolTipGenerator());
    }

    @Test
    public void positionsWithTheSameLabelShareOneColumn() {
        BarChartPanel panel = new BarChartPanel("t", "x", "y", new String[] {"a"}, new double[] {0},
                new double[] {0.01}, new int[] {5}, true);
        // At two decimals the positions from 0 to 0.01 make only two distinct labels, so only two
        // columns exist, and 0.004 is counted under 0.00.
        assertEquals(2, panel.categoryDataset.getColumnCount());
        panel.addValue(0, 0.004, 3);
        assertEquals(3, panel.categoryDataset.getValue("a", "0.00").doubleValue(), 0);
    }

    @Test
    public void newDataKeepsAZoomOfTheUser() {
        BarChartPanel panel = panel(false);
        ValueAxis axis = panel.chart.getCategoryPlot().getRangeAxis();
        panel.setValue(0, 4, 50);
        panel.redrawChart();
        assertTrue(axis.getUpperBound() >= 50);
        // Once the user has set the range to 0..10, a later value of 80 must not widen it again,
        // unlike the 50 before, which the automatic range took in.
        axis.setRange(0, 10);
        panel.setValue(0, 4, 80);
        panel.redrawChart();
        assertEquals(10, axis.getUpperBound(), 0);
    }
}
