package plot3d;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import plot3d.data.TestBinned2DData;

public class XYLineChartTest {

    @Test
    public void drawsTheDataTurnsItAndKeepsItsStateAcrossPlotTypes() throws Exception {
        final XYLineChart[] chart = new XYLineChart[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart[0] = new XYLineChart("Test", "x", "y", "z");
                chart[0].setVisible(true);
            }
        });
        XYLineChart c = chart[0];
        GLPixels pixels = new GLPixels(c.canvas);
        assertEquals(0, pixels.colored());
        c.setData(new TestBinned2DData());
        int plotted = pixels.colored();
        assertTrue("data drawn: " + plotted, plotted > 3000);

        int[] before = pixels.draw();
        GLPixels.drag(c.canvas, GLPixels.LEFT, 200, 200, 260, 170);
        assertFalse("turned", Arrays.equals(before, pixels.draw()));

        c.renderer.setTransparency(0f);
        c.changeSurfacePlot.doClick();
        assertTrue("transparency kept", pixels.colored() < plotted / 20);
        assertTrue("axes", pixels.dark() > 300);
        c.renderer.setTransparency(1f);
        assertTrue("data kept", pixels.colored() > plotted / 2);
        c.dispose();
    }
}
