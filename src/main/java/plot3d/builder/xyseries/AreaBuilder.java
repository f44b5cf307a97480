/*
 * Draws each series of binned 2D series data as a filled area. For each pair of neighbouring
 * non-null points it emits a quad from the curve down to a floor at z=0.001 in the series' y
 * plane, shaded by where each point's z lies in that series' range. In the same pass it projects
 * every point to window coordinates and records those near the mouse as string triples in
 * currentSelectedPoints. The colour and matrix arrays are instance scratch buffers refilled on
 * every drawContent call.
 */
package plot3d.builder.xyseries;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.builder.AbstractPlotBuilder;
import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.fonts.MyGLUT;

public class AreaBuilder extends AbstractPlotBuilder {

	public AreaBuilder(GL gl, GLU glu, MyGLUT myGLUT) {
		super(gl, glu, myGLUT);
	}

	/**
	 * Scratch RGBA colour passed to OpenGL. It gets a copy of propColor's three channels plus
	 * transparency as alpha.
	 */
	private final float color[]=new float[4];
	final int [] viewport=new int[4];
	final double [] mvmatrix= new double[16];
	final double []  projmatrix   = new double[16];
	final float [] ret=new float[3];
	/**
	 * Returns the shared ret array, so each result must be copied out before the next call. Zero
	 * channels are raised to 0.001 in the passed array itself. rap runs from 0.5 at min to 1.0 at
	 * max: a 0.8 channel at the midpoint gives 0.8*0.75=0.6. A series with max equal to min keeps
	 * its full colour.
	 */
	private float[] propColor(float color[],double poz,double min, double max) {
		//scale color by the relative position of poz between min and max
		double rap=max>min ? 0.5+0.5*(poz-min)/(max-min) : 1.0;
		if(color[0]==0) color[0]=0.001f;
		if(color[1]==0) color[1]=0.001f;
		if(color[2]==0) color[2]=0.001f;
		ret[0]=Math.min((float)(color[0]*rap), 1.0f);
		ret[1]=Math.min((float)(color[1]*rap), 1.0f);
		ret[2]=Math.min((float)(color[2]*rap), 1.0f);
		return ret;
	}
	@Override
	public void drawContent() {
		if(data==null ||! (data instanceof SeriesNormalizedBinned2DData)) return;
		SeriesNormalizedBinned2DData series=(SeriesNormalizedBinned2DData)data;

		// The matrices are read once per call, so points are projected with whatever transforms
		// are current when drawContent runs.
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport,0);
		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix,0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix,0);

		currentSelectedPoints=null;
		Vector selectedPoints=new Vector();


		final int seriesCount=series.getSeriesCount();
		final double[] y=series.getNormalizedY();
		if(y==null) return;
		for(int seriesIndex=0;seriesIndex<seriesCount;seriesIndex++) {
			final float[]c=series.colorAt(seriesIndex);
			final  double[] x=series.getNormalizedX(seriesIndex);
			if(x==null) continue;
			final  Double[] z=series.getNormalizedZ(seriesIndex);
			if(z==null) continue;
			// Range over the series' non-null points, read through zAt rather than the normalized
			// array and used only for shading. If every point is null no quad is drawn, so the
			// start values are never used.
			double min=Double.MAX_VALUE;
			double max=-1e9;
			for(int i=0;i<x.length;i++){
				if(z[i]==null) continue;
				double zz=series.zAt(seriesIndex, i);
				if(zz<min)
					min=zz;
				if(zz>max)
					max=zz;
			}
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
						// gluProject measures y from the bottom of the viewport, so it is flipped
						// to match mouse coordinates: a height of 600 and yy=100 give 499.
						float realy = (float) (viewport[3] - yy - 1);
						double dist =  (xx - mouseX)
								* (xx - mouseX)
								+ (realy - mouseY )
								* (realy - mouseY );
						// This is a squared distance, so a point counts as under the mouse within
						// about 3.2 pixels, and several points may match.
						if (dist < 10 )
							selectedPoints.add(new String[] {series.strXAt(seriesIndex,i),series.strYAt(seriesIndex),series.strZAt(seriesIndex,i)});

					}
				}
				// draw
				if(i==x.length-1 || z[i+1]==null) continue;
				// A quad needs both point i and point i+1, so the last point and any point
				// followed by a null add no area. The first three vertices take point i's colour
				// and the fourth takes point i+1's.
				gl.glBegin(GL2.GL_QUADS);
				System.arraycopy(propColor(c, series.zAt(seriesIndex,i), min, max), 0, color,0,3);
				color[3]=transparency;
				gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, color,0 );
				gl.glColor4fv(color,0);
				gl.glVertex3f((float)x[i], (float)y[seriesIndex],(float)z[i].doubleValue());
				gl.glVertex3f((float)x[i], (float)y[seriesIndex],0.001f);
				gl.glVertex3f((float)x[i+1], (float)y[seriesIndex],0.001f);
				System.arraycopy(propColor(c, series.zAt(seriesIndex,i+1), min, max), 0, color,0,3);
				color[3]=transparency;
				gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, color,0 );
				gl.glColor4fv(color,0);
				gl.glVertex3f((float)x[i+1], (float)y[seriesIndex],(float)z[i+1].doubleValue());
				gl.glEnd();
			}
		}
		// Left null when nothing was near the mouse; otherwise the Vector's triples are copied
		// into a new String[n][3].
		if (selectedPoints.size() != 0) {
			currentSelectedPoints = new String[selectedPoints.size()][3];
			for (int i = 0; i < selectedPoints.size(); i++)
				System.arraycopy(selectedPoints.get(i), 0,
						((String[][]) currentSelectedPoints)[i], 0, 3);
		}

	}

}
