/*
 * Renders series of points as a shaded surface by stitching each series row to the next with
 * triangles, and records which points lie near the mouse. drawContent reads the current viewport
 * and matrices, then projects every point that has a z value to window coordinates and keeps those
 * within a few pixels of mouseX and mouseY as x, y and z strings. Between series i and i+1 it
 * fills color and c2 with the two rows' colours, merges the rows by x and hands each triangle to
 * drawTriangle, which reads those shared arrays. Afterwards it resets the specular material and
 * publishes the hits in currentSelectedPoints.
 */
package plot3d.builder.xyseries;

import java.util.Vector;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.fonts.MyGLUT;
import plot3d.util.GLTools;

public class SurfaceBuilder extends plot3d.builder.SurfaceBuilder {

	/**
	 * viewport, mvmatrix, projmatrix and coord are scratch buffers filled again on each
	 * drawContent call and used by gluProject.
	 */
	private final int[] viewport = new int[4];
	private final double[] mvmatrix = new double[16];
	private final double[] projmatrix = new double[16];;
	private final double[] coord = new double[3];
	/**
	 * color holds the RGBA of the lower row and c2 that of the upper row; drawContent must fill
	 * both before each drawTriangle call.
	 */
	private final float[] color = new float[4];
	private final float[] c2 = new float[4];
	private final float[] normal = new float[3];

	public SurfaceBuilder(GL gl, GLU glu, MyGLUT glut) {
		super(gl, glu, glut);
	}

