package plot3d.util;

/**
 * Works out a time axis: the instants its labels show and a date pattern fine enough to tell
 * them apart. The labels sit at the centres of equal slots of the axis, which is where
 * AxisBuilder.setTickLabels places them.
 */
public class TimeAxisCalculator {
    /** Labels on an axis that spans some time; an axis of a single instant gets one. */
    public static final int LABELS = 3;

    /**
     * Label i of n shows min + (i + 0.5) * (max - min) / n, so 0 to 1200 ms gives 200, 600 and
     * 1000.
     * @param min the time at the start of the axis, in milliseconds
     * @param max the time at its end
     * @return the instants of the labels
     */
    public long[] getTimes(long min, long max) {
        int n = max > min ? LABELS : 1;
        long[] times = new long[n];
        for (int i = 0; i < n; i++)
            times[i] = min + Math.round((i + 0.5) * (max - min) / n);
        return times;
    }

    /**
     * @return a SimpleDateFormat pattern that shows the step between two labels: milliseconds
     * for steps below a second, seconds below a minute, and the date once the axis spans a day
     */
    public String getPattern(long min, long max) {
        long step = (max - min) / LABELS;
        if (step < 1000)
            return "HH:mm:ss.SSS";
        if (step < 60000)
            return "HH:mm:ss";
        if (max - min < 86400000)
            return "HH:mm";
        if (step < 86400000)
            return "MM-dd HH:mm";
        return "yyyy-MM-dd";
    }
}
