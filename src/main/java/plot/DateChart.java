package plot;

import java.util.TimeZone;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;

/**
 * An XYLineChart whose x values are epoch milliseconds, shown as dates in the default time zone
 * until setTimeZone chooses another.
 */
public class DateChart extends XYLineChart {

    public DateChart(String title, String xAxisLabel, String yAxisLabel, String[] seriesNames,
                     boolean isHorizontal) {
        super(title, xAxisLabel, yAxisLabel, seriesNames, isHorizontal);
        setDateAxis(chart, xAxisLabel);
    }

    public void setTimeZone(String id) {
        setTimeZone(chart, id);
    }

    /**
     * Puts a date axis in place of the domain axis of chart's XY plot.
     */
    static void setDateAxis(JFreeChart chart, String label) {
        chart.getXYPlot().setDomainAxis(new DateAxis(label));
    }

    /**
     * The date axis of chart labels its ticks in the zone with this id; an unknown id is GMT and
     * a null one is ignored.
     */
    static void setTimeZone(JFreeChart chart, String id) {
        if(id == null)
            return;
        DateAxis axis = (DateAxis)chart.getXYPlot().getDomainAxis();
        axis.setStandardTickUnits(DateAxis.createStandardDateTickUnits(TimeZone.getTimeZone(id)));
    }
}
