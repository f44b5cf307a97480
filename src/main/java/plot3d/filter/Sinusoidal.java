package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** the sinusoidal equal area projection
 */
class Sinusoidal extends MapProjection {

    /**
     * Built for the WD and HT given to the constructor.
     */
    Shape back; // outline of the map, built once

    Sinusoidal(int WD, int HT) {
        super(WD, HT);

        GeneralPath p = new GeneralPath();

        p.moveTo(WD/2, 0);

        // from top to bottom of left side (down a sine curve)
        for (float a = 0.01f; a<1; a += 0.01f) {
            // Left edge: x = (1 - sin(a*PI))*WD/2, reaching x = 0 at mid-height when a = 0.5.
            p.lineTo((1-(float)Math.sin(a*Math.PI))*WD/2.0f, a*HT);
        }
        p.lineTo(WD/2, HT);
        // back to top of right (up sine curve)
        for (float a = 0.99f; a>0; a -= 0.01f) {
            // Right edge mirrors the left about WD/2, traced upwards.
            p.lineTo((1+(float)Math.sin(a*Math.PI))*WD/2.0f, a*HT);
        }
        p.closePath();
        back = p;
    }

    boolean project(Mtx a, Point2D.Float p) {
        float tha = (float) Math.atan2(a.get(0), a.get(1));
        float phia = (float) Math.asin(a.get(2));

        // Width shrinks with the cosine of latitude, sqrt(1 - z*z), which keeps areas equal; at
        // the equator longitude spans 0..WD.
        p.x = WD/2 + (tha/(float) Math.PI/2*WD)*(float)(Math.sqrt(1-a.get(2)*a.get(2)));
        // Latitude is linear in height, with the poles at the top and bottom edges.
        p.y = HT/2 + ((phia / (float) Math.PI)*HT);

        return true;
    }

    String getName() { return "Sinusoidal (equal area)"; }

    void drawBack(Graphics g) {
        g.setColor(Color.darkGray);
        g.fillRect(0,0, WD, HT);
        g.setColor(Color.black);

        ((Graphics2D)g).fill(back);
    }

}
