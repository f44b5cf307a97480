package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/** the azimuthal equidistant projection
 */
class EqualDistance extends Circle {

    EqualDistance(int WD, int HT) {
        super(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {
        // Distance of the point from the z axis; the direction is taken from x/axisDist and y/axisDist.
        float axisDist = (float) Math.sqrt(a.get(0) * a.get(0) + a.get(1) * a.get(1));
        // Angle from the +z axis, wrapped into [-PI, PI).
        float tha = (float) ((Math.atan2(axisDist, a.get(2)) + Math.PI * 3) % (Math.PI * 2) - Math.PI);

        // Near the antipode every direction meets, so the last 0.1 radian is dropped.
        if (Math.abs(tha) > Math.PI - 0.1) return false; // too close to the antipode

        // Radius grows with angular distance: 90 degrees gives SZ/4, PI would reach the rim at
        // SZ/2.
        p.x = WD/2 + (tha / (float) Math.PI * a.get(0)/axisDist*SZ/2.0f);
        p.y = HT/2 - (tha / (float) Math.PI * a.get(1)/axisDist*SZ/2.0f);

        return true;
    }

    String getName() { return "Equal Distance"; }

    void drawBack(Graphics g) {
        super.drawBack(g);
        
        g.setColor(Color.red);
        g.drawLine(WD/2 - 5, HT/2, WD/2 + 5, HT/2);
        g.drawLine(WD/2, HT/2 - 5, WD/2, HT/2 + 5);
        
    }

}
