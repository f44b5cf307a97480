/*
 * Draws the binned data as line segments that join the heights of neighbouring x bins along each y
 * row. It also picks the bins whose projected point falls within a few pixels of the mouse. Data
 * and mouse position are set through the base class before drawContent. The picks are exposed
 * afterwards as rows of x, y and z, or null.
 */
package plot3d.builder;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

/**
 * Line Builder
 * 
 * 
 *         Builder to create lines on the plot
 */
public class LineBuilder extends AbstractPlotBuilder {
    
    /**
     * the color of the material
     */
    private float color[] = new float[4];

    /**
     * the current view port
     */
    int viewport[] = new int[4];

    /**
     * the model view matrix
     */
    double mvmatrix[] = new double[16];

    /**
     * the projection matrix
     */
    double projmatrix[] = new double[16];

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
    public LineBuilder(final GL gl, final GLU glu, final MyGLUT glut) {
        super(gl, glu, glut);
    }

    /**
     * {@inheritDoc}
     */
    public void drawContent() {
        // Without data nothing is drawn and the earlier selection is left in place.
        if (data == null) {
            return;
        }

        // The viewport and matrix arrays are fields, refilled on every draw from the caller's
        // current GL state.
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);
        currentSelectedPoints = null;
        Vector<Object> selectedPoints = new Vector<Object>();

        int nXbins = data.xBins();
        int nYbins = data.yBins();

        float xBinWidth = 1.0f / (nXbins);
        float yBinWidth = 1.0f / (nYbins);

        float x = -0.5f;
        // Each segment needs bin k+1, so the last x bin starts none; with one x bin nothing is
        // drawn.
        for (int k = 0; k < (nXbins - 1); k++) {
            float y = -0.5f;
            for (int l = 0; l < nYbins; l++) {
                double dist;
                double coord[] = { 0, 0, 0 };

                // Projects the bin's height at its x centre to window coordinates; a failed
                // projection skips picking but still draws.
                if (glu.gluProject(x + (xBinWidth / 2), y, data.zAt(k, l), mvmatrix, 0,
                        projmatrix, 0, viewport, 0, coord, 0)) {
                    double xx = coord[0];
                    double yy = coord[1];

                    if (!Double.isInfinite(xx) && !Double.isNaN(xx)
                            && !Double.isInfinite(yy) && !Double.isNaN(yy)) {
                        // Converts GL's bottom-origin window y to a top-origin value before
                        // comparing it with mouseY.
                        float realy = (float) (viewport[3] - yy - 1);
                        dist = ((xx - mouseX) * (xx - mouseX))
                                + ((realy - mouseY) * (realy - mouseY));

                        // The squared distance is under 10, about 3.16 pixels: an offset of (1, 3)
                        // gives 10 and is not picked.
                        if (dist < 10) {
                            selectedPoints.add(
                                    new double[] { data.xAt(k), data.yAt(l),
                                            data.zAt(k, l) });
                        }
                    }
                }

                // The segment runs from the centre of bin k to the centre of bin k+1, e.g. -0.375
                // to -0.125 for width 0.25.
                float x1 = x + (xBinWidth / 2);
                float x2 = x + (1.5f * xBinWidth);
                gl.glBegin(GL.GL_LINES);
                System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);
                color[3] = transparency;
                gl.glMaterialfv(GL.GL_FRONT,
                        GL2.GL_DIFFUSE, color, 0);
                gl.glColor4fv(color, 0);
                gl.glVertex3f(x1, y, ((float) data.zAt(k, l)));
                // The second vertex uses bin k+1's color, so the line's color blends between the
                // two bins.
                System.arraycopy(data.colorAt(k + 1, l), 0, color, 0, 3);
                color[3] = transparency;
                gl.glMaterialfv(GL.GL_FRONT,
                        GL2.GL_DIFFUSE, color, 0);
                gl.glColor4fv(color, 0);
                gl.glVertex3f(x2, y, ((float) data.zAt(k + 1, l)));
                gl.glEnd();

                y += yBinWidth;
            }

            x += xBinWidth;
        }
        // Picks become a fresh double[n][3], or null when the mouse is near no bin.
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
