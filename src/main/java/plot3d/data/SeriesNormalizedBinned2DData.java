package plot3d.data;

import java.util.Vector;

import plot3d.XYLineChart;

/*
 * Code for normalizing from double to [-0.5,0.5] this version istread for series
 */
public class SeriesNormalizedBinned2DData extends NormalizedBinned2DData {
    
    protected SeriesDataset dataset;
    protected Vector normalizedX;
    protected double[] normalizedY;
    protected Vector normalizedZ;
    
    public SeriesNormalizedBinned2DData(SeriesDataset in) {
        super(in);
    }
    
    /**
     * Stores the dataset and normalizes all axes.
     * @param in
     */
    protected void initialize(Binned2DData in) {
        // Requires a SeriesDataset; any other Binned2DData raises ClassCastException.
        dataset=(SeriesDataset) in;
        normalizeX();
        normalizeY();
        normalizeZ();
    }
    
    /**
     * Normalize the X points
     */
    protected void normalizeX() {
        int seriesCount=dataset.getSeriesCount();
        normalizedX=new Vector(seriesCount);
        //---
        double xMin=dataset.xMin();
        double xMax=dataset.xMax();
        double diff=xMax-xMin;
        //
        if(Math.abs(diff-0.0)<0.0001) {
        	// A range under 0.0001 is replaced by 0.001 so the division stays finite. If all X
        	// values are equal, every point maps to -0.5.
        	diff=0.001; // Constant sequence correction
        }
        // Normalize ...
        for(int i=0;i<seriesCount;i++) {
            double[] xs=new double[dataset.getItemCount(i)];
            XYSeries ser=dataset.getSeries(i);
            for(int j=0;j<xs.length;j++) {
                // With xMin=1000 and xMax=3000, x=2000 maps to 1000/2000 - 0.5 = 0.0.
                double x=ser.getXValue(j).doubleValue();
                //Normalize in [-0.5,0.5]
                xs[j]=(x-xMin)/diff - 0.5;
            }
            normalizedX.add(xs);
        }
    }
    
    /**
     * Normalize the Y points
     */
    protected void normalizeY() {
        int seriesCount=dataset.getSeriesCount();
        normalizedY=new double[seriesCount];
        // Normalize in the space in [-0.5,0.5] ...
        double w=1.0/(double)seriesCount;
        for(int i=0;i<seriesCount;i++) {
            normalizedY[i]=-0.5+w*(double)i+w/2.0;
        }
    }
    
    /**
     * Normalize the Z points
     */
    protected void normalizeZ() {
        int seriesCount=dataset.getSeriesCount();
        normalizedZ=new Vector(seriesCount);
        //---
        double zMin=dataset.zMin();
        double zMax=dataset.zMax();
        double diff=zMax-zMin;
        //
        if(Math.abs(diff-0.0)<0.0001) {
        	// A near-zero range becomes 0.001. If all Z values are equal, every point maps to 0.
        	diff=0.001; // Constant sequence correction
        }        
        // Normalize ...
        for(int i=0;i<seriesCount;i++) {
            Double[] zs=new Double[dataset.getItemCount(i)];
            XYSeries ser=dataset.getSeries(i);
            for(int j=0;j<zs.length;j++) {
            	//Handle null values as a 'break line' for the polygon
            	Number yValue=ser.getYValue(j);
            	if(yValue==null) {
            		// A null stays null in the output so the drawn line breaks there instead of
            		// joining across the gap.
            		zs[j]=null;
            		continue;
            	}
                // With zMin=10 and zMax=30, z=20 maps to 10/20 = 0.5.
                double z=yValue.doubleValue();
                //Normalize in [0,1]
                zs[j]=new Double((z-zMin)/diff);
            }
            normalizedZ.add(zs);
        }
    }
    
    /**
     * Series count
     * @return
     */
    public int getSeriesCount() {
    	return dataset.getSeriesCount();
    }
    
    /**
     * Get series name
     * @param index
     * @return
     */
    public String getSeriesName(int index) {
    	return dataset.getSeriesName(index); 
    }

    /**
     * Get normalized X points at point index
     * @param index
     * @return
     */
    public double[] getNormalizedX(int index) {
        // An index out of range returns null rather than throwing.
        if(index<0||index>=normalizedX.size()) {
            return null;
        }
        return (double[])normalizedX.get(index);
    }
    
    /**
     * Get normalized Y points at point index
     * @return
     */
    public double[] getNormalizedY() {
        return normalizedY;
    }
    
    /**
     * Get normalized Z points at point index
     * @param index
     * @return
     */
    public Double[] getNormalizedZ(int index) {
        if(index<0||index>=normalizedZ.size()) {
            return null;
        }
    	return (Double[])normalizedZ.get(index);
    }
    
    /**
     * Get not normalized Z point at point index
     * @param seriesIndex
     * @param poz
     * @return Z value
     */
    public double zAt(int seriesIndex,int poz) {
    	// Returns the raw Y value, not the normalized one.
    	return dataset.getSeries(seriesIndex).getYValue(poz).doubleValue();
    }

    /**
     * Get color for a series
     * @param seriesIndex Get the color for a set of points.
     * @return An RBG value
     */
    public float[] colorAt(int seriesIndex) {
    	return dataset.colorAt(0,seriesIndex);
    }
    
    /**
     * Returns the line width for a series.
     * @param i
     * @return
     */
    public float widthOf(int i) {
    	return dataset.widthOf(i);
    }

    /**
     * Z Min for normalized series
     * @return
     */
    public double getZMin() {
    	return dataset.zMin();
    }
    
    /**
     * Z Max for normalized series
     * @return
     */
    public double getZMax() {
    	return dataset.zMax();
    }
    
    /**
     * Overwrite the String format function
     * @param seriesIndex
     * @param index
     * @return
     */
    public String strXAt(int seriesIndex,int index) {
    	if(seriesIndex<0||seriesIndex>=dataset.getSeriesCount()) return "";
    	
    	Number n=dataset.getSeries(seriesIndex).getXValue(index);
    	
    	if(n==null) return "";
    	// The X value is rendered as a time in milliseconds, using the dataset's time zone.
    	return dataset.format(n.longValue());
    }
    
    /**
     * Overwrite the String format function
     * @param seriesIndex
     * @return
     */
    public String strYAt(int seriesIndex) {
    	if(seriesIndex<0||seriesIndex>=dataset.getSeriesCount()) return "";
    	
    	return dataset.getSeries(seriesIndex).getName();
    }
    
    /**
     * Overwrite the String format function
     * @param seriesIndex
     * @param index
     * @return
     */
    public String strZAt(int seriesIndex,int index) {
    	if(seriesIndex<0||seriesIndex>=dataset.getSeriesCount()) return "";
    	
    	Number n=dataset.getSeries(seriesIndex).getYValue(index);
    	if(n==null) return "";
    	return XYLineChart.nf.format(n.doubleValue());
    }
}
