/*
 * A JFreeChart that, when a legend is requested, uses a ScrollLegend instead of the standard one.
 */
package plot;

import java.awt.Font;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.plot.Plot;

public class MyJFreeChart extends JFreeChart {
    public MyJFreeChart(java.lang.String title, java.awt.Font titleFont, Plot plot, boolean createLegend,JPanel panel) {
        // Passes false so the superclass creates no legend of its own.
        super(title, titleFont, plot, false);
	if(createLegend)
	{
	    setLegend(ScrollLegend.createInstance(this));
	}
    }

    public void setLegend(StandardLegend legend)
    {
	super.setLegend(legend);
    }
}
