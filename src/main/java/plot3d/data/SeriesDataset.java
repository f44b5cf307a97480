package plot3d.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import plot3d.util.Constants;
import plot3d.util.TimeFormater;

/*
 This class implements the interface Binned2DData
 */
public class SeriesDataset implements Binned2DData {
	// The colors provided or generated
	public float[][] colorsInUse=Constants.getColors();
	// Line width specifications, keyed by series name
	public final Hashtable lineWidth=new Hashtable();
    /**
     * Holds the XYSeries in insertion order; seriesNames is kept parallel to it, one name per
     * series at the same index, and serves as the Y tick labels.
     */
    private List data;
    /**
     * Starts as an empty array rather than null, so the grow-by-one copy works on the first add.
     */
    private String[] seriesNames=new String[0];

    /** A formatter for rendering the time. */
    private TimeFormater formatter=new TimeFormater();

    /**
     * Constructs an empty dataset that can be set up with a time zone.
     * @param tz the timeZone
     */
    public SeriesDataset(String tz) {
        data = new ArrayList();
        formatter.setTimeZone(tz);
    }

    /**
     * Constructs a dataset containing a single series.
     * @param series
     */
    public SeriesDataset(XYSeries series) {
        data = new ArrayList();
        // A null series leaves the dataset empty instead of raising an error, unlike addSeries.
        if (series!=null) {
            data.add(series);
            //---
            String[] tmpSeriesNames=new String[seriesNames.length+1];
            // Grow the name array by one and append the new name last, so it stays index-aligned
            // with data.
            System.arraycopy(seriesNames,0,tmpSeriesNames,0,seriesNames.length);
            tmpSeriesNames[seriesNames.length]=series.getName();
            seriesNames=tmpSeriesNames;
        }
    }
    
