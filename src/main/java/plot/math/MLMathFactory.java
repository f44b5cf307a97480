package plot.math;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Arithmetic on series: reduction to a number of points with gaps, moving average, running
 *  integral, sum, difference and smoothing, and the figures of a series.
 *  x values are milliseconds and a null y is a gap. No method changes the series it is given,
 *  and every series method returns a new series, empty when there is nothing to compute.
 *  Where the name argument is null, a result keeps the name of its input, and a sum or a
 *  difference is named after its inputs.
 */
public class MLMathFactory {

    /**
     * A step between two points longer than this many typical steps is shown as a gap.
     */
    protected double gapSkipFactor = 5;

    public void setGapSkipFactor(double gapSkipFactor) {
        this.gapSkipFactor = gapSkipFactor;
    }

    /** Cuts a series down to at most maxPoints points and marks its gaps.
     *  A series with more points is cut into maxPoints equal slots of time, and the points of
     *  each slot become one point at their mean x with their mean y, so no point is made from
     *  both sides of a gap. Gaps of the series stay. Then every step between two neighbouring
     *  points that is longer than the gap factor times the median step gets a gap in its
     *  middle, where the drawn line breaks; steps of 1 ms have no room for one.
     *
     * @param s the series, which is left as it is
     * @param maxPoints the largest number of points kept; below 1 it counts as 1
     * @param name the name of the result
     * @return the reduced series
     */
    public MLSeries setMaxAndGapPoints(MLSeries s, int maxPoints, String name) {
        long[] x = xValues(s);
        Double[] y = yValues(s);
        TreeMap reduced = new TreeMap();

        int points = 0;
        long first = 0, last = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] == null) {
                reduced.put(Long.valueOf(x[i]), null);
                continue;
            }
            if (points++ == 0)
                first = x[i];
            last = x[i];
        }

        // With 1000 points 1 ms apart and 500 slots, each slot of 2 ms averages 2 points.
        int slots = Math.max(maxPoints, 1);
        for (int i = 0; i < x.length; ) {
            long slot = -1, sumX = 0;
            double sumY = 0;
            int count = 0;
            for (; i < x.length; i++) {
                if (y[i] == null)
                    continue;
                long k = points > slots ? (x[i] - first) * slots / (last - first + 1) : i;
                if (count > 0 && k != slot)
                    break;
                slot = k;
                sumX += x[i];
                sumY += y[i].doubleValue();
                count++;
            }
            // floorDiv keeps the mean x within the slot, below the x values of the next one.
            if (count > 0)
                reduced.put(Long.valueOf(Math.floorDiv(sumX, count)), Double.valueOf(sumY/count));
        }

        x = new long[reduced.size()];
        y = new Double[x.length];
        int n = 0;
        for (Iterator it = reduced.entrySet().iterator(); it.hasNext(); n++) {
            Map.Entry e = (Map.Entry)it.next();
            x[n] = ((Long)e.getKey()).longValue();
            y[n] = (Double)e.getValue();
        }

        long[] steps = new long[x.length];
        int nrSteps = 0;
        for (int i = 1; i < x.length; i++)
            if (y[i-1] != null && y[i] != null)
                steps[nrSteps++] = x[i] - x[i-1];
        Arrays.sort(steps, 0, nrSteps);
        double longestStep = nrSteps == 0 ? 0 : gapSkipFactor * steps[(nrSteps-1)/2];

        MLSeries ret = new MLSeries(name(name, s));
        for (int i = 0; i < x.length; i++) {
            if (i > 0 && y[i-1] != null && y[i] != null && x[i] - x[i-1] > longestStep && x[i] - x[i-1] > 1)
                ret.addGap(x[i-1] + (x[i] - x[i-1])/2);
            put(ret, x[i], y[i]);
        }
        return ret;
    }

    /** Moving average: each point gets the mean of the points of the series from interval
     *  milliseconds before it up to itself. Gaps stay where they are.
     *
     * @param s the series
     * @param interval the length of the window in milliseconds
     * @param name the name of the result
     * @return the averaged series, with the points of s
     */
    public MLSeries getAverage(MLSeries s, long interval, String name) {
        long[] x = xValues(s);
        Double[] y = yValues(s);
        MLSeries ret = new MLSeries(name(name, s));

        // The window holds the points from index first to i; sum and count cover its non-gaps.
        int first = 0, count = 0;
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] == null) {
                ret.addGap(x[i]);
                continue;
            }
            sum += y[i].doubleValue();
            count++;
            for (; first < i && x[first] < x[i] - interval; first++) {
                if (y[first] != null) {
                    sum -= y[first].doubleValue();
                    count--;
                }
            }
            ret.add(x[i], sum/count);
        }
        return ret;
    }

    /** Running integral: each point gets the area under the series from its start up to that
     *  point, by the trapezoid rule, in y times milliseconds divided by baseInterval. Gaps stay
     *  and add no area, so the total carries on after a gap.
     *
     * @param s the series
     * @param baseInterval the time unit of the area in milliseconds, 1000 for y times seconds
     * @param name the name of the result
     * @return the integral series, with the points of s
     */
    public MLSeries getIntegral(MLSeries s, int baseInterval, String name) {
        MLSeries ret = new MLSeries(name(name, s));
        integrate(s, baseInterval, ret);
        return ret;
    }

    /** The area under a series, as the last point of getIntegral gives it; 0 for no points.
     */
    public double getIntegral(MLSeries s, int baseInterval) {
        return integrate(s, baseInterval, null);
    }

    /** Adds the trapezoids between neighbouring points that are not gaps.
     *
     * @param out gets the running total at each point and the gaps of s, when it is not null
     * @return the total area
     */
    private double integrate(MLSeries s, int baseInterval, MLSeries out) {
        long[] x = xValues(s);
        Double[] y = yValues(s);
        double total = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] != null && i > 0 && y[i-1] != null)
                total += (x[i] - x[i-1]) * (y[i-1].doubleValue() + y[i].doubleValue()) * 0.5 / baseInterval;
            if (out != null)
                put(out, x[i], y[i] == null ? null : Double.valueOf(total));
        }
        return total;
    }

    /** Point-wise sum. It covers the x values of all the series, from where they have all
     *  begun to where the first of them ends. A series without a point at some x gives the
     *  straight line between its points on either side; next to a gap it gives a gap.
     *
     * @param s the series to add; none gives an empty series
     * @param name the name of the result; null gives "sum(" with the names of s and ")"
     * @return the sum
     */
    public MLSeries getSum(MLSeries[] s, String name) {
        StringBuffer buf = new StringBuffer("sum(");
        double[] factors = new double[s.length];
        for (int i = 0; i < s.length; i++) {
            buf.append(i == 0 ? "" : ",").append(s[i].name());
            factors[i] = 1;
        }
        return combine(s, factors, name != null ? name : buf.append(")").toString());
    }

    /** Point-wise difference from minus to, over the same x values as getSum.
     *
     * @param name the name of the result; null gives "diff(from,to)" with their names
     */
    public MLSeries getDiff(MLSeries from, MLSeries to, String name) {
        return combine(new MLSeries[] {from, to}, new double[] {1, -1},
                       name != null ? name : "diff("+from.name()+","+to.name()+")");
    }

    /** The sum of factors[k] times series k at each x where all the series have begun and none
     *  has ended.
     */
    private MLSeries combine(MLSeries[] s, double[] factors, String name) {
        MLSeries ret = new MLSeries(name);
        TreeMap[] data = new TreeMap[s.length];
        TreeSet xs = new TreeSet();
        long first = Long.MIN_VALUE, last = Long.MAX_VALUE;
        for (int k = 0; k < s.length; k++) {
            data[k] = s[k].data();
            if (data[k].isEmpty())
                return ret;
            first = Math.max(first, ((Long)data[k].firstKey()).longValue());
            last = Math.min(last, ((Long)data[k].lastKey()).longValue());
            xs.addAll(data[k].keySet());
        }
        if (s.length == 0 || first > last)
            return ret;

        for (Iterator it = xs.subSet(Long.valueOf(first), true, Long.valueOf(last), true).iterator(); it.hasNext(); ) {
            Long x = (Long)it.next();
            Double total = Double.valueOf(0);
            for (int k = 0; k < s.length && total != null; k++) {
                Double v = valueAt(data[k], x);
                total = v == null ? null : Double.valueOf(total.doubleValue() + factors[k] * v.doubleValue());
            }
            put(ret, x.longValue(), total);
        }
        return ret;
    }

    /** The value of a series at x: its own point there, else the straight line between its
     *  points on either side. x must lie within the series.
     *
     * @return the value, or null for a gap or when a point on either side is a gap
     */
    private static Double valueAt(TreeMap data, Long x) {
        if (data.containsKey(x))
            return (Double)data.get(x);
        Map.Entry before = data.lowerEntry(x);
        Map.Entry after = data.higherEntry(x);
        if (before.getValue() == null || after.getValue() == null)
            return null;
        double x0 = ((Long)before.getKey()).doubleValue();
        double y0 = ((Double)before.getValue()).doubleValue();
        double x1 = ((Long)after.getKey()).doubleValue();
        double y1 = ((Double)after.getValue()).doubleValue();
        return Double.valueOf(y0 + (y1 - y0) * (x.longValue() - x0) / (x1 - x0));
    }

    /** Smoothing over a window of points: each point gets the time-weighted mean of the series
     *  over the n points centred on it, (n-1)/2 on each side, by the trapezoid rule. Gaps stay
     *  and add nothing; a point with no step on either side in its window keeps its value. A
     *  series of fewer than n points is returned as it is.
     *
     * @param s the series
     * @param n the width of the window in points: 11, 21, 31, 51 or 101
     * @param name the name of the result
     * @return the smoothed series, with the points of s
     */
    public MLSeries getNeted(MLSeries s, int n, String name) {
        long[] x = xValues(s);
        Double[] y = yValues(s);
        MLSeries ret = new MLSeries(name(name, s));
        int half = (n - 1)/2;

        for (int i = 0; i < x.length; i++) {
            Double value = y[i];
            if (value != null && x.length >= n) {
                double area = 0, time = 0;
                int last = Math.min(x.length - 1, i + half);
                for (int j = Math.max(1, i - half + 1); j <= last; j++) {
                    if (y[j-1] != null && y[j] != null) {
                        area += (x[j] - x[j-1]) * (y[j-1].doubleValue() + y[j].doubleValue()) * 0.5;
                        time += x[j] - x[j-1];
                    }
                }
                if (time > 0)
                    value = Double.valueOf(area/time);
            }
            put(ret, x[i], value);
        }
        return ret;
    }

    /** The time-weighted mean: the area under the series divided by the time its steps span,
     *  gaps left out. With no step it is the plain mean of the points, and 0 for no points.
     */
    public double getMean(MLSeries s) {
        long[] x = xValues(s);
        Double[] y = yValues(s);
        double area = 0, time = 0, sum = 0;
        int count = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] == null)
                continue;
            sum += y[i].doubleValue();
            count++;
            if (i > 0 && y[i-1] != null) {
                area += (x[i] - x[i-1]) * (y[i-1].doubleValue() + y[i].doubleValue()) * 0.5;
                time += x[i] - x[i-1];
            }
        }
        if (time > 0)
            return area/time;
        return count == 0 ? 0 : sum/count;
    }

    /** The smallest y, gaps left out; 0 for no points.
     */
    public double getMin(MLSeries s) {
        double min = Double.POSITIVE_INFINITY;
        Double[] y = yValues(s);
        for (int i = 0; i < y.length; i++)
            if (y[i] != null)
                min = Math.min(min, y[i].doubleValue());
        return min == Double.POSITIVE_INFINITY ? 0 : min;
    }

    /** The largest y, gaps left out; 0 for no points.
     */
    public double getMax(MLSeries s) {
        double max = Double.NEGATIVE_INFINITY;
        Double[] y = yValues(s);
        for (int i = 0; i < y.length; i++)
            if (y[i] != null)
                max = Math.max(max, y[i].doubleValue());
        return max == Double.NEGATIVE_INFINITY ? 0 : max;
    }

    /** The sum of the y values, gaps left out.
     */
    public double getSum(MLSeries s) {
        double sum = 0;
        Double[] y = yValues(s);
        for (int i = 0; i < y.length; i++)
            if (y[i] != null)
                sum += y[i].doubleValue();
        return sum;
    }

    private static String name(String name, MLSeries s) {
        return name != null ? name : s.name();
    }

    /** Adds a point, or a gap for a null y. */
    private static void put(MLSeries s, long x, Double y) {
        if (y == null)
            s.addGap(x);
        else
            s.add(x, y.doubleValue());
    }

    /** The x values of a series in ascending order. */
    private static long[] xValues(MLSeries s) {
        TreeMap data = s.data();
        long[] x = new long[data.size()];
        int i = 0;
        for (Iterator it = data.keySet().iterator(); it.hasNext(); i++)
            x[i] = ((Long)it.next()).longValue();
        return x;
    }

    /** The y values of a series in x order, null for a gap. */
    private static Double[] yValues(MLSeries s) {
        return (Double[])s.data().values().toArray(new Double[0]);
    }
}
