package plot3d;

import java.text.NumberFormat;

/**
 * A chart window for binned data, with its three axis labels.
 */
public class XYLineChart extends AbstractChart {

    /**
     * Always exactly two decimals: the format of XYLinePanel.
     */
    public final static NumberFormat nf = XYLinePanel.nf;

    public XYLineChart(String title, String xAxisLabel, String yAxisLabel, String zAxisLabel) {
        super(title);
        renderer.setAxisLabels(xAxisLabel, yAxisLabel, zAxisLabel);
    }
}
