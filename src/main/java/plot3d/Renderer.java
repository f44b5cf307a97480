package plot3d;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.TextureIO;

import plot3d.data.Binned2DData;
import plot3d.filter.Globespinner;
import plot3d.fonts.MyGLUT;
import plot3d.light.Light;
import plot3d.plot.AreaPlot;
import plot3d.plot.LegoPlot;
import plot3d.plot.LinePlot;
import plot3d.plot.Plot;
import plot3d.plot.ScatterPlot;
import plot3d.plot.SurfacePlot;
import plot3d.util.Matrix;
import plot3d.util.VirtualSphere;

/**
 * Draws the current Plot on the canvas, and lets the mouse turn (left), zoom (middle) and pan
 * (right) it. The setters may be called from any thread and before the GL context exists: they
 * only store their value, and display builds or updates the plot on the GL thread. The plot is
 * built anew on a new context and on a change of plot type, with the stored data, title, axis
 * labels, transparency and background.
 */
public class Renderer implements GLEventListener, MouseListener, MouseMotionListener {

    private static final int AREA = 0, LEGO = 1, LINE = 2, SCATTER = 3, SURFACE = 4;

    private final GLCanvas canvas;
    private GLU glu;
    private MyGLUT glut;
    private Plot plot;

    // what the next plot is built from
    private int plotType;
    private boolean seriesPlot;
    private boolean rebuild = true, dataChanged, stateChanged;
    private Binned2DData data;
    private String title, xAxisLabel, yAxisLabel, zAxisLabel;
    private float transparency = 1;
    private float[] background = { 1f, 1f, 1f };
    private URL textureURL;
    private Texture texture;
    private boolean textureChanged;
    private boolean orthographic;
    private File fileToSaveTo;
    private boolean water, globe;
    private Globespinner globeSpinner;
    private int[] globePixels;
    // The water heights on a grid over the window, now and one step before.
    private static final int GRID = 64;
    private float[][] ripple = new float[2][(GRID + 1) * (GRID + 1)];
    // Water and globe change on every frame, so they are drawn continuously while on.
    private final Timer animation = new Timer(40, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            repaint();
        }
    });
    private final Light[] lights = { new Light(GL2.GL_LIGHT0, true), new Light(GL2.GL_LIGHT1, false) };

    // view, as in LightRenderer, except that the rotation turns the plot
    private float zoom = -40.0f;
    private float translateX, translateY;
    private float[] rot_matrix = Matrix.identity();
    private final float[] mouseMtx = new float[16];
    private final VirtualSphere vs = new VirtualSphere();
    private final Point cueCenter = new Point();
    private int cueRadius;
    private Point prevMouse;
    private boolean leftMouseDown;

    /**
     * @param canvas the canvas drawn on, whose mouse events turn, zoom and pan the plot
     * @param seriesChart whether the first plot draws series (a line plot) or binned data (a
     *            lego plot)
     */
    public Renderer(GLCanvas canvas, boolean seriesChart) {
        this.canvas = canvas;
        this.seriesPlot = seriesChart;
        this.plotType = seriesChart ? LINE : LEGO;
        // Starting view: the z axis tilted up by 60 degrees, then the plot turned by 25 degrees.
        Matrix.rotateX((float) Matrix.deg2Rad(-60), rot_matrix);
        Matrix.rotateY((float) Matrix.deg2Rad(-25), rot_matrix);
        lights[1].getDiffuse()[0] = lights[1].getDiffuse()[1] = lights[1].getDiffuse()[2] = 0.3f;
        // Added once here: init runs again on every new context.
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }

    public void repaint() {
        canvas.repaint();
    }

    /** Ends the drawing between frames that the water and globe backgrounds run. */
    public void stop() {
        animation.stop();
    }

    public synchronized void setData(Binned2DData data) {
        this.data = data;
        dataChanged = true;
        repaint();
    }

    public synchronized void setTitle(String title) {
        this.title = title;
        stateChanged = true;
        repaint();
    }

    public synchronized void setAxisLabels(String x, String y, String z) {
        xAxisLabel = x;
        yAxisLabel = y;
        zAxisLabel = z;
        stateChanged = true;
        repaint();
    }

    /** The image drawn behind the plot, loaded on the GL thread; a failed load is printed. */
    public synchronized void setTexture(URL url) {
        textureURL = url;
        textureChanged = true;
        repaint();
    }

    public float getTransparency() {
        return transparency;
    }

    /** @param transparency the alpha of the plot's colours, 0 (invisible) to 1 (opaque) */
    public synchronized void setTransparency(float transparency) {
        this.transparency = transparency;
        stateChanged = true;
    }

    /** The lights applied on every frame; LightDialog edits them in place. */
    public Light[] getLights() {
        return lights;
    }

    /** The projection the view is not in, as the menus name it. */
    public String getOtherProjection() {
        return orthographic ? "perspective" : "orthographic";
    }

    /** Changes between the perspective and the orthographic projection. */
    public void switchProjection() {
        orthographic = !orthographic;
        repaint();
    }

    /** The next frame drawn is also written to this file as a PNG. */
    public synchronized void setFileToSaveTo(File file) {
        fileToSaveTo = file;
    }

    /** @return the background colour as RGB in 0..1 */
    public float[] getBackgroundColor() {
        return background;
    }

    /**
     * A plain background of this RGB colour in 0..1 takes the place of the texture; the title and
     * the axes take the inverse colour.
     */
    public synchronized void setBackgroundColor(float[] color) {
        background = color;
        textureURL = null;
        textureChanged = stateChanged = true;
        repaint();
    }

    /** Ripples that start where the mouse moves run over the texture while this is on. */
    public synchronized void setWaterFollowsMouse(boolean water) {
        this.water = water;
        ripple = new float[2][ripple[0].length];
        animate();
    }

    /**
     * A turning globe takes the place of the texture or colour behind the plot while this is on;
     * the title and axes take the colours that stand out on its black.
     */
    public synchronized void setGlobeFilter(boolean globe) {
        this.globe = globe;
        if (globe) {
            setWaterFollowsMouse(false);
            textureURL = null;
            textureChanged = true;
        }
        stateChanged = true;
        animate();
    }

    private void animate() {
        if (water || globe)
            animation.start();
        else
            animation.stop();
        repaint();
    }

    public void setAreaPlot(boolean seriesChart) {
        setPlot(AREA, seriesChart);
    }

    public void setLegoPlot(boolean seriesChart) {
        setPlot(LEGO, seriesChart);
    }

    public void setLinePlot(boolean seriesChart) {
        setPlot(LINE, seriesChart);
    }

    public void setScatterPlot(boolean seriesChart) {
        setPlot(SCATTER, seriesChart);
    }

    public void setSurfacePlot(boolean seriesChart) {
        setPlot(SURFACE, seriesChart);
    }

    private synchronized void setPlot(int type, boolean seriesChart) {
        plotType = type;
        seriesPlot = seriesChart;
        rebuild = true;
        repaint();
    }

    /** Builds the plot when needed and hands it what changed since the last frame. */
    private synchronized void updatePlot(GL2 gl) {
        if (rebuild) {
            if (plotType == AREA)
                plot = new AreaPlot(canvas, gl, glu, glut, seriesPlot);
            else if (plotType == LEGO)
                plot = new LegoPlot(canvas, gl, glu, glut, seriesPlot);
            else if (plotType == LINE)
                plot = new LinePlot(canvas, gl, glu, glut, seriesPlot);
            else if (plotType == SCATTER)
                plot = new ScatterPlot(canvas, gl, glu, glut, seriesPlot);
            else
                plot = new SurfacePlot(canvas, gl, glu, glut, seriesPlot);
            rebuild = false;
            stateChanged = dataChanged = true;
            if (prevMouse != null)
                plot.checkMousePoint(prevMouse);
        }
        if (stateChanged) {
            plot.backgroundChanged(globe ? new float[] { 0f, 0f, 0f } : background);
            plot.setTitle(title);
            plot.setTransparency(transparency);
            if (xAxisLabel != null) {
                plot.setXAxisLabel(xAxisLabel);
                plot.setYAxisLabel(yAxisLabel);
                plot.setZAxisLabel(zAxisLabel);
            }
            stateChanged = false;
        }
        if (dataChanged) {
            plot.setData(data);
            dataChanged = false;
        }
        if (textureChanged) {
            if (texture != null)
                texture.destroy(gl);
            texture = null;
            textureChanged = false;
            try {
                if (textureURL != null)
                    texture = TextureIO.newTexture(textureURL, false, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void init(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        glu = new GLU();
        glut = new MyGLUT();

        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
        gl.glEnable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        gl.glEnable(GL2.GL_NORMALIZE);

        // The plots keep the gl they are built with, so a new context needs a new plot.
        synchronized (this) {
            rebuild = true;
            texture = null;
            textureChanged = textureURL != null;
        }
    }

    public void dispose(GLAutoDrawable drawable) {
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        cueCenter.x = width / 2;
        cueCenter.y = height / 2;
        cueRadius = Math.min(width - 20, height - 20) / 2;
    }

    /** The projection, set on every frame. */
    private void setProjection(GL2 gl, int width, int height) {
        float h = (float) height / (float) width;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        // The orthographic view shows the plot at the size the frustum gives it at the zoom depth.
        float w = -zoom / 5.0f;
        if (orthographic)
            gl.glOrtho(-w, w, -w * h, w * h, 5.0, 60.0);
        else
            gl.glFrustum(-1.0, 1.0, -h, h, 5.0, 60.0);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Draws the globe, or the texture over the whole window with the water's slopes bending the
     * image under them.
     */
    private void drawBackground(GL2 gl, int width, int height) {
        if (texture == null && !globe)
            return;
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glDisable(GL2.GL_DEPTH_TEST);
        if (globe) {
            if (globeSpinner == null)
                globeSpinner = new Globespinner();
            // The globe's pixels come bottom row first, as glDrawPixels takes them.
            globePixels = globeSpinner.applyDrawing(width, height, globePixels);
            gl.glWindowPos2i(0, 0);
            gl.glDrawPixels(width, height, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV,
                    IntBuffer.wrap(globePixels));
            gl.glEnable(GL2.GL_LIGHTING);
            return;
        }
        if (water)
            moveWater();
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        glu.gluOrtho2D(0, width, 0, height);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glColor3f(1f, 1f, 1f);
        texture.enable(gl);
        texture.bind(gl);
        TextureCoords tc = texture.getImageTexCoords();
        float[] h = ripple[0];
        for (int y = 0; y < GRID; y++) {
            gl.glBegin(GL2.GL_QUAD_STRIP);
            for (int x = 0; x <= GRID; x++)
                for (int row = y + 1; row >= y; row--) {
                    int i = row * (GRID + 1) + x;
                    float s = (float) x / GRID, t = (float) row / GRID;
                    if (x > 0 && x < GRID && row > 0 && row < GRID) {
                        s += (h[i + 1] - h[i - 1]) * 0.01f;
                        t += (h[i + GRID + 1] - h[i - GRID - 1]) * 0.01f;
                    }
                    gl.glTexCoord2f(tc.left() + s * (tc.right() - tc.left()),
                            tc.bottom() + t * (tc.top() - tc.bottom()));
                    gl.glVertex2f(x * width / (float) GRID, row * height / (float) GRID);
                }
            gl.glEnd();
        }
        texture.disable(gl);
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * One step of the ripples: each height becomes half the sum of its neighbours' heights less
     * its own height of the step before, and then loses a little, so the waves spread and fade.
     */
    private void moveWater() {
        float[] now = ripple[0], next = ripple[1];
        for (int y = 1; y < GRID; y++)
            for (int x = 1; x < GRID; x++) {
                int i = y * (GRID + 1) + x;
                next[i] = ((now[i - 1] + now[i + 1] + now[i - GRID - 1] + now[i + GRID + 1]) / 2
                        - next[i]) * 0.95f;
            }
        ripple[0] = next;
        ripple[1] = now;
    }

    /**
     * Draws the background, then the plot under the lights, then the overlays: no data, title,
     * legend and tooltips, and while the left button is held the trackball.
     */
    public void display(GLAutoDrawable drawable) {
        Object lock = data;
        // XYLinePanel fills its dataset under the dataset's lock, so no frame draws half of it.
        synchronized (lock != null ? lock : this) {
            draw(drawable);
        }
    }

    private void draw(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        int width = drawable.getSurfaceWidth(), height = drawable.getSurfaceHeight();
        updatePlot(gl);

        gl.glClearColor(background[0], background[1], background[2], 1f);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        drawBackground(gl, width, height);
        setProjection(gl, width, height);

        // Fixed lights stay in eye coordinates; moving ones turn with the plot.
        for (int i = 0; i < lights.length; i++)
            lights[i].setFixLight(gl);
        gl.glPushMatrix();
        gl.glTranslatef(translateX, translateY, 0f);
        gl.glTranslatef(0.0f, 0.0f, zoom);
        gl.glMultMatrixf(rot_matrix, 0);
        gl.glScalef(5.5f, 5.5f, 5.5f);
        for (int i = 0; i < lights.length; i++)
            lights[i].setMovingLight(gl);
        // Axes, lines and labels give no normal of their own: facing the viewer, they keep their
        // colour under the fixed light, from whichever side the plot is turned.
        gl.glNormal3f(rot_matrix[2], rot_matrix[6], rot_matrix[10]);

        // Blending in the 3D pass shows the transparency that the builders put into the alpha.
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        plot.draw();
        gl.glPopMatrix();

        // The overlays are drawn in their own colours, unlit and blended over the plot.
        gl.glDisable(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_LIGHTING);
        if (data == null || !data.hasPointsToPlot())
            plot.drawNoData(width, height);
        plot.drawTitle(width, height);
        plot.drawLegend(width, height);
        plot.draw2D(width, height);

        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_BLEND);
        if (leftMouseDown) {
            gl.glColor3f(0.5f, 0.5f, 0.5f);
            vs.draw(gl, glu, width, height, prevMouse, cueCenter, cueRadius);
        }
        gl.glEnable(GL2.GL_LIGHTING);
        saveFrame(gl, drawable);
    }

    /** Writes the frame just drawn to the file asked for, if any. */
    private void saveFrame(GL2 gl, GLAutoDrawable drawable) {
        File file;
        synchronized (this) {
            file = fileToSaveTo;
            fileToSaveTo = null;
        }
        if (file == null)
            return;
        try {
            ImageIO.write(new AWTGLReadBufferUtil(drawable.getGLProfile(), false)
                    .readPixelsToBufferedImage(gl, true), "png", file);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
        prevMouse = e.getPoint();
        // Any button switches the plot to its lighter drawing until the release.
        setLight(true);
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            leftMouseDown = true;
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        setLight(false);
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            leftMouseDown = false;
            repaint();
        }
    }

    private void setLight(boolean light) {
        Plot p = plot;
        if (p instanceof LegoPlot)
            ((LegoPlot) p).setAnim(light);
        else if (p instanceof SurfacePlot)
            ((SurfacePlot) p).setFull(!light);
    }

    public void mouseDragged(MouseEvent e) {
        Point newMouse = e.getPoint();
        if (newMouse.equals(prevMouse))
            return;
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            vs.makeRotationMtx(prevMouse, newMouse, cueCenter, cueRadius, mouseMtx);
            // The drag's turn is applied after the existing rotation, in eye coordinates.
            float[] m = Matrix.multiply(rot_matrix, mouseMtx);
            // Keeps each column of the rotation of unit length against float drift.
            for (int c = 0; c < 3; c++) {
                float len = (float) Math.sqrt(m[c * 4] * m[c * 4] + m[c * 4 + 1] * m[c * 4 + 1]
                        + m[c * 4 + 2] * m[c * 4 + 2]);
                for (int r = 0; r < 3 && len != 0; r++)
                    m[c * 4 + r] /= len;
            }
            rot_matrix = m;
        } else if ((e.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
            zoom += 10 * (float) ((newMouse.x - prevMouse.x) - (newMouse.y - prevMouse.y)) / cueRadius;
        } else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            translateX += 10 * (float) (newMouse.x - prevMouse.x) / cueRadius;
            translateY += 10 * (float) (prevMouse.y - newMouse.y) / cueRadius;
        }
        prevMouse = newMouse;
        repaint();
    }

    /** Hands the mouse to the plot, whose next drawing picks the points and legend under it. */
    public void mouseMoved(MouseEvent e) {
        prevMouse = e.getPoint();
        // The water is pushed down where the mouse is, and a ripple starts there.
        int x = e.getX() * GRID / Math.max(1, canvas.getWidth());
        int y = GRID - e.getY() * GRID / Math.max(1, canvas.getHeight());
        for (int i = -1; water && x > 1 && x < GRID - 1 && y > 1 && y < GRID - 1 && i <= 1; i++)
            for (int j = -1; j <= 1; j++)
                ripple[0][(y + i) * (GRID + 1) + x + j] = -3f;
        Plot p = plot;
        if (p != null) {
            p.checkMousePoint(prevMouse);
            repaint();
        }
    }
}
