package plot3d.util;

import static org.junit.Assert.*;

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
}
