/*
 * Draws the inherited axis turned by rotations opposite to the y axis, with the same corner move
 * and scale cancelling, all undone afterwards. createLabelsNTicks guards against an empty range
 * and, for log scaling, keeps only the end labels.
 */
package plot3d.builder;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

public class ZAxisBuilder extends AxisBuilder
{
	public ZAxisBuilder(GL gl, GLU glu, MyGLUT glut)
	{
		super(gl, glu, glut);
		labelText = "Z";
	}
	
	public ZAxisBuilder(GL gl, GLU glu, MyGLUT glut, String label, String[] tickLabels)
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
		
		gl.glRotatef(-90f, 0f, 0f, 1f);
		gl.glRotatef(-90f, 0f, 1f, 0f); 
		super.draw();
		// Undone in reverse order because rotations do not commute.
		gl.glRotatef(90f, 0f, 1f, 0f); 	
		gl.glRotatef(90f, 0f, 0f, 1f);
		
		sf = AxisBuilder.scale;
		gl.glScalef(sf, sf, sf);
		gl.glTranslatef(0.5F, 0.5F, 0);
	}
	
	public void createLabelsNTicks(double min, double max , boolean logZscaling) 
	{
		// A range narrower than 0.001 is widened to 0.001, e.g. min = max = 2 gives max 2.001, so
		// the parent never gets a zero span.
		if (Math.abs(max - min) < 0.001)
		{
			max = min + 0.001;
		}
		
		super.createLabelsNTicks(min, max);
		
		// Writes into the label array from getTickLabels and the tickLocations field: interior
		// labels become a blank, and their ticks move onto the last one. With two or fewer labels,
		// nothing changes.
		if (logZscaling) {
			
			String[] tickLabels = getTickLabels();
			
			double[] tickLocations = this.tickLocations;
			
			int numLabels = tickLabels.length;
			
			for (int i = 1; i < numLabels - 1; ++i) {
				
				tickLabels[i] = " ";
				tickLocations[i] = tickLocations[numLabels-1];
			}
		}
	}
}
