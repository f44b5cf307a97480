/*
 * Replaces the chart built by PieChart with a 3D pie chart over the same pieDataset.
 */
package plot;

import org.jfree.chart.ChartFactory;

public class Pie3DChart extends PieChart
{
    public Pie3DChart(String title)
    {
	super(title);

	chart = ChartFactory.createPie3DChart
	    (title, pieDataset,
	     true, // legend
	     true, // tooltips
	     false);// urls
    }
}
