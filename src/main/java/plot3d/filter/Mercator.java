package plot3d.filter;

import java.awt.geom.Point2D;

class Mercator extends MapProjection {

    Mercator(int WD, int HT) {
        super(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {
        // z over the distance from the z axis is the tangent of the latitude.
        float pha = a.get(2) / (float) Math.sqrt(a.get(0) * a.get(0) + a.get(1) * a.get(1));
        float tha = (float) Math.atan2(a.get(0), a.get(1));

        p.x = (tha / (float) Math.PI / 2 + 0.5f)*WD;
        // A tangent of +/-2, about 63.4 degrees latitude, reaches the top or bottom edge; points
        // beyond it, the poles included, are off screen.
        p.y = HT/2 + (pha/4)*HT;

        return Math.abs(pha) <= 2;
    }

    String getName() { return "Mercator (preserves loxodromes)"; }
}
