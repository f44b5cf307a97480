package plot3d.fonts;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.util.gl2.GLUT;

/**
 * GLUT with the bitmap string call that takes the GL it draws with. The text is drawn at the
 * current raster position of the context that is current.
 */
public class MyGLUT extends GLUT {

    public void glutBitmapString(GL gl, int font, String s) {
        glutBitmapString(font, s);
    }
}
