package plot3d;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;

/** Reads back what a canvas shows, right after the listeners added before it have drawn. */
public class GLPixels implements GLEventListener {

    private final GLCanvas canvas;
    private ByteBuffer rgba;

    public GLPixels(GLCanvas canvas) {
        this.canvas = canvas;
        canvas.addGLEventListener(this);
    }

    public void init(GLAutoDrawable d) {}
    public void dispose(GLAutoDrawable d) {}
    public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {}

    /** Repaints asked for elsewhere draw too, so only a buffer that is read in full is kept. */
    public void display(GLAutoDrawable d) {
        ByteBuffer read = ByteBuffer.allocateDirect(d.getSurfaceWidth() * d.getSurfaceHeight() * 4);
        d.getGL().glReadPixels(0, 0, d.getSurfaceWidth(), d.getSurfaceHeight(), GL.GL_RGBA,
                GL.GL_UNSIGNED_BYTE, read);
        rgba = read;
    }

    /** Draws the canvas and returns its pixels as 0xRRGGBB. */
    public int[] draw() {
        canvas.display();
        ByteBuffer rgba = this.rgba;
        int[] px = new int[rgba.capacity() / 4];
        for (int i = 0; i < px.length; i++)
            px[i] = (rgba.get(4 * i) & 255) << 16 | (rgba.get(4 * i + 1) & 255) << 8 | rgba.get(4 * i + 2) & 255;
        return px;
    }

    /** Pixels whose channels differ by more than 60: coloured, not grey. */
    public int colored() {
        int n = 0;
        for (int p : draw()) {
            int r = p >> 16, g = p >> 8 & 255, b = p & 255;
            if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60)
                n++;
        }
        return n;
    }

    /** Pixels darker than mid grey. */
    public int dark() {
        int n = 0;
        for (int p : draw())
            if ((p >> 16) + (p >> 8 & 255) + (p & 255) < 3 * 128)
                n++;
        return n;
    }

    /** Presses the button at from, drags to to and releases it there. */
    public static void drag(Component c, int buttonMask, int x0, int y0, int x1, int y1) {
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, buttonMask, x0, y0, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, buttonMask, x1, y1, 0, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, buttonMask, x1, y1, 1, false));
    }

    public static final int LEFT = InputEvent.BUTTON1_DOWN_MASK;
}
