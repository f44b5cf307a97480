package plot3d.filter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

/** draws the shorelines of a slowly rotating globe using randomly chosen
 * map projections
 */
public class Globespinner {
    /**
     * Resolved relative to this class's package.
     */
    private static final String SHORELINE_RESOURCE = "ShorelineData.dat";

    private final Random rnd = new Random();

    // in general col vectors, but displays have row vectors for locations
    private Mtx currRot = Mtx.identityMatrix(3);
    /**
     * Small rotation applied every frame, replaced every rollPause seconds.
     */
    private Mtx rotDelta = Mtx.identityMatrix(3);

    private int HT = 0, WD = 0;
    /**
     * False until the first init; applyDrawing uses it to force initialisation.
     */
    private boolean init = false;
    private int projectionPause;
    private int rollAmt;
    private int rollPause;

    long redoRollAt;
    long redoProjectionAt;

    Collection shore; // one matrix per arc, one row vector (x, y, z) per point

    MapProjection[] projections;
    MapProjection currDrawer;
    BufferedImage doubleBuffer;

    protected void init(int width, int height) {
        projectionPause = 30; // seconds
        rollAmt = 10; // roll step, in percent of a straight angle / 36
        rollPause = 5; // seconds

        WD = width;
        // BufferedImage rejects a width or height below 1.
        if (WD < 1) WD = 1;
        HT = height;
        if (HT < 1) HT = 1;

        doubleBuffer = new BufferedImage(WD, HT, BufferedImage.TYPE_INT_RGB);

        // Projections hold the frame size, so they are rebuilt whenever init runs after a resize.
        projections = new MapProjection[]{
            new Orthogonal(WD, HT),
            new Flat(WD, HT),
            new EqualArea(WD, HT),
            new Mercator(WD, HT),
            new EqualDistance(WD, HT),
            new Steriographic(WD, HT),
            new CentralProjection(WD, HT),
            new Sinusoidal(WD, HT)
        };

        // Big-endian data: an int arc count, then per arc an int point count followed by that
        // many (longitude, latitude) float pairs in degrees. The stream is closed on every way out.
        try (DataInputStream dis = new DataInputStream(
                    getClass().getResourceAsStream(SHORELINE_RESOURCE))) {
            int n = dis.readInt(); // number of arcs
            shore = new ArrayList(n);
            for (int i = 0; i < n; i++) {
                int nn = dis.readInt();
                // The Mtx constructor rejects an empty arc with IllegalArgumentException, which is
                // not caught here.
                Mtx arc = new Mtx(nn, 3); // one row vector per point
                shore.add(arc);
                for (int j = 0; j < nn; j++) {
                    float x = dis.readFloat();
                    float y = dis.readFloat();

                    // lat-lon to xyz
                    float theta = (float) Math.toRadians(x);
                    float phi = (float) Math.toRadians(y);

                    // Unit vector: longitude 0, latitude 0 gives (1, 0, 0); latitude 90 gives (0,
                    // 0, 1).
                    arc.put(j, 0, (float) (Math.cos(theta) * Math.cos(phi)));
                    arc.put(j, 1, (float) (Math.sin(theta) * Math.cos(phi)));
                    arc.put(j, 2, (float) Math.sin(phi));
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // Arcs read before the failure are kept; an empty list is used only if the count
            // itself could not be read.
            if (shore == null) shore = new ArrayList(0);
        }

        // Both must be set before init is marked true, or the first frame has no drawer.
        alterProjection();
        alterRoll();

        init = true;
    }

    void alterProjection() {
        currDrawer = (projections[rnd.nextInt(projections.length)]);
        redoProjectionAt = System.currentTimeMillis() + 1000L * projectionPause;
    }

    private void alterRoll() {
        // an orthogonal matrix could be made from a unit vector ( and angle)
        // or from a bivecter (and angle)
        // or from 3 angles (used in OpenGL)
        // or from diagonalisation
        // or from a Hermetian Matrix
        // or by successive orthogonalisation of random 3 space vectors
        // here a random matrix close to the identity is orthogonalised

        float sinRoll = (float) Math.sin(rollAmt/100.0 * Math.PI / 36);

        // Fills a near-identity matrix: rollAmt 10 gives sinRoll = sin(PI/360), about 0.0087, so
        // off-diagonals lie in [0, 0.0087).
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                rotDelta.put(i, j,
                        // make on-diagonal elements closer to 1
                        (i == j) ?
                        (1 - rnd.nextFloat() * sinRoll) :
                            rnd.nextFloat() * sinRoll);
            }
        }
        // Orthonormal rows close to the identity, so each frame turns the globe by a small angle.
        rotDelta.orthoganalise();
        redoRollAt = System.currentTimeMillis() + 1000L * rollPause;
    }

    public int[] applyDrawing(int width, int height, int[] origImage) {
        // Any size change re-runs init, replacing the buffer and the projections.
        if (width != WD || height != HT || ! init) init(width, height);

        if (System.currentTimeMillis() > redoProjectionAt) alterProjection();
        if (System.currentTimeMillis() > redoRollAt) alterRoll();

        // Points are row vectors, so the increment multiplies on the right.
        currRot = Mtx.mul(currRot,  rotDelta);
        // Re-orthonormalised every frame so float rounding does not build up into scaling or
        // shear.
        currRot.orthoganalise();

        Graphics gg = doubleBuffer.getGraphics();
        try {
            doDrawing(gg);
        } finally {
            gg.dispose();
        }

        // get pixels from offsetscreen; an array from a smaller frame is too short, and getRGB
        // makes a new one for null
        if (origImage != null && origImage.length < width * height) origImage = null;
        origImage = doubleBuffer.getRGB(0, 0, width, height, origImage, 0, width);
        // and flip
        for (int i = 0; i < height / 2; i++)
            for (int j = 0; j < width; j++) {
                // Swaps row i with row height-1-i so the returned pixels run bottom row first; the
                // middle row of an odd height stays put.
                int tmp = origImage[i * width + j];
                origImage[i * width + j] = origImage[(height - i - 1) * width + j];
                origImage[(height - i - 1) * width + j] = tmp;
            }
        return origImage;
    }

    public void doDrawing(Graphics gg) {

        // Background first so the shorelines draw over it.
        currDrawer.drawBack(gg);

        gg.setColor(Color.green);
        gg.setFont(gg.getFont().deriveFont(Font.BOLD));
        gg.drawString(currDrawer.getName(), 5, gg.getFontMetrics().getAscent() + 5);

        gg.setColor(Color.white);

        for (Iterator it = shore.iterator(); it.hasNext();) {
            Mtx arc = (Mtx) it.next();
            // Rotates every point of the arc in one product: (n x 3) times (3 x 3).
            Mtx rotated = Mtx.mul(arc, currRot);
            boolean move = true;
            GeneralPath path = new GeneralPath();
            Point2D.Float p = new Point2D.Float();
            float xx = 0, yy = 0;
            for (int i = 0; i < rotated.R; i++) {
                // A rejected point sets move, so the next visible point starts a new subpath.
                if ( currDrawer.project(rotated.getRow(i), p) ) {
                    // leave a gap where consecutive points jump far apart
                    if (move || (xx - p.x) * (xx - p.x) + (yy - p.y) * (yy - p.y) > 1000)
                        path.moveTo(p.x, p.y);
                    else 
                        path.lineTo(p.x, p.y);
                    move = false;
                    // Last drawn point, for the jump test; a squared distance of 1000 is about 32
                    // pixels.
                    xx = p.x; yy = p.y;
                } else {
                    move = true;
                }
            }

            ((Graphics2D)gg).draw(path);
        }
    }

}
