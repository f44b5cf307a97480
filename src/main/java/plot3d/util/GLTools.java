package plot3d.util;

/**
 * Small geometry helpers for GL drawing.
 */
public class GLTools {

    /**
     * Writes the unit normal of the triangle v0, v1, v2, that is (v1-v0) x (v2-v0), into out. A
     * normal shorter than 0.001 is left unnormalised.
     */
    public static void calcNormal(float[] v0, float[] v1, float[] v2, float[] out) {
        float ax = v1[0] - v0[0], ay = v1[1] - v0[1], az = v1[2] - v0[2];
        float bx = v2[0] - v0[0], by = v2[1] - v0[1], bz = v2[2] - v0[2];
        out[0] = ay * bz - az * by;
        out[1] = az * bx - ax * bz;
        out[2] = ax * by - ay * bx;
        double d = Math.sqrt(out[0] * out[0] + out[1] * out[1] + out[2] * out[2]);
        if (d < 0.001)
            return;
        out[0] /= d; out[1] /= d; out[2] /= d;
    }
}
