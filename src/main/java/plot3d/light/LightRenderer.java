package plot3d.light;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.glu.GLU;

import plot3d.data.TestBinned2DData;
import plot3d.fonts.MyGLUT;
import plot3d.plot.LegoPlot;
import plot3d.plot.Plot;
import plot3d.plot.SurfacePlot;
import plot3d.util.Matrix;
import plot3d.util.VirtualSphere;

/** 
 * Renderer that draws a plot and lets the mouse rotate, zoom and pan the view and move the light.
 */
public class LightRenderer implements GLEventListener, MouseListener, MouseMotionListener {

// FIELDS
    
   
    private float zoom=-40.0f; // distance from world center

    /**
     * Pan offsets in eye units. They are applied before the zoom translation, so panning is never
     * affected by rotation.
     */
    private float translateX=0.0f; // panning
    private float translateY=0.0f;
    
    private Plot plot;
       
    private Point prevMouse; // used for mouse controlled interaction
    private VirtualSphere vs=new VirtualSphere();
    /**
     * Centre and radius of the trackball circle in window pixels. setupVS recomputes them on every
     * reshape.
     */
    private Point cueCenter=new Point();
    private int cueRadius;
    private boolean leftMouseDown=false;
    
    /**
     * A 16-float matrix passed to glMultMatrixf. Only the moving light is drawn under it, never
     * the plot.
     */
    private float rot_matrix[]=Matrix.identity(); // rotation matrix controlled by the mouse
    
    private GLCanvas canvas;
    private GL2 gl;
    private GLU glu;
    private MyGLUT glut;
    
    private Light light;
    
// PUBLIC METHODS

    /** 
     * Constructor
     * @param canvas the canvas that the renderer draws to.
     * It is needed by renderer to control refresh rate (call repaint on it, for example)
     * and also for mouse motions.
     * @param light the light object that controls lightning.
     */
    public LightRenderer(GLCanvas canvas, Light light) {
        this.canvas=canvas;
        this.light=light;
    }
    
    /** 
     * Asks the canvas to repaint.
     */
    public void repaint() {
        if(canvas!=null)
            canvas.repaint();
    }



// PUBLIC GLEventListener METHODS

    /** Initialize the GL context. Called by the drawable immediately
     * after the OpenGL context is initialized for the first
     * time. Can be used to perform one-time OpenGL initialization
     * such as setup of lights and display lists.
     * 
     * <P>
     * <B>Note:</B> Only one thread at a time will call
     * <code>init</code>, <code>display</code>, or
     * <code>reshape</code> for a given drawable.
     */
    public void init(GLAutoDrawable drawable) {
        // used for rotations
        setupVS(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
        // Starting tilt of 30 degrees about Y, then 20 about X. It needs no GL context, so it can
        // run before gl is fetched.
        Matrix.rotateY((float)Matrix.deg2Rad(30), rot_matrix);
        Matrix.rotateX((float)Matrix.deg2Rad(20), rot_matrix);


   
        this.gl=drawable.getGL().getGL2();
        glu=new GLU();
        glut=new MyGLUT();

        gl.glShadeModel(gl.GL_SMOOTH);
        gl.glHint(gl.GL_PERSPECTIVE_CORRECTION_HINT, gl.GL_NICEST);
        gl.glEnable(gl.GL_LIGHTING);
        gl.glEnable(light.getID());
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDepthFunc(gl.GL_LEQUAL);
        gl.glColor4f(1f, 1f, 1f, 0.5f);
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
        // A white background, as the chart's, on which the dark axes show.
        gl.glClearColor(1f, 1f, 1f, 1f);

        // The plot is built only after gl, glu and glut exist, since it is handed them. Until then
        // plot is null, which display and the mouse handlers check.
        plot=new LegoPlot(canvas, gl, glu, glut, false);
        plot.setLogZscaling(false);
        try {
            ((LegoPlot)plot).setData(new TestBinned2DData());
        }

        catch (Exception ex) {
            // A failed data load is only printed; the plot stays without data.
            ex.printStackTrace();
        }

        gl.glEnable(gl.GL_NORMALIZE);

        // Listeners are added last, so no mouse event can reach renderVS before the gl field is
        // set.
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }

    /** Called by the drawable during the first repaint after the
     * component has been resized.
     * <P>
     * <B>Note:</B> Only one thread at a time will call
     * <code>init</code>, <code>display</code>, or
     * <code>reshape</code> for a given drawable.
     */

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        // Aspect ratio height/width, e.g. 800x600 gives 0.75, so the near plane spans x -1..1 and
        // y -0.75..0.75. A width of zero makes h infinite or NaN.
        float h=(float)height/(float)width;
        GL2 gl=drawable.getGL().getGL2();
        gl.glMatrixMode(gl.GL_PROJECTION);
        // The identity is its own transpose, so both branches load the same matrix.
        if(!gl.isFunctionAvailable("glLoadTransposeMatrixfARB")) 
            gl.glLoadIdentity();
        else {
            float[] identityTranspose = {1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};
            gl.glLoadTransposeMatrixf(identityTranspose, 0);
        }

        // Depth range 5 to 60. The scene centre sits at -zoom (40 at start), so zooming past
        // either bound clips the plot.
        gl.glFrustum(-1.0, 1.0, -h, h, 5.0, 60.0);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();
        setupVS(width, height);
    }

