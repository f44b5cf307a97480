/*
 * Builds a three-dimensional bar chart: the BarChart constructor runs first, and this constructor
 * then replaces its chart with a 3D bar chart over the inherited categoryDataset. It also sets up
 * the chart, enables the setDeepItem option and applies the inherited domain-axis margins.
 */
package plot;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.PlotOrientation;

public class Bar3DChart extends BarChart
{
    public Bar3DChart(String title,
		      String xAxisLabel, String yAxisLabel,
		      String [] seriesNames, 
		      double [] min, double [] max, int [] count, 
		      boolean isHorizontal, boolean initScrollBars)
    {
	super(title,xAxisLabel,yAxisLabel, seriesNames, min, max, count, 
	      isHorizontal, initScrollBars);

	if(isHorizontal)
	{
	    // The horizontal case also puts the range axis at the bottom-or-left position.
	    chart = ChartFactory.createBarChart3D
		(title, xAxisLabel, yAxisLabel, categoryDataset,
		 PlotOrientation.HORIZONTAL, 
		 true, // legend
		 true, // tooltips
		 false);// urls 

	    chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
	}
	else
	{
	    chart = ChartFactory.createBarChart3D
		(title, xAxisLabel, yAxisLabel, categoryDataset,
		 PlotOrientation.VERTICAL, 
		 true, // legend
		 true, // tooltips
		 false);// urls 
	}
	
	// Called only after chart has been assigned, so it works on the 3D chart.
	initChart();

	showSetDeepItem = true;
	if(setDeepItem!=null)
	    setDeepItem.setEnabled(true);
	
	// The margins come from inherited fields and are applied after initChart.
	chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
	chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
	chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);

    }
}
