/*
 * Draws each point of binned 2D series data as a box. Its footprint reaches half-way to the
 * neighbouring x values and to the neighbouring series in y, and it rises from a floor at z=0.001
 * to the point's z. While mouseIsMoving is set, only vertical lines are drawn through drawWires
 * and nothing is selected. Otherwise each box's top face is projected to a screen polygon, and
 * boxes containing the mouse are stored as string triples in currentSelectedPoints. The colour,
 * matrix, coord and polygon fields are scratch buffers reused across boxes and calls.
 */
package plot3d.builder.xyseries;

import java.awt.Polygon;
import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.fonts.MyGLUT;

public class LegoBuilder extends plot3d.builder.LegoBuilder {

	public LegoBuilder(GL gl, GLU glu, MyGLUT myGLUT) {
		super(gl, glu, myGLUT);
	}

	private final float color[]=new float[4];
	private final float darker[]=new float[4];

	@Override
	public void drawContent() {
		if(data==null ||! (data instanceof SeriesNormalizedBinned2DData)) return;
		SeriesNormalizedBinned2DData series=(SeriesNormalizedBinned2DData)data;

		// Cleared first so the wire path leaves no stale selection.
		currentSelectedPoints=null;
		if(!mouseIsMoving){
			gl.glPushMatrix();

			gl.glGetIntegerv(GL.GL_VIEWPORT, viewport,0);
			gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix,0);
			gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix,0);
			Vector selectedPoints=new Vector();

			final int seriesCount=series.getSeriesCount();
			final double[] y=series.getNormalizedY();
			// The matrix is popped before leaving so the push above stays matched.
			if(y==null) {
				gl.glPopMatrix();
				return;
			}
			// find y-interval
			double ymingap=Double.MAX_VALUE;
			// Half the smallest gap between neighbouring series y values is used for the depth of
			// a box that would otherwise have none. With y = 0.2, 0.5, 0.6 it becomes 0.05, and
			// with fewer than two series it is 0.1.
			boolean found=false;
			for(int i=0;i<seriesCount-1;i++) {
				double diff=Math.abs(y[i+1]-y[i]);
				if(diff<ymingap) {
					ymingap=diff;
					found=true;
				}
			}
			if(!found)
				ymingap=0.1;
			else
				ymingap=ymingap/2;

