/*
 * Builds a CombinedChartPanel with two bar charts, Load and Net, each with series in and out over
 * 0 to 100 in four slots. It checks that data calls reach the chart named by their title, that
 * both charts are subplots of one shared domain plot, and that view items and removal act on one
 * chart only. data reads a chart's dataset through the panel's charts map.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.JMenuItem;

import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class CombinedChartPanelTest {

    private static void add(CombinedChartPanel panel, String title, int type) {
        panel.addNewBarChart(title, "y", new String[] {"in", "out"}, new Color[] {Color.orange, Color.green},
                new double[] {0, 0}, new double[] {100, 100}, new int[] {4, 4}, type);
    }

    private static void ticks(CombinedChartPanel panel, String title) {
        String[] labels = {"night", "morning", "noon", "evening"};
        double[] positions = {0, 25, 50, 100};
        for (int i = 0; i < 4; i++)
            panel.addXTick(title, labels[i], positions[i]);
    }

    private static CategoryDataset data(CombinedChartPanel panel, String title) {
        return ((CombinedChart) panel.charts.get(title)).chart.getCategoryPlot().getDataset();
    }

    @Test
    public void twoChartsShareTheDomainAndTakeDataByTitle() {
        CombinedChartPanel panel = new CombinedChartPanel("combined", "slot", false);
        add(panel, "Load", CombinedChart.TYPE_3D_BAR);
        add(panel, "Net", CombinedChart.TYPE_BAR);
        panel.addValue("Load", 0, 25, 3);
        panel.addValue("Load", 0, 75, 1);
        // Four slots over 0 to 100 give five columns 25 apart. The later three-argument addValue
        // at 75 stores 1 there.
        assertEquals("[0, 25, 50, 75, 100]", data(panel, "Load").getColumnKeys().toString());
        assertEquals(1, data(panel, "Load").getValue("in", "75").doubleValue(), 0);
        // The named ticks replace the numeric columns only at the next redraw, as the keys
        // asserted further on show.
        ticks(panel, "Load");
        ticks(panel, "Net");
        // A value for a tick that the chart shows only after the next redraw.
        panel.addValue("Net", "in", 50.0);
        panel.redraw();
        assertEquals(2, panel.combinedDomainPlot.getSubplots().size());

        panel.setValue("Load", 0, 0, 20);
        // Adding to a value stored by setAsyncValue adds to that value.
        panel.setAsyncValue("Load", 1, 50, 7);
        panel.addValue("Load", "out", 50.0);
        panel.setAsyncValue("Net", 1, 100, 80);
        panel.addValue("Net", 1, 100, 5);
        // A title with no chart must not throw, or the test would end here with an exception.
        panel.addValue("Nope", 0, 0, 5);
        panel.redraw();
        assertEquals("[night, morning, noon, evening]", data(panel, "Load").getColumnKeys().toString());
        assertEquals(20, data(panel, "Load").getValue("in", "night").doubleValue(), 0);
        assertEquals(3, data(panel, "Load").getValue("in", "morning").doubleValue(), 0);
        assertEquals(8, data(panel, "Load").getValue("out", "noon").doubleValue(), 0);
        assertEquals(85, data(panel, "Net").getValue("out", "evening").doubleValue(), 0);
        // Net's earlier 50.0 for in counts once under noon, while night, which got nothing, reads
        // 0.
        assertEquals(1, data(panel, "Net").getValue("in", "noon").doubleValue(), 0);
        assertEquals(0, data(panel, "Net").getValue("in", "night").doubleValue(), 0);

        ((JMenuItem) panel.stackedBarView.get(0)).doClick();
        ((JMenuItem) panel.stackedBar3DView.get(1)).doClick();
        // Each view list is indexed by chart in the order they were added, so index 0 switches
        // Load and index 1 switches Net. The data stays as it was.
        assertSame(StackedBarRenderer.class, ((CombinedChart) panel.charts.get("Load")).chart.getCategoryPlot().getRenderer().getClass());
        assertSame(StackedBarRenderer3D.class, ((CombinedChart) panel.charts.get("Net")).chart.getCategoryPlot().getRenderer().getClass());
        assertEquals(85, data(panel, "Net").getValue("out", "evening").doubleValue(), 0);
        assertEquals(2, panel.combinedDomainPlot.getSubplots().size());

        // Removing Net drops its subplot, its menu item and its map entry, and Load stays at index
        // 0 of the view lists.
        panel.removeBarChart("Net");
        assertEquals(1, panel.combinedDomainPlot.getSubplots().size());
        assertEquals(1, panel.barViewMenu.getItemCount());
        assertEquals("Load", ((JMenuItem) panel.bar3DView.get(0)).getText());
        assertNull(panel.charts.get("Net"));
    }
}
