/*
 * Plots the angle atan2(x, y) against latitude asin(z), both linearly, so the map fills the frame
 * and accepts every point.
 */
package plot3d.filter;

import java.awt.geom.Point2D;

class Flat extends MapProjection {

    Flat(int WD, int HT) {
        super(WD, HT);
    }

    boolean project(Mtx a, Point2D.Float p) {

        float pha = (float) Math.asin(a.get(2));
        float tha = (float) Math.atan2(a.get(0), a.get(1));

        p.x = (tha / (float) Math.PI / 2 + 0.5f)*WD;
        // Latitude pi/2 gives HT/2 + HT/2 = HT, the bottom row.
        p.y = HT/2 + (pha/(float) Math.PI)*HT;

        return true;
    }

    String getName() { return "Uncorrected lat/lon"; }
}
