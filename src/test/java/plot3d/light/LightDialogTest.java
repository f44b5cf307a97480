/*
 * Opens the light dialog for one light and checks its GL preview. The preview draws a lego plot
 * with dark axes, and a left drag moves the light while keeping it 5 from the origin. Close hides
 * the canvas. The dialog opens through invokeLater, so the test thread goes on to find its canvas
 * and drive it while the dialog is up.
 */
package plot3d.light;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.awt.GLCanvas;

import plot3d.Buttons;
import plot3d.GLPixels;

public class LightDialogTest {

    @Test
    public void thePreviewShowsThePlotAndFollowsTheLight() throws Exception {
        final JFrame frame = new JFrame();
        final Light light = new Light(GL2.GL_LIGHT0, true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                LightDialog.show(frame, new Light[] { light });
            }
        });
        GLCanvas canvas = (GLCanvas) Buttons.find(GLCanvas.class, null);
        GLPixels pixels = new GLPixels(canvas);

        int lit = pixels.colored();
        assertTrue("lego plot: " + lit, lit > 10000);
        assertTrue("axes", pixels.dark() > 300);

        // A clone is taken, because the position array is compared after the drag.
        float[] before = light.getPosition().clone();
        GLPixels.drag(canvas, GLPixels.LEFT, 180, 180, 300, 60);
        float[] p = light.getPosition();
        assertFalse(p[0] == before[0] && p[1] == before[1]);
        // The length of the position is still 5, so the drag turned the light about the origin.
        assertEquals(5, Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]), 1e-4);

        Buttons.click("Close");
        assertFalse(canvas.isShowing());
        frame.dispose();
    }
}
