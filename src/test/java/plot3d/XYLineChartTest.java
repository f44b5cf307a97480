package plot3d;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.Test;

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
        assertTrue("transparency kept", pixels.colored() < plotted / 20);
        assertTrue("axes", pixels.dark() > 300);
        c.renderer.setTransparency(1f);
        assertTrue("data kept", pixels.colored() > plotted / 2);
        c.dispose();
    }
}
