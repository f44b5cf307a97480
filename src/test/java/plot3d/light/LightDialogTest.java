package plot3d.light;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.awt.GLCanvas;

import plot3d.GLPixels;

public class LightDialogTest {

    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    @Test
    public void thePreviewShowsThePlotAndFollowsTheLight() throws Exception {
        final JFrame frame = new JFrame();
        final Light light = new Light(GL2.GL_LIGHT0, true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                LightDialog.show(frame, new Light[] { light });
            }
        });
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    dialog = (JDialog) w;
        assertNotNull(dialog);
        GLCanvas canvas = find(dialog, GLCanvas.class, null);
        GLPixels pixels = new GLPixels(canvas);

        int lit = pixels.colored();
        assertTrue("lego plot: " + lit, lit > 10000);
        assertTrue("axes", pixels.dark() > 300);

        float[] before = light.getPosition().clone();
        GLPixels.drag(canvas, GLPixels.LEFT, 180, 180, 300, 60);
        float[] p = light.getPosition();
        assertFalse(p[0] == before[0] && p[1] == before[1]);
        assertEquals(5, Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]), 1e-4);

        find(dialog, AbstractButton.class, "On").doClick();
        assertFalse(light.isEnabled());
        assertTrue(pixels.colored() < lit / 2);

        find(dialog, AbstractButton.class, "Close").doClick();
        assertFalse(dialog.isShowing());
        frame.dispose();
    }
}
