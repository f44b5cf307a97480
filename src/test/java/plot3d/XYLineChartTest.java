package plot3d;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import plot3d.data.TestBinned2DData;

public class XYLineChartTest {

    @Test
    public void theProgramDrawsTheDataTurnsItAndKeepsItsStateAcrossPlotTypes() throws Exception {
        AbstractChart.main(new String[0]);
        XYLineChart c = null;
        for (Frame frame : Frame.getFrames())
            if (frame instanceof XYLineChart && frame.isDisplayable())
                c = (XYLineChart) frame;
        GLPixels pixels = new GLPixels(c.canvas);
        int plotted = pixels.colored();
        assertTrue("data drawn: " + plotted, plotted > 3000);

        int[] before = pixels.draw();
        GLPixels.drag(c.canvas, GLPixels.LEFT, 200, 200, 260, 170);
        assertFalse("turned", Arrays.equals(before, pixels.draw()));

        c.renderer.setTransparency(0f);
        c.changeSurfacePlot.doClick();
        hover(c, new Point(0, 0));
        assertTrue("transparency kept", pixels.colored() < plotted / 20);
        assertTrue("axes", pixels.dark() > 300);
        c.renderer.setTransparency(1f);
        assertTrue("data kept", pixels.colored() > plotted / 2);
        c.dispose();
    }

    /** 4 x 3 bins with z = k + 4l, all red but bin (1, 1) blue and the last bin (3, 2) green. */
    private static class Grid extends TestBinned2DData {
        public int xBins() { return 4; }
        public int yBins() { return 3; }
        public double zAt(int k, int l) { return k + 4 * l; }
        public float[] colorAt(int k, int l) {
            boolean blue = k == 1 && l == 1, green = k == 3 && l == 2;
            return new float[] { blue || green ? 0 : 1, green ? 1 : 0, blue ? 1 : 0 };
        }
    }

    @Test
    public void drawsEveryBinWhereHoveringItShowsItsTooltip() throws Exception {
        final XYLineChart[] chart = new XYLineChart[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart[0] = new XYLineChart("Test", "x", "y", "z");
                chart[0].setSize(600, 600);
                chart[0].setVisible(true);
            }
        });
        XYLineChart c = chart[0];
        GLPixels pixels = new GLPixels(c.canvas);
        c.setData(new Grid());
        for (JMenuItem plot : new JMenuItem[] { c.changeAreaPlot, c.changeScatterPlot, c.changeLinePlot }) {
            plot.doClick();
            assertNotNull(plot.getText() + " draws the last bin", middle(c, pixels.draw(), 1));
        }
        // The line draws bin (1, 1) in the middle of its blue part. The lego box of that bin starts
        // where the scatter plot draws its sphere, the corner that the lego plot picks.
        assertTrue("line", tooltipAt(c, pixels, middle(c, pixels.draw(), 2)));
        c.changeScatterPlot.doClick();
        Point sphere = middle(c, pixels.draw(), 2);
        c.changeLegoPlot.doClick();
        assertTrue("lego", tooltipAt(c, pixels, sphere));
        c.dispose();
    }

    /** The middle of the pixels where channel ch (0 red, 1 green, 2 blue) stands out, or null. */
    private static Point middle(XYLineChart c, int[] px, int ch) {
        int w = c.canvas.getWidth(), h = c.canvas.getHeight(), n = 0, x = 0, y = 0;
        for (int i = 0; i < px.length; i++) {
            int[] rgb = { px[i] >> 16, px[i] >> 8 & 255, px[i] & 255 };
            if (rgb[ch] - Math.max(rgb[(ch + 1) % 3], rgb[(ch + 2) % 3]) > 60) {
                n++;
                x += i % w;
                y += h - 1 - i / w;
            }
        }
        return n == 0 ? null : new Point(x / n, y / n);
    }

    /** Whether the mouse on p shows a tooltip, which goes when it moves on to the corner. */
    private static boolean tooltipAt(XYLineChart c, GLPixels pixels, Point p) {
        hover(c, p);
        int[] at = pixels.draw();
        hover(c, new Point(0, 0));
        int[] away = pixels.draw();
        int changed = 0;
        for (int i = 0; i < at.length; i++)
            changed += at[i] != away[i] ? 1 : 0;
        return changed > 500;
    }

    private static void hover(XYLineChart c, Point p) {
        c.canvas.dispatchEvent(new MouseEvent(c.canvas, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
    }
}
