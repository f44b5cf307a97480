/*
 * Builds a scatter plot. The XYLineChart constructor runs first, and this constructor then
 * replaces its chart with a scatter plot over the inherited xyDataset, using the horizontal or
 * vertical orientation chosen by isHorizontal.
 */
package plot;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

public class ScatterChart extends XYLineChart {
    public ScatterChart(String title,
		      String xAxisLabel, String yAxisLabel,
		      String [] seriesNames, 
		      boolean isHorizontal)
    {
	super(title,xAxisLabel,yAxisLabel,seriesNames,isHorizontal);
	if(isHorizontal)
	{
	    chart = ChartFactory.createScatterPlot
		(title, xAxisLabel, yAxisLabel, xyDataset,
		 PlotOrientation.HORIZONTAL, 
		 true, // legend
		 true, // tooltips
		 false);// urls 
	}
	else
	{
	    chart = ChartFactory.createScatterPlot
		(title, xAxisLabel, yAxisLabel, xyDataset,
		 PlotOrientation.VERTICAL, 
		 true, // legend
		 true, // tooltips
		 false);// urls 
	}
    }
}
