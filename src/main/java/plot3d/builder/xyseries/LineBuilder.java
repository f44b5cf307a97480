/*
 * Draws each series of binned 2D series data as a line in its y plane. Each non-null point emits
 * one segment from the midpoint with its previous neighbour to the midpoint with its next, so
 * adjacent segments meet and a null z breaks the line. The ends of a run extend by half the
 * smallest x gap at constant z. Points whose projection lies near the mouse are stored as string
 * triples in currentSelectedPoints.
 */
package plot3d.builder.xyseries;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.fonts.MyGLUT;

public class LineBuilder extends plot3d.builder.LineBuilder {

	public LineBuilder(GL gl, GLU glu, MyGLUT myGLUT) {
		super(gl, glu, myGLUT);
	}

	private final float color[]=new float[4];

	final int [] viewport=new int[4];
	final double [] mvmatrix= new double[16];
	final double [] projmatrix = new double[16];

	@Override
	public void drawContent() {
		if(data==null ||! (data instanceof SeriesNormalizedBinned2DData)) return;
		SeriesNormalizedBinned2DData series=(SeriesNormalizedBinned2DData)data;

		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport,0);
		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix,0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix,0);

		currentSelectedPoints=null;
		Vector selectedPoints=new Vector();
		// Line width is the platform's minimum plus the series' widthOf value, and it is restored
		// to that minimum after all series.
		float[]sizes=new float[2];
		gl.glGetFloatv(GL2.GL_LINE_WIDTH_RANGE, sizes,0);

		final int seriesCount=series.getSeriesCount();
		final double[] y=series.getNormalizedY();
		if(y==null) return;
		for(int seriesIndex=0;seriesIndex<seriesCount;seriesIndex++) {
			gl.glLineWidth(sizes[0]+series.widthOf(seriesIndex));
			System.arraycopy(series.colorAt(seriesIndex), 0, color,0,3);
			color[3]=transparency;
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, color,0 );
			gl.glColor4fv(color,0);
			final  double[] x=series.getNormalizedX(seriesIndex);
			final  Double[] z=series.getNormalizedZ(seriesIndex);
			//draw
			if(z==null || x==null) continue;
			// half of the smallest gap between x values, or of 0.1 with fewer than two points; used
			// to extend the line at the ends
			double xmingap=Double.MAX_VALUE;
			for(int i=0;i<x.length-1;i++) {
				double diff=Math.abs(x[i+1]-x[i]);
				if(diff<xmingap)
					xmingap=diff;
			}
			if(xmingap==Double.MAX_VALUE)
				xmingap=0.1;
			xmingap=xmingap/2f;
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
						float realy = (float) (viewport[3] - yy - 1);
						double dist =  (xx - mouseX)
								* (xx - mouseX)
								+ (realy - mouseY )
								* (realy - mouseY );
						// A squared pixel distance under 10, about 3.2 pixels, selects the point.
						if (dist < 10 )
							selectedPoints.add(new String[] {series.strXAt(seriesIndex,i),series.strYAt(seriesIndex),series.strZAt(seriesIndex,i)});
					}
				}

				// With x = 0.0, 0.2, 0.3, xmingap is 0.05, so the first segment runs from -0.05 to
				// 0.1 and the last from 0.25 to 0.35.
				double xstart=0;
				if (i!=0 && z[i-1]!=null)
					xstart=(x[i]+x[i-1])/2.0d;
				else
					xstart=x[i]-xmingap;
				double xend=0;
				if (i!=x.length-1 && z[i+1]!=null)
					xend=(x[i]+x[i+1])/2.0d;
				else
					xend=x[i]+xmingap;
				// z follows the same midpoints, so at a run's end the extension stays flat at the
				// point's own z.
				double zstart=0;
				if (i!=0 && z[i-1]!=null)
					zstart=(z[i]+z[i-1])/2.0d;
				else
					zstart=z[i];
				double zend=0;
				if (i!=z.length-1 && z[i+1]!=null)
					zend=(z[i]+z[i+1])/2.0d;
				else
					zend=z[i];
				gl.glBegin(GL.GL_LINES);
				gl.glVertex3f((float)xstart,  (float)y[seriesIndex], (float)zstart);
				gl.glVertex3f((float)xend, (float)y[seriesIndex], (float)zend );					
				gl.glEnd();

			}	
		}
		gl.glLineWidth(sizes[0]);
		// Left null when nothing matched; otherwise the triples are copied into a String[n][3].
		if (selectedPoints.size() != 0) {
			currentSelectedPoints = new String[selectedPoints.size()][3];
			for (int i = 0; i < selectedPoints.size(); i++)
				System.arraycopy(selectedPoints.get(i), 0,
						((String[][]) currentSelectedPoints)[i], 0, 3);
		}

	}

}
