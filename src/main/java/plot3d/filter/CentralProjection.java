/*
 * Views each unit vector from the sphere's centre along the +x axis, dividing y and z by x. Points
 * with x <= 0 are rejected, and a red cross marks the view axis.
 */
package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

class CentralProjection extends MapProjection {

    int SZ;

    CentralProjection(int WD, int HT) {
        super(WD, HT);
        this.SZ = Math.min(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {
        if (a.get(0) <=0) return false;        
        // y/x = 1, 45 degrees off the axis, lands SZ/3 pixels from centre; screen y is negated so
        // positive z goes up.
        p.x = WD/2 + (a.get(1) / a.get(0) * SZ /3);
        p.y = HT/2 - (a.get(2) / a.get(0) * SZ /3);
        return true;
    }
    
    String getName() { return "Central Projection"; }

    void drawBack(Graphics g) {
        super.drawBack(g);
        
        g.setColor(Color.red);
        g.drawLine(WD/2 + 5, HT/2, WD/2 - 5, HT/2);
        g.drawLine(WD/2, HT/2 + 5, WD/2, HT/2 - 5);
        
    }

}
