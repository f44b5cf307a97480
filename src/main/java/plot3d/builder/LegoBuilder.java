package plot3d.builder;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

/**
 * LegoBuilder is a AbstractPlotBuilder that draws square-based blocks that look
 * kind of like a boxed out wire mesh.
 * 
 * 
 *         AbstractPlotBuilder which builds lego contents
 */
public class LegoBuilder extends AbstractPlotBuilder {
    
    /**
     * Unit normals for the block faces facing each axis.
     */
    protected static final float xnormal[] = { 1, 0, 0 },
        ynormal[] = { 0, 1, 0 }, 
        znormal[] = { 0, 0, 1 }, 
        black[] = { 0, 0, 0 };

    /**
     * Boolean if the mouse is moving
     */
    protected boolean mouseIsMoving;

    /**
     * Number of wireframe lines
     */
    protected int numWireLines;

    /**
     * Color Array
     */
    private float color[] = new float[4];

    /**
     * Constructor.
     * 
     * @param gl
     *            the GL library.
     * @param glu
     *            the GLU library.
     * @param glut
     *            the MyGLUT
     */
    public LegoBuilder(final GL gl, final GLU glu, final MyGLUT glut) {
        super(gl, glu, glut);
        mouseIsMoving = false;
        // Upper bound on the number of bins sampled when drawing wires; see calcXYfactors.
        numWireLines = 600;
    }

    /**
     * Returns color which is half as bright as intput color.
     * 
     * @param color
     *            the input color
     * @return rgb array
     */
    protected float[] getDarker(final float color[]) {
        // Returns RGB only; any alpha in the input is dropped.
        float ret[] = new float[3];
        ret[0] = (float) (color[0] / 2.0);
        ret[1] = (float) (color[1] / 2.0);
        ret[2] = (float) (color[2] / 2.0);
        return ret;
    }

