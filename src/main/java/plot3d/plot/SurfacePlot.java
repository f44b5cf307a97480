/*
 * A surface plot that hands its drawing to a surface builder chosen in the constructor. setFull
 * switches the builder's full mode, and draw renders the inherited content and then the builder's
 * content.
 */
package plot3d.plot;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;

import plot3d.builder.xyseries.SurfaceBuilder;
import plot3d.fonts.MyGLUT;

public class SurfacePlot extends Plot {


    
// PUBLIC METHODS
    
    /** 
     * Constructor
     */
    public SurfacePlot(GLCanvas canvas, GL gl, GLU glu, MyGLUT glut, boolean seriesChart) {
        super(canvas, gl, glu, glut);
        if(seriesChart)
            this.builder=new SurfaceBuilder(gl, glu, glut);
        else
            this.builder=new plot3d.builder.SurfaceBuilder(gl, glu, glut);
    }
    
    /**
     * LightRenderer calls this with false on mouse press and true on release.
     */
    public void setFull(boolean b) {
        // The cast requires a plot3d.builder.SurfaceBuilder. Repainting happens only when the mode
        // really changes, so repeated events cost nothing.
        if(((plot3d.builder.SurfaceBuilder)builder).getFull() != b) {
            ((plot3d.builder.SurfaceBuilder)builder).setFull(b);
            repaint();
        }
    }
    
/** 
 * This draws the plot. Should be called when redrawing.
 */
    public void draw() {
        super.draw();
        // The push/pop pair keeps any matrix change the builder makes from reaching later drawing.
        gl.glPushMatrix();
        if(builder!=null)
            builder.drawContent();
        gl.glPopMatrix();
    }
    
}
