/*
 * Tests newSimPlot and its NewXYLineChart. Named sets take adds and deletes with no chart change
 * until rupdate, and sets can be added, removed and cleared. The test program's date chart must
 * draw at its window size. Derived series are named and keyed by their formatted intervals.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;

import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

public class newSimPlotTest {

    private int changes = 0;

    /**
     * Counts change events on the JFreeChart to show when the screen is told to redraw.
     */
    private void count(ChartFrame chart) {
        chart.chart.addChangeListener(new ChartChangeListener() {
            public void chartChanged(ChartChangeEvent event) {
                changes++;
            }
        });
    }

    @Test
    public void namedSetsChangeOnTheScreenOnlyWhenUpdated() {
        newSimPlot plot = new newSimPlot("module", "title", "x", "y", false);
        plot.ginit();
        NewXYLineChart chart = (NewXYLineChart) plot.getChartFrame();
        count(chart);
        XYSeriesCollection sets = chart.xyDataset;
        // Afterwards a loses x 5, 8 and 9, leaving 7 with 30 at x 3. b loses x 2, 3 and 4, then 8
        // and 9, leaving 5.
        for (int i = 0; i < 10; i++) {
            plot.add("a", i, i);
            plot.add("b", i, 100 + i);
        }
        plot.add("a", 3, 30);
        plot.delete("a", 5);
        plot.deleteInterval("b", 2, 4);
        plot.deleteAllIntervals(8, 20);
        assertEquals(0, changes);
        assertEquals(2, sets.getSeriesCount());
        assertEquals(7, sets.getItemCount(0));
        assertEquals(30.0, sets.getY(0, 3).doubleValue(), 0);
        assertEquals(5, sets.getItemCount(1));

        plot.rupdate();
        assertTrue(changes > 0);
        // b's highest remaining y is 100 + 7, and the fitted axis must reach past it.
        assertTrue(chart.chart.getXYPlot().getRangeAxis().getUpperBound() > 107);

        plot.addSet("c");
        plot.add("c", 1, 1);
        plot.removeSet("a");
        // Removing a moves b to index 0 and c to index 1, which clearSeries and clearAll then
        // empty.
        assertEquals("b", sets.getSeries(0).getName());
        plot.clearSeries("b");
        assertEquals(0, sets.getItemCount(0));
        plot.clearAll();
        assertEquals(0, sets.getItemCount(1));

        // After dispose, add and clearAll do not throw.
        plot.dispose();
        plot.add("a", 1, 1);
        plot.clearAll();
        assertFalse(chart.isDisplayable());
    }

    @Test
    public void theTestProgramDrawsManyPointsAtTheSizeOfItsWindow() throws Exception {
        // The domain must start at a time within this run, so the clock is read before the program
        // starts.
        long start = System.currentTimeMillis();
        new plot.Test();
        NewXYLineChart chart = null;
        // Takes the displayable NewDateChart frame, cast to its NewXYLineChart type; if several
        // match, the last one listed wins.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof NewDateChart && frame.isDisplayable())
                chart = (NewXYLineChart) frame;
        assertEquals(8501, chart.xyDataset.getItemCount(1));
        double lower = chart.chart.getXYPlot().getDomainAxis().getLowerBound();
        assertTrue(lower >= start && lower <= System.currentTimeMillis());

        chart.setSize(1100, 900);
        chart.validate();
        // Runs an empty task to drain the events queued by the resize before the sizes are
        // compared.
        EventQueue.invokeAndWait(() -> {});
        assertEquals(chart.chartPanel.getWidth(), chart.chartPanel.getMaximumDrawWidth());
        assertEquals(chart.chartPanel.getHeight(), chart.chartPanel.getMinimumDrawHeight());
        chart.dispose();
    }

    @Test
    public void derivedSeriesFormatTheirIntervalsInSecondsWithTwoDecimalsAndAreKeyedByThatText() {
        // 2500 ms formats as 2.50 and 60000 ms as 60.00. Two series with the same text count as
        // one in a HashSet.
        DerivedMLSeries avg = new DerivedMLSeries(DerivedMLSeries.avgOp, new String[] {"a"}, null);
        avg.setAvgInterval(2500);
        DerivedMLSeries sum = new DerivedMLSeries(DerivedMLSeries.rareSumOp, null, new DerivedMLSeries[] {avg});
        sum.setSumInterval(60000);
        assertTrue(sum.toString().matches("rsum\\(avg\\(a,2.50\\),60.00\\)"));
        DerivedMLSeries same = new DerivedMLSeries(DerivedMLSeries.avgOp, new String[] {"a"}, null);
        same.setAvgInterval(2500);
        assertEquals(1, new HashSet<>(Arrays.asList(avg, same)).size());
    }
}
