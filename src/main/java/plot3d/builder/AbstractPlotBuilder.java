package plot3d.builder;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.NormalizedBinned2DData;
import plot3d.fonts.MyGLUT;

/**
 * Abstract Plot Builder
 * 
 * 
 *         Builds the plot content
 */
public abstract class AbstractPlotBuilder {
    
    /**
     * The OpenGL utility toolkit
     */
    protected MyGLUT myGlut;

    /**
     * Graphics Library
     */
    protected GL2 gl;

    /**
     * GL Utilities
     */
    protected GLU glu;

    /**
     * Last position of the mouse in the screen
     */
    protected double mouseX = 0;

    /**
     * Expected with the origin at the top of the viewport, since the builders flip the projected
     * GL y before comparing it with this value.
     */
    protected double mouseY = 0;

    /**
     * Items currently selected in the plot
     */
    protected Object currentSelectedPoints = null;

    /**
     * The 3D data points
     */
    protected NormalizedBinned2DData data;

    /**
     * The Transparency applied to the plot
     */
    protected float transparency = 1;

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
    public AbstractPlotBuilder(final GL gl, final GLU glu, final MyGLUT glut) {
        myGlut = glut;
        this.gl = gl.getGL2();
        this.glu = glu;
    }

    /**
     * Set the current mouse position
     * 
     * @param x
     *            the X position
     * @param y
     *            the Y position
     */
    public void setMousePoz(final double x, final double y) {
        mouseX = x;
        mouseY = y;
    }

    /**
     * Get the current data points selected by the mouse
     */
    public final Object getCurrentSelectedPoints() {
        // Null when the last drawContent found nothing near the mouse; otherwise a double[n][3] of
        // {x, y, z}. Only refreshed by drawContent.
        return currentSelectedPoints;
    }

    /**
     * Draws the content
     */
    public abstract void drawContent();

    /**
     * Set the data for the builder
     * 
     * @param data3d
     *            the 3D data points
     */
    public void setContent(final NormalizedBinned2DData data3d) {
        // Passing null makes every drawContent return at once without drawing.
        data = data3d;
    }

    /**
     * @return the transparency
     */
    public float getTransparency() {
        return transparency;
    }

    /**
     * @param transparency
     *            the transparency to set
     */
    public void setTransparency(final float transparency) {
        // Written into the alpha slot of every color at draw time.
        this.transparency = transparency;
    }
}
