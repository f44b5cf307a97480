package plot3d.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats times in milliseconds for the time axis and the point tooltips of a series chart, in a
 * time zone that can be set. Until then the default zone is used.
 */
public class TimeFormater {
    private TimeZone zone = TimeZone.getDefault();
    private final TimeAxisCalculator calculator = new TimeAxisCalculator();

    /**
     * @param tzId a time zone ID such as "Europe/Paris"; an unknown ID gives GMT, as in
     * TimeZone.getTimeZone
     */
    public void setTimeZone(String tzId) {
        zone = TimeZone.getTimeZone(tzId);
    }

    /**
     * @return the date and time to the millisecond, as a point's tooltip shows it
     */
    public String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * @return the labels of a time axis from min to max milliseconds, one for each slot that
     * AxisBuilder.setTickLabels centres them in
     */
    public String[] getLabels(long min, long max) {
        long[] times = calculator.getTimes(min, max);
        String pattern = calculator.getPattern(min, max);
        String[] labels = new String[times.length];
        for (int i = 0; i < labels.length; i++)
            labels[i] = format(times[i], pattern);
        return labels;
    }

    private String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }
}
