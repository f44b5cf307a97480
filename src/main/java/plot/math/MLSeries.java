package plot.math;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/** Implementation of a data series.
*   Each point is represented as a pair of (Long as x, Double as y).
 *  The series also can have an interval associated with the
 *  x values.  If given, only points in this interval will be kept.
 */
public class MLSeries {

    /**
     * Keys are Long x values in ascending order; each value is a Double y, or null for a gap added
     * by addGap().
     */
    protected TreeMap data;
    protected String name;
    /**
     * A negative value means no interval. With an interval of 30 and a highest x of 100, points
     * with x below 70 are dropped.
     */
    protected long definedInterval = -1;
    protected static final long epsilon = 1;
    protected boolean hasNonZeroPoints = false;     // cached flag, recomputed when points are dropped or cleared

    /** Defines a new name series
     *
     * @param name the name of the series
     */
    public MLSeries(String name) {
        this.name = name;
        data = new TreeMap();
    }


    /** Adds a new interval to the series.
     *  The interval is considered global for the series, and points that
     *  fall outside of it are removed when new points are added.
     * @param interval length of the interval
     */
    synchronized public void setDataInterval (long interval) {
        definedInterval =  interval;
    }


    /** sets the name of the series 
     * 
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /** gets the name of the series 
     * 
     * @return the current name of the series
     */
    public String name() {
        return name;
    }

    /** returns the map containing the series data 
     *   can be used directly to get properties that are not available using the API functions
     * @return TreeMap containing the series actual data
     */
    synchronized public TreeMap data() {
        // This is the live map, not a copy. Changes made through it bypass the interval, the
        // shifting rules and the non-zero flag, and this object's lock does not cover them once
        // the map is returned.
        return data;
    }

    /** creates and returns a copy of the current series.
     *  Only the points data is cloned, the name is shared
     * @return a copy of the current series
     */
    synchronized public MLSeries cloneSeries() {

        // The copy gets no interval, and its non-zero flag starts false whatever this series
        // holds; gaps stay null.
        MLSeries newSeries = new MLSeries(name);

        Iterator it = data.keySet().iterator();
        while( it.hasNext() ) {
            Long x = (Long)it.next();
            Double y = (Double)data.get(x);
            if (y != null) {
                newSeries.data.put( new Long(x.longValue()), new Double(y.doubleValue()));
            }
            else {
                newSeries.data.put( new Long(x.longValue()), null);
            }
        }

        return newSeries;
    }

    /** removes all the points in this series
     */
    synchronized public void clear() {
        data.clear();
        hasNonZeroPoints = false;
    }


    /** returns the number of points in the series
     *
     * @return the size of the series
     */
    synchronized public int size() {
        return data.size();
    }


    /** sets the y value for the given x.
     * If there is no point at x yet, the point is added as with add().
     *
     * @param x the x coordinate for which the y is set
     * @param y the y value to be added in
     */
    synchronized public void set(long x, double y) {

        Long key = new Long(x);
        // Replacing an existing point bypasses add(): no NaN or infinity filter, no interval
        // trimming and no update of the non-zero flag.
        if (!data.containsKey(key)) {
            add(x, y);
            return;
        }

        data.put(key, new Double(y));
    }


