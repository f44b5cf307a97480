/*
 * Checks that Pie3DChart keeps one slice per name, with a later value replacing an earlier one (a
 * ends at 3, not 4), and that rotate sets the plot's start angle.
 */
package plot;

import static org.junit.Assert.*;

import org.jfree.chart.plot.PiePlot;
import org.junit.Test;

public class PieChartTest {

    @Test
    public void showsOneSlicePerNameAndRotates() {
        PieChart chart = new Pie3DChart("pie");
        chart.addValue("a", 1);
        chart.addValue("b", new Double(2));
        chart.addValue("a", 3);
        chart.addValue(0, 9);
        chart.init();
        assertEquals(2, chart.pieDataset.getItemCount());
        assertEquals(3.0, chart.pieDataset.getValue("a").doubleValue(), 0);

        chart.rotate(180);
        assertEquals(180, ((PiePlot) chart.chart.getPlot()).getStartAngle(), 0);
        chart.dispose();
    }
}
