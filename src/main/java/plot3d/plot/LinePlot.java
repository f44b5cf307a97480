/*
 * A line plot that hands its drawing to a builder chosen once in the constructor, and draws the
 * inherited plot content before the builder's content.
 */
package plot3d.plot;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;

import plot3d.builder.xyseries.LineBuilder;
import plot3d.fonts.MyGLUT;

public class LinePlot extends Plot {


    
// PUBLIC METHODS
    
    /** 
     * Constructor
     */
    public LinePlot(GLCanvas canvas, GL gl, GLU glu, MyGLUT glut, boolean seriesChart) {
        super(canvas, gl, glu, glut);
        // A true flag picks the xyseries LineBuilder; false picks the builder package's
        // LineBuilder.
        if(seriesChart)
            this.builder=new LineBuilder(gl, glu, glut);
        else
            this.builder=new plot3d.builder.LineBuilder(gl, glu, glut);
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
