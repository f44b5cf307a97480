package plot3d.util;

import java.awt.Point;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * The virtual trackball: a sphere under a circle on the window. Dragging from one point of the
 * circle to another turns the scene about the axis normal to both points on the sphere.
 */
public class VirtualSphere {

    private final float[] p1 = new float[3];
    private final float[] p2 = new float[3];

    /**
     * Draws the circle of the trackball and a mark at the mouse, in window pixels with the origin
     * at the top left, in the current colour.
     */
    public void draw(GL2 gl, GLU glu, int width, int height, Point mouse, Point cueCenter,
            int cueRadius) {
        boolean depth = gl.glIsEnabled(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_DEPTH_TEST);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        glu.gluOrtho2D(0, width, height, 0);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glBegin(GL2.GL_LINE_LOOP);
        for (int i = 0; i < 64; i++) {
            double a = 2 * Math.PI * i / 64;
            gl.glVertex2d(cueCenter.x + cueRadius * Math.cos(a), cueCenter.y + cueRadius * Math.sin(a));
        }
        gl.glEnd();
        if (mouse != null) {
            gl.glBegin(GL2.GL_LINES);
            gl.glVertex2i(cueCenter.x, cueCenter.y);
            gl.glVertex2i(mouse.x, mouse.y);
            gl.glEnd();
        }

        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        if (depth)
            gl.glEnable(GL2.GL_DEPTH_TEST);
    }

    /**
     * Writes into out (an OpenGL column-major float[16]) the turn that carries the sphere point
     * under prev to the one under cur. Equal points give the identity.
     */
    public void makeRotationMtx(Point prev, Point cur, Point cueCenter, int cueRadius, float[] out) {
        pointOnUnitSphere(prev, cueCenter, cueRadius, p1);
        pointOnUnitSphere(cur, cueCenter, cueRadius, p2);
        double x = p1[1] * p2[2] - p1[2] * p2[1];
        double y = p1[2] * p2[0] - p1[0] * p2[2];
        double z = p1[0] * p2[1] - p1[1] * p2[0];
        double len = Math.sqrt(x * x + y * y + z * z);
        double dot = p1[0] * p2[0] + p1[1] * p2[1] + p1[2] * p2[2];
        System.arraycopy(Matrix.identity(), 0, out, 0, 16);
        if (len < 1e-9)
            return;
        x /= len; y /= len; z /= len;
        double angle = Math.acos(Math.max(-1, Math.min(1, dot)));
        double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
        out[0] = (float) (c + x * x * t);
        out[1] = (float) (y * x * t + z * s);
        out[2] = (float) (z * x * t - y * s);
        out[4] = (float) (x * y * t - z * s);
        out[5] = (float) (c + y * y * t);
        out[6] = (float) (z * y * t + x * s);
        out[8] = (float) (x * z * t + y * s);
        out[9] = (float) (y * z * t - x * s);
        out[10] = (float) (c + z * z * t);
    }

    /**
     * Writes into out[0..2] the point of the unit sphere under p, with y pointing up and z toward
     * the viewer. A point outside the circle goes to the nearest point of its rim.
     */
    public static void pointOnUnitSphere(Point p, Point cueCenter, int cueRadius, float[] out) {
        double x = (double) (p.x - cueCenter.x) / cueRadius;
        double y = (double) (cueCenter.y - p.y) / cueRadius;
        double r2 = x * x + y * y;
        double z = 0;
        if (r2 > 1) {
            double r = Math.sqrt(r2);
            x /= r;
            y /= r;
        } else
            z = Math.sqrt(1 - r2);
        out[0] = (float) x;
        out[1] = (float) y;
        out[2] = (float) z;
    }
}
