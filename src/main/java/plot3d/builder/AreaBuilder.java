/*
 * Draws the binned data as a surface of vertical quads, one per y row and pair of neighbouring x
 * bins, and also picks the bins whose projected point lies near the mouse. Callers supply data
 * through setContent and the pointer through setMousePoz before drawContent. After each draw,
 * getCurrentSelectedPoints returns the picked bins as rows of x, y and z, or null.
 */
package plot3d.builder;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

/**
 * Area Builder
 * 
 * 
 *         builds the plot contents using an area representation
 */
public class AreaBuilder extends AbstractPlotBuilder {
    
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
     *            the MYGLUT
     */
    public AreaBuilder(final GL gl, final GLU glu, final MyGLUT glut) {
        super(gl, glu, glut);
    }

    /**
     * {@inheritDoc}
     */
    public void drawContent() {
        // With no data nothing is drawn, and the previous selection is kept because the reset
        // below is never reached.
        if (data == null) {
            return;
        }

        int viewport[] = new int[4];
        double mvmatrix[] = new double[16];
        double projmatrix[] = new double[16];

        // Reads the matrices the caller has already set, so picking projects through the same
        // transform as the quads drawn below.
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);

        currentSelectedPoints = null;
        Vector<Object> selectedPoints = new Vector<Object>();

        int nXbins = data.xBins();
        int nYbins = data.yBins();

        // The plot spans -0.5 to 0.5 on each axis, so 4 x bins give a width of 0.25.
        float xBinWidth = 1.0f / (nXbins);
        float yBinWidth = 1.0f / (nYbins);

        float x = -0.5f;
        // Each quad joins bin k to bin k+1, so the loop stops one bin early and a single x bin
        // draws nothing.
        for (int k = 0; k < (nXbins - 1); k++) {
            float y = -0.5f;
            for (int l = 0; l < nYbins; l++) {
                double dist;
                double coord[] = { 0, 0, 0 };

                // Projects the bin's point drawn at its x centre into window coordinates; a false
                // return skips picking for this bin.
                if (glu.gluProject(x + (xBinWidth / 2), y, data.zAt(k, l), mvmatrix, 0,
                        projmatrix, 0, viewport, 0, coord, 0)) {
                    double xx = coord[0];
                    double yy = coord[1];

                    if (!Double.isInfinite(xx) && !Double.isNaN(xx)
                            && !Double.isInfinite(yy) && !Double.isNaN(yy)) {
                        // gluProject measures window y from the bottom, and this flips it to count
                        // from the top before it is compared with mouseY.
                        float realy = (float) (viewport[3] - yy - 1);
                        dist = ((xx - mouseX) * (xx - mouseX))
                                + ((realy - mouseY) * (realy - mouseY));
                        // The squared pixel distance must be under 10, about 3.16 pixels: an
                        // offset of (2, 2) gives 8 and is picked, while (3, 2) gives 13 and is
                        // not.
                        if (dist < 10) {
                            
                            selectedPoints.add(
                                    new double[] { data.xAt(k), data.yAt(l),
                                            data.zAt(k, l) });
                        }
                    }
                }

                // x1 and x2 are the centres of bins k and k+1; with x = -0.5 and width 0.25 they
                // are -0.375 and -0.125.
                float x1 = x + (xBinWidth / 2);
                float x2 = x + (1.5f * xBinWidth);
                gl.glBegin(GL2.GL_QUADS);
                // The shared color buffer gets the bin's RGB with alpha replaced by transparency.
                // It is set as both diffuse material and current color, so it shows with lighting
                // on or off.
                System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);
                color[3] = transparency;
                gl.glMaterialfv(GL.GL_FRONT,
                        GL2.GL_DIFFUSE, color, 0);
                gl.glColor4fv(color, 0);
                gl.glVertex3f(x1, y, ((float) data.zAt(k, l)));
                // The quad's base sits at z = 0.001 rather than 0.
                gl.glVertex3f(x1, y, 0.001f);
                // The far edge takes bin k+1's color, so the shade blends across the quad.
                System.arraycopy(data.colorAt(k + 1, l), 0, color, 0, 3);
                color[3] = transparency;
                gl.glMaterialfv(GL.GL_FRONT,
                        GL2.GL_DIFFUSE, color, 0);
                gl.glColor4fv(color, 0);
                gl.glVertex3f(x2, y, 0.001f);
                gl.glVertex3f(x2, y, ((float) data.zAt(k + 1, l)));
                gl.glEnd();

                y += yBinWidth;
            }

            x += xBinWidth;
        }
        
        // Picks are copied into a new double[n][3]; when none are found the selection stays null.
        if (selectedPoints.size() == 0) {
            currentSelectedPoints = null;
        } else {
            currentSelectedPoints = new double[selectedPoints.size()][3];
            for (int i = 0; i < selectedPoints.size(); i++) {
                System.arraycopy(selectedPoints.get(i), 0,
                        ((double[][]) currentSelectedPoints)[i], 0, 3);
            }
        }
    }
}
