package plot3d.data;

/**
 * One point of an XYSeries. A null y marks a gap, where the drawn line breaks.
 */
public class XYDataItem {
    private final Number x;
    private final Number y;

    public XYDataItem(Number x, Number y) {
        this.x = x;
        this.y = y;
    }

    public Number getX() {
        return x;
    }

    public Number getY() {
        return y;
    }
}