    /**
     * Helper for this class: check if certain color is inside a list.
     * @param l List of colors.
     * @param c The color to check.
     * @return true if the color exist in the list.
     */
    private boolean checkColorInside(LinkedList l,float[] c) {
    	// Components are RGB floats in [0,1]; a Euclidean distance under 0.5 counts as already
    	// present. For example, (1,0,0) against (0.7,0,0) gives 0.3 and is treated as a duplicate.
    	Iterator it=l.iterator();
    	while(it.hasNext()) {
    		float[] r=(float[])it.next();
    		//Compute Euclidian distance
    		double dist=Math.sqrt((r[0]-c[0])*(r[0]-c[0])+
    				(r[1]-c[1])*(r[1]-c[1])+
    				(r[2]-c[2])*(r[2]-c[2]));
    		if(dist<0.5) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Validate the background color against the drawing colors.
     * @param back Background color.
     */
    public void verifyBackground(Color back) {
    	// Starts again from the default palette on every call, so earlier setColor changes and
    	// generated colors are dropped.
    	colorsInUse=Constants.getColors();
    	//The background values
    	int r1=back.getRed();
    	int g1=back.getGreen();
    	int b1=back.getBlue();
    	//
    	int brighteness1=(r1*299+g1*587+b1*114)/1000;
    	//
    	LinkedList l=new LinkedList();
    	int r,g,b,brighteness2,diff;
    	//
    	for(int i=0;i<colorsInUse.length;i++) {
    		// Palette components are scaled from [0,1] to 0..255 and truncated so they compare
    		// with the background channels.
    		r=(int)(255*colorsInUse[i][0]);
    		g=(int)(255*colorsInUse[i][1]);
    		b=(int)(255*colorsInUse[i][2]);
    		brighteness2=(r*299+g*587+b*114)/1000;
    		//Test for very good brightness difference
    		if(Math.abs(brighteness1-brighteness2)<125) {
    			// Keep only colors whose brightness is at least 125 away from the background. On
    			// white (255), a color must have brightness 130 or less.
    			continue;
    		}
    		//Test for very good color difference
    		diff=Math.max(r1,r)-Math.min(r1,r)+
    			(Math.max(g1,g)-Math.min(g1,g))+
    			(Math.max(b1,b)-Math.min(b1,b));
    		// The sum of per-channel differences must reach 500 out of a possible 765. Black
    		// against yellow (255,255,0) gives 510 and passes.
    		if(diff<500) {
    			continue;
    		} else {
    			// Colors within 0.5 of one already kept are not added again.
    			if(!checkColorInside(l,colorsInUse[i])) {
    				l.addLast(colorsInUse[i]);
    			}
    		}
    	}
    	//Create an additional color buffer
    	
    	//Compute complement color
    	r1=255-r1;
    	g1=255-g1;
    	b1=255-b1;
    	//
    	int m=Math.min(r1,g1);
    	m=Math.min(m,b1);
    	m=Math.max(m,100);
    	float rf,gf,bf;
    	// Each round samples a cube around the complement color, then widens it by 20. The list
    	// only grows, and rounds continue while it holds fewer than 10 colors.
    	while(l.size()<10) {
	    	int rmin=Math.max(r1-m,0);
	    	int rmax=Math.min(r1+m,255);
	    	int gmin=Math.max(g1-m,0);
	    	int gmax=Math.min(g1+m,255);
	    	int bmin=Math.max(b1-m,0);
	    	int bmax=Math.min(b1+m,255);
	    	// Upper bounds are exclusive and the step is 20, so the range 0..100 samples 0, 20,
	    	// 40, 60 and 80.
	    	for(int i=rmin;i<rmax;i+=20) {
	    		for(int j=gmin;j<gmax;j+=20) {
	    			for(int k=bmin;k<bmax;k+=20) {
	    				rf=(float)(i)/255.0f;
	    				gf=(float)(j)/255.0f;
	    				bf=(float)(k)/255.0f;
	    				if(!checkColorInside(l,new float[]{rf,gf,bf})) {
	    					l.addLast(new float[]{rf,gf,bf});
	    				}
	    			}
	    		}
	    	}
	    	m+=20; //Next search ring
    	}
    	//Copy back generated colos
    	colorsInUse=new float[l.size()][3];
    	int i=0;
    	Iterator it=l.iterator();
    	while(it.hasNext()) {
    		float[] rgb=(float[])it.next();
    		System.arraycopy(rgb,0,colorsInUse[i],0,3);
    		i++;
    	}
    }

    /**
     * Sets the time zone.
     * @param tz the time zone
     */
    public void setTimeZone(String tz) {
        formatter.setTimeZone(tz);
    }

    /**
     * Formats a date using the time formatter.
     * @param date the date in milliseconds
     * @return the formatted date.
     */
    public String format(long date) {
        return formatter.format(date);
    }

    /**
     * Adds a series to the dataset.
     * @param series the series
     */
    public void addSeries(XYSeries series) {
        if (series==null) {
            throw new IllegalArgumentException("XYSeriesCollection.addSeries(...): " +
                                               "cannot add null series.");
        }
        // The same series or a repeated name is accepted; seriesNames then holds that name twice.
        data.add(series);

        //

        String[] tmpSeriesNames=new String[seriesNames.length+1];
        System.arraycopy(seriesNames,0,tmpSeriesNames,0,seriesNames.length);
        tmpSeriesNames[seriesNames.length]=series.getName();
        seriesNames=tmpSeriesNames;
    }

    /**
     * Returns the number of series in the collection.
     * @return the number of series in the collection
     */
    public int getSeriesCount() {
        return data.size();
    }

    /**
     * Returns the list of series in the collection.
     * @return the list of series in the collection
     */
    public List getSeries() {
        // A read-only view: later addSeries and removeSeries calls still show through it.
        return Collections.unmodifiableList(data);
    }

    /**
     * Returns the series in the collection at the specified index.
     * @param series the series index
     * @return the series
     */
    public XYSeries getSeries(int series) {
        // An index out of range raises IllegalArgumentException, not IndexOutOfBoundsException.
        if ((series>=0) && (series<getSeriesCount())) {
            return (XYSeries) data.get(series);
        }
        else {
            throw new IllegalArgumentException(
                "XYSeriesCollection.getSeries(...): index outside valid range."
            );
        }
    }

    /**
     * Returns the name of the series.  Note that this method will that name
     * from the corresponding XYSeries object, not the collection itself!
     * @param series the series index (zero-based)
     * @return the series name
     */
    public String getSeriesName(int series) {
        return getSeries(series).getName();
    }

    /**
     * Returns the number of items in the specified series.  Note that this
     * method will return the item count from the corresponding XYSeries object,
     * not the collection itself).
     * @param series the series index (zero-based)
     * @return the number of items in the series
     */
    public int getItemCount(int series) {
        return getSeries(series).getItemCount();
    }

    /**
     * Returns the x-value for an item within a series.
     * @param series zero-based index of the series
     * @param item zero-based index of the item
     * @return an xx-value
     */
    public Number getXValue(int series, int item) {
        // Unlike getSeries, a bad series index returns null instead of throwing. The item index is
        // passed on to getDataItem unchecked.
        if (data.size()>series && series>=0) {
            XYSeries ts = (XYSeries) data.get(series);
            XYDataItem xyItem = ts.getDataItem(item);
            if (xyItem==null) return null;
            return xyItem.getX();
        }
        return null;
    }

    /**
     * Returns the y-value for an item within a series.
     * @param series zero-based index of the series
     * @param index zero-based index of the item index
     * @return a yy-value
     */
    public Number getYValue(int series, int index) {
        if (data.size()>series && series>=0) {
            XYSeries ts = (XYSeries) data.get(series);
            XYDataItem xyItem = ts.getDataItem(index);
            if (xyItem==null) return null;
            //
            return xyItem.getY();
        }
        return null;
    }

    /**
     * Removes all the series from the collection.
     */
    public void removeAllSeries() {
        data.clear();
        //---
        seriesNames=new String[0];
    }

    /**
     * Removes a series from the collection.
     * @param series the series to be removed.
     */
    public void removeSeries(XYSeries series) {

        if (series==null) {
            throw new IllegalArgumentException(
                "XYSeriesCollection.removeSeries(...): cannot remove null series."
            );
        }

        // Matching uses equals through List.contains and remove. A series that is not held leaves
        // the dataset unchanged.
        if (data.contains(series)) {
            data.remove(series);
            int i;
            //
            String[] tmpSeriesNames=new String[seriesNames.length-1];
            //---
            i=0;
            // Copies names before the first entry equal to the removed series' name, then shifts
            // the rest down by one. The first matching name is the one dropped.
            while (!seriesNames[i].equals(series.getName()) && (i<tmpSeriesNames.length)) {
                tmpSeriesNames[i]=seriesNames[i];
                i++;
            }
            while (i<tmpSeriesNames.length) {
                tmpSeriesNames[i]=seriesNames[i+1];
                i++;
            }
            seriesNames=tmpSeriesNames;
            //---
        } else {
            return;
        }
    }

    /**
     * Removes a series from the collection.
     * @param series the series index (zero-based).
     */
    public void removeSeries(int series) {
        // check arguments...
        if ((series>=0) && (series<getSeriesCount())) {
            XYSeries ts = (XYSeries) data.get(series);
            // series is an int, so this removes by position, not by object.
            data.remove(series);
            //---
            int i;
            //
            String[] tmpSeriesNames=new String[seriesNames.length-1];
            //---
            i=0;
            while (!seriesNames[i].equals(ts.getName()) && (i<tmpSeriesNames.length)) {
                tmpSeriesNames[i]=seriesNames[i];
                i++;
            }
            while (i<tmpSeriesNames.length) {
                tmpSeriesNames[i]=seriesNames[i+1];
                i++;
            }
            seriesNames=tmpSeriesNames;
            //---
        } else {
            throw new IllegalArgumentException(
                "XYSeriesCollection.removeSeries(...): index outside valid range."
            );
        }
    }


    /**
     * Tests this <code>SeriesDataset</code> instance for equality with an arbitrary object.
     * This method returns true if and only if:
     * <ul>
     * <li><code>obj</code> is not null;</li>
     * <li><code>obj</code> is an instance of <code>SeriesDataset</code>;</li>
     * <li>both datasets hold equal lists of series.</li>
     * </ul>
     *
     * @param obj  the object (<code>null</code> permitted).
     *
     * @return true if this <code>SeriesDataset</code> instance is equal to <code>obj</code>, and false otherwise.
     */
    public boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }
        if (obj==this) {
            return true;
        }
        if (obj instanceof SeriesDataset) {
            SeriesDataset c=(SeriesDataset) obj;
            // Only the series lists are compared; palette, line widths, time zone and names are
            // ignored.
            return data.equals(c.data);
        }
        //---
        return false;

    }

