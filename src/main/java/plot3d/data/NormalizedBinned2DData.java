/*
 * Copies a Binned2DData grid into local arrays, rescales its z values to 0..1 and maps bin indices
 * to x and y positions. The constructor runs initialize before it takes the axis ranges; zAt and
 * colorAt return 0 or null for indices outside the grid.
 */
package plot3d.data;

public class NormalizedBinned2DData {
	private int xBins;
	private int yBins;
	private double[][] data;
	private float[][][] color;
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;

	public NormalizedBinned2DData(Binned2DData in) {
		initialize(in);

		xMin = in.xMin();
		xMax = in.xMax();
		yMin = in.yMin();
		yMax = in.yMax();
	}

	protected void initialize(Binned2DData in) {
		xBins = in.xBins();
		yBins = in.yBins();

		data = new double[xBins][yBins];
		color = new float[xBins][yBins][3];
		// The bounds start as a large value of the opposite sign, so the first z read replaces
		// both of them.
		double zMin = 3.4028230607370965E38;
		double zMax = -3.4028230607370965E38;
		double z;
		for (int i = 0; i < xBins; i++) {
			for (int j = 0; j < yBins; j++) {
				z = in.zAt(i, j);
				if (z< zMin) {
					zMin = z;
				}
				if (z > zMax) {
					zMax = z;
				}
				data[i][j] = z;
				// Stores the array that colorAt returns in place of the one allocated above.
				color[i][j] = in.colorAt(i, j);
			}
		}

		for (int i = 0; i < xBins; i++) {
			for (int j = 0; j < yBins; j++) {
				z=data[i][j];
				// Rescales z to 0..1: with zMin 2 and zMax 6, z 5 becomes 0.75. When all z are
				// equal each value becomes 0.
				data[i][j]=zMax>zMin ? (z-zMin)/(zMax-zMin) : 0;
			}
		}
	}

	
	public int xBins() {
		return xBins;
	}

	public int yBins() {
		return yBins;
	}

	public double zAt(int xIndex, int yIndex) {
		try {
			return data[xIndex][yIndex];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return 0;
		}
	}

	public double xAt(int xIndex) {
		// Returns the lower edge of the bin: with xMin 0, xMax 10 and 5 bins, index 2 gives 4.
		double binWidth = (xMax - xMin) / xBins;
		return xMin + (binWidth * xIndex);
	}

	public double yAt(int yIndex) {
		double binWidth = (yMax - yMin) / yBins;
		return yMin + (binWidth * yIndex);
	}

	public float[] colorAt(int xIndex, int yIndex) {
		try {
			return color[xIndex][yIndex];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return null;
		}
	}

}