    /** Draws the lights, the plot and, while the left button is held, the virtual trackball. */
    public void display(GLAutoDrawable drawable) {
        GL2 gl=drawable.getGL().getGL2();
    
        gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);

        // The fixed light is set before any transform, so its position stays in eye coordinates.
        // The moving light below also gets rot_matrix, so left dragging turns the light around the
        // plot.
        light.setFixLight(gl);
        gl.glPushMatrix(); // save state without rotation
        gl.glTranslatef(translateX, translateY, 0f);
        gl.glTranslatef(0.0f, 0.0f, zoom);
        gl.glMultMatrixf(rot_matrix, 0);
        gl.glScalef(5.5f, 5.5f, 5.5f);
        light.setMovingLight(gl);
        gl.glPopMatrix();

        // The plot gets the same pan, zoom and scale as the moving light but no rotation.
        gl.glPushMatrix(); // save state without rotation
        
        gl.glTranslatef(translateX, translateY, 0f);
        gl.glTranslatef(0.0f, 0.0f, zoom);
        gl.glScalef(5.5f, 5.5f, 5.5f);

        // Depth test on and blending off for the 3D pass, then swapped for the 2D overlay drawn
        // after the pop.
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDisable(gl.GL_BLEND);

        if(plot!=null)
            plot.draw();
        
        gl.glEnable(gl.GL_BLEND);
        gl.glDisable(gl.GL_DEPTH_TEST);

        
        gl.glPopMatrix();

        if(plot!=null)
            plot.draw2D(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());

        // Restores the 3D pass state for the trackball and the next frame.
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDisable(gl.GL_BLEND);
        
        if(leftMouseDown)
            renderVS(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
    }
    
    /** Called by the drawable when the display mode or the display
     * device associated with the GLDrawable has changed.
     */
    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}

    public void dispose(GLAutoDrawable drawable) {}

