/*
 * A lego plot that hands its drawing to a lego builder and keeps the builder's wire-line count
 * equal to its sparsify threshold. setAnim and setSparsifyThreshold act only when the value really
 * changes, so repeated calls do no extra work.
 */
package plot3d.plot;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;

import plot3d.builder.xyseries.LegoBuilder;
import plot3d.fonts.MyGLUT;

public class LegoPlot extends Plot {

    private int sparsifyThreshold=600;
    
// PUBLIC METHODS
    
    /** 
     * Constructor
     */
    public LegoPlot(GLCanvas canvas, GL gl, GLU glu, MyGLUT glut, boolean seriesChart) {
        super(canvas, gl, glu, glut);
        // The casts to plot3d.builder.LegoBuilder after this choice and in setAnim require either
        // builder to be of that type.
        if(seriesChart)
            this.builder=new LegoBuilder(gl, glu, glut);
        else
            this.builder=new plot3d.builder.LegoBuilder(gl, glu, glut);
        
        ((plot3d.builder.LegoBuilder)builder).setNumWireLines(sparsifyThreshold);
    }
    
    public void setAnim(boolean b) {
        // LightRenderer sets this true on mouse press and false on release; repainting happens
        // only on a real change.
        if(((plot3d.builder.LegoBuilder)builder).getMouseIsMoving() != b) {
            ((plot3d.builder.LegoBuilder)builder).setMouseIsMoving(b);
            repaint();
        }
    }
    
    public int getSparsifyThreshold() {
        return sparsifyThreshold;
    }
    
    public void setSparsifyThreshold(int s) {
        // A value of 1 or less, or the current value, is ignored. Otherwise the builder gets the
        // new count and any existing data goes through setData again.
        if(sparsifyThreshold!=s && s>1) {
            sparsifyThreshold=s;
            if(builder!=null) {
                ((plot3d.builder.LegoBuilder)builder).setNumWireLines(s);
                if(data!=null)
                    setData(data);
            }
        }
    }
    
/** 
 * This draws the plot. Should be called when redrawing.
 */
    public void draw() {
        super.draw();
        gl.glPushMatrix();
        if(builder!=null)
            builder.drawContent();
        gl.glPopMatrix();
    }
    
}
