package plot3d.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of points kept in ascending x order, as SeriesDataset reads them: its first
 * item holds the smallest x and its last item the largest. A null y is a gap.
 */
public class XYSeries {
    private final String name;
    private final List items = new ArrayList();

    public XYSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return items.size();
    }

    public void add(double x, double y) {
        add(x, Double.valueOf(y));
    }

    /**
     * Inserts the point after every item whose x is not greater, so points added in ascending
     * order go to the end and equal x values keep the order they were added in.
     */
    public void add(double x, Number y) {
        int i = items.size();
        while (i > 0 && ((XYDataItem)items.get(i-1)).getX().doubleValue() > x)
            i--;
        items.add(i, new XYDataItem(Double.valueOf(x), y));
    }

    /**
     * @return the item at index, or null when there is none, as for an empty series
     */
    public XYDataItem getDataItem(int index) {
        if (index < 0 || index >= items.size())
            return null;
        return (XYDataItem)items.get(index);
    }

    public Number getXValue(int index) {
        XYDataItem item = getDataItem(index);
        return item == null ? null : item.getX();
    }

    public Number getYValue(int index) {
        XYDataItem item = getDataItem(index);
        return item == null ? null : item.getY();
    }
}
