/*
 * Shows only the hemisphere with z > 0, looking down the z axis, with x and y scaled to the
 * circle.
 */
package plot3d.filter;

import java.awt.geom.Point2D;

class Orthogonal extends Circle {
    final int SZ;

    Orthogonal(int WD, int HT) {
        super(WD, HT);
        this.SZ = Math.min(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {
        if (a.get(2) <= 0) return false;
        
        // x = 1 lands SZ/2 right of centre, on the circle's edge.
        p.x = a.get(0)/2 * SZ + WD/2;
        p.y = -a.get(1)/2 * SZ + HT/2;

        return true;
    }

    String getName() { return "Orthogonal"; }


}
