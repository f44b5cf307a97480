/*
 * Fills a fixed grid once in the constructor, keeping the smallest and largest z found, and the
 * getters serve those values with fixed axis ranges; colorAt scales each bin between the kept
 * extremes.
 */
package plot3d.data;

/**
 * Test data: 20 by 20 bins over x and y in 0..10 holding two overlapping bumps, each bin coloured
 * from blue (low) to red (high).
 */
public class TestBinned2DData implements Binned2DData {

    private static final int BINS = 20;
    private final double[][] z = new double[BINS][BINS];
    /**
     * These starting values make the first bin set both extremes.
     */
    private double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;

    public TestBinned2DData() {
        for (int i = 0; i < BINS; i++)
            for (int j = 0; j < BINS; j++) {
                // The bumps peak at bin indices (6.5, 7.5) and (14, 12); at i=14, j=12 the second
                // term is exactly 6.
                double x = i - 6.5, y = j - 7.5, u = i - 14, v = j - 12;
                z[i][j] = 1 + 10 * Math.exp(-(x * x + y * y) / 12) + 6 * Math.exp(-(u * u + v * v) / 6);
                zMin = Math.min(zMin, z[i][j]);
                zMax = Math.max(zMax, z[i][j]);
            }
    }

    public int xBins() { return BINS; }
    public int yBins() { return BINS; }
    public boolean isXNumerical() { return true; }
    public double xMin() { return 0; }
    public double xMax() { return 10; }
    public String[] getXTicks() { return null; }
    public boolean isYNumerical() { return true; }
    public double yMin() { return 0; }
    public double yMax() { return 10; }
    public String[] getYTicks() { return null; }
    public boolean hasPointsToPlot() { return true; }
    public double zAt(int xIndex, int yIndex) { return z[xIndex][yIndex]; }
    public double zMin() { return zMin; }
    public double zMax() { return zMax; }

    public float[] colorAt(int xIndex, int yIndex) {
        // t is 0 at zMin and 1 at zMax; the bumps make z vary, so the divisor is not zero.
        float t = (float) ((z[xIndex][yIndex] - zMin) / (zMax - zMin));
        return new float[] { t, 0.3f, 1 - t };
    }
}
