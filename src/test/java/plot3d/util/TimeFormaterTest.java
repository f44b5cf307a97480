package plot3d.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeFormaterTest {

    @Test
    public void labelPatternFollowsTheSpanOfTheAxis() {
        TimeFormater f = new TimeFormater();
        f.setTimeZone("UTC");
        assertArrayEquals(new String[] {"00:00:06", "00:00:18", "00:00:30", "00:00:42", "00:00:54"},
                          f.getLabels(0, 60000));
        assertArrayEquals(new String[] {"00:30", "01:30", "02:30", "03:30", "04:30"},
                          f.getLabels(0, 5 * 3600000L));
        assertEquals("01-01 07:12", f.getLabels(0, 3 * 86400000L)[0]);
        assertEquals("1970-01-31", f.getLabels(0, 300 * 86400000L)[0]);
        // A single instant, as for one point or no data, gets one label.
        assertArrayEquals(new String[] {"00:00:00.005"}, f.getLabels(5, 5));
    }
}
