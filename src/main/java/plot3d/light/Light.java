package plot3d.light;

import com.jogamp.opengl.GL2;

/**
 * One OpenGL light: its GL id, position and colours, and whether it moves with the plot (set under
 * the plot's rotation) or stays fixed in eye coordinates.
 */
public class Light {

    private final int id;
    private final float[] position = { 0f, 0f, 5f, 1f };
    private final float[] ambient = { 0.2f, 0.2f, 0.2f, 1f };
    private final float[] diffuse = { 0.8f, 0.8f, 0.8f, 1f };
    private final float[] specular = { 0.5f, 0.5f, 0.5f, 1f };
    private final boolean moving;

    /**
     * @param id the GL light, GL_LIGHT0 + n
     * @param moving whether the light moves with the plot
     */
    public Light(int id, boolean moving) {
        this.id = id;
        this.moving = moving;
    }

    public int getID() {
        return id;
    }

    /** The light's own x, y, z, w array: writing into it moves the light. */
    public float[] getPosition() {
        return position;
    }

    /** The diffuse RGBA array is live too. */
    public float[] getDiffuse() {
        return diffuse;
    }

    /** Sets a fixed light under the current modelview, which should be the identity. */
    public void setFixLight(GL2 gl) {
        if (!moving)
            apply(gl);
    }

    /** Sets a moving light under the current modelview, which holds the plot's rotation. */
    public void setMovingLight(GL2 gl) {
        if (moving)
            apply(gl);
    }

    private void apply(GL2 gl) {
        gl.glEnable(id);
        gl.glLightfv(id, GL2.GL_POSITION, position, 0);
        gl.glLightfv(id, GL2.GL_AMBIENT, ambient, 0);
        gl.glLightfv(id, GL2.GL_DIFFUSE, diffuse, 0);
        gl.glLightfv(id, GL2.GL_SPECULAR, specular, 0);
    }
}
