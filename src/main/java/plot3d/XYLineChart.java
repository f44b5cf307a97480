package plot3d;

import java.text.NumberFormat;

/**
 * A chart window for binned data, with its three axis labels.
 */
public class XYLineChart extends AbstractChart {

    /**
     * Always exactly two decimals, with the default locale's grouping, as XYLinePanel.nf.
     */
    public final static NumberFormat nf;
    static {
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
    }

    public XYLineChart(String title, String xAxisLabel, String yAxisLabel, String zAxisLabel) {
        super(title);
        renderer.setAxisLabels(xAxisLabel, yAxisLabel, zAxisLabel);
    }
}
