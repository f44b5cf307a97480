package plot3d.filter;

import java.awt.Color;
import java.awt.Graphics;

/** a base class for projections that are drawn within a circle of
 * diameter min(WD, HT)
 */
abstract class Circle extends MapProjection {
    final int SZ;

    Circle(int WD, int HT) {
        super(WD, HT);
        this.SZ = Math.min(WD, HT);
    }

    /**
     * Fills the frame dark grey, then draws the usable disc in black.
     */
    void drawBack(Graphics g) {
        g.setColor(Color.darkGray);
        g.fillRect(0,0, WD, HT);
        g.setColor(Color.black);

        // Centres the disc: WD=800, HT=600 gives SZ=600 and the oval at (100, 0).
        g.fillOval((WD-SZ)/2, (HT-SZ)/2, SZ, SZ);        
    }

}