    /** adds a new point to the series.
     * checks for consistency with the current length:
     * if the set mode is longer than the current mode:
     *      the new point will be inserted if not present
     *      otherwise, all the points starting with x will get x+1 until:
     *		      a point does not exist
     *			  		the next x already has a point belonging to the series
     *
     * @param x the x coordinate of the new point
     * @param y the y coordinate of the new point
     */
    synchronized public void add(long x, double y) {

        // NaN and infinite y values are ignored silently, so size() does not change for them.
        if (Double.isInfinite(y) || Double.isNaN(y)) {
            return;
        }

        long highest = 0;

        if (data.size() != 0) {
            highest = ((Long)data.lastKey()).longValue();

            if (definedInterval >= 0) {
                long diff = highest - definedInterval;
                // A point older than the window is refused before insertion. The window is
                // measured from the current highest x, so an empty series accepts any x.
                if (x < diff) {
                    return;
                }
            }
        }

        Long key = new Long(x);
        // An existing x is never overwritten here; the new point goes to x+1 instead. Use set() to
        // replace a value.
        if (data.containsKey(key)) {

            key = new Long(x+1);
            if (!data.containsKey(key)) {
                // simply add the point, neighboring points are free
                data.put(key, new Double(y));
            }
            else {
                // we should shift all the values
                TreeMap newData = new TreeMap();

                // Moved entries are collected in a separate map first, so a shifted value cannot
                // overwrite a key that is still waiting to move.
                long l;
                // Moves the run of consecutive keys starting at x+1 up by one, stopping at the
                // first missing key. With keys 5,6,7,9, add(5,y) moves 6 to 7 and 7 to 8, then
                // puts y at 6; 9 is untouched.
                for (l = x+1; l <= highest; l++) {
                    Long movedKey = new Long(l);
                    if (!data.containsKey(movedKey)) {
                        break;
                    }
                    Double movedValue = (Double)data.remove(movedKey);

                    newData.put(new Long(l+1), movedValue);
                }

                data.put(key, new Double(y));

                // The keys are copied into a list because removing from newData while iterating
                // its key set would throw ConcurrentModificationException.
                LinkedList list = new LinkedList();
                Iterator it = newData.keySet().iterator();
                while(it.hasNext()) {
                    l = ((Long)it.next()).longValue();
                    list.addLast(new Long(l));
                }

                Iterator it2 = list.iterator();
                while(it2.hasNext()) {
                    l = ((Long)it2.next()).longValue();

                    Double movedValue = (Double)newData.remove(new Long(l));

                    data.put(new Long(l), movedValue);
                }
            }
        }
        else {
            data.put(key, new Double(y));
        }

        // determine whether this point is not zero
        if (Math.abs(y - 0.0d) > 1e-5) {
            hasNonZeroPoints = true;
        }

        // recompute the highest value
        highest = ((Long)data.lastKey()).longValue();
        // The highest x may have grown through the insertion or the shift, so older points are
        // trimmed against the new value. The loop cannot empty the map, since the last key is
        // never below highest minus a non-negative interval.
        if (definedInterval >= 0) {
            long diff = highest - definedInterval;
            boolean removedPoints = false;
            while( ((Long)data.firstKey()).longValue() < diff) {
                removedPoints = true;
                data.remove(data.firstKey());
            }
            // The flag is rescanned only after trimming, and gaps count as zero. Between trims it
            // only ever turns true, and clear() resets it.
            if (removedPoints) {
                // recompute whether this series has points different than zero
                hasNonZeroPoints = false;
                Iterator it = data.keySet().iterator();
                while(it.hasNext()) {
                    Object keyVal = it.next();
                    Double dy = (Double)data.get(keyVal);
                    if (dy != null) {
                        if (Math.abs(dy.doubleValue() - 0.0d) > 1e-5) {
                            hasNonZeroPoints = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /** adds a gap in the series.
     * checks for consistency with the current length:
     * if the set mode is longer than the current mode:
     *      the new point will be inserted if not present
     *      otherwise, all the points starting with x will get x+1 until:
     *		      a point does not exist
     *			  		the next x already has a point belonging to the series
     * @param x the x coordinate for which the gap appears
     */
    synchronized public void addGap(long x) {

        long highest = 0;

        if (data.size() != 0) {
            highest = ((Long)data.lastKey()).longValue();

            if (definedInterval >= 0) {
                long diff = highest - definedInterval;
                if (x < diff) {
                    return;
                }
            }
        }

        // Same placement and shifting rules as add(), but storing null. Gaps never change the
        // non-zero flag, even when trimming drops points.
        Long key = new Long(x);
        if (data.containsKey(key)) {

            key = new Long(x+1);
            if (!data.containsKey(key)) {
                // simply add the point, neighboring points are free
                data.put(key, null);
            }
            else {
                // we should shift all the values
                TreeMap newData = new TreeMap();

                long l;
                for (l = x+1; l <= highest; l++) {
                    Long movedKey = new Long(l);
                    if (!data.containsKey(movedKey)) {
                        break;
                    }
                    Double movedValue = (Double)data.remove(movedKey);

                    newData.put(new Long(l+1), movedValue);
                }

                data.put(key, null);

                LinkedList list = new LinkedList();
                Iterator it = newData.keySet().iterator();
                while(it.hasNext()) {
                    l = ((Long)it.next()).longValue();
                    list.addLast(new Long(l));
                }

                Iterator it2 = list.iterator();
                while(it2.hasNext()) {
                    l = ((Long)it2.next()).longValue();

                    Double movedValue = (Double)newData.remove(new Long(l));

                    data.put(new Long(l), movedValue);
                }
            }
        }
        else {
            data.put(key, null);
        }

        // recompute the highest value
        highest = ((Long)data.lastKey()).longValue();
        if (definedInterval >= 0) {
            long diff = highest - definedInterval;
            while( ((Long)data.firstKey()).longValue() < diff) {
                data.remove(data.firstKey());
            }
        }
    }


    /** gets the x value of a data pair
     *
     * @param poz position of the x value
     * @exception NoSuchElementException thrown if the position is not valid
     * @return long the x value
     */
    synchronized public Long getXValue(int poz) throws NoSuchElementException {

        if ((poz < 0) || (poz >= data.size())) {
            throw new NoSuchElementException();
        }

        int nr = 0;

        // Positions count in ascending x order, and each call walks the map from the start, so
        // reading every point this way takes quadratic time.
        for(Iterator it = data.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            if (nr == poz) {
                return (Long)key;
            }
            nr ++;
        }

        return null;
    }

    /** gets the y value of a data pair
     *
     * @param poz position of the y value
     * @exception NoSuchElementException thrown if the position is not valid
     * @return double the y value
     */
    synchronized public Double getYValue(int poz) throws NoSuchElementException {

        if ((poz < 0) || (poz >= data.size())) {
            throw new NoSuchElementException();
        }

        int nr = 0;

        for(Iterator it = data.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            if (nr == poz) {
                // Returns null when the point at this position is a gap.
                return (Double)data.get(key);
            }
            nr ++;
        }

        return null;
    }

    synchronized public boolean hasNonZeroValues() {
        return hasNonZeroPoints;
    }
}
