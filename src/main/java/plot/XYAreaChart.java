/*
 * Once the XYLineChart constructor has run, assigns chart an XY area chart over the inherited XY
 * dataset. It is horizontal when direction is true and vertical otherwise, with legend and
 * tooltips on and URLs off.
 */
package plot;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

public class XYAreaChart extends XYLineChart {

    public XYAreaChart(String title, String x_axes, String y_axes, String[] list,
                       boolean direction) {
        super(title, x_axes, y_axes, list, direction);

        if (direction) {
            chart = ChartFactory.createXYAreaChart(title, x_axes, y_axes, xyDataset,
                    PlotOrientation.HORIZONTAL, true, true, false);
        } else
            chart = ChartFactory.createXYAreaChart(title, x_axes, y_axes, xyDataset,
                    PlotOrientation.VERTICAL, true, true, false);
    }

}
