/*
 * Builds a stacked 3D bar chart over the inherited category dataset, lying horizontally when
 * direction is true and vertically otherwise. The new chart is assigned after the parent
 * constructor runs, and initChart, the depth menu item and the domain axis margins are then
 * applied to it.
 */
package plot;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.PlotOrientation;

public class StackedBarChartPanel extends BarChartPanel {
  public StackedBarChartPanel(String title, String x_axes, String y_axes,
                              String[] list, double[] m, double[] M, int[] N, boolean direction) {
    super(title, x_axes, y_axes, list, m, M, N, direction);

    // In the horizontal case the value axis is also moved to the bottom-or-left location.
    if(direction) {
      chart = ChartFactory.createStackedBarChart3D(title, x_axes, y_axes,
          categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
      chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    } else
        chart = ChartFactory.createStackedBarChart3D(title, x_axes, y_axes,
            categoryDataset, PlotOrientation.VERTICAL, true, true, false);

    // This runs after chart is assigned, so it acts on the stacked chart just built.
    initChart();
    showSetDeepItem = true;
    // The menu item may not exist yet. It is enabled only when it does.
    if(setDeepItem != null) setDeepItem.setEnabled(true);
    chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
    chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
    chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
  }
}
