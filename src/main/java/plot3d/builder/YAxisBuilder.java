/*
 * Moves to the plot corner (-0.5,-0.5,0), cancels AxisBuilder.scale and turns 90 degrees about y
 * and then z before the inherited axis is drawn. Every step is then undone so the matrix returns
 * to its earlier state.
 */
package plot3d.builder;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

public class YAxisBuilder extends AxisBuilder
{
	public YAxisBuilder(GL gl, GLU glu, MyGLUT glut)
	{
		super(gl, glu, glut);
		labelText = "Y";
	}
	
	public YAxisBuilder(GL gl, GLU glu, MyGLUT glut, String label, String[] tickLabels)
	{
		this(gl, glu, glut);
		setLabel(label);
		setTickLabels(tickLabels);
	}
	
	public void draw()
	{
		gl.glTranslatef(-0.5F, -0.5F, 0);
		float sf = 1.0F / AxisBuilder.scale;
		gl.glScalef(sf, sf, sf);
		
		gl.glRotatef(90f, 0f, 1f, 0f); 
		gl.glRotatef(90f, 0f, 0f, 1f);
		super.draw();
		// Undone in reverse order because rotations do not commute.
		gl.glRotatef(-90f, 0f, 0f, 1f);
		gl.glRotatef(-90f, 0f, 1f, 0f); 
		
		sf = AxisBuilder.scale;
		gl.glScalef(sf, sf, sf);
		gl.glTranslatef(0.5F, 0.5F, 0);
	}
}
