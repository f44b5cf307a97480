/*
 * Tests oldSimPlot with XYLineChart: sets reached by index and by name, deletes that raise no
 * chart change until fireSeriesChanged, and calls that do nothing after dispose. It also checks
 * zooms that scale the fitted axes about their centres, a date axis labelled in a chosen time
 * zone, and scatter and area charts taking points by set name.
 */
package plot;

import static org.junit.Assert.*;

import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

public class oldSimPlotTest {

    private int changes = 0;

    /**
     * Returns the set's x values in item order, for comparing with assertArrayEquals.
     */
    private static double[] xs(XYSeries series) {
        double[] xs = new double[series.getItemCount()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = series.getX(i).doubleValue();
        }
        return xs;
    }

    @Test
    public void setsAreAddressedByIndexAndNameAndChangedUntilDisposed() {
        oldSimPlot plot = new oldSimPlot("module", 2, "title", "x", "y", new String[] {"a", "b"}, false);
        plot.ginit();
        XYLineChart chart = (XYLineChart) plot.getChartFrame();
        // Set a gets y = x and set b gets y = −x. The later add at x 4 replaces its y with 40, and
        // index 7 adds nothing; c's 100 then lifts the range past 100.
        for (int i = 0; i < 10; i++) {
            plot.add(0, i, i);
            plot.add("b", i, -i);
        }
        plot.add(0, 4, 40);
        plot.add(7, 1, 1);
        assertEquals(2, plot.addSet("c"));
        plot.add("c", 1, 100);
        plot.rupdate();
        ValueAxis range = chart.chart.getXYPlot().getRangeAxis();
        assertTrue(range.getUpperBound() > 100);
        assertTrue(range.getLowerBound() < -9);
        assertEquals(10, chart.xyDataset.getSeries(0).getItemCount());
        assertEquals(40.0, chart.xyDataset.getY(0, 4).doubleValue(), 0);

        chart.chart.addChangeListener(new ChartChangeListener() {
            public void chartChanged(ChartChangeEvent event) {
                changes++;
            }
        });
        // These leave a with x 2, 3, 5 and 9. b loses x 0 and 1, leaving 8, and c is emptied, all
        // without a change event.
        plot.delete(0, 4);
        plot.deleteInterval(0, 6, 8);
        plot.deleteAllIntervals(-1, 1);
        plot.clearSeries(2);
        assertEquals(0, changes);
        assertArrayEquals(new double[] {2, 3, 5, 9}, xs(chart.xyDataset.getSeries(0)), 0);
        assertEquals(8, chart.xyDataset.getSeries(1).getItemCount());
        assertEquals(0, chart.xyDataset.getSeries(2).getItemCount());
        plot.fireSeriesChanged();
        assertTrue(changes > 0);

        // Removing a by name moves b to index 0.
        plot.removeSet("a");
        assertEquals("b", chart.xyDataset.getSeries(0).getName());
        plot.clearAll();
        assertEquals(0, chart.xyDataset.getSeries(0).getItemCount());

        // After dispose, add and zoomVertical do not throw.
        plot.dispose();
        plot.add(0, 1, 1);
        plot.zoomVertical(2);
        assertFalse(chart.isDisplayable());
    }

    @Test
    public void zoomsScaleTheFittedRangeAboutItsCentre() {
        oldSimPlot plot = new oldSimPlot("module", 1, "title", "x", "y", new String[] {"a"}, false);
        plot.ginit();
        XYLineChart chart = (XYLineChart) plot.getChartFrame();
        ValueAxis range = chart.chart.getXYPlot().getRangeAxis();
        ValueAxis domain = chart.chart.getXYPlot().getDomainAxis();
        plot.add(0, 0, -10);
        plot.add(0, 100, 10);
        plot.zoomVertical(3);
        plot.zoomHorizontal(0.5);
        // The axes fit -11 to 11 with the range margins, and -0.5 to 100.5 with the dataset's
        // interval width.
        assertEquals(-33, range.getLowerBound(), 1e-9);
        assertEquals(33, range.getUpperBound(), 1e-9);
        // The domain -0.5 to 100.5 has centre 50 and half-width 50.5; times 0.5 that gives 24.75
        // to 75.25.
        assertEquals(24.75, domain.getLowerBound(), 1e-9);
        assertEquals(75.25, domain.getUpperBound(), 1e-9);
        // Zoom factors stay across rupdate. y now spans −20 to 10, fitted to −21.5 to 11.5, so
        // centre −5 minus 3 × 16.5 gives −54.5. x spans −0.5 to 200.5, so 100 − 0.5 × 100.5 gives
        // 49.75.
        plot.add(0, 200, -20);
        plot.rupdate();
        assertEquals(-54.5, range.getLowerBound(), 1e-9);
        assertEquals(49.75, domain.getLowerBound(), 1e-9);

        plot.clearAll();
        // y 5 to 10 fits to 4.75 to 10.25, and a zoom of 3 about 7.5 would reach −0.75.
        plot.add(0, 0, 5);
        plot.add(0, 1, 10);
        plot.rupdate();
        // A range wholly above zero is not zoomed below it.
        assertEquals(0, range.getLowerBound(), 0);
        plot.dispose();
    }

    @Test
    public void theDateChartLabelsItsAxisInTheChosenZone() {
        // The last argument true makes the chart use a DateAxis.
        oldSimPlot plot = new oldSimPlot("module", 1, "title", "x", "y", new String[] {"a"}, true);
        plot.ginit();
        plot.zoomHorizontal(0.5);
        JFreeChart chart = plot.getChartFrame().chart;
        DateAxis axis = (DateAxis) chart.getXYPlot().getDomainAxis();
        plot.setTimeZone("Asia/Tokyo");
        // Takes the smallest standard unit of at least one hour. Instant 0, midnight UTC, then
        // reads 09:00 because Tokyo is nine hours ahead.
        DateTickUnit hours = (DateTickUnit) axis.getStandardTickUnits().getCeilingTickUnit(3600000);
        assertEquals("09:00", hours.dateToString(new Date(0)));
        plot.dispose();
    }

    @Test
    public void scatterAndAreaChartsDrawTheSetsTheyAreGiven() {
        XYLineChart[] charts = {new ScatterChart("s", "x", "y", new String[] {"a", "b"}, true),
                new XYAreaChart("s", "x", "y", new String[] {"a", "b"}, false)};
        for (XYLineChart chart : charts) {
            chart.addPoint("b", 1, 2);
            // The point added to set "b" lands in dataset series 1 for both chart types.
            assertEquals(1, chart.chart.getXYPlot().getDataset().getItemCount(1));
        }
    }
}
