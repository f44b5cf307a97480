package plot;

/**
 * A NewXYLineChart whose x values are epoch milliseconds, shown as dates as in DateChart.
 */
public class NewDateChart extends NewXYLineChart {

    public NewDateChart(String title, String xAxisLabel, String yAxisLabel, boolean isHorizontal) {
        super(title, xAxisLabel, yAxisLabel, isHorizontal);
        DateChart.setDateAxis(chart, xAxisLabel);
    }

    public void setTimeZone(String id) {
        DateChart.setTimeZone(chart, id);
    }
}
