/*
 * Abstract base for an OpenGL plot on a GLCanvas: it holds three axis builders, the current
 * Binned2DData and a plot builder that gets the data wrapped as normalized content. setData moves
 * an axis range only when a bound shifts by more than 0.0001, and it picks a linear or log, series
 * or plain wrapper for the builder. Each overlay method (drawNoData, drawTitle, drawLegend,
 * draw2D) pushes a pixel projection with y growing downward, draws, then pops both matrices.
 * drawLegend records a screen rectangle per series in legendItems. checkMousePoint searches those
 * rectangles to set currentSelectedLegend, which draw2D shows as a tooltip, so the legend must be
 * drawn before mouse checks can find anything.
 */
package plot3d.plot;

import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;

import plot3d.builder.AbstractPlotBuilder;
import plot3d.builder.XAxisBuilder;
import plot3d.builder.YAxisBuilder;
import plot3d.builder.ZAxisBuilder;
import plot3d.data.Binned2DData;
import plot3d.data.NormalizedBinned2DData;
import plot3d.data.NormalizedBinned2DLogData;
import plot3d.data.SeriesDataset;
import plot3d.data.SeriesNormalizedBinned2DData;
import plot3d.data.SeriesNormalizedBinned2DLogData;
import plot3d.fonts.MyGLUT;

/**
 * Until a subclass assigns builder, draw2D and setTransparency do nothing. setData needs it set
 * before non-null data arrive.
 */
public abstract class Plot{
    protected GLCanvas canvas;
    /**
     * GL2 view of the GL handed to the constructor, used by every drawing call here.
     */
    protected GL2 gl;
    protected GLU glu;
    protected MyGLUT glut;
    
    /**
     * Index 0 is an almost opaque dark blue for the legend header and all borders. Index 1 is a
     * translucent light blue (alpha 0.5) for the legend body and tooltip fills.
     */
    private final float[][]  color_set = {{0.2f,0.2f,0.6f,0.9f},{0.8f,0.8f,1.0f,0.5f}};
    /**
     * Drawn first, offset and blended, as a shadow under text in title_color2. backgroundChanged
     * rewrites the RGB entries of both arrays in place.
     */
    private final float[] title_color = {0.2f,0.2f,0.2f,0.9f};
    private final float[] title_color2 = {0.9f,0.9f,0.9f,0.9f};

    protected XAxisBuilder xAxis;
    protected YAxisBuilder yAxis;
    protected ZAxisBuilder zAxis;
    /**
     * Last value given to setData. The legend appears only when it is a SeriesDataset.
     */
    protected Binned2DData data;
    protected AbstractPlotBuilder builder;
    
    //labels for the axis
    protected String xAxisLabel, yAxisLabel, zAxisLabel;

    //default min and max values for the plot coordinates
    protected double xmin  = 0.0, xmax = 1.0;
    /**
     * These bounds are compared with each new data set. Their 0..1 defaults match the labels the
     * constructor builds.
     */
    protected double ymin  = 0.0, ymax = 1.0;
    protected double zmin  = 0.0, zmax = 1.0;

    /**
     * Selects the log-normalized content wrappers and is passed to z axis label creation.
     */
    protected boolean logZscaling;

    //Mouse monitoring
    protected int mouseX=0, mouseY=0;
    /**
     * Font used for legend text, tooltips and the width limit in shortenToFit.
     */
    protected int tooltipFont = GLUT.BITMAP_9_BY_15;

    //encapsulates the information for the legend
    protected Hashtable legendItems = new Hashtable();
    
    /**
     * Full name of the legend row under the mouse, or null. Set by checkMousePoint.
     */
    protected String currentSelectedLegend = null;
    protected String title = null;
    
    /**
     * Width in pixels, measured in tooltipFont, that shortened legend names and y tick labels must
     * fit.
     */
    protected static final int maxStringLength = 100;
    /**
     * Shared formatter for point tooltips with exactly two fraction digits, so 2.5 becomes "2.50".
     * It uses the default locale's separators.
     */
    static NumberFormat nf = NumberFormat.getInstance();
    static{
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
    }

