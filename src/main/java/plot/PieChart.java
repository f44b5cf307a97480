/*
 * A chart frame showing a pie chart over a DefaultPieDataset that values keyed by name feed into.
 * It adds a "Rotate" item to the first menu; choosing it asks for an angle and sets the pie's
 * start angle.
 */
package plot;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends ChartFrame
{
    protected DefaultPieDataset pieDataset = null;
    protected JMenuItem rotate=null;

    public PieChart(String title)
    {
	super(title);

	pieDataset = new DefaultPieDataset();

	chart = ChartFactory.createPieChart
	    (title, pieDataset,
	     true, // legend
	     true, // tooltips
	     false);// urls
    }

    /**
     * Setting a name that already exists replaces its value in the dataset.
     */
    public void addValue(String name, Double value)
    {
	if(pieDataset==null)
	{
	    System.out.println("null");
	    return;
	}
	pieDataset.setValue(name,value);
    }

    public void addValue(String name, double value)
    {
	if(pieDataset==null)
	    return;
	pieDataset.setValue(name,new Double(value));
    }

    public void addValue(int id, double value)
    {
    }

    public void addValue(int id, Double value)
    {
    }

    public void addPoint(double x, double y)
    {}
    public void addPoint(int id, double x, double y)
    {}
    public void addPoint(String seriesName, double x, double y)
    {}

    protected void rotate(double angle)
    {
        // The start angle is set only when the plot is a PiePlot, but the panel is repainted in
        // every case.
        Plot plot = chart.getPlot();

	if( plot instanceof PiePlot  ) 
        {
            PiePlot piePlot = (PiePlot) plot; 
            piePlot.setStartAngle(angle);
        }

	chartPanel.repaint();
    }	

    public void createAdditionalMenuItems(JMenuBar menubar)
    {
	// Assumes the menu bar already has a menu at index 0.
	JMenu drawMenu = menubar.getMenu(0);
	rotate = new JMenuItem("Rotate",KeyEvent.VK_R);
	rotate.addActionListener(this);
        drawMenu.addSeparator();
	drawMenu.add(rotate);
    }

    public void actionPerformed(ActionEvent e) 
    {
	// Base-class actions are handled first; this method then checks only for the rotate item.
	super.actionPerformed(e);
	
	if(rotate!=null && e.getSource().equals(rotate))
	{
	    String ret = JOptionPane.showInputDialog
                (frame, "Insert angle: ",
		 "Rotation",JOptionPane.INFORMATION_MESSAGE);
	    
            // Cancelling the dialog or entering text that is not a number leaves the pie
            // unchanged. For example, "90" leads to rotate(90.0).
            if(ret==null)
                return;
            double angle = -1;
            try
            {
                angle=Double.parseDouble(ret);
            }
            catch(Exception ex)
            {
                return;
            }

	    rotate(angle);
	    return;
	}

    }
}