//=============
// Virtual Trackball related

    private void setupVS(int w, int h) {
        cueCenter.x=w/2;
        cueCenter.y=h/2;
        // A 20-pixel margin, e.g. 800x600 gives (580)/2 = 290. Windows of 20 pixels or less give a
        // radius of zero or below, which the zoom and pan divisions then use.
        cueRadius=Math.min(w-20, h-20)/2;
    }
    
    private void renderVS(int width, int height) {
        // disable lighting and texturing to get coherent results
        boolean lighting=gl.glIsEnabled(gl.GL_LIGHTING);
        boolean texture2D=gl.glIsEnabled(gl.GL_TEXTURE_2D);
        boolean fog=gl.glIsEnabled(gl.GL_FOG);
        
        gl.glDisable(gl.GL_LIGHTING);
        gl.glDisable(gl.GL_TEXTURE_2D);
        gl.glDisable(gl.GL_FOG);
        
        gl.glColor3f(0.5f,0.5f,0.5f);
        vs.draw(gl, glu, width, height, prevMouse, cueCenter, cueRadius);
        
        if(lighting)
            gl.glEnable(gl.GL_LIGHTING);
        if(texture2D)
            gl.glEnable(gl.GL_TEXTURE_2D);
        if(fog)
            gl.glEnable(gl.GL_FOG);
    }



    //=========
    // MouseListener methods

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}
    
    public void mousePressed( MouseEvent e ) {
        // The drag handlers compare against this point, so it must be set on every press, whatever
        // the button.
        prevMouse=e.getPoint();  
        
        // Any button press switches the plot to its lighter drawing mode; release switches it
        // back.
        if(plot!=null && plot instanceof LegoPlot)
            ((LegoPlot)plot).setAnim(true);
        else
            if(plot!=null && plot instanceof SurfacePlot)
                ((SurfacePlot)plot).setFull(false);


        if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ) {
            leftMouseDown=true;
            repaint();
         }
    }

    public void mouseReleased ( MouseEvent e ) {
        if(plot!=null && plot instanceof LegoPlot)
            ((LegoPlot)plot).setAnim(false);
        else
            if(plot!=null && plot instanceof SurfacePlot)
                ((SurfacePlot)plot).setFull(true);


        if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ) {
            leftMouseDown=false;
            repaint();
        }
    }
    
    public void mouseClicked ( MouseEvent e ) {
    }

    //=========
    // MouseMotionListener methods
    
    private float[] mouseMtx=new float[16];
    
    public void mouseDragged(MouseEvent e) {
        Point newMouse;
        
        if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ) {
            newMouse=e.getPoint();
            if( newMouse.x!=prevMouse.x ||          // if mouse hasn't moved, don't bother
            newMouse.y!=prevMouse.y ) {
                vs.makeRotationMtx(prevMouse, newMouse, cueCenter, cueRadius, mouseMtx);
                // Writes the unit-sphere point into the light's own position array, then scales it
                // to a radius of 5.
                VirtualSphere.pointOnUnitSphere(newMouse, cueCenter, cueRadius, 
                                        light.getPosition());
                
                float[] poz=light.getPosition();
                poz[0]=poz[0]*5;
                poz[1]=poz[1]*5;
                poz[2]=poz[2]*5;
                
                // The new drag increment is applied after the existing rotation. fixRotationMatrix
                // then limits float drift from repeated multiplies.
                rot_matrix=Matrix.multiply(rot_matrix, mouseMtx);
                fixRotationMatrix();
                prevMouse=newMouse;
                repaint();
            }
        }
        
        // Buttons are checked one after another, and each block updates prevMouse, so with two
        // buttons held only the first block sees the movement.
        if ( (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ) { // zoom
            newMouse=e.getPoint();
            if( newMouse.x!=prevMouse.x ||          // if mouse hasn't moved, don't bother
            newMouse.y!=prevMouse.y ) {
                // Moving right or up gives a positive diff. E.g. 29 pixels right with radius 290
                // adds 1 to zoom. Zoom has no bound.
                float diff=(float)((newMouse.x-prevMouse.x) - (newMouse.y-prevMouse.y));
                zoom+=10*diff/(float)cueRadius;
                prevMouse=newMouse;
                repaint();
            }
        }   
        
        if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) { // translate
            newMouse=e.getPoint();
            if( newMouse.x!=prevMouse.x ||          // if mouse hasn't moved, don't bother
            newMouse.y!=prevMouse.y ) {
                float diffx=(float)((newMouse.x-prevMouse.x));
                // Screen y grows downward, so it is negated to pan up when dragging up.
                float diffy=(float)(-newMouse.y+prevMouse.y);
                translateX+=10*diffx/(float)cueRadius;
                translateY+=10*diffy/(float)cueRadius;
                prevMouse=newMouse;
                repaint();
            }
        }           
    }
    
    public void mouseMoved(MouseEvent e) {}    
    
    private void fixRotationMatrix() {
        // Indices 12-14 are translation and 3, 7, 11 the projective row, so only the rotation part
        // remains.
        rot_matrix[3]=rot_matrix[7]=rot_matrix[11]=rot_matrix[12]
            =rot_matrix[13]=rot_matrix[14]=0.0f;
            rot_matrix[15]=1.0f;

                // ensure right lengths of vectors
                float fac;
                // Each row is rescaled to unit length. A zero-length row is left alone to avoid
                // dividing by zero. Rows are not re-orthogonalised.
                if((fac=(float)Math.sqrt(
                rot_matrix[0]*rot_matrix[0] +
                rot_matrix[4]*rot_matrix[4] + 
                rot_matrix[8]*rot_matrix[8] ))!=1.0f && fac!=0.0f) {
                    fac=1/fac;
                    rot_matrix[0]*=fac;
                    rot_matrix[4]*=fac;
                    rot_matrix[8]*=fac;
                }

                if((fac=(float)Math.sqrt(
                rot_matrix[1]*rot_matrix[1] +
                rot_matrix[5]*rot_matrix[5] + 
                rot_matrix[9]*rot_matrix[9] ))!=1.0f && fac!=0.0f) {
                    fac=1/fac;
                    rot_matrix[1]*=fac;
                    rot_matrix[5]*=fac;
                    rot_matrix[9]*=fac;
                }

                if((fac=(float)Math.sqrt(
                rot_matrix[2]*rot_matrix[2] +
                rot_matrix[6]*rot_matrix[6] + 
                rot_matrix[10]*rot_matrix[10] ))!=1.0f && fac!=0.0f) {
                    fac=1/fac;
                    rot_matrix[2]*=fac;
                    rot_matrix[6]*=fac;
                    rot_matrix[10]*=fac;
                }
    }

}
