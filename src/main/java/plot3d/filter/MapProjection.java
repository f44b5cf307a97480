package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Each projection turns a unit vector into screen coordinates and paints its own background.
 */
abstract class MapProjection {
    /**
     * Fixed at construction; a new frame size needs new instances.
     */
    final int WD;
    final int HT;

    /** parent class for the map projections of 3-space onto 2-space used by
     * this Screensaver
     * 
     */
    MapProjection(int WD, int HT) {
        this.WD = WD;
        this.HT = HT;
    }

    abstract String getName();

    /** project a vector in 3-space to the screen coordinates (x,y)
     * return false if the point is not on screen
     *
     */
    abstract boolean project(Mtx a, Point2D.Float p);

    /** clear the screen, maybe draw the lines that identify the perpendicular
     * projection
     * 
     */
    void drawBack(Graphics g) {        
        // Default background: plain black over the whole frame, with no outline.
        g.setColor(Color.black);

        g.fillRect(0,0,WD,HT);
    }

}
