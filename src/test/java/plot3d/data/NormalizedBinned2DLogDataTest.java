/*
 * Checks that NormalizedBinned2DLogData maps each bin's z onto 0 to 1 by its logarithm between
 * zMin and zMax. It also checks that a z of zero, a bin outside the grid and a flat grid all give
 * 0. For the flat grid, the linear NormalizedBinned2DData is checked too.
 */
package plot3d.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class NormalizedBinned2DLogDataTest {

    @Test
    public void zIsNormalisedOnALogScale() {
        final double[][] z = { { 1, 10, 100 }, { 0, 1000, 1000 } };
        // A 2 by 3 grid whose z spans 1 to 1000, three powers of ten.
        Binned2DData in = new TestBinned2DData() {
            public int xBins() { return 2; }
            public int yBins() { return 3; }
            public double zAt(int x, int y) { return z[x][y]; }
            public double zMin() { return 1; }
            public double zMax() { return 1000; }
            public float[] colorAt(int x, int y) { return new float[] { 0, 0, 0 }; }
        };
        NormalizedBinned2DData log = new NormalizedBinned2DLogData(in);
        assertEquals(0, log.zAt(0, 0), 1e-9);
        // log 10 lies a third of the way from log 1 to log 1000, so z = 10 gives 1/3, and 100
        // gives 2/3.
        assertEquals(1 / 3.0, log.zAt(0, 1), 1e-9);
        assertEquals(2 / 3.0, log.zAt(0, 2), 1e-9);
        assertEquals(1, log.zAt(1, 1), 1e-9);
        assertEquals("z of 0 or below", 0, log.zAt(1, 0), 0);
        // Bin (5, 5) lies outside the 2 by 3 grid and still gives 0.
        assertEquals(0, log.zAt(5, 5), 0);
    }

    @Test
    public void aFlatGridIsNormalisedToZeroOnBothScales() {
        // Only z and its bounds are overridden. The rest comes from TestBinned2DData.
        Binned2DData flat = new TestBinned2DData() {
            public double zAt(int x, int y) { return 5; }
            public double zMin() { return 5; }
            public double zMax() { return 5; }
        };
        assertEquals(0, new NormalizedBinned2DData(flat).zAt(3, 4), 0);
        assertEquals(0, new NormalizedBinned2DLogData(flat).zAt(3, 4), 0);
    }
}
