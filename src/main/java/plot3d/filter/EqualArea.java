/*
 * Maps the angle atan2(x, y) linearly across the width and z linearly over the height, so every
 * point is accepted.
 */
package plot3d.filter;

import java.awt.geom.Point2D;

class EqualArea extends MapProjection {

    EqualArea(int WD, int HT) {
        super(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {
        float tha = (float) Math.atan2(a.get(0), a.get(1));

        // An angle in [-pi, pi] maps to [0, WD], with 0 at WD/2.
        p.x = (tha / (float) Math.PI / 2 + 0.5f)*WD;
        p.y = HT/2 + (a.get(2)/2)*HT;

        return true;
    }

    String getName() { return "Philips equal area"; }
}
