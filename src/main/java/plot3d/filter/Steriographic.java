/*
 * Projects from the point x = -1 onto a plane centred on the +x axis. Every point is accepted, and
 * a red cross marks the centre.
 */
package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

class Steriographic extends MapProjection {
    int SZ;

    Steriographic(int WD, int HT) {
        super(WD, HT);
        this.SZ = Math.min(WD, HT);
    }

    String getName() { return "Steriographic (conformal)"; }

    boolean project(Mtx a, Point2D.Float p) {
        // x = 0, y = 1 lands SZ/3 right of centre; as x nears -1 the divisor nears 0 and the point
        // grows without bound.
        p.x = WD/2 + (a.get(1) / (a.get(0) + 1) * SZ /3);
        p.y = HT/2 - (a.get(2) / (a.get(0) + 1) * SZ /3);
        return true;
    }

    void drawBack(Graphics g) {
        super.drawBack(g);

        g.setColor(Color.red);
        g.drawLine(WD/2 + 5, HT/2, WD/2 - 5, HT/2);
        g.drawLine(WD/2, HT/2 + 5, WD/2, HT/2 - 5);

    }

}