    /**
     * Draws XY rectangle.
     * 
     * @param x1
     *            X position of the first point
     * @param y1
     *            Y position of the first point
     * @param x2
     *            X position of the second point
     * @param y2
     *            Y position of the second point
     * @param z
     *            added Z value
     * @param rectColor
     *            RGB (0-1) array
     * @param darker
     *            array of float for vertexColor[]
     * @param normal
     *            normal vector
     */
    protected void drawXYrect(final float x1, final float y1, final float x2,
            final float y2, final float z, final float[] rectColor,
            final float[] darker, final float[] normal) {
        // A non-null darker color takes precedence over rectColor.
        float color[] = (darker != null) ? darker : rectColor;

        // Ambient and diffuse follow the current color, while specular and emission are zeroed, so
        // faces show only the bin color.
        gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
        gl.glColor4fv(color, 0);

        gl
                .glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR,
                        new float[] { 0, 0, 0, 1 }, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, new float[] { 0,
                0, 0, 1 }, 0);
        gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100.0f);

        // Render appropriate face
        gl.glEnable(GL2.GL_COLOR_MATERIAL);
        // Re-sent after enabling color material so the material picks up this color.
        gl.glColor4fv(color, 0);
        // Set once before glBegin, so all four vertices share this normal.
        gl.glNormal3f(normal[0], normal[1], normal[2]);
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(x1, y1, z);
        gl.glVertex3f(x1, y2, z);
        gl.glVertex3f(x2, y2, z);
        gl.glVertex3f(x2, y1, z);
        gl.glEnd();
    }

    /**
     * Draw XZ rectangle.
     * 
     * @param x1
     *            X position of the first point
     * @param z1
     *            Z position of the first point
     * @param x2
     *            X position of the second point
     * @param z2
     *            Z position of the second point
     * @param y
     *            added Y value
     * @param rectColor
     *            RGB (0-1) array
     * @param normal
     *            normal vector
     */
    protected void drawXZrect(final float x1, final float z1, final float x2,
            final float z2, final float y, final float[] rectColor,
            final float normal[]) {
        float color[] = rectColor;

        gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
        gl.glColor4fv(color, 0);

        gl
                .glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR,
                        new float[] { 0, 0, 0, 1 }, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, new float[] { 0,
                0, 0, 1 }, 0);
        gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100.0f);

        // Render appropriate face
        gl.glEnable(GL2.GL_COLOR_MATERIAL);
        gl.glColor4fv(color, 0);
        gl.glNormal3f(normal[0], normal[1], normal[2]);
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(x1, y, z1);
        gl.glVertex3f(x2, y, z1);
        gl.glVertex3f(x2, y, z2);
        gl.glVertex3f(x1, y, z2);
        gl.glEnd();
    }

    /**
     * Draws YZ rectangle.
     * 
     * @param y1
     *            Y position of the first point
     * @param z1
     *            Z position of the first point
     * @param y2
     *            Y position of the second point
     * @param z2
     *            Z position of the second point
     * @param x
     *            added X value
     * @param rectColor
     *            RGB (0-1) array
     * @param normal
     *            normal vector
     */
    protected void drawYZrect(final float y1, final float z1, final float y2,
            final float z2, final float x, final float[] rectColor,
            final float normal[]) {
        float color[] = rectColor;

        gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
        gl.glColor4fv(color, 0);

        gl
                .glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR,
                        new float[] { 0, 0, 0, 1 }, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, new float[] { 0,
                0, 0, 1 }, 0);
        gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100.0f);

        // Render appropriate face
        gl.glEnable(GL2.GL_COLOR_MATERIAL);
        gl.glColor4fv(color, 0);
        gl.glNormal3f(normal[0], normal[1], normal[2]);
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(x, y1, z1);
        gl.glVertex3f(x, y2, z1);
        gl.glVertex3f(x, y2, z2);
        gl.glVertex3f(x, y1, z2);
        gl.glEnd();
    }

    /**
     * current viewport
     */
    private int[] viewport = new int[4];

    /**
     * the model view matrix
     */
    private double[] mvmatrix = new double[16];

    /**
     * the project matrix
     */
    private double[] projmatrix = new double[16];

    /**
     * Draws the content of the plot.
     */
    public void drawContent() {
        if (data == null) {
            return;
        }

        // While the mouse is moving, the selection stays null and only wires are drawn.
        currentSelectedPoints = null;
        if (!mouseIsMoving) {
            // Paired with the glPopMatrix before the return below.
            gl.glPushMatrix();
            gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
            gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
            gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);
            Vector<Object> selectedPoints = new Vector<Object>();

            int nXbins = data.xBins();
            int nYbins = data.yBins();

            float xBinWidth = 1.0f / (nXbins);
            float yBinWidth = 1.0f / (nYbins);

            // Bin k spans [-0.5 + kw, -0.5 + (k+1)w], e.g. w = 0.25 puts bin 0 at -0.5..-0.25.
            float x = -0.5f, y = 0;
            for (int k = 0; k < nXbins; k++) {
                y = -0.5f;
                for (int l = 0; l < nYbins; l++) {
                    double z = data.zAt(k, l);
                    double dist;
                    double coord[] = { 0, 0, 0 };

                    // Picking tests the bin's lower x/y corner at its height, with the same 10
                    // squared-pixel radius as the other builders.
                    if (glu.gluProject(x, y, data.zAt(k, l),
                            mvmatrix, 0, projmatrix, 0, viewport, 0, coord, 0)) {
                        double xx = coord[0];
                        double yy = coord[1];

                        if (!Double.isInfinite(xx) && !Double.isNaN(xx)
                                && !Double.isInfinite(yy) && !Double.isNaN(yy)) {
                            float realy = (float) (viewport[3] - yy - 1);
                            dist = ((xx - mouseX) * (xx - mouseX))
                                    + ((realy - mouseY) * (realy - mouseY));
                            if (dist < 10) {
                                selectedPoints.add(new double[] {
                                        data.xAt(k), data.yAt(l),
                                        z });
                            }
                        }
                    }
                    
                    float xbin = x + xBinWidth;
                    float ybin = y + yBinWidth;
                    System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);
                    color[3] = transparency;

                    // Zero-height bins draw nothing but can still be picked above.
                    if (z != 0) {
                        // Top at z, bottom just above 0, then two side faces per axis at both bin
                        // edges.
                        drawXYrect(xbin, ybin, x, y, (float) z, color, null, znormal);
                        drawXYrect(xbin, ybin, x, y, 0.001f, color, null, znormal);

                        drawXZrect(x, (float) z, xbin, 0.001f, ybin, color, ynormal);
                        drawXZrect(x, (float) z, xbin, 0.001f, y, color, ynormal);

                        drawYZrect(y, (float) z, ybin, 0.001f, xbin, color, xnormal);
                        drawYZrect(y, (float) z, ybin, 0.001f, x, color, xnormal);
                    }

                    y += yBinWidth;
                }

                x += xBinWidth;
            }
            
            if (selectedPoints.size() == 0) {
                currentSelectedPoints = null;
            } else {
                currentSelectedPoints = new double[selectedPoints.size()][3];
                for (int i = 0; i < selectedPoints.size(); i++) {
                    System.arraycopy(selectedPoints.get(i), 0,
                            ((double[][]) currentSelectedPoints)[i], 0, 3);
                }
            }

            gl.glPopMatrix();
            // Returns so the wireframe is only drawn while the mouse moves.
            return;
        }

        drawWires();
    }

    /**
     * Draws the wireframe.
     */
    protected void drawWires() {
        if (data == null) {
            return;
        }

        // Step sizes that keep the wire count near numWireLines.
        int wireBinInc[] = calcXYfactors(data.xBins(), data.yBins());
        gl.glPushMatrix();
        int nXbins = data.xBins();
        int nYbins = data.yBins();

        // Widths are scaled by the step so x and y advance one sampled block per iteration, e.g.
        // step 2 with 40 bins gives 0.05.
        float xBinWidth = (float) wireBinInc[0] / nXbins;
        float yBinWidth = (float) wireBinInc[1] / nYbins;

        float x = -0.5f, y = 0;

        for (int k = 0; k < nXbins; k += wireBinInc[0]) {
            y = -0.5f;
            for (int l = 0; l < nYbins; l += wireBinInc[1]) {
                double z = data.zAt(k, l);
                System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);
                color[3] = transparency;

                if (z != 0) {
                    // A vertical line from 0 to z at the centre of the sampled block.
                    drawVLine(x + (xBinWidth / 2), y + (yBinWidth / 2), 0.0f,
                            (float) z, color, xnormal);
                }
                
                y += yBinWidth;
            }
            x += xBinWidth;
        }

        gl.glPopMatrix();
    }

    /**
     * Line drawing
     * 
     * @param x
     *            start X
     * @param y
     *            start Y
     * @param z1
     *            start Z
     * @param z2
     *            stop Z
     * @param lineColor
     *            RGB of line
     * @param normal
     *            normal of line
     */
    protected void drawVLine(final float x, final float y, final float z1,
            final float z2, final float lineColor[], final float normal[]) {
        // Set the normal of the line
        gl.glNormal3f(normal[0], normal[1], normal[2]);
        // Set the color of the line
        gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE,
                lineColor, 0);
        // The line color is also set between glBegin and glEnd, with the material diffuse above.
        gl.glBegin(GL.GL_LINES);
        gl.glColor4fv(lineColor, 0);
        gl.glVertex3f(x, y, z1);
        gl.glVertex3f(x, y, z2);
        gl.glEnd();
    }

    /**
     * Calc the factors that define how the data in the X,Y plane will be drawn
     * in the appropriate mode.
     * 
     * Handles re-ordering for when the number of bins is > the max number of
     * lines.
     * 
     * @param nXbins
     *            the number of x bins
     * @param nYbins
     *            the number of y bins
     * @return int array of x bins and y bins
     */
    protected int[] calcXYfactors(final int nXbins, final int nYbins) {
        int binInc[] = { 1, 1 };

        // Sampling only applies when the total bin count exceeds the budget. For example, 100 x
        // 100 bins with 600 lines: sqrt(600) is about 24.5 and the ratio is 1, so each step is 4,
        // giving 25 x 25 = 625 lines. The longer axis gets more lines: 200 x 50 bins give
        // xyBinRatio sqrt(4) = 2 and steps of 4, so 50 x 13 = 650 lines.
        if ((nXbins * nYbins) > numWireLines) {
            double xyBinRatio = Math.sqrt((double) nXbins / nYbins);

            binInc[0] = (int) (nXbins / (Math.sqrt(numWireLines) * xyBinRatio));
            binInc[1] = (int) (nYbins / (Math.sqrt(numWireLines) / xyBinRatio));

            // Truncation can give 0 for the shorter axis; a step of 0 would never advance the
            // drawWires loops.
            if (binInc[0] < 1) {
                binInc[0] = 1;
            }
            if (binInc[1] < 1) {
                binInc[1] = 1;
            }
        }

        return binInc;
    }

    /**
     * Set the boolean value if the mouse is moving
     * 
     * @param b
     *            boolean value
     */
    public final void setMouseIsMoving(final boolean b) {
        // Switches drawContent between full blocks with picking and wires only.
        mouseIsMoving = b;
    }

    /**
     * 
     * @return boolean value if the mouse is moving
     */
    public boolean getMouseIsMoving() {
        return mouseIsMoving;
    }

    /**
     * 
     * @param val
     *            new value for number of the wireframe lines
     */
    public void setNumWireLines(final int val) {
        this.numWireLines = val;
    }
}
