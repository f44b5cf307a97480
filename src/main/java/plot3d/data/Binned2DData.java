/*
 * Grid of z values over x and y bins, with axis ranges, tick labels, a colour per cell and z
 * bounds.
 */
package plot3d.data;

public interface Binned2DData {
	public int xBins();
	public int yBins();
	public boolean isXNumerical();
	public double xMin();
	public double xMax();
	public String[] getXTicks();
	public boolean isYNumerical();
	public double yMin();
	public double yMax();
	public String[] getYTicks();
	public boolean hasPointsToPlot();
	public double zAt(int xIndex, int yIndex);
	public float[] colorAt(int xIndex, int yIndex);
	public double zMin();
	public double zMax();
}
