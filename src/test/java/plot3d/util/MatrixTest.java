package plot3d.util;

import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Test;

public class MatrixTest {

    /** What glMultMatrixf(m) does to the point v. */
    private static float[] apply(float[] m, float... v) {
        float[] r = new float[3];
        for (int row = 0; row < 3; row++)
            r[row] = m[row] * v[0] + m[4 + row] * v[1] + m[8 + row] * v[2] + m[12 + row];
        return r;
    }

    @Test
    public void turnsAreColumnMajorAndAppliedInTheOrderTheyAreAdded() {
        float[] m = Matrix.identity();
        Matrix.rotateY((float) Matrix.deg2Rad(90), m);
        assertArrayEquals(new float[] { 0, 0, -1 }, apply(m, 1, 0, 0), 1e-6f);
        Matrix.rotateX((float) Matrix.deg2Rad(90), m);
        // x went to -z under Y, and the turn about X then takes -z to +y
        assertArrayEquals(new float[] { 0, 1, 0 }, apply(m, 1, 0, 0), 1e-6f);

        float[] t = Matrix.identity();
        t[12] = 5;
        assertArrayEquals(new float[] { 5, 1, 0 }, apply(Matrix.multiply(m, t), 1, 0, 0), 1e-6f);
        assertArrayEquals(new float[] { 0, 1, 0 }, apply(Matrix.multiply(t, m), -4, 0, 0), 1e-6f);
    }

    @Test
    public void theTrackballCarriesThePointUnderTheMouseWithIt() {
        Point center = new Point(100, 100);
        float[] from = new float[3], to = new float[3], m = new float[16];
        Point a = new Point(100, 100), b = new Point(150, 60);
        VirtualSphere.pointOnUnitSphere(a, center, 100, from);
        VirtualSphere.pointOnUnitSphere(b, center, 100, to);
        assertArrayEquals(new float[] { 0, 0, 1 }, from, 0);
        assertEquals(0.4f, to[1], 1e-6f);
        new VirtualSphere().makeRotationMtx(a, b, center, 100, m);
        assertArrayEquals(to, apply(m, from), 1e-5f);

        // outside the circle: onto the rim
        VirtualSphere.pointOnUnitSphere(new Point(400, 100), center, 100, to);
        assertArrayEquals(new float[] { 1, 0, 0 }, to, 0);
    }
}