			if(seriesCount==1)
				ymingap=0.1;
			for(int seriesIndex=0;seriesIndex<seriesCount;seriesIndex++) {
				// The series colour and its darker copy both take transparency as alpha.
				System.arraycopy(series.colorAt(seriesIndex), 0, color,0,3);
				color[3]=transparency;
				System.arraycopy(getDarker(color), 0, darker,0,3);
				darker[3]=transparency;
				final  double[] x=series.getNormalizedX(seriesIndex);
				if(x==null) continue;
				final  Double[] z=series.getNormalizedZ(seriesIndex);
				if(z==null) continue;
				// Same rule in x for each series: half the smallest step between neighbouring x
				// values, or 0.1 for a single point.
				double xmingap=Double.MAX_VALUE;
				found=false;
				for(int i=0;i<x.length-1;i++) {
					double diff=Math.abs(x[i+1]-x[i]);
					if(diff<xmingap) {
						xmingap=diff;
						found=true;
					}
				}
				if(!found)
					xmingap=0.1;
				else
					xmingap=xmingap/2;
				for(int i=0;i<x.length;i++){
					if(z[i]==null ) continue;
					// A box spans from the midpoint with the previous non-null point to the
					// midpoint with the next, and a side with no neighbour stops at the point
					// itself. With x = 0.2, 0.4, 0.5 the middle box runs from 0.3 to 0.45.
					double xstart=0;
					if (i!=0 && z[i-1]!=null)
						xstart=(x[i]+x[i-1])/2.0d;
					else
						xstart=x[i];
					double xend=0;
					if (i!=x.length-1 && z[i+1]!=null)
						xend=(x[i]+x[i+1])/2.0d;
					else
						xend=x[i];
					// An isolated point would give zero width, so it is widened to xmingap centred
					// on the point.
					if(Math.abs(xend-xstart)<0.0001){
						xend+=xmingap/2.0;
						xstart-=xmingap/2.0;
					}
					// Depth uses the neighbouring series' y in the same way; the first and last
					// series stop at their own y.
					double ystart=0;
					if (seriesIndex>0)
						ystart=(y[seriesIndex]+y[seriesIndex-1])/2.0d;
					else
						ystart=y[seriesIndex];
					double yend=0;
					if (seriesIndex<seriesCount-1)
						yend=(y[seriesIndex]+y[seriesIndex+1])/2.0d;
					else
						yend=y[seriesIndex];
					// Depth over 0.2 is replaced by 0.2 centred on the series y. For example, y =
					// 0.0, 0.5 gives series 0 a span of 0 to 0.25, which is cut to -0.1 to 0.1.
					if(Math.abs(yend-ystart)>0.2){
						yend=y[seriesIndex]+0.1;
						ystart=y[seriesIndex]-0.1;
					}
					// Zero depth, as with a single series, is widened to ymingap centred on y.
					if(Math.abs(yend-ystart)<0.0001){
						yend+=ymingap/2.0;
						ystart-=ymingap/2.0;
					}
					//draw				
					//top
					drawXYrect((float)xend, (float)yend, (float)xstart,(float)ystart,
							(float)z[i].doubleValue(),color,darker, znormal);
					//bottom
					drawXYrect((float)xend, (float)yend, (float)xstart,(float)ystart,
							0.001f,color,darker, znormal);

					//sides
					drawXZrect((float)xstart,(float)z[i].doubleValue(),(float)xend,  0.001f,(float)yend,
							color,ynormal);
					drawXZrect((float)xstart,(float)z[i].doubleValue(),(float)xend,  0.001f,(float)ystart,
							color,ynormal);
					// The faces at xend and xstart use the darker colour, while the faces at yend
					// and ystart use the series colour.
					drawYZrect((float)ystart,(float)z[i].doubleValue(),(float)yend,0.001f,(float)xend,
							darker,xnormal);		
					drawYZrect((float)ystart,(float)z[i].doubleValue(),(float)yend,0.001f,(float)xstart,
							darker,xnormal);

					//check selection
					pol.reset();
					// The top face's four corners are projected in order around the rectangle,
					// with screen y flipped. A corner that fails to project or lands on a
					// non-finite coordinate is skipped, which leaves a polygon with fewer points.
					if (glu.gluProject(xstart, ystart,
							z[i], mvmatrix, 0, projmatrix, 0, viewport, 0, coord, 0)) {
						double xx = coord[0];
						double yy = coord[1];
						if (!Double.isInfinite(xx) && !Double.isNaN(xx)
								&& !Double.isInfinite(yy) && !Double.isNaN(yy)) {
							float realy = (float) (viewport[3] - yy - 1);
							pol.addPoint((int)xx, (int)realy);
						}
					}
					if (glu.gluProject(xend, ystart,
							z[i], mvmatrix, 0, projmatrix, 0, viewport, 0, coord,0)) {
						double xx = coord[0];
						double yy = coord[1];
						if (!Double.isInfinite(xx) && !Double.isNaN(xx)
								&& !Double.isInfinite(yy) && !Double.isNaN(yy)) {
							float realy =(float) (viewport[3] - yy - 1);
							pol.addPoint((int)xx, (int)realy);
						}
					}
					if (glu.gluProject(xend, yend,
							z[i], mvmatrix, 0, projmatrix, 0, viewport, 0, coord,0)) {
						double xx = coord[0];
						double yy = coord[1];
						if (!Double.isInfinite(xx) && !Double.isNaN(xx)
								&& !Double.isInfinite(yy) && !Double.isNaN(yy)) {
							float realy = (float) (viewport[3] - yy - 1);
							pol.addPoint((int)xx, (int)realy);
						}
					}
					if (glu.gluProject(xstart, yend,
							z[i], mvmatrix, 0, projmatrix, 0, viewport, 0, coord,0)) {
						double xx = coord[0];
						double yy = coord[1];
						if (!Double.isInfinite(xx) && !Double.isNaN(xx)
								&& !Double.isInfinite(yy) && !Double.isNaN(yy)) {
							float realy = (float) (viewport[3] - yy - 1);
							pol.addPoint((int)xx, (int)realy);
						}
					}
					// Hit test against the top face's screen outline; overlapping boxes can all be
					// selected.
					if(pol.contains(mouseX, mouseY))
						selectedPoints.add(new String[] {series.strXAt(seriesIndex,i),series.strYAt(seriesIndex),series.strZAt(seriesIndex,i)});
				}
			}
			if (selectedPoints.size() != 0) {
				currentSelectedPoints = new String[selectedPoints.size()][3];
				for (int i = 0; i < selectedPoints.size(); i++)
					System.arraycopy(selectedPoints.get(i), 0,
							((String[][]) currentSelectedPoints)[i], 0, 3);
			}

			gl.glPopMatrix();
		}
		else drawWires();
	}

	/**
	 * Scratch buffers for projection. coord and pol are rewritten for each box.
	 */
	final int [] viewport=new int[4];
	final double [] mvmatrix= new double[16];
	final double []  projmatrix   = new double[16];
	final double [] coord=new double[3];
	final Polygon pol=new Polygon();


	/**
	 * Used while the mouse moves: it draws one vertical line from z=0 to z per point in the series
	 * colour, skipping null and near-zero heights. It casts data without a check, so it needs
	 * series data, which drawContent checks before calling it. It reads no matrices and selects
	 * nothing.
	 */
	protected void drawWires() {
		SeriesNormalizedBinned2DData series=(SeriesNormalizedBinned2DData)data;
		gl.glPushMatrix();

		final int seriesCount=series.getSeriesCount();
		final double[] y=series.getNormalizedY();
		if(y==null) {
			gl.glPopMatrix();
			return;
		}
		for(int seriesIndex=0;seriesIndex<seriesCount;seriesIndex++) {
			System.arraycopy(series.colorAt(seriesIndex), 0, color,0,3);
			color[3]=transparency;
			gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, color,0 );
			gl.glColor4fv(color,0);
			final  double[] x=series.getNormalizedX(seriesIndex);
			final  Double[] z=series.getNormalizedZ(seriesIndex);
			if(x==null || z==null) continue;
			for(int i=0;i<x.length;i++){
				if(z[i]==null || Math.abs(z[i]-0.)<0.0001) continue;
				//draw
				drawVLine((float)x[i],(float)y[seriesIndex],0.0f,(float)z[i].doubleValue(),color,xnormal);
			}
		}
		gl.glPopMatrix();


	}


}
