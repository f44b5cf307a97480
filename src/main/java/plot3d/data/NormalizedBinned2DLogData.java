package plot3d.data;

/**
 * Like NormalizedBinned2DData, but z is taken on a log scale: log(zMin) maps to 0 and log(zMax)
 * to 1, and z of 0 or below maps to 0.
 */
public class NormalizedBinned2DLogData extends NormalizedBinned2DData {

    // No initialiser: the parent constructor fills it through initialize.
    private double[][] logData;

    public NormalizedBinned2DLogData(Binned2DData in) {
        super(in);
    }

    protected void initialize(Binned2DData in) {
        super.initialize(in);
        double zMinLog = Math.log(in.zMin());
        double zMaxLog = Math.log(in.zMax());
        double diff = zMaxLog - zMinLog;
        if (Math.abs(diff - 0.0) < 0.0001) {
            diff = 0.001; // Constant sequence correction
        }
        logData = new double[in.xBins()][in.yBins()];
        for (int i = 0; i < logData.length; i++) {
            for (int j = 0; j < logData[i].length; j++) {
                double z = in.zAt(i, j);
                logData[i][j] = (z > 0.0) ? (Math.log(z) - zMinLog) / diff : 0.0;
            }
        }
    }

    public double zAt(int xIndex, int yIndex) {
        try {
            return logData[xIndex][yIndex];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return 0;
        }
    }
}
