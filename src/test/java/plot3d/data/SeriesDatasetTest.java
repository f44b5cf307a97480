/*
 * Checks that SeriesDataset reads points in x order with null values and empty series, formats
 * times in the zone it is given, and gives each dataset its own copy of the palette.
 * verifyBackground with white restores the default colour.
 */
package plot3d.data;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import plot3d.util.Constants;

public class SeriesDatasetTest {

    @Test
    public void seriesAreReadInXOrderWithGapsAndEmptySeries() {
        // The points are added out of x order, with a null at x = 10. Read sorted, item 0 is that
        // null and item 2 is x = 30 with 3, while zMin skips the null and is 2.
        XYSeries a = new XYSeries("a");
        a.add(30, 3);
        a.add(10, null);
        a.add(20, 2);
        a.add(40, 5);
        SeriesDataset d = new SeriesDataset("UTC");
        d.addSeries(a);
        d.addSeries(new XYSeries("empty"));

        assertEquals(10, d.xMin(), 0);
        assertEquals(40, d.xMax(), 0);
        assertNull(d.getYValue(0, 0));
        assertEquals(3, d.zAt(2, 0), 0);
        assertEquals(2, d.zMin(), 0);
        assertEquals(5, d.zMax(), 0);
        // The empty series has no item 0, so its x value is null.
        assertNull(d.getXValue(1, 0));
        assertArrayEquals(new String[] {"a", "empty"}, d.getYTicks());
    }

    @Test
    public void tooltipsFollowTheZone() {
        SeriesDataset d = new SeriesDataset("UTC");
        d.setTimeZone("Asia/Kolkata");
        // Kolkata is 5 h 30 min ahead of UTC, so 1000 ms after the epoch reads 05:30:01.
        assertEquals("1970-01-01 05:30:01.000", d.format(1000));
    }

    @Test
    public void paletteIsAFreshCopyForEveryDataset() {
        SeriesDataset d = new SeriesDataset("UTC");
        d.setColor(0, new float[] {0.3f, 0.3f, 0.3f});
        assertEquals(0.3f, d.colorAt(0, 0)[0], 0);
        // A new dataset still starts from the default colour, so setColor on d did not alter the
        // shared palette.
        assertArrayEquals(Constants.getColors()[0], new SeriesDataset("UTC").colorAt(0, 0), 0);

        d.verifyBackground(Color.white);
        assertArrayEquals(Constants.getColors()[0], d.colorAt(0, 0), 0);
        assertTrue(d.colorsInUse.length >= 10);
    }
}
