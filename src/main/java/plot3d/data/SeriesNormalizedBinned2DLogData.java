package plot3d.data;

import java.util.Vector;

/*
 * Code for normalizing from double to [-0.5,0.5] this version istread for series
 * with the Z values logarithmic
 */
public class SeriesNormalizedBinned2DLogData extends SeriesNormalizedBinned2DData {
    
    public SeriesNormalizedBinned2DLogData(SeriesDataset in) {
        super(in);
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
        //
        double zMinLog=Math.log(zMin);
        double zMaxLog=Math.log(zMax);
        
        double diff=zMaxLog-zMinLog; //take logarithm
        //
        if(Math.abs(diff-0.0)<0.0001) {
        	diff=0.001; // Constant sequence correction
        }
        
        // Normalize ...
        for(int i=0;i<seriesCount;i++) {
            Double[] zs=new Double[dataset.getItemCount(i)];
            for(int j=0;j<zs.length;j++) {
            	//Handle null values as a 'break line' for the polygon
            	Number yValue=dataset.getSeries(i).getYValue(j);
            	if(yValue==null) {
            		zs[j]=null;
            		continue;
            	}
                double z=yValue.doubleValue();
                //Normalize in [0,1]
                zs[j]=new Double((z>0.0)?(Math.log(z)-zMinLog)/diff:0.0);
            }
            normalizedZ.add(zs);
        }
    }
}
