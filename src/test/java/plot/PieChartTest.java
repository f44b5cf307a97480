package plot;

import static org.junit.Assert.*;

import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.junit.Test;

public class PieChartTest {

    @Test
    public void showsOneSlicePerNameAndRotatesFromMenuZero() {
        PieChart chart = new Pie3DChart("pie");
        chart.addValue("a", 1);
        chart.addValue("b", new Double(2));
        chart.addValue("a", 3);
        chart.addValue(0, 9);
        chart.init();
        assertTrue(chart.chart.getPlot() instanceof PiePlot3D);
        assertSame(chart.chart, chart.chartPanel.getChart());
        assertEquals(2, chart.pieDataset.getItemCount());
        assertEquals(3.0, chart.pieDataset.getValue("a").doubleValue(), 0);

        assertSame(chart.rotate, chart.getJMenuBar().getMenu(0).getItem(2));
        chart.rotate(180);
        assertEquals(180, ((PiePlot) chart.chart.getPlot()).getStartAngle(), 0);
        chart.dispose();
    }
}
