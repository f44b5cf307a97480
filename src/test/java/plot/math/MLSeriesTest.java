/*
 * Tests MLSeries storage. Points are kept sorted by x with gaps as null, and NaN and infinite
 * values are dropped. A data interval refuses old points and trims the rest, and adding at an
 * existing x shifts points up. The tests also cover set, the non-zero flag, and cloneSeries, which
 * copies points but not the interval and waits on the series' own monitor.
 */
package plot.math;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;

import org.junit.Test;

public class MLSeriesTest {

    /**
     * Each x gets y = 10x, so a read-back y shows which point it came from.
     */
    private static MLSeries series(long... xs) {
        MLSeries s = new MLSeries("s");
        for (long x : xs) {
            s.add(x, x * 10);
        }
        return s;
    }

    @Test
    public void keepsPointsInAscendingXWithGapsAsNull() {
        // Added as 30, 10, 20 but read back sorted; index 2 is x 30 with y 300, and index 4 is
        // past the end and throws.
        MLSeries s = series(30, 10, 20);
        s.addGap(40);
        assertEquals(4, s.size());
        assertEquals(Long.valueOf(10), s.getXValue(0));
        assertEquals(Double.valueOf(300), s.getYValue(2));
        assertNull(s.getYValue(3));
        try {
            s.getXValue(4);
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void ignoresNaNAndInfinity() {
        MLSeries s = new MLSeries("s");
        s.add(1, Double.NaN);
        s.add(2, Double.POSITIVE_INFINITY);
        assertEquals(0, s.size());
    }

    @Test
    public void intervalRefusesOldPointsAndTrimsAgainstTheNewHighest() {
        // With interval 30, adding 60 is refused because it is under 100 − 30. Adding 75 drops 50.
        // Adding 110 moves the cutoff to 80 and drops 75. A gap at 40 is refused like an old
        // point.
        MLSeries s = series(50, 100);
        s.setDataInterval(30);
        s.add(60, 1);
        assertEquals(2, s.size());
        s.add(75, 1);
        assertEquals(Long.valueOf(75), s.getXValue(0));
        assertEquals(2, s.size());
        s.add(110, 1);
        assertEquals(Long.valueOf(100), s.getXValue(0));
        assertEquals(2, s.size());
        s.addGap(40);
        assertEquals(2, s.size());
    }

    @Test
    public void existingXShiftsTheConsecutiveRunUpByOne() {
        // Adding at x 5 keeps the old 5, puts the new point at 6, and moves 6 and 7 up to 7 and 8;
        // 9 stays because the run ends before it. The gap at 9 likewise goes to 10.
        MLSeries s = series(5, 6, 7, 9);
        s.add(5, -1);
        assertEquals(5, s.size());
        assertEquals(Double.valueOf(50), s.data().get(5L));
        assertEquals(Double.valueOf(-1), s.data().get(6L));
        assertEquals(Double.valueOf(60), s.data().get(7L));
        assertEquals(Double.valueOf(70), s.data().get(8L));
        assertEquals(Double.valueOf(90), s.data().get(9L));

        s.addGap(9);
        assertTrue(s.data().containsKey(10L));
        assertNull(s.data().get(10L));
    }

    @Test
    public void setReplacesOrAdds() {
        MLSeries s = series(5);
        s.set(5, 1);
        s.set(6, 2);
        assertEquals(2, s.size());
        assertEquals(Double.valueOf(1), s.data().get(5L));
        assertEquals(Double.valueOf(2), s.data().get(6L));
    }

    @Test
    public void nonZeroFlagIsRecomputedWhenTrimmingDropsPoints() {
        // With interval 10, adding x 20 trims x 0 and 1, leaving only the zero at 20, so the flag
        // falls back to false.
        MLSeries s = new MLSeries("s");
        s.setDataInterval(10);
        s.add(0, 0);
        assertFalse(s.hasNonZeroValues());
        s.add(1, 5);
        assertTrue(s.hasNonZeroValues());
        s.add(20, 0);
        assertFalse(s.hasNonZeroValues());
    }

    @Test
    public void cloneCopiesPointsAndGapsButNotTheInterval() {
        // The copy keeps all three entries after the original is cleared. Adding x 100 to it trims
        // nothing, whereas interval 1 would have left one point.
        MLSeries s = series(1, 2);
        s.addGap(3);
        s.setDataInterval(1);
        MLSeries copy = s.cloneSeries();
        s.clear();
        assertEquals(3, copy.size());
        assertNull(copy.getYValue(2));
        copy.add(100, 1);
        assertEquals(4, copy.size());
    }

    @Test
    public void cloneWaitsWhilePointsAreAdded() throws InterruptedException {
        MLSeries s = series(1, 2);
        // While the test holds the series' monitor, the clone stays blocked for 300 ms; once the
        // monitor is released, the final join shows the clone finishes.
        Thread cloner = new Thread(s::cloneSeries);
        synchronized (s) {
            cloner.start();
            cloner.join(300);
            assertTrue(cloner.isAlive());
        }
        cloner.join();
    }
}