	/**
	 * One face normal serves all three vertices, so each triangle is shaded flat. Vertices flagged
	 * in firstColor take color, the others take c2.
	 */
	private void drawTriangle(double[][] values, boolean[] firstColor) {
		// Copies the three vertices to floats, since the normal and the vertex calls below take
		// float values.
		float[][] r = new float[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i][j] = (float) values[i][j];
			}
		}
		GLTools.calcNormal(r[0], r[1], r[2], normal);
		// Colour material is set up before glBegin, where GL accepts these state changes.
		gl.glColorMaterial(GL.GL_FRONT_AND_BACK,
				GL2.GL_AMBIENT_AND_DIFFUSE);
		gl.glEnable(GL2.GL_COLOR_MATERIAL);
		gl.glBegin(GL.GL_TRIANGLES);
		for (int i = 0; i < 3; i++) {
			if (firstColor[i]) {
				gl.glColor4fv(color, 0);
				// Vertices of the lower row also set specular to their colour and clear emission;
				// upper-row vertices only change front diffuse and the current colour.
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, color, 0);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, new float[] {
						0f, 0f, 0f, 1f }, 0);
				gl.glColor4fv(color, 0);
			} else {
				gl.glMaterialfv(GL.GL_FRONT, GL2.GL_DIFFUSE, c2, 0);
				gl.glColor4fv(c2, 0);
			}
			// The same normal goes with every vertex, which is what makes the triangle
			// flat-shaded.
			gl.glNormal3fv(normal, 0);
			gl.glVertex3f(r[i][0], r[i][1], r[i][2]);
		}

		gl.glEnd();

	}

	@Override
	public void drawContent() {
		// Returns before touching currentSelectedPoints, so a missing or non-series data object
		// leaves the previous selection in place.
		if (data == null) {
			return;
		}
		if (!(data instanceof SeriesNormalizedBinned2DData)) {
			return;
		}

		SeriesNormalizedBinned2DData series = (SeriesNormalizedBinned2DData) data;

		// The viewport and matrices are read once per frame so every gluProject call below uses
		// the transform in force when drawing starts.
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, mvmatrix, 0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projmatrix, 0);

		// Cleared first so a frame with no hits publishes null.
		currentSelectedPoints = null;
		Vector<String[]> selectedPoints = new Vector<String[]>();

		int seriesCount = series.getSeriesCount();
		// One normalized y per series, indexed by seriesIndex, shared by all points of that row.
		double[] y = series.getNormalizedY();
		if (y != null) {
			for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
				double[] x = series.getNormalizedX(seriesIndex);
				Double[] z = series.getNormalizedZ(seriesIndex);
				// Skipping here also skips the strip between this series and the next.
				if ((x == null) || (z == null)) {
					continue;
				}

				for (int i = 0; i < x.length; i++) {
					// A null z marks a missing point, and gluProject returns false when the
					// projection fails; either way the point cannot be selected.
					if ((z[i] != null) && glu.gluProject(x[i], y[seriesIndex],
							z[i], mvmatrix, 0, projmatrix, 0, viewport, 0,
							coord, 0)) {
						double xx = coord[0];
						double yy = coord[1];
						if (Double.isInfinite(xx) || Double.isNaN(xx)
								|| Double.isInfinite(yy) || Double.isNaN(yy)) {
							continue;
						}

						// Flips the window y so it counts from the top: with a viewport height of
						// 600, yy 100 becomes 499.
						yy = (float) (viewport[3] - yy - 1);
						// This is a squared distance, so the limit of 10 means about 3.16 pixels:
						// offsets of 2 and 2 give 8 and select the point, offsets of 3 and 1 give
						// 10 and do not.
						double dist = (xx - mouseX) * (xx - mouseX)
								+ (yy - mouseY) * (yy - mouseY);
						if (dist < 10) {
							selectedPoints.add(new String[] {
									series.strXAt(seriesIndex, i),
									series.strYAt(seriesIndex),
									series.strZAt(seriesIndex, i) });
						}
					}
				}

				// The last series has already been hit-tested above; it has no next row to stitch
				// to.
				if (seriesIndex == seriesCount - 1) {
					break;
				}

				// colorAt supplies the RGB part; alpha comes from transparency for both rows.
				System.arraycopy(series.colorAt(seriesIndex), 0, color, 0, 3);
				color[3] = transparency;

				System.arraycopy(series.colorAt(seriesIndex + 1), 0, c2, 0, 3);
				c2[3] = transparency;

				// If the next series has no x or z data, no strip is drawn between the two rows.
				double[] x1 = series.getNormalizedX(seriesIndex + 1);
				Double[] z1 = series.getNormalizedZ(seriesIndex + 1);
				if ((x1 == null) || (z1 == null)) {
					continue;
				}

				// poz walks the lower row (x, z) and poz1 the upper row (x1, z1); both skip
				// entries whose z is null.
				int poz = 0;
				int poz1 = 0;

				// Walks both rows in x order like a merge: triangle[0] and triangle[1] take the lower x of
				// the two cursors, then a third vertex is chosen and one cursor steps back so the
				// next triangle shares an edge.
				while (true) {
					double[][] triangle = new double[3][3];
					boolean[] firstColor = new boolean[3];

					boolean firstChoosed = false;
					boolean secondChoosed = false;

					while ((poz < x.length) && (z[poz] == null)) {
						poz++;
					}
					if (poz == x.length) {
						break;
					}

					while ((poz1 < x1.length) && (z1[poz1] == null)) {
						poz1++;
					}
					if (poz1 == x1.length) {
						break;
					}

					// On equal x the upper row wins, since only a strictly smaller lower x takes
					// this branch.
					if (x[poz] < x1[poz1]) {
						firstChoosed = true;

						triangle[0][0] = x[poz];
						triangle[0][1] = y[seriesIndex];
						triangle[0][2] = z[poz];
						firstColor[0] = true;
						poz++;

						while ((poz < x.length) && (z[poz] == null)) {
							poz++;
						}
						// The lower row ran out after one vertex, so the rest of the upper row
						// fans from triangle[0].
						if (poz == x.length) {
							while (true) {
								triangle[1][0] = x1[poz1];
								triangle[1][1] = y[seriesIndex + 1];
								triangle[1][2] = z1[poz1];
								firstColor[1] = false;
								poz1++;

								while ((poz1 < x1.length) && (z1[poz1] == null)) {
									poz1++;
								}
								if (poz1 == x1.length) {
									break;
								}

								triangle[2][0] = x1[poz1];
								triangle[2][1] = y[seriesIndex + 1];
								triangle[2][2] = z1[poz1];
								firstColor[2] = false;

								drawTriangle(triangle, firstColor);
							}

							break;

						}
					} else {
						secondChoosed = true;

						triangle[0][0] = x1[poz1];
						triangle[0][1] = y[seriesIndex + 1];
						triangle[0][2] = z1[poz1];
						firstColor[0] = false;
						poz1++;

						while ((poz1 < x1.length) && (z1[poz1] == null)) {
							poz1++;
						}
						// The upper row ran out after one vertex, so the rest of the lower row
						// fans from triangle[0].
						if (poz1 == x1.length) {
							while (true) {
								triangle[1][0] = x[poz];
								triangle[1][1] = y[seriesIndex];
								triangle[1][2] = z[poz];
								firstColor[1] = true;
								poz++;

								while ((poz < x.length) && (z[poz] == null)) {
									poz++;
								}
								if (poz == x.length) {
									break;
								}

								triangle[2][0] = x[poz];
								triangle[2][1] = y[seriesIndex];
								triangle[2][2] = z[poz];
								firstColor[2] = true;

								drawTriangle(triangle, firstColor);
							}

							break;
						}
					}

					// The second vertex is picked by the same lower-x rule, after the first one's
					// cursor has moved on.
					if (x[poz] < x1[poz1]) {
						firstChoosed = true;

						triangle[1][0] = x[poz];
						triangle[1][1] = y[seriesIndex];
						triangle[1][2] = z[poz];
						firstColor[1] = true;
						poz++;

						while ((poz < x.length) && (z[poz] == null)) {
							poz++;
						}
						if (poz == x.length) {
							// first series exhausted: close the pending triangle and fan over the rest of the second series
							triangle[2][0] = x1[poz1];
							triangle[2][1] = y[seriesIndex + 1];
							triangle[2][2] = z1[poz1];
							firstColor[2] = false;

							drawTriangle(triangle, firstColor);

							// The vertex just taken becomes the pivot that every remaining
							// upper-row point fans around.
							triangle[0][0] = triangle[1][0];
							triangle[0][1] = triangle[1][1];
							triangle[0][2] = triangle[1][2];
							firstColor[0] = firstColor[1];

							while (true) {
								triangle[1][0] = x1[poz1];
								triangle[1][1] = y[seriesIndex + 1];
								triangle[1][2] = z1[poz1];
								firstColor[1] = false;
								poz1++;

								while ((poz1 < x1.length) && (z1[poz1] == null)) {
									poz1++;
								}
								if (poz1 == x1.length) {
									break;
								}

								triangle[2][0] = x1[poz1];
								triangle[2][1] = y[seriesIndex + 1];
								triangle[2][2] = z1[poz1];
								firstColor[2] = false;

								drawTriangle(triangle, firstColor);
							}

							break;
						}
					} else {
						secondChoosed = true;

						triangle[1][0] = x1[poz1];
						triangle[1][1] = y[seriesIndex + 1];
						triangle[1][2] = z1[poz1];
						firstColor[1] = false;
						poz1++;

						while ((poz1 < x1.length) && (z1[poz1] == null)) {
							poz1++;
						}
						if (poz1 == x1.length) {
							// second series exhausted: close the pending triangle and fan over the rest of the first series
							triangle[2][0] = x[poz];
							triangle[2][1] = y[seriesIndex];
							triangle[2][2] = z[poz];
							firstColor[2] = true;

							drawTriangle(triangle, firstColor);

							// The upper-row vertex just taken becomes the pivot for the fan over
							// the rest of the lower row.
							triangle[0][0] = triangle[1][0];
							triangle[0][1] = triangle[1][1];
							triangle[0][2] = triangle[1][2];
							firstColor[0] = firstColor[1];

							while (true) {
								triangle[1][0] = x[poz];
								triangle[1][1] = y[seriesIndex];
								triangle[1][2] = z[poz];
								firstColor[1] = true;
								poz++;

								while ((poz < x.length) && (z[poz] == null)) {
									poz++;
								}
								if (poz == x.length) {
									break;
								}

								triangle[2][0] = x[poz];
								triangle[2][1] = y[seriesIndex];
								triangle[2][2] = z[poz];
								firstColor[2] = true;

								drawTriangle(triangle, firstColor);
							}

							break;
						}
					}

					// Both vertices came from the upper row, so the third comes from the lower
					// one; poz1 steps back over nulls to the vertex in triangle[1] to start the next
					// triangle.
					if (!firstChoosed) {
						triangle[2][0] = x[poz];
						triangle[2][1] = y[seriesIndex];
						triangle[2][2] = z[poz];
						firstColor[2] = true;

						drawTriangle(triangle, firstColor);
						poz1--;

						// The step back stops at index 0 even when that entry is null; the forward
						// skip at the top of the loop then passes over it again.
						while ((poz1 > 0) && (z1[poz1] == null)) {
							poz1--;
						}

						continue;
					}

					// Both vertices came from the lower row, so the third comes from the upper row
					// and poz steps back to the vertex in triangle[1].
					if (!secondChoosed) {
						triangle[2][0] = x1[poz1];
						triangle[2][1] = y[seriesIndex + 1];
						triangle[2][2] = z1[poz1];
						firstColor[2] = false;

						drawTriangle(triangle, firstColor);
						poz--;

						while ((poz > 0) && (z[poz] == null)) {
							poz--;
						}

						continue;
					}

					// One vertex came from each row, so the third is the lower x of the two
					// cursors and the other row's cursor steps back. Lower x 0, 1, 2 and upper x
					// 0.5, 1.5 give the triangles (L0,U0,L1), (U0,L1,U1) and then (L1,U1,L2) when
					// the upper row runs out.
					if (x[poz] < x1[poz1]) {
						triangle[2][0] = x[poz];
						triangle[2][1] = y[seriesIndex];
						triangle[2][2] = z[poz];
						firstColor[2] = true;

						drawTriangle(triangle, firstColor);
						poz1--;

						while ((poz1 > 0) && (z1[poz1] == null)) {
							poz1--;
						}
					} else {
						triangle[2][0] = x1[poz1];
						triangle[2][1] = y[seriesIndex + 1];
						triangle[2][2] = z1[poz1];
						firstColor[2] = false;

						drawTriangle(triangle, firstColor);
						poz--;

						while ((poz > 0) && (z[poz] == null)) {
							poz--;
						}
					}

				}

			}
		}
		// The specular colour set for the rows goes back to GL's default, so the axes and other
		// plots drawn later take none of it.
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, new float[] { 0f, 0f, 0f, 1f }, 0);

		// Each published row is {x, y, z} as strings; it stays null when no point was close
		// enough.
		if (selectedPoints.size() != 0) {
			currentSelectedPoints = new String[selectedPoints.size()][3];
			for (int i = 0; i < selectedPoints.size(); i++) {
				System.arraycopy(selectedPoints.get(i), 0,
						((String[][]) currentSelectedPoints)[i], 0, 3);
			}
		}

	}
}