    /**
     * Number of bins in X direction.
     * @return
     */
    public int xBins() {
        // X always reports 10 bins whatever the data; Y has one bin per series.
        return 10;
    }

    /**
     * Get the number of bins in the Y direction
     * @return
     */
    public int yBins() {
        return getSeriesCount();
    }

    /**
     * Is the x-axis numerical
     * @return
     */
    public boolean isXNumerical() {
        return false;
    }

    /**
     * Get the minimum X value
     * @return
     */
    public double xMin() {
        double min=Double.MAX_VALUE;
        Number n;
        double nf;

        // Only each series' first item is examined, which gives the minimum when items are in
        // ascending X order.
        for (int i=0; i<data.size(); i++) {
            n=getXValue(i,0); // first item
            if (n!=null) {
                nf=n.doubleValue();
                if (nf<min) {
                    min=nf;
                }
            }
        }
        //---
        if (Math.abs(min-Double.MAX_VALUE)<0.001) {
            // If no series gives a value, the sentinel is still in place and 0.0 is returned
            // instead.
            min=0.0;
        }
        return min;
    }

    /**
     * Get the maximum X value
     * @return
     */
    public double xMax() {
        // The -1e9 sentinel means values at or below it, or no values at all, yield 0.0.
        double max=-1000000000.0;
        Number n;
        double nf;

        for (int i=0; i<data.size(); i++) {
            XYSeries ts=(XYSeries) data.get(i);
            if(ts.getItemCount()==0) continue; //Skip empty series
            // Uses the last item, which is the maximum when items are in ascending X order.
            XYDataItem xyItem=ts.getDataItem(ts.getItemCount()-1); // last item
            if (xyItem!=null) {
                n=xyItem.getX();
                if (n!=null) {
                    nf=n.doubleValue();
                    if (nf>max) {
                        max=nf;
                    }
                }
            }
        }
        //---
        if (Math.abs(max+1000000000.0)<0.001) {
            max=0.0;
        }


        return max;
    }

