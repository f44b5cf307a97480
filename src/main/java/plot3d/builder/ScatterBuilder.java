/*
 * Draws each grid sample of data as a small sphere at its grid position and height, colored from
 * colorAt with the shared transparency, and collects the samples drawn near the mouse. The sphere
 * is built once into an OpenGL display list on the first drawContent call, by splitting each
 * icosahedron face into four triangles whose new corners are pushed out onto the unit sphere.
 * Later calls only replay that list, translated to each point. Picking projects each point with
 * the viewport and matrices read at the start of the same call, so it matches the transform used
 * for drawing.
 */
package plot3d.builder;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.fonts.MyGLUT;

public class ScatterBuilder extends AbstractPlotBuilder
{
	public ScatterBuilder(GL gl, GLU glu, MyGLUT glut)
	{
		super(gl, glu, glut);
	}
	
    /**
     * Display-list id of the unit sphere; -1 means it has not been built yet, which drawContent
     * checks.
     */
    protected int sphere = -1;
	
    /**
     * Reused RGBA buffer: the first three entries come from colorAt, the alpha from transparency.
     */
    private float[] color = new float[4];
    
    /**
     * Refilled at the start of each drawContent call, before any gluProject.
     */
    int[] viewport = new int[4]; double[] mvmatrix = new double[16], projmatrix = new double[16];
    
    protected void drawtriangle(float[] v1, float[] v2, float[] v3)
    {
    	gl.glBegin(GL2.GL_POLYGON);
    	gl.glVertex3f(v1[0], v1[1], v1[2]);
    	gl.glVertex3f(v2[0], v2[1], v2[2]);
    	gl.glVertex3f(v3[0], v3[1], v3[2]);
    	gl.glEnd();
    }
    
    /**
     * Leaves vectors shorter than 0.001 unchanged, so there is no division by a near-zero length.
     */
    protected void normalize(float v[])
    {
    	double d = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    	if (Math.abs(d - 0.0) < 0.001) 
    	{
    		return;
    	}
    	v[1] /= d; v[2] /= d; v[0] /= d;
    }

    /**
     * Scratch midpoints shared by every subdivide call; glVertex3f copies their values, so the
     * next call may overwrite them.
     */
    final float[] v12 = new float[3];
    final float[] v23 = new float[3];
    final float[] v31 = new float[3];
       	
    /**
     * Each edge sum, once normalized, is the edge midpoint pushed onto the unit sphere; the three
     * corner triangles and the middle one then replace the original face.
     */
    protected void subdivide(float[] v1, float[] v2, float[] v3)
    {
        for(int i = 0; i < 3; i++)
        {
          v12[i] = v1[i]+v2[i];
          v23[i] = v2[i]+v3[i];
          v31[i] = v3[i]+v1[i];
        }
        normalize(v12);
        normalize(v23);
        normalize(v31);
        drawtriangle(v1, v12, v31);
        drawtriangle(v2, v23, v12);
        drawtriangle(v3, v31, v23);
        drawtriangle(v12, v23, v31);
    }
    
    // icosahedron vertex coordinates
    final static float X = 0.525731112119133606f;
    /**
     * X*X + Z*Z is 1 (about 0.2764 + 0.7236), so every vertex below lies on the unit sphere.
     */
    final static float Z = 0.850650808352039932f;
    
    final protected static float[][] vdata = {
        {-X, 0.0f, Z}, {X, 0.0f, Z}, {-X, 0.0f, -Z}, {X, 0.0f, -Z},
        {0.0f, Z, X}, {0.0f ,Z ,-X}, {0.0f, -Z, X}, {0.0f, -Z, -X},
        {Z, X, 0.0f}, {-Z, X, 0.0f}, {Z, -X, 0.0f}, {-Z, -X, 0.0f}
      };
    
    /**
     * Twenty faces, each three indices into vdata.
     */
    protected final static int[][] tindices = {
    	{0,4,1}, {0,9,4}, {9,5,4}, {4,5,8}, {4,8,1},
        {8,10,1}, {8,3,10}, {5,3,8}, {5,2,3}, {2,7,3},
        {7,10,3}, {7,6,10}, {7,11,6}, {11,0,6}, {0,1,6},
        {6,1,10}, {9,0,11}, {9,11,2}, {9,2,5}, {7,2,11}
	};
    
