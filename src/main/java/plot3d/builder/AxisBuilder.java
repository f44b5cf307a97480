package plot3d.builder;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

import plot3d.fonts.MyGLUT;
import plot3d.util.AxisLabelCalculator;

/**
 * Axis Builder
 * 
 * 
 *         Axis builder - used to build the axes of the graph
 */
public class AxisBuilder {
    
    /** Label for this axis */
    protected String labelText = null;

    /** The label font */
    private int labelFont;

    /** Tick locations */
    protected double tickLocations[] = null;

    /** Tick labels */
    private String tickLabels[] = null;

    /** The tick label font */
    private int tickFont;

    /** Scale */
    protected static float scale = 256;

    /** Length of the major tick mark */
    protected static float major = 0.02f * scale;

    /** Length of the minor tick mark */
    protected static float minor = 0.01f * scale;

    /** TickY offset from axis */
    protected static float tickOffSet = 0.06f * scale;

    /** LabelY offset from axis */
    protected static float labelOffSet = 0.12f * scale;

    /** Minimum value plotted */
    protected double min = 0;

    /** Maximum value plotted */
    protected double max = 0;

    /**
     * The OpenGL Utility Toolkit
     */
    protected MyGLUT myGlut;

    /**
     * The Graphics Library
     */
    protected GL2 gl;

    /**
     * The GL Utilities
     */
    protected GLU glu;

    /**
     * The current color
     */
    private static float currentColor[] = { 0.1f, 0.1f, 0.1f, 0.9f }; 

    /**
     * Useful values in drawing the arrow head of the axis
     */
    private static float diffX = (float) Math.cos(Math.toRadians(15));
    /**
     * Arrowhead barbs open at 15 degrees either side of the axis.
     */
    private static float diffY = (float) Math.sin(Math.toRadians(15));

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
    public AxisBuilder(final GL gl, final GLU glu, final MyGLUT glut) {
        myGlut = glut;
        this.gl = gl.getGL2();
        this.glu = glu;

        // Defaults; both are changed only through the setters.
        labelFont = GLUT.BITMAP_TIMES_ROMAN_24;
        tickFont = GLUT.BITMAP_TIMES_ROMAN_10;
    }

    /**
     * Set the label
     * 
     * @param newLabel
     *            the new Label
     */
    public void setLabel(final String newLabel) {
        // Null is ignored and keeps the previous label.
        if (newLabel == null) {
            return;
        }

        labelText = newLabel;
    }

    /**
     * Called when the background changes
     * 
     * @param back
     *            the new background color
     */
    public void backgroundChanged(final float[] back) {
        // Null or short arrays are ignored. Only RGB is inverted and alpha stays 0.9, e.g. white
        // (1,1,1) gives black. currentColor is static, so this recolors every AxisBuilder.
        if ((back == null) || (back.length < 3)) {
            return;
        }

        //current color should be opposite of parent
        //background
        for (int i = 0; i < 3; i++) {
            currentColor[i] = 1.0f - back[i];
        }
    }

    /**
     * Gets the current Label.
     * 
     * @return the current Label
     */
    public String getLabel() {
        return labelText;
    }

    /**
     * Set the current label font.
     * 
     * @param newFont
     *            the new font size.
     */
    public void setLabelFont(final int newFont) {
        labelFont = newFont;
    }

    /**
     * Get the current label font size
     * 
     * @return Size of font
     */
    public int getLabelFont() {
        return labelFont;
    }

    /**
     * Set the current tick font.
     * 
     * @param newFont
     *            the new tick font.
     */
    public void setTickFont(final int newFont) {
        tickFont = newFont;
    }

    /**
     * Get the current tick font size
     * 
     * @return Size of font
     */
    public int getTickFont() {
        return tickFont;
    }

    /**
     * Set the labels for the tick marks
     * 
     * @param labels
     *            labels
     */
    public void setTickLabels(final String[] labels) {
        // Locations centre each label in an equal slot of [0, 1], e.g. 4 labels give 0.125, 0.375,
        // 0.625, 0.875. Null or empty also clears the locations.
        tickLabels = labels;
        if ((labels == null) || (labels.length == 0)) {
            tickLocations = null;
            return;
        }

        tickLocations = new double[labels.length];
        double w = 1.0 / labels.length;
        for (int i = 0; i < tickLocations.length; i++) {
            tickLocations[i] = (w * i) + (w / 2);
        }
    }