    /**
     * Starts with six labels from 0.0 to 1.0 on each axis, matching the default ranges. A first
     * setData whose bounds stay within 0.0001 of 0..1 therefore keeps these axes. The axis
     * builders get the original gl, not the GL2 view.
     */
    public Plot(GLCanvas canvas, GL gl, GLU glu, MyGLUT glut){
        this.canvas = canvas;
        this.gl = gl.getGL2();
        this.glu = glu;
        this.glut = glut;
        logZscaling = false;
        
        xAxisLabel = "X Axis";
        yAxisLabel = "Y Axis";
        zAxisLabel = "Z Axis";
        String[] labels = {"0.0","0.2","0.4","0.6","0.8","1.0"};
        xAxis = new XAxisBuilder(gl,glu,glut,xAxisLabel,labels);
        xAxis.createLabelsNTicks(0.0,1.0);
        yAxis = new YAxisBuilder(gl,glu,glut,yAxisLabel,labels);
        yAxis.createLabelsNTicks(0.0,1.0);
        zAxis = new ZAxisBuilder(gl,glu,glut,zAxisLabel,labels);
        zAxis.createLabelsNTicks(0.0,1.0);
    }

    /*repaint the canvas*/
    public void repaint(){
        // A plot built without a canvas silently skips repaint requests.
        if(canvas!=null)
            canvas.repaint();
    }

    /**
     * Draws only the axes, skipping any that are null. Title, legend and tooltips are drawn by
     * their own methods.
     */
    public void draw(){
        if(xAxis!=null)	xAxis.draw();
        if(yAxis!=null) yAxis.draw();
        if(zAxis!=null) zAxis.draw();
    }

    //approximate line height of a bitmap font
    private float getHeight(int font){
        // Approximate pixel line heights per bitmap font id. Any id not listed falls back to 15,
        // the same as BITMAP_9_BY_15.
        switch(font){
            case GLUT.BITMAP_9_BY_15:
                return 15;
            case GLUT.BITMAP_8_BY_13:
                return 13;
            case GLUT.BITMAP_TIMES_ROMAN_10:
                return 10;
            case GLUT.BITMAP_TIMES_ROMAN_24:
                return 24;
            case GLUT.BITMAP_HELVETICA_10:
                return 10;
            case GLUT.BITMAP_HELVETICA_12:
                return 12;
            case GLUT.BITMAP_HELVETICA_18:
                return 18;
        }
        return 15;
    }

    //shortens the text with "..." until it fits in maxStringLength pixels
    private String shortenToFit(String text){
        String shortened = new StringBuffer().append(text).toString();
        int w = glut.glutBitmapLength(this.tooltipFont,shortened);
        // The original reference is returned only when no shortening is needed.
        if(w <=Plot.maxStringLength)
            return text;
        String candidate = "";
        while(w>Plot.maxStringLength){
            shortened = shortened.substring(0,shortened.length()-1);
            candidate = new StringBuffer(shortened).append("...").toString();
            w = glut.glutBitmapLength(this.tooltipFont,candidate);
        }
        // Rebuilds the last candidate the loop measured, which is the one that fit.
        return new StringBuffer(shortened).append("...").toString();
    }

