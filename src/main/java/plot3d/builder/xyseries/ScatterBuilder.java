/*
 * Draws each non-null point of binned 2D series data as a small sphere at its normalized position,
 * in its series colour with the builder's transparency. On first use it compiles a display list
 * holding the sphere geometry and material, scaled by 0.01. While drawing, it projects each point
 * to window coordinates and stores those within a few pixels of the mouse as string triples in
 * currentSelectedPoints.
 */
package plot3d.builder.xyseries;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.fonts.MyGLUT;

public class ScatterBuilder extends plot3d.builder.ScatterBuilder {

	public ScatterBuilder(GL gl, GLU glu,MyGLUT myGlut) {
		super(gl, glu,myGlut);
	}

	private final float color[]=new float[4];
	/**
	 * Material recorded into the display list: zero ambient and emission, white specular and
	 * shininess 100.
	 */
	static final float[] no_mat = {0, 0, 0, 1};
	static final float[] mat_diffuse = { 0.1f, 0.5f, 0.8f, 1.0f };
	static final float[] mat_specular = {1.0f, 1.0f, 1.0f, 1.0f };
	static final float high_shininess = 100f;
	final int [] viewport=new int[4];
	final double [] mvmatrix= new double[16];
	final double [] projmatrix = new double[16];

	@Override
	public void drawContent() {
		// sphere is -1 until the list is built, so the list is compiled once per builder, even
		// before any data is set. The material calls are recorded along with the geometry.
		if(sphere==-1) {
			sphere = gl.glGenLists(1);
			float d=0.01F;
			gl.glNewList(sphere, GL2.GL_COMPILE);
			gl.glPushMatrix(); 	        
			gl.glScalef(d, d, d);
			// material
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_AMBIENT, no_mat,0);
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, mat_diffuse,0);
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_SPECULAR, mat_specular,0);
			gl.glMaterialf(GL.GL_FRONT, GL2.GL_SHININESS, high_shininess);
			gl.glMaterialfv(GL.GL_FRONT,GL2.GL_EMISSION,no_mat,0);
			// Each of the first 20 entries of tindices names three vdata vertices, and that
			// triangle is passed to subdivide while the list is compiling.
			for (int i = 0; i < 20; i++)   
				subdivide(vdata[tindices[i][0]], vdata[tindices[i][1]], vdata[tindices[i][2]]); 
			gl.glPopMatrix();
			gl.glEndList();
		}
		if(data==null ||! (data instanceof SeriesNormalizedBinned2DData)) return;
		SeriesNormalizedBinned2DData series=(SeriesNormalizedBinned2DData)data;

		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport,0);
		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix,0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix,0);

		currentSelectedPoints=null;
		Vector selectedPoints=new Vector();


		final int seriesCount=series.getSeriesCount();
		final double[] y=series.getNormalizedY();
		if(y==null) return;

		for(int seriesIndex=0;seriesIndex<seriesCount;seriesIndex++) {
			System.arraycopy(series.colorAt(seriesIndex), 0, color,0,3);
			color[3]=transparency;
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, color,0 );
			gl.glColor4fv(color,0);
			final  double[] x=series.getNormalizedX(seriesIndex);
			final  Double[] z=series.getNormalizedZ(seriesIndex);
			if(x==null || z==null) continue;
			for(int i=0;i<x.length;i++){
				if(z[i]==null ) continue;
				//check selection
				double[] coord = new double[3];
				if (glu.gluProject(x[i], y[seriesIndex],
						z[i].doubleValue(), mvmatrix, 0, projmatrix, 0, viewport, 0, coord, 0)) {
					double xx = coord[0];
					double yy = coord[1];
					if (!Double.isInfinite(xx) && !Double.isNaN(xx)
							&& !Double.isInfinite(yy) && !Double.isNaN(yy)) {
						// Window y is flipped to mouse coordinates, and a squared distance under
						// 10 selects the point.
						float realy = (float) (viewport[3] - yy - 1);
						double dist =  (xx - mouseX)
								* (xx - mouseX)
								+ (realy - mouseY )
								* (realy - mouseY );
						if (dist < 10 )
							selectedPoints.add(new String[] {series.strXAt(seriesIndex,i),series.strYAt(seriesIndex),series.strZAt(seriesIndex,i)});

					}
				}
				drawSphere((float)x[i],(float)y[seriesIndex],(float)z[i].doubleValue());
			}
		}
		// Left null when nothing matched; otherwise the triples are copied into a String[n][3].
		if (selectedPoints.size() != 0) {
			currentSelectedPoints = new String[selectedPoints.size()][3];
			for (int i = 0; i < selectedPoints.size(); i++)
				System.arraycopy(selectedPoints.get(i), 0,
						((String[][]) currentSelectedPoints)[i], 0, 3);
		}

	}

}
