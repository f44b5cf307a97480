/*
 * Checks that TimeFormater's tick labels in UTC widen with the span of the axis. Labels show
 * seconds over a minute, hours and minutes over hours, month, day and hour over two days, and the
 * date over months. A span of zero gets one label with milliseconds.
 */
package plot3d.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeFormaterTest {

    @Test
    public void labelPatternFollowsTheSpanOfTheAxis() {
        TimeFormater f = new TimeFormater();
        f.setTimeZone("UTC");
        // Over 0 to 60000 ms, the three labels fall at 10, 30 and 50 s.
        assertArrayEquals(new String[] {"00:00:10", "00:00:30", "00:00:50"},
                          f.getLabels(0, 60000));
        assertArrayEquals(new String[] {"00:50", "02:30", "04:10"},
                          f.getLabels(0, 5 * 3600000L));
        assertEquals("01-01 08:00", f.getLabels(0, 2 * 86400000L)[0]);
        assertEquals("1970-02-20", f.getLabels(0, 300 * 86400000L)[0]);
        // A single instant, as for one point or no data, gets one label.
        assertArrayEquals(new String[] {"00:00:00.005"}, f.getLabels(5, 5));
    }
}
