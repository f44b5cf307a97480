/*
 * Drives a barPlot window through its bar chart's category dataset. Counted adds, weighted adds,
 * set and setAsync all reach the dataset, but setAsync only after rupdate. Named x ticks replace
 * the categories, and after dispose the calls change nothing.
 */
package plot;

import static org.junit.Assert.*;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class barPlotTest {

    /**
     * Categories are the positions written with two decimals, so x 2.0 is read under "2.00".
     */
    private static double value(BarChart chart, String series, String category) {
        return chart.barChartPanel.categoryDataset.getValue(series, category).doubleValue();
    }

    @Test
    public void aBarWindowShowsTheValuesAtTheirPositionsUntilDisposed() {
        barPlot plot = new barPlot("module", 0, "title", "x", "y", new String[] {"s1", "s2"},
                new double[] {0, 0}, new double[] {10, 10}, new int[] {5, 5}, true);
        BarChart chart = (BarChart) plot.chartFrame;
        plot.ginit();
        plot.showMe(true);

        // Two adds at 2.0 give 2 at "2.00", so each plain add counts one; the three-argument add
        // adds its own amount, 1.5 at "4.00".
        plot.add(0, 2.0);
        plot.add(0, 2.0);
        plot.add(0, 3.0);
        plot.add(1, 4.0, 1.5);
        plot.set(1, 10, 3);
        plot.setAsync(0, 0, 7);
        // The setAsync value of 7 is not in the dataset yet; it appears only after rupdate.
        assertEquals(0, value(chart, "s1", "0.00"), 0);
        plot.rupdate();
        assertEquals(7, value(chart, "s1", "0.00"), 0);
        assertEquals(2, value(chart, "s1", "2.00"), 0);
        assertEquals(1.5, value(chart, "s2", "4.00"), 0);
        assertEquals(3, value(chart, "s2", "10.00"), 0);

        // After rupdate the columns are just the two ticks, keyed by their labels, and set(0, 9,
        // 4) shows under "high" without another rupdate.
        plot.addXTick("low", 1);
        plot.addXTick("high", 9);
        plot.rupdate();
        plot.set(0, 9, 4);
        // The dataset is kept so that its value can still be read once the window is gone.
        CategoryDataset ticks = chart.barChartPanel.categoryDataset;
        assertEquals(2, ticks.getColumnCount());
        assertEquals("low", ticks.getColumnKey(0));
        assertEquals(4, ticks.getValue("s1", "high").doubleValue(), 0);

        plot.setDirection(false);
        assertEquals(PlotOrientation.VERTICAL, chart.chart.getCategoryPlot().getOrientation());

        // After dispose, add, set, rupdate and ginit neither throw nor show the window again, and
        // "high" keeps its 4.
        plot.dispose();
        assertFalse(chart.isDisplayable());
        plot.add(0, 1.0);
        plot.set(0, 9, 8);
        plot.rupdate();
        plot.ginit();
        assertFalse(plot.isVisible());
        assertEquals(4, ticks.getValue("s1", "high").doubleValue(), 0);
    }
}
