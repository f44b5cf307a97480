/*
 * Opens a date chart window for a manual check. Closing the window ends the JVM, and each resize
 * makes the chart recompute its dimensions. The chart is loaded with 10000 points split between
 * two series, with one updateSeries call at the end.
 */
package plot;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.JFrame;

/**
 * Test class for new chart classes.
 */

public class Test extends ComponentAdapter {

  ChartFrame chart = null;
  JFrame frame = null;
  CombinedChartPanel chartPanel = null;
  BarChartPanel barChartPanel = null;
  XYLineChart lineChart = null;
  PieChart pieChart = null;

  public Test() {
    Random random_generator = new Random();

    // NewDateChart is a NewXYLineChart; the casts in newSimPlot rely on this.
    NewXYLineChart chart = new NewDateChart("Titlu", "xLabel", "yLabel", false);
    chart.init();

    chart.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    // This object receives the window's resize events through componentResized below.
    chart.addComponentListener(this);

    chart.setVisible(true);

    String shortName = "1as";
    String longName = "1asdsfalsioyweqlkhflaskjdfhalseryqwerqalkjhdasfdfdfadsfa";
    int i = 0;
    long time = System.currentTimeMillis();
    for(i = 0; i < 10000; i++) {
    	// i in 500..5000 or 6000..9999 goes to the long-named series with -5, and the rest goes to
    	// the short one. For example, i=5500 passes i>=500 but fails both sides of the or, so it
    	// goes to the short series. The x values are time+i, one millisecond apart.
    	if(i >= 500 && (i <= 5000 || i >= 6000))
    		chart.addPoint(longName, time + i, -5);
        else
        	chart.addPoint(shortName, time + i, 9.23456789123456e14);
    }
    // The series are refreshed once, after all 10000 points are in.
    chart.updateSeries();
  }

  public static void main(String[] args) {
    new Test();
  }

  public void componentResized(ComponentEvent e) {
    if(lineChart != null)
      lineChart.setDimension();

    // The source is the chart registered in the constructor, so its size is reapplied on every
    // resize.
    if(e.getSource() instanceof NewXYLineChart) {
      ((NewXYLineChart)e.getSource()).setDimension();
    }
  }
}