    /**
     * Draws a fixed message centred in the window, twice: once blended in title_color, 2 px right
     * and 2 px lower as a shadow, then unblended in title_color2. With width 400 and a 250 px
     * message, the shadow starts at x 77 and the top text at x 75.
     */
    public void drawNoData(int width,int height){
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // Swapping bottom and top in the projection puts the origin at the top-left, so vertex and
        // raster y values count down in pixels like mouse coordinates.
        glu.gluOrtho2D(0,width,height,0);

        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
       
        String message = "No data available yet...";
        int font = GLUT.BITMAP_TIMES_ROMAN_24;
        int fw = glut.glutBitmapLength(font,message);
        // Fixed at 24, the same height getHeight gives for BITMAP_TIMES_ROMAN_24.
        int fh = 24;
        gl.glEnable(GL.GL_BLEND);
        gl.glColor4fv(title_color, 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,title_color,0);
        // Raster y is the text baseline. Integer division here and float division for the top copy
        // can differ by half a pixel.
        gl.glRasterPos2f((width-fw)/2 +2,(height-fh)/2 + 3);
        glut.glutBitmapString(gl,font,message);
        gl.glDisable(GL.GL_BLEND);
        gl.glColor4fv(title_color2, 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,title_color2,0);
        gl.glRasterPos2f((width-fw)/2.0f,(height-fh)/2 +1);
        glut.glutBitmapString(gl,font,message);

        // Pops modelview, then projection, and leaves modelview as the current mode as callers
        // expect.
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_PROJECTION);
	gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }
    
    /**
     * A null title returns before any matrix is pushed, so nothing needs popping. The baseline
     * sits at 25 px (font height 24 + 1) from the top, with the shadow 2 px lower and right.
     */
    public void drawTitle(int width,int height){
        if(title==null)
            return;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        glu.gluOrtho2D(0,width,height,0);

        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        int font = GLUT.BITMAP_TIMES_ROMAN_24;
        int fw = glut.glutBitmapLength(font,title);
        float fh = getHeight(font);
        gl.glEnable(GL.GL_BLEND);

        gl.glColor4fv(title_color, 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,title_color,0);
        gl.glRasterPos2f((width-fw)/2 +2,fh + 3);
        glut.glutBitmapString(gl,font,title);

        gl.glDisable(GL.GL_BLEND);

        gl.glColor4fv(title_color2, 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,title_color2,0);
        gl.glRasterPos2f((width-fw)/2.0f ,fh + 1);
        glut.glutBitmapString(gl,font,title);

        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }

    /*legend for Series data*/
    public void drawLegend(int width,int height){
        this.legendItems.clear();
        if(this.data==null || !(this.data instanceof SeriesDataset))
            return;
        SeriesDataset dataset = (SeriesDataset) this.data;
        int count = dataset.getSeriesCount();
        String[] seriesNames = new String[count];
        String[] shortNames = new String[count];
        // Colors are taken as i modulo the array length below, so extra series reuse colors in
        // turn.
        float[][] usedColors = dataset.colorsInUse;
        
        int maxWidth = 0;
        for(int i=0;i<count;i++){
            seriesNames[i] = dataset.getSeriesName(i);
            shortNames[i] = this.shortenToFit(seriesNames[i]);
            int w = glut.glutBitmapLength(this.tooltipFont,shortNames[i]);
            if(maxWidth<w)
                maxWidth = w;
        }
        
        float fontHeight = this.getHeight(this.tooltipFont) ;

        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        glu.gluOrtho2D(0,width,height,0);
        
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glEnable(GL.GL_LINE_SMOOTH);

        // Box width: the widest shortened name plus 20 px for the color swatch and padding.
        int widthToDraw = maxWidth + 20;
        // The cast truncates the float difference before the integer division by 2.
        int startY = (int) (height - count*fontHeight )/2;
        gl.glEnable(GL.GL_BLEND);

        gl.glColor4fv(color_set[1], 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[1],0);
        gl.glBegin(GL2.GL_QUADS);
            gl.glVertex2f(width-widthToDraw-10,startY);
            gl.glVertex2f(width-10,startY);
            gl.glVertex2f(width-10,startY+count*fontHeight);
            gl.glVertex2f(width-widthToDraw-10,startY+count*fontHeight);
        gl.glEnd();
        gl.glColor4fv(color_set[0], 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
        gl.glBegin(GL2.GL_QUADS);
            gl.glVertex2f(width-widthToDraw-10,startY);
            gl.glVertex2f(width-10,startY);
            // The header grows upward from startY by one row height plus 10 px.
            gl.glVertex2f(width-10,startY-fontHeight-10);
            gl.glVertex2f(width-widthToDraw-10,startY-fontHeight-10);
        gl.glEnd();
        
        gl.glDisable(GL.GL_BLEND);
        //rectangle with antialiased border
        gl.glColor4fv(color_set[0], 0);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
        float[] sizes = new float[2];
        gl.glGetFloatv(GL2.GL_LINE_WIDTH_RANGE, sizes,0);
        // Draws the border 2 px thicker than the smallest supported width, then resets to that
        // minimum, not to any earlier width.
        gl.glLineWidth(sizes[0]+2);
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
        gl.glBegin(GL.GL_LINE_LOOP);
            gl.glVertex2f(width-widthToDraw-10,startY-fontHeight-10);
            gl.glVertex2f(width-10,startY-fontHeight-10);
            gl.glVertex2f(width-10,startY+count*fontHeight);
            gl.glVertex2f(width-widthToDraw-10,startY+count*fontHeight);    
        gl.glEnd();
        gl.glLineWidth(sizes[0]);

        gl.glColor4f(1.0f,1.0f,1.0f,0.7f);
        float[] white = {1.0f,1.0f,1.0f};
        gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,white,0);
        String legend = "Legend";
        int legendWidth = glut.glutBitmapLength(this.tooltipFont,legend);
        // Centres "Legend" in the header with its baseline 6 px above the body.
        gl.glRasterPos2f(width - widthToDraw/2 -8 - legendWidth/2,startY-6);
        glut.glutBitmapString(gl,this.tooltipFont,legend);
        
        gl.glTexParameteri(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_MIN_FILTER,GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_MAG_FILTER,GL.GL_LINEAR);

        // Each row gets a 5 px swatch from 3 px below the row top to 6 px above its bottom, then
        // its name 10 px further right. Its hit rectangle starts at the box's left edge and spans
        // the full box width and one row height.
        for(int i=0;i<count;i++){
            float[] color = usedColors[i%usedColors.length];
            gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color,0);
            gl.glColor3fv(color,0);
            gl.glBegin(GL2.GL_QUADS);
                int x = width-widthToDraw-5;
                int y = (int) (startY + i*fontHeight);
                gl.glVertex2f(x,y + 3);
                gl.glVertex2f(x+5,y + 3);
                gl.glVertex2f(x+5,y + fontHeight-6);
                gl.glVertex2f(x,y + fontHeight-6);
            gl.glEnd();
            gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
            float[] black = {0.0f,0.0f,0.0f,1.0f};
            gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,black,0);
            gl.glRasterPos2f(x + 10, y + fontHeight -3);
            glut.glutBitmapString(gl,this.tooltipFont,shortNames[i]);
            Rectangle rect = new Rectangle(x-5, y, widthToDraw, (int)fontHeight);
            // Stores the full name, not the shortened one, so hovering shows the whole series
            // name.
            legendItems.put(rect, seriesNames[i]);
        }
        
        // Blending is left on when this returns.
        gl.glEnable(GL.GL_BLEND);
        
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_PROJECTION);
	gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }

    /**draws the tooltips for the selected legend item and the selected points**/
    public void draw2D(int width, int height){

        if(this.builder==null)
            return;
        Object selectedPoints = builder.getCurrentSelectedPoints();
        if(selectedPoints==null && this.currentSelectedLegend==null){
            return;
        }
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        glu.gluOrtho2D(0,width,height,0);

        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        if(this.currentSelectedLegend!=null){
            gl.glDisable(GL.GL_BLEND);
            // Replaces blending with a plain source copy for the legend tooltip. Afterwards
            // blending is re-enabled with additive SRC_ALPHA, ONE.
            gl.glBlendFunc(GL.GL_ONE,GL.GL_ZERO);
            
            // Box is the text plus 10 px each way. A 3 character name in BITMAP_9_BY_15 gives 37
            // by 25 px, with x at mouseX minus 18.5 truncated.
            int w = glut.glutBitmapLength(tooltipFont,this.currentSelectedLegend)+10;
            int h = (int) getHeight(tooltipFont)+10;
            int x = (int)(this.mouseX - w/2 - 0.5f);
            int y = (int)(this.mouseY -h/2.0)+1;

            gl.glBegin(GL2.GL_QUADS);
            gl.glColor4fv(color_set[1], 0);
            gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[1],0);
            
            gl.glVertex2f(x,y);
            gl.glVertex2f(x+w-2,y);
            gl.glVertex2f(x+w-2,y+h-2);
            gl.glVertex2f(x,y+h-2);
            gl.glEnd();

            float[] sizes = new float[2];
            gl.glGetFloatv(GL2.GL_LINE_WIDTH_RANGE, sizes,0);
            gl.glLineWidth(sizes[0]+1);
            gl.glBegin(GL.GL_LINE_LOOP);
            gl.glColor4fv(color_set[0], 0);
            gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
            
            gl.glVertex2f(x,y);
            gl.glVertex2f(x+w-2,y);
            gl.glVertex2f(x+w-2,y+h-2);
            gl.glVertex2f(x,y+h-2);
            gl.glEnd();
            gl.glLineWidth(sizes[0]);
            /**print**/
            int length =  glut.glutBitmapLength(tooltipFont,this.currentSelectedLegend);
            gl.glColor4f(0.0f, 0.0f, 0.0f, 0.7f);
            float[] black = {0.0f,0.0f,0.0f};
            gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,black,0);
            // Centres the text horizontally. The baseline is half a font height below the box's
            // middle.
            gl.glRasterPos2f(x+(w-2)/2-length/2,y + (h-2)/2+ this.getHeight(this.tooltipFont)/2.0f);
            glut.glutBitmapString(gl,this.tooltipFont,this.currentSelectedLegend);
            
            gl.glEnable(GL.GL_BLEND);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
        }

        if(selectedPoints!=null){
            // Each row needs at least three entries, shown as "(x,y,z)". For example {1, 2.5, 3}
            // becomes "(1.00,2.50,3.00)".
            if(selectedPoints instanceof double[][]){

                double[][] points = (double[][]) selectedPoints;
                String[] text = new String[points.length];
                int max = 0;
                for(int i=0; i<points.length; i++){
                    text[i] = new StringBuffer("(").append(nf.format(points[i][0])).append("," + nf.format(points[i][1])).
                    append("," + nf.format(points[i][2])).append(")").toString();
                    int length =  glut.glutBitmapLength(tooltipFont,text[i]);
                    if(length>max)
                        max=length;
                }

                int w = max + 10;
                // Total height is one 10 px padded row per point, so rows are h / n tall. For 3
                // points with 15 px rows, h is 75. Row i starts at mouseY - 37.5 + 25·i + 1,
                // truncated.
                int h = (int)(text.length * (this.getHeight(tooltipFont)+10));

                for(int i=0;i<text.length;i++){
                    int x = (int)(this.mouseX-0.5f);
                    int y = (int) (this.mouseY -h/2.0 + (double)(i*h)/text.length)+1;

                    gl.glBegin(GL2.GL_QUADS);
                    gl.glColor4fv(color_set[1], 0);
                    gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[1],0);
                    
                    gl.glVertex2f(x,y);
                    gl.glVertex2f(x+w-2,y);
                    gl.glVertex2f(x+w-2,y+h/text.length-2);
                    gl.glVertex2f(x,y+h/text.length -2);    
                    gl.glEnd();

                    float[] sizes = new float[2];
                    gl.glGetFloatv(GL2.GL_LINE_WIDTH_RANGE, sizes,0);
                    gl.glLineWidth(sizes[0]+1);
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glColor4fv(color_set[0], 0);
                    gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
                    gl.glVertex2f(x,y);
                    gl.glVertex2f(x+w-2,y);
                    gl.glVertex2f(x+w-2,y+h/text.length -2);
                    gl.glVertex2f(x,y+h/text.length -2);
                    gl.glEnd();
                    gl.glLineWidth(sizes[0]);
                    /**print**/
                    int length =  glut.glutBitmapLength(tooltipFont,text[i]);
                    // Text is drawn with blending off, then blending comes back on for the next
                    // row's fill.
                    gl.glDisable(GL.GL_BLEND);
                    gl.glColor4f(0.0f, 0.0f, 0.0f, 0.7f);
                    gl.glRasterPos2f(x+(w-2)/2-length/2,y + (h/text.length-2)/2+ this.getHeight(this.tooltipFont)/2.0f);
                    glut.glutBitmapString(gl,this.tooltipFont,text[i]);
                    gl.glEnable(GL.GL_BLEND);
                }
            }
            // Same layout as the double branch, but the first three strings of each row are shown
            // as given, without number formatting.
            if(selectedPoints instanceof String[][]){
                String[][] points = (String[][]) selectedPoints;
                String[] text = new String[points.length];
                int max = 0;
                for(int i=0; i<points.length; i++){
                    text[i] = new StringBuffer("(").append(points[i][0]).append("," + points[i][1]).
                    append("," + points[i][2]).append(")").toString();
                    int length =  glut.glutBitmapLength(tooltipFont,text[i]);
                    if(length>max)
                        max=length;
                }

                int w = max + 10;
                int h = (int)(text.length * (this.getHeight(tooltipFont)+10));

                for(int i=0;i<text.length;i++){
                    int x = (int)(this.mouseX-0.5f);
                    int y = (int) (this.mouseY -h/2.0 + (double)(i*h)/text.length)+1;

                    gl.glBegin(GL2.GL_QUADS);
                    gl.glColor4fv(color_set[1], 0);
                    gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[1],0);
                    
                    gl.glVertex2f(x,y);
                    gl.glVertex2f(x+w-2,y);
                    gl.glVertex2f(x+w-2,y+h/text.length-2);
                    gl.glVertex2f(x,y+h/text.length -2);
                    gl.glEnd();

                    float[] sizes = new float[2];
                    gl.glGetFloatv(GL2.GL_LINE_WIDTH_RANGE, sizes,0);
                    gl.glLineWidth(sizes[0]+1);
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glColor4fv(color_set[0], 0);
                    gl.glMaterialfv(GL.GL_FRONT,GL2.GL_DIFFUSE,color_set[0],0);
                    
                    gl.glVertex2f(x,y);
                    gl.glVertex2f(x+w-2,y);
                    gl.glVertex2f(x+w-2,y+h/text.length -2);
                    gl.glVertex2f(x,y+h/text.length -2);
                    gl.glEnd();
                    gl.glLineWidth(sizes[0]);
                    /**print**/
                    int length =  glut.glutBitmapLength(tooltipFont,text[i]);
                    gl.glDisable(GL.GL_BLEND);
                    gl.glColor4f(0.0f, 0.0f, 0.0f, 0.7f);
                    gl.glRasterPos2f(x+(w-2)/2-length/2,y + (h/text.length-2)/2+ this.getHeight(this.tooltipFont)/2.0f);
                    glut.glutBitmapString(gl,this.tooltipFont,text[i]);
                    gl.glEnable(GL.GL_BLEND);
                }
            }
        }
        
        // Restores both matrices pushed at the start, whichever branches ran.
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_PROJECTION);
	gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }

    /**
     * Data are stored even when null. A null return leaves axes, ranges and builder content as
     * they were. An axis is rebuilt only when its min or max moves more than 0.0001. For example,
     * stored 0..1 and new 0..1.00005 keeps both the axis and the stored max of 1.0.
     */
    public void setData(Binned2DData data){
        this.data = data;
        if(data==null)
            return;
        //X Axis
        if(data.isXNumerical()){
            if(Math.abs(data.xMin() - this.xmin) >0.0001 || Math.abs(data.xMax() - this.xmax) >0.0001){
                xmin = data.xMin();
                xmax = data.xMax();
                this.xAxis.createLabelsNTicks(xmin,xmax);
            }
        }
        else{
            // Categorical x data replace the tick labels and leave xmin and xmax untouched.
            String[] ticks = data.getXTicks();
            if(ticks!=null)
                this.xAxis.setTickLabels(ticks);
        }

        if(data.isYNumerical()){
            //Y Axis
            if(Math.abs(data.yMin() - this.ymin) >0.0001 || Math.abs(data.yMax() - this.ymax) >0.0001){
                ymin = data.yMin();
                ymax = data.yMax();
                this.yAxis.createLabelsNTicks(ymin,ymax);
            }
        }else{
            String[] ticks = data.getYTicks();
            if(ticks!=null){
                // Each y category is shortened to 100 px, written back into the array returned by
                // getYTicks, before use as a label.
                for(int i=0;i<ticks.length;i++)
                    ticks[i] = this.shortenToFit(ticks[i]);
                this.yAxis.setTickLabels(ticks);
            }
        }

        //Z Axis
        if(Math.abs(data.zMin() - zmin) >0.0001 || Math.abs(data.zMax() - zmax) >0.0001){
            zmin = data.zMin();
            zmax = data.zMax();
            this.zAxis.createLabelsNTicks(zmin,zmax,logZscaling);
        }
        // The wrapper depends on both the log flag and whether the data are a SeriesDataset.
        // Either way the builder gets new content on every non-null call.
        if(this.logZscaling){
            if(data instanceof SeriesDataset)
                this.builder.setContent(new SeriesNormalizedBinned2DLogData((SeriesDataset) data));
            else
                 this.builder.setContent(new NormalizedBinned2DLogData(data));
        }
        else{
            if(data instanceof SeriesDataset)
                this.builder.setContent(new SeriesNormalizedBinned2DData((SeriesDataset) data));
            else
                this.builder.setContent(new NormalizedBinned2DData(data));
        }
    }
    
    public boolean getLogZscaling(){return this.logZscaling;}

    /**
     * Setting the current value does nothing. Otherwise z bounds are reset from the data and z
     * labels rebuilt at once. The setData call that follows then finds z unchanged and does not
     * rebuild them again.
     */
    public void setLogZscaling(boolean logZ){
        if(this.logZscaling==logZ)
            return;
        logZscaling = logZ;
        if(data!=null){
            this.zmin  = data.zMin();
            this.zmax = data.zMax();
            this.zAxis.createLabelsNTicks(zmin,zmax,logZscaling);
            // setData picks the content wrapper for the new scale and for series data.
            setData(data);
        }
    }

    public String getXAxisLabel(){return this.xAxisLabel;}

    /**
     * Updates the stored label and the axis builder, then draws that axis at once. The same holds
     * for the y and z setters.
     */
    public void setXAxisLabel(String label){
        this.xAxisLabel = label;
        this.xAxis.setLabel(this.xAxisLabel);
        this.xAxis.draw();
    }

    public XAxisBuilder getXAxis(){return this.xAxis;}

    public String getYAxisLabel(){return this.yAxisLabel;}

    public void setYAxisLabel(String label){
        this.yAxisLabel = label;
        this.yAxis.setLabel(this.yAxisLabel);
        this.yAxis.draw();
    }

    public String getZAxisLabel(){return this.zAxisLabel;}

    public void setZAxisLabel(String label){
        this.zAxisLabel = label;
        this.zAxis.setLabel(this.zAxisLabel);
        this.zAxis.draw();
    }

    /**track the mouse point and find the legend item under it**/
     public void checkMousePoint(Point mousePnt) {
        this.mouseX = (int) mousePnt.getX(); // get the mouse coordinates
        this.mouseY = (int) mousePnt.getY();
        if(builder!=null)
            builder.setMousePoz(this.mouseX,this.mouseY);

        this.currentSelectedLegend = null;
        Enumeration keys = legendItems.keys();
        while(keys.hasMoreElements()){
            Rectangle rect = (Rectangle) keys.nextElement();
            if(rect.contains(mousePnt)){
                this.currentSelectedLegend = (String) legendItems.get(rect);
                break;
            }
        }
    }

    /**
     * Ignored until a builder exists.
     */
    public void setTransparency(float transparency){
        if(builder==null)
            return;
        builder.setTransparency(transparency);
    }

    public void setTitle(String title){
        this.title = title;
    }
    
    /**
     * Ignored for null or arrays with fewer than 3 components. The shadow color becomes the
     * inverse of the background and the top text color half of that, with alpha unchanged.
     * Background {0.2, 0.4, 0.6} gives {0.8, 0.6, 0.4} and {0.4, 0.3, 0.2}. The background is also
     * passed to each non-null axis.
     */
    public void backgroundChanged(float[] back){
        if(back==null || back.length<3)
            return;
        this.title_color[0] = 1.0f - back[0];
        this.title_color[1] = 1.0f - back[1];
        this.title_color[2] = 1.0f - back[2];
        
        this.title_color2[0] = this.title_color[0]/2.0f;
        this.title_color2[1] = this.title_color[1]/2.0f;
        this.title_color2[2] = this.title_color[2]/2.0f;
        
        if(xAxis!=null)	
            this.xAxis.backgroundChanged(back);
        if(yAxis!=null)
            this.yAxis.backgroundChanged(back);
        if(zAxis!=null) 
            this.zAxis.backgroundChanged(back);
    }

    /**
     * Inner class that collects Java2D text in an image and draws it as one textured quad over the
     * rectangle left, right, top, bottom in the current GL coordinates.
     */
    public class TextLayer{

        BufferedImage textLayer;
        Graphics2D java2d;
        float left,right,top,bottom;

        public TextLayer(int width,int height, float left, float right, float top, float bottom){
            // The BGR image type has no alpha channel, so the quad is opaque wherever it lands.
            textLayer = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            java2d = (Graphics2D) textLayer.getGraphics();
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        /**
         * Draws at a baseline in image pixels with y downward. Text builds up in the image until
         * flushText.
         */
        public void print(String output, float x, float y, Font font, Color color){
            java2d.setColor(color);
            java2d.setFont(font);
            java2d.drawString(output,x,y);
        }

        /**
         * Builds the texture from the image first, then clears the image, so the next round of
         * print calls starts from a blank layer. The texture is made and destroyed on each call,
         * so nothing carries over between flushes.
         */
        public void flushText(GL2 gl){
            Texture texture = AWTTextureIO.newTexture(gl.getGLProfile(), textLayer,false);
            java2d.setColor(new Color(0,0,0,0));
            java2d.clearRect(0,0,textLayer.getWidth(),textLayer.getHeight());

            texture.enable(gl);
            texture.bind(gl);

            gl.glBegin(GL2.GL_QUADS);
                // getImageTexCoords gives coordinates that follow the image's own orientation, so
                // its bottom edge lands on the bottom vertices.
                TextureCoords tc = texture.getImageTexCoords();
                gl.glTexCoord2f(tc.left(), tc.bottom());
                gl.glVertex2f(left,bottom);
                gl.glTexCoord2f( tc.right(), tc.bottom());
                gl.glVertex2f(right,bottom);
                gl.glTexCoord2f( tc.right(), tc.top());
                gl.glVertex2f(right,top);
                gl.glTexCoord2f( tc.left(), tc.top());
                gl.glVertex2f(left,top);
            gl.glEnd();

            texture.disable(gl);
            texture.destroy(gl);
        }
    }
}
