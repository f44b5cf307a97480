/*
 * Places the inherited axis at the plot corner (-0.5,-0.5,0) and cancels AxisBuilder.scale while
 * super.draw runs, then undoes both so the matrix returns to its earlier state.
 */
package plot3d.builder;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

public class XAxisBuilder extends AxisBuilder
{
	public XAxisBuilder(GL gl, GLU glu, MyGLUT glut)
	{
		super(gl, glu, glut);
		labelText = "X";
	}
	
	public XAxisBuilder(GL gl, GLU glu, MyGLUT glut, String label, String[] tickLabels)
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
		super.draw();
		sf = AxisBuilder.scale;
		gl.glScalef(sf, sf, sf);
		gl.glTranslatef(0.5F, 0.5F, 0);
	}
}
