package plot3d.util;

/**
 * Static helpers on 4x4 matrices stored as OpenGL does: 16 floats in column-major order, so
 * element (row r, column c) is m[c*4+r] and indices 12-14 hold the translation.
 */
public class Matrix {

    public static float[] identity() {
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1f;
        return m;
    }

    public static double deg2Rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * The product a x b of the two arrays read row by row, as a new matrix. Handed to
     * glMultMatrixf it turns a vector by a first and then by b.
     */
    public static float[] multiply(float[] a, float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++)
                    s += a[i * 4 + k] * b[k * 4 + j];
                r[i * 4 + j] = s;
            }
        return r;
    }

    /** Adds to m a turn of rad about the X axis, applied after the turns m already holds. */
    public static void rotateX(float rad, float[] m) {
        float[] r = identity();
        r[5] = r[10] = (float) Math.cos(rad);
        r[6] = (float) Math.sin(rad);
        r[9] = -r[6];
        System.arraycopy(multiply(m, r), 0, m, 0, 16);
    }

    /** Adds to m a turn of rad about the Y axis, applied after the turns m already holds. */
    public static void rotateY(float rad, float[] m) {
        float[] r = identity();
        r[0] = r[10] = (float) Math.cos(rad);
        r[8] = (float) Math.sin(rad);
        r[2] = -r[8];
        System.arraycopy(multiply(m, r), 0, m, 0, 16);
    }
}
