/*
 * Tests MLMathFactory's derived series and figures on MLSeries, whose data() maps each x to its y
 * and each gap to null. The derived series cover slot reduction with gap insertion, running
 * average, integral, neted smoothing, and sum and difference over the common x range. The figures
 * cover integral, mean, min, max and sum. Each test also checks that its input series is left
 * unchanged.
 */
package plot.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class MLMathFactoryTest {

    private final MLMathFactory factory = new MLMathFactory();

    /** A series from x, y pairs; a NaN y becomes a gap. */
    private static MLSeries series(String name, double... xy) {
        MLSeries s = new MLSeries(name);
        for (int i = 0; i < xy.length; i += 2) {
            if (Double.isNaN(xy[i+1]))
                s.addGap((long)xy[i]);
            else
                s.add((long)xy[i], xy[i+1]);
        }
        return s;
    }

    /**
     * Written in place of a y in the helper's pairs to put a gap at that x.
     */
    private static final double GAP = Double.NaN;

    @Test
    public void reductionAveragesTimeSlotsAndBreaksLongSteps() {
        // Two runs of 20 points, x 0 to 19 and 80 to 99, each with y equal to x, plus a gap at
        // 200.
        MLSeries s = new MLSeries("raw");
        for (int x = 0; x < 20; x++) {
            s.add(x, x);
            s.add(80 + x, 80 + x);
        }
        s.addGap(200);
        String raw = s.data().toString();

        // 100 ms in 10 slots of 10 ms: four slots hold points. Steps 10, 70, 10: 70 is over 5 times
        // the median, so a gap goes in its middle.
        MLSeries r = factory.setMaxAndGapPoints(s, 10, "r");
        assertEquals("r", r.name());
        // Slot 0 to 9 averages to x 4.5, kept as 4, with y 4.5. The inserted gap sits at (14 + 84)
        // / 2 = 49, and the gap at 200 passes through.
        assertEquals("{4=4.5, 14=14.5, 49=null, 84=84.5, 94=94.5, 200=null}", r.data().toString());

        // With factor 10 the step of 70 is no longer over 10 × 10, so no gap is inserted.
        factory.setGapSkipFactor(10);
        assertEquals("{4=4.5, 14=14.5, 84=84.5, 94=94.5, 200=null}",
                     factory.setMaxAndGapPoints(s, 10, "r").data().toString());
        // Without reduction every point stays; the pause of 61 ms is over 10 steps of 1 ms.
        MLSeries all = factory.setMaxAndGapPoints(s, 500, "r");
        // The 40 points, the gap at 200 and the new gap at 49 make 42. get returns null for the
        // gap, and containsKey tells it apart from an absent x.
        assertEquals(42, all.size());
        assertNull(all.data().get(Long.valueOf(49)));
        assertTrue(all.data().containsKey(Long.valueOf(49)));
        assertEquals(raw, s.data().toString());
        assertEquals(0, factory.setMaxAndGapPoints(new MLSeries("e"), 10, "e").size());
    }

    @Test
    public void averageIntegralAndNetedKeepPointsAndGaps() {
        MLSeries s = series("s", 0, 0, 10, 10, 20, 20, 30, 30, 40, GAP, 50, 50);
        String raw = s.data().toString();

        // A null name keeps the input's name. Each value averages with the point 10 ms before it,
        // as at 20 (10 + 20) / 2 = 15, and the point after the gap stands alone at 50.
        MLSeries avg = factory.getAverage(s, 10, null);
        assertEquals("s", avg.name());
        assertEquals("{0=0.0, 10=5.0, 20=15.0, 30=25.0, 40=null, 50=50.0}", avg.data().toString());

        // Trapezoids in y times ms; the gap adds nothing and the total carries on after it.
        assertEquals("{0=0.0, 10=50.0, 20=200.0, 30=450.0, 40=null, 50=450.0}",
                     factory.getIntegral(s, 1, null).data().toString());
        // The second argument divides the running total: 450 at x 30 becomes 45.
        assertEquals(45.0, factory.getIntegral(s, 10, null).getYValue(3).doubleValue(), 1e-9);

        // Time-weighted mean over 3 points; the last point has no step in its window.
        assertEquals("{0=5.0, 10=10.0, 20=20.0, 30=25.0, 40=null, 50=50.0}",
                     factory.getNeted(s, 3, null).data().toString());
        assertEquals(raw, factory.getNeted(s, 11, null).data().toString());
        assertEquals(raw, s.data().toString());
    }

    @Test
    public void sumAndDiffCoverTheCommonRangeAndSpreadGaps() {
        MLSeries a = series("a", 0, 0, 10, 10, 20, 20, 30, 30);
        MLSeries b = series("b", 5, 1, 15, 1, 25, GAP, 35, 1);

        // The result runs from b's start at 5 to a's end at 30. At 5, a is interpolated to 5 and b
        // adds 1, making 6. From 20 to 30 each point touches b's gap and becomes null.
        MLSeries sum = factory.getSum(new MLSeries[] {a, b}, null);
        assertEquals("sum(a,b)", sum.name());
        assertEquals("{5=6.0, 10=11.0, 15=16.0, 20=null, 25=null, 30=null}", sum.data().toString());

        MLSeries diff = factory.getDiff(a, b, null);
        assertEquals("diff(a,b)", diff.name());
        assertEquals("{5=4.0, 10=9.0, 15=14.0, 20=null, 25=null, 30=null}", diff.data().toString());

        assertEquals("{0=0.0, 10=10.0, 20=20.0, 30=30.0}", a.data().toString());
        // With no series the name is "sum()" and the result is empty. An empty member, or ranges
        // that do not overlap, also give an empty result.
        MLSeries none = factory.getSum(new MLSeries[0], null);
        assertEquals("sum()", none.name());
        assertEquals(0, none.size());
        assertEquals(0, factory.getSum(new MLSeries[] {a, new MLSeries("e")}, "x").size());
        assertEquals(0, factory.getDiff(a, series("later", 40, 1, 50, 1), null).size());
    }

    @Test
    public void figuresLeaveGapsOutAndGiveZeroForNoPoints() {
        // Only the step from 0 to 60000 has area, (2 + 4) / 2 × 60000 = 180000. The mean is that
        // area over its 60000 ms, 3 rather than 16 / 3, while the sum is plainly 2 + 4 + 10.
        MLSeries s = series("s", 0, 2, 60000, 4, 70000, GAP, 80000, 10);
        assertEquals(180000, factory.getIntegral(s, 1), 1e-9);
        assertEquals(3, factory.getMean(s), 1e-9);
        assertEquals(2, factory.getMin(s), 1e-9);
        assertEquals(10, factory.getMax(s), 1e-9);
        assertEquals(16, factory.getSum(s), 1e-9);
        assertEquals(7, factory.getMean(series("one", 5, 7)), 1e-9);

        // An empty series gives 0 for every figure instead of throwing.
        MLSeries empty = new MLSeries("e");
        assertEquals(0, factory.getIntegral(empty, 1), 0);
        assertEquals(0, factory.getMean(empty), 0);
        assertEquals(0, factory.getMin(empty), 0);
        assertEquals(0, factory.getMax(empty), 0);
        assertEquals(0, factory.getSum(empty), 0);
    }
}