    /**
     * get the current tick labels
     * 
     * @return tick label placed on axes
     */
    public String[] getTickLabels() {
        return tickLabels;
    }

    /**
     * Creates the labels and ticks
     * 
     * @param min
     *            minimum value
     * @param max
     *            maximum value
     */
    public void createLabelsNTicks(final double min, final double max) {
        // The parameters shadow the min and max fields, which stay unchanged.
        AxisLabelCalculator axisCalc = new AxisLabelCalculator();
        axisCalc.createNewLabels(min, max);
        tickLabels = axisCalc.getLabels();
        tickLocations = axisCalc.getPositions();
    }

    /**
     * Redoes the axis.
     */
    private void redoAxis() {
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(0, 0);
        // The axis runs to 1.1 * scale (281.6 at 256), past the last tick at scale.
        float newScale = 1.1f * scale;
        gl.glVertex2f(newScale, 0);
        gl.glEnd();

        gl.glBegin(GL.GL_LINE_STRIP);
        // Each barb is newScale / 20 long, drawn back from the tip.
        gl.glVertex2f(newScale - ((diffX * newScale) / 20), (-(diffY * newScale) / 20));
        gl.glVertex2f(newScale, 0);
        gl.glEnd();

        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(newScale - ((diffX * newScale) / 20), (diffY * newScale) / 20);
        gl.glVertex2f(newScale, 0);
        gl.glEnd();

        // With nothing to tick, only the axis and arrow are drawn.
        if ((tickLocations == null) || (tickLabels == null)
                || (tickLocations.length == 0) || (tickLabels.length == 0)) {
            return;
        }

        int tMajor = 0;
        if (tickLabels.length > 1) {
            // Every tMajor-th location is a major tick, e.g. 9 locations and 5 labels give 2.
            // Equal counts give 1, so every tick is major. A single label gives 0, which also
            // makes every tick major.
            tMajor = (tickLocations.length - 1) / (tickLabels.length - 1);
        }

        // Every location gets a tick; a major tick past the last label draws none.
        for (int i = 0; i < tickLocations.length; i++) {
            float x = (float) tickLocations[i] * scale;
            // draw
            if ((tMajor != 0) && ((i % tMajor) != 0)) {
                gl.glBegin(GL.GL_LINE_STRIP);
                gl.glVertex2f(x, 0);
                gl.glVertex2f(x, -minor);
                gl.glEnd();
            } else {
                gl.glBegin(GL.GL_LINE_STRIP);
                // Major ticks extend up to scale in y and in z, drawing grid lines across the
                // plot, as well as below the axis.
                gl.glVertex2f(x, scale); gl.glVertex2f(x, -major);
                gl.glEnd();

                gl.glBegin(GL.GL_LINE_STRIP);
                gl.glVertex3f(x, 0, scale); gl.glVertex3f(x, 0, -major);
                gl.glEnd();

                int labelIndex = 0;
                if (tMajor != 0) {
                    // Maps a major location back to its label index, e.g. i = 4 with tMajor = 2
                    // gives label 2.
                    labelIndex = i / tMajor;
                }

                if (labelIndex < tickLabels.length) {
                    gl.glRasterPos2f(x, -tickOffSet);
                    myGlut.glutBitmapString(gl, tickFont, tickLabels[labelIndex]);
                }
            }
        }
    }

    /**
     * Draw the axis
     */
    public void draw() {
        // Sets both the material and the current color, so the axis color applies with or without
        // lighting.
        gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE,
                currentColor, 0);
        gl.glColor4fv(currentColor, 0);

        // The axis label sits centred on the axis, below the tick labels.
        gl.glRasterPos2f(scale / 2, -labelOffSet);
        myGlut.glutBitmapString(gl, labelFont, labelText);

        redoAxis();
    }
}