    /**
     * Format the X-ticks in text format
     * @return
     */
    public String[] getXTicks() {
        // The X bounds are truncated to long and passed to the formatter as milliseconds.
        return formatter.getLabels( (long) xMin(), (long) xMax());
    }

    /**
     * Returns a boolean indicating if the Y values are numerical
     * @return
     */
    public boolean isYNumerical() {
        return false;
    }
    
    /**
     * Returns the min of Y
     * @return
     */
    public double yMin() {
        return 0.0;
    }

    /**
     * Returns the max of Y
     * @return
     */
    public double yMax() {
        return 0.0;
    }

    /**
     * Returns the ticks for the Y axis; if the Y axis are numerical
     * then all parameters are ignored
     * @return
     */
    public String[] getYTicks() {
        // Returns the internal array itself, in series order.
        return seriesNames;
    }

    /**
     * Returns the Z value at the choosed X Y point
     * @param i
     * @param j
     * @return
     */
    public double zAt(int i, int j) {
        // i is the item index and j the series index, the reverse of getYValue's argument order.
        // Callers must ask only for positions that hold a value.
        return getYValue(j,i).doubleValue();
    }

    /**
     * Get the color value at a certain position.
     * @param i
     * @param j
     * @return An RGB color index.
     */
    public float[] colorAt(int i,int j) {
        // i is not used; the color depends only on the series index j.
        return colorsInUse[j%colorsInUse.length];
    }

    /**
     * Basic control over the colors to be used.
     * @param color
     */
    public void setColor(int i,float[] color) {
        if(color==null) return;
        System.arraycopy(color,0,colorsInUse[i%colorsInUse.length],0,color.length);
    }

    /**
     * Returns the width for a line of index i
     * @param i
     * @return
     */
    public float widthOf(int i) {
    	String name=getSeriesName(i);
    	// Widths are looked up by series name, so series sharing a name share a width. Without an
    	// entry the width is 1.0.
    	if(name!=null&&lineWidth.containsKey(name)) {
        	return ((Float)lineWidth.get(name)).floatValue();
    	} else {
    		return 1.0f;
    	}
    }
    
    /**
     * Set the width index for line connecting 'dots'.
     * @param seriesName
     * @param width
     */
    public void setLineWidth(String seriesName,float width) {
    	// Keyed by name, so a width can be set before its series is added. Hashtable rejects a
    	// null name with NullPointerException.
    	lineWidth.put(seriesName,new Float(width));
    }

    /**
     * Get the minimum Z value
     * @return
     */
    public double zMin() {
    	double min=Double.MAX_VALUE;
        Number n;
        double nf;

        // Every item's Y value is scanned and null values are skipped, unlike xMin, which reads
        // only first items.
        for (int i=0; i<data.size(); i++) {
            XYSeries ser=getSeries(i);
            for(int j=0;j<ser.getItemCount();j++) {
	            n=ser.getYValue(j); // pull out y values
	            if (n!=null) {
	                nf=n.doubleValue();
	                if (nf<min) {
	                    min=nf;
	                }
	            }
            }
        }
        //---
        if (Math.abs(min-Double.MAX_VALUE)<0.001) {
            min=0.0;
        }
        return min;
    }

    /**
     * Get the maximum Z value
     * @return
     */
    public double zMax() {
    	double max=-1000000000.0;
        Number n;
        double nf;

        for (int i=0; i<data.size(); i++) {
            XYSeries ser=(XYSeries) data.get(i);
            for(int j=0;j<ser.getItemCount();j++) {
	            n=ser.getYValue(j); // pull out y values
	            if (n!=null) {
	                nf=n.doubleValue();
	                if (nf>max) {
	                    max=nf;
	                }
	            }
            }
        }
        //---
        if (Math.abs(max+1000000000.0)<0.001) {
            max=0.0;
        }
        return max;
    }
    
    /**
     * Are there any points to plot?
     * @return
     */ 
    public boolean hasPointsToPlot() {
        // True as soon as any series is held, even if every series is empty.
        if (data.size()>0) {
        	return true;
        } else {
        	return false;
        }
    }    
}
