/*
 * Draws data as a colored surface made of one quad per pair of neighboring grid samples,
 * optionally with four vertical walls dropping from each quad to z = 0.001, and collects samples
 * near the mouse as the scatter plot does. Each cell (k,l) uses samples (k,l), (k,l+1), (k+1,l+1)
 * and (k+1,l), placed half a bin in from the cell's lower corner. Before each vertex it sets the
 * material diffuse and the current color from that sample's colorAt with the shared transparency.
 * setFull switches the walls on or off for later drawContent calls.
 */
package plot3d.builder;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

public class SurfaceBuilder extends AbstractPlotBuilder
{
	/**
	 * When true, each surface quad also gets four side walls down to the base.
	 */
	protected boolean drawFull = true;
		
	public SurfaceBuilder(GL gl, GLU glu, MyGLUT glut)
	{
		super(gl, glu, glut);
	}
	
	/**
	 * Scratch RGBA buffer; two of the walls reuse whatever color the previous wall left in it.
	 */
	private float[] color = new float[4];
    
    /**
     * Refilled at the start of each drawContent call.
     */
    int[] viewport = new int[4]; double[] mvmatrix = new double[16], projmatrix = new double[16];
	
	public void drawContent() 
	{		
		// Returns before the selection is cleared, so with null data the previous selection stays.
		if (data == null) return;
		
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0); gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
    	gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);
    	
    	currentSelectedPoints = null;
    	Vector selectedPoints = new Vector();
        
        int i;
        
        int nXbins = data.xBins();
        int nYbins = data.yBins();
        
        float xBinWidth = 1.0F / nXbins; float yBinWidth = 1.0F / nYbins;
        
		float x = -0.5F;
		// Stops one short because each cell reads k+1 and l+1; with fewer than two bins in either
		// direction, nothing is drawn.
		for (int k = 0;k < nXbins - 1; k++, x += xBinWidth)
		{
			float y = -0.5F;
			for (int l = 0;l < nYbins - 1; l++, y += yBinWidth)
			        {
					double[] coord = new double[3];
					 
					// Projects the quad's first corner, where sample (k,l) is drawn; only (k,l) is
					// tested, so samples in the last row and the last column are never picked.
					if (glu.gluProject(x + 0.5F * xBinWidth, y + 0.5F * yBinWidth, data.zAt(k,l), mvmatrix, 0, 
			        		projmatrix, 0, viewport, 0, coord, 0))
			        {
			        	double xx = coord[0]; double yy = coord[1];
			        	if (!Double.isInfinite(xx) && !Double.isNaN(xx) &&
			        	    !Double.isInfinite(yy) && !Double.isNaN(yy))
			        	{
			        		// Converts window y to count from the top: height 600 and yy 100 give
			        		// 499.
			        		float realy = (float)(viewport[3] - yy - 1.0);
			        		double dist = (xx - mouseX) * (xx - mouseX) + (realy - mouseY) * (realy - mouseY);
			        		// Squared distance, so the radius is about 3.16 pixels.
			        		if (dist < 10)
			        		{
			        			// Stores data coordinates from xAt and yAt, not the drawn
			        			// positions.
			        			selectedPoints.add(new double[]{data.xAt(k), data.yAt(l), data.zAt(k,l)});
			        		}
			        	}		        	
			        }
					
					// With width 0.25 and x = -0.5, x1 is -0.375 and x2 is -0.125, so samples k
					// and k+1 sit one bin apart.
					float x1 = x + 0.5F * xBinWidth;
					float y1 = y + 0.5F * yBinWidth;
					float x2 = x + 1.5F * xBinWidth;
					float y2 = y + 1.5F * yBinWidth;
										
					// The corners go (k,l), (k,l+1), (k+1,l+1), (k+1,l), winding around the cell.
					gl.glBegin(GL2.GL_QUADS);										
				        
				        // Color is reset before every vertex so each corner takes its own sample's
				        // color.
				        System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
				        
				        gl.glVertex3f(x1, y1, (float)data.zAt(k, l));
				        
			        	System.arraycopy(data.colorAt(k, l+1), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
				        
			        	gl.glVertex3f(x1, y2, (float)data.zAt(k, l+1));
			        	
			        	System.arraycopy(data.colorAt(k+1, l+1), 0, color, 0, 3);
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
			        
			        	gl.glVertex3f(x2, y2, (float)data.zAt(k+1, l+1));
			        	
			        	System.arraycopy(data.colorAt(k+1, l), 0, color, 0, 3);
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
			        
			        	gl.glVertex3f(x2, y1, (float)data.zAt(k+1, l));
			        	
			        gl.glEnd();
					
					if (drawFull)
					{
						gl.glBegin(GL2.GL_QUADS);
						
					        
					        System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);        
					        
					        color[3] = transparency;
					        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
					        
					        // Выставили глобальный цвет
					        gl.glColor4fv(color, 0);
					        
						gl.glVertex3f(x1, y1, (float)data.zAt(k, l));
						
						// The walls end at z 0.001, not at 0.
						gl.glVertex3f(x1, y1, 0.001F);
								        
				        System.arraycopy(data.colorAt(k, l + 1), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
				        
						gl.glVertex3f(x1, y2, 0.001F);
						
						gl.glVertex3f(x1, y2, (float)data.zAt(k, l + 1));							
						
						gl.glEnd();
						
						gl.glBegin(GL2.GL_QUADS);
						
				        System.arraycopy(data.colorAt(k, l + 1), 0, color, 0, 3); 
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
				        
						gl.glVertex3f(x1, y2, (float)data.zAt(k, l + 1));
						
						gl.glVertex3f(x1, y2, 0.001F);
						
				        System.arraycopy(data.colorAt(k + 1, l + 1), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
				        
						gl.glVertex3f(x2, y2, 0.001F);
						
						gl.glVertex3f(x2, y2, (float)data.zAt(k + 1, l + 1));
		        
						gl.glEnd();											
						
						// No copy before the first vertex: color still holds colorAt(k+1,l+1) from
						// the previous wall.
						gl.glBegin(GL2.GL_QUADS);
								        
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
						
						gl.glVertex3f(x2, y2, (float)data.zAt(k + 1, l + 1));
						
						gl.glVertex3f(x2, y2, 0.001F);
						
				        System.arraycopy(data.colorAt(k + 1, l), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
						
						gl.glVertex3f(x2, y1, 0.001F);
						
						gl.glVertex3f(x2, y1, (float)data.zAt(k + 1, l));
		        
						gl.glEnd();
						
						// Likewise, color still holds colorAt(k+1,l) here.
						gl.glBegin(GL2.GL_QUADS);
						
								        
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);
						
						gl.glVertex3f(x2, y1, (float)data.zAt(k + 1, l));
						
						gl.glVertex3f(x2, y1, 0.001F);
						
				        System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);        
				        
				        color[3] = transparency;
				        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
				        
				        // Выставили глобальный цвет
				        gl.glColor4fv(color, 0);		        
						
						gl.glVertex3f(x1, y1, 0.001F);
						
						gl.glVertex3f(x1, y1, (float)data.zAt(k, l));												
						
						gl.glEnd();
					}
			}
		}
        
        // Copies the Vector into a double[n][3] array; it stays null when nothing was picked.
        if (selectedPoints.size() != 0) // we caught some points
        {
        	currentSelectedPoints = new double[selectedPoints.size()][3];
        	for (i = 0;i < selectedPoints.size();i++)
        	{
        		System.arraycopy(selectedPoints.get(i), 0, ((double[][]) currentSelectedPoints)[i], 0, 3);
        	}
        }
	}
	
	/**
	 * Takes effect on the next drawContent call.
	 */
	public void setFull(boolean b)
	{
		drawFull = b;
	}
	
	public boolean getFull()
	{
		return drawFull;
	}

}