    /**
     * Push and pop keep this translation from piling onto the next sphere.
     */
    protected void drawSphere(float x, float y, float z)
    {
    	gl.glPushMatrix();
    	gl.glTranslatef(x, y, z);
	    gl.glCallList(sphere);
	    gl.glFlush();
	    gl.glPopMatrix();
	}
    
    public void drawContent()
    {
    	if (sphere == -1) {    	    	
    		sphere = gl.glGenLists(1); 
    		
	        float shpSize = 0.01F;
	        
	        gl.glNewList(sphere, GL2.GL_COMPILE);
	        gl.glPushMatrix();
	        // Shrinks the unit sphere to radius 0.01 in plot units, where the whole grid spans
	        // 1.0.
	        gl.glScalef(shpSize, shpSize, shpSize);
	        
	    	// 20 faces times 4 gives 80 triangles per sphere.
	    	for (int i = 0; i < 20; i++)
	    	{
	            subdivide(
	            		vdata[tindices[i][0]], 
	            		vdata[tindices[i][1]],
	            		vdata[tindices[i][2]]);

	        }
	        gl.glPopMatrix();
	        gl.glEndList();
    	}
    	
    	// Returns before the selection is cleared, so with null data the previous
    	// currentSelectedPoints stays.
    	if (data == null) return;
    	    	    	    	
    	gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0); gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
    	gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);
    	    	    	
    	currentSelectedPoints = null;
    	Vector selectedPoints = new Vector();
    	
    	int nXbins = data.xBins();
    	int nYbins = data.yBins();
    	
    	// With nXbins = 4 the width is 0.25, so x takes -0.5, -0.25, 0 and 0.25.
    	float xBinWidth = 1.0F / nXbins; float yBinWidth = 1.0F / nYbins;
    	
		float x = -0.5F;
		for (int k = 0; k < nXbins; k++, x += xBinWidth)
		{
			float y = -0.5F;
			for (int l = 0; l < nYbins; l++, y += yBinWidth)        
			{
		        // Receives window x, y and depth.
		        double[] coord = new double[3]; 
		        
		        if (glu.gluProject(x, y, data.zAt(k,l), mvmatrix, 0, 
		        		projmatrix, 0, viewport, 0, coord, 0))
		        {
		        	double xx = coord[0]; double yy = coord[1];
		        	if (!Double.isInfinite(xx) && !Double.isNaN(xx) &&
		        	    !Double.isInfinite(yy) && !Double.isNaN(yy))
		        	{
		        		// Window y from gluProject counts up from the bottom; this measures it
		        		// from the top instead, e.g. height 600 and yy 100 give 499.
		        		float realy = (float)(viewport[3] - yy - 1.0);
		        		double dist = (xx - mouseX) * (xx - mouseX) + (realy - mouseY) * (realy - mouseY);
		        		// dist is squared, so a point is picked within about 3.16 pixels.
		        		if (dist < 10)
		        		{
		        			// Stores data coordinates from xAt and yAt, not the -0.5-based grid
		        			// positions used for drawing.
		        			selectedPoints.add(new double[]{data.xAt(k), data.yAt(l), data.zAt(k,l)});
		        		}
		        	}		        	
		        }
				
				System.arraycopy(data.colorAt(k, l), 0, color, 0, 3);
		        
		        color[3] = transparency;
		        
		        // Setting both the material and the current color gives the same hue with lighting
		        // on or off.
		        gl.glMaterialfv( GL.GL_FRONT, GL2.GL_DIFFUSE, color, 0);		        
		        
		        // Выставили глобальный цвет
		        gl.glColor4fv(color, 0);
		        
		        drawSphere(x, y, (float)data.zAt(k, l));
			}
		}
        
        // Stays null when no point was close enough.
        if (selectedPoints.size() != 0) // we caught some points
        {
        	currentSelectedPoints = new double[selectedPoints.size()][3];
        	for (int i = 0;i < selectedPoints.size();i++)
        	{
        		System.arraycopy(selectedPoints.get(i), 0, ((double[][]) currentSelectedPoints)[i], 0, 3);
        	}
        }
    }

	
}
