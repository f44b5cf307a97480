/*
 * These tests check that points reach a TimeChart's sets by index and by name, including sets
 * added later. They check that done() thins a large set, that neted smoothing can be undone with
 * originalData, and that combinedPlots merges two charts under a ScrollLegend whose timer scrolls
 * it. Each chart comes from the chart helper and is disposed at the end of its test.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.junit.Test;

public class TimeChartTest {

    static final long MINUTE = 60000;

    /**
     * Names the sets name0 up to name(sets-1) and calls init before any point. It then puts
     * `points` points into set 0 at one-minute steps, each valued at its index; chart("s", 2, 3)
     * gives s0 the points (0, 0), (60000, 1) and (120000, 2).
     */
    private static TimeChart chart(String name, int sets, int points) {
        String[] names = new String[sets];
        for (int i = 0; i < sets; i++) {
            names[i] = name + i;
        }
        TimeChart chart = new TimeChart(name, "time", "value", names);
        chart.init();
        for (int i = 0; i < points; i++) {
            chart.addPoint(0, i * MINUTE, i);
        }
        return chart;
    }

    @Test
    public void pointsReachTheSetsByIndexNameAndForLaterSets() {
        TimeChart chart = chart("s", 2, 3);
        // The form without a set lands in set 0, as the value 7 read at index 3 after done()
        // shows.
        chart.addPoint(3 * MINUTE, 7);
        chart.addPoint("s1", 0, 5);
        // Both times map to index 0 of s1, and the later value 6 is the one read there, so the
        // second point replaces the first.
        chart.addPoint("s1", 30000, 6);
        // There is no set 9; the counts below show the call adds no set and does not throw.
        chart.addPoint(9, 0, 1);
        // A set added after init is counted by getNumberOfSeries, by the dataset and by the series
        // array alike.
        chart.addSeries("late");
        chart.addPoint("late", 0, 4);
        assertEquals(3, chart.getNumberOfSeries());
        assertEquals(3, chart.xyDataset.getSeriesCount());
        assertEquals(4, chart.series[0].getItemCount());
        assertEquals(6.0, chart.series[1].getValue(0).doubleValue(), 0);
        assertEquals(1, chart.series[2].getItemCount());

        // done() finds the points buffered for each set though the sets changed since.
        chart.done();
        assertEquals(7.0, chart.series[0].getValue(3).doubleValue(), 0);
        chart.dispose();

        // Past 1000 points, done() leaves only the 1000 averages in the set, each at the mean
        // time of its points, whatever the sign of their values.
        chart = chart("big", 1, 0);
        // Pairing 2000 points into 1000 averages puts the points at 2 and 3 minutes in the second
        // average, with mean time 2.5 minutes, whose period is asserted to start at 120000 ms.
        for (int i = 0; i < 2000; i++) {
            chart.addPoint(0, i * MINUTE, -i);
        }
        chart.done();
        assertEquals(1000, chart.series[0].getItemCount());
        assertEquals(2 * MINUTE, chart.series[0].getTimePeriod(1).getFirstMillisecond());
        chart.dispose();
    }

    @Test
    public void smoothingKeepsABackupThatOriginalDataRestores() {
        TimeChart chart = chart("s", 1, 30);
        // The spike of 100 at five minutes is what the smoothing must pull down and originalData
        // must bring back.
        chart.addPoint(0, 5 * MINUTE, 100);
        chart.neted(11);
        // The range axis is taken once, so the bounds checked after smoothing and after restoring
        // are refits of the same axis.
        ValueAxis axis = chart.chart.getXYPlot().getRangeAxis();
        assertTrue(chart.series[0].getValue(5).doubleValue() < 100);
        // A second click of the same width reads the same original data and gives the same values.
        double smoothed = chart.series[0].getValue(20).doubleValue();
        chart.neted(11);
        assertEquals(smoothed, chart.series[0].getValue(20).doubleValue(), 0);
        assertTrue(axis.getUpperBound() < 50);
        chart.originalData();
        assertEquals(100.0, chart.series[0].getValue(5).doubleValue(), 0);
        assertTrue(axis.getUpperBound() >= 100);
        chart.dispose();
    }

    @Test
    public void combinedPlotsShowBothChartsWithAScrollingLegend() {
        TimeChart first = chart("a", 1, 5);
        TimeChart second = chart("b", 40, 5);
        first.combinedPlots(second);
        assertTrue(first.chart.getPlot() instanceof CombinedDomainXYPlot);
        assertSame(first.chart, first.chartPanel.getChart());
        assertEquals(41, first.chart.getPlot().getLegendItems().getItemCount());

        ScrollLegend legend = (ScrollLegend) first.chart.getLegend();
        Graphics2D g2 = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
        first.chart.draw(g2, new Rectangle2D.Double(0, 0, 600, 300), new ChartRenderingInfo());
        // Forty-one legend items do not fit in 300 pixels, so drawing leaves an overflow and
        // starts the scroll timer.
        assertTrue(legend.overflow > 0);
        assertTrue(legend.timer.isRunning());
        legend.actionPerformed(null);
        assertEquals(2, legend.offset, 0);
        legend.actionPerformed(null);
        assertFalse(legend.timer.isRunning());

        // Putting the offset at the overflow and ticking once wraps it back to 0.
        legend.offset = legend.overflow;
        first.chart.draw(g2, new Rectangle2D.Double(0, 0, 600, 300), null);
        legend.actionPerformed(null);
        assertEquals(0, legend.offset, 0);

        // At a height of 3000 the legend fits, and drawing leaves the timer stopped.
        first.chart.draw(g2, new Rectangle2D.Double(0, 0, 600, 3000), null);
        assertFalse(legend.timer.isRunning());
        first.dispose();
        second.dispose();
    }
}
