package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 Used to draw a bar chart. It use <i>org.jfree.chart.plot.CategoryPlot</i> interface to draw bar chars (3D, 2D, stacked) for series of data.
 A series of data is identified by a <i>String</i> object. Each colum of the chars represnt an category. The categories follow their positions in ascending order. Each value is stored in the table <b>values</b>.
 The drawing of the chart is realised into a <i>ChartPanel</i> component that has several options like dimension and bar characteristics.
 */
public class BarChartPanel extends JPanel implements ActionListener {
	/**True if the program added at leats one category(xTick)*/	
	protected boolean alreadyAddedTick = false;
	/**Used to change the view of the chart to 3D Bar and it is added into chart popup menu*/
	protected JMenuItem bar3DView = null;
	/**Used to change the view of the chart to Bar and it is added into chart popup menu*/
	protected JMenuItem barView = null;
	/**All the data of the current chat*/
	public CategoryDataset categoryDataset = null;
	/**The margin between two categories*/
	protected double categoryMargin = 0.2;
	/**The table of all categories names, keyed by category position*/
	public java.util.Hashtable categoryNames = null;
	/**The vector of all categories positions*/
	public Vector categoryPoz = null;
	/**Used to change the direction of the bars and it is added into chart popup menu*/
	protected JMenuItem changeDirectionItem = null;
	/**Used to change the position of the domain labels*/
	protected JMenuItem changeDomainAxisPositionItem = null;
	/**Used to change the position of the range labels*/
	protected JMenuItem changeRangeAxisPositionItem = null;
	/**Used to change the scroll property*/
	protected JMenuItem setScrollPaneItem = null;
	/**The object that represents a chart*/
	public JFreeChart chart = null;
	/**The object that contains the char. Additionally, it add all the chart settings*/
	public ChartPanel chartPanel = null;
	/**Count the numbers of intervals of categories used to display the chars. */
	public int count = 0;
	/**The direction of the bars. If <i>true</i> then the bars appear horizontally*/
	public boolean direction = false;
	/**The domain axis anchor where the domain axis labels are anchored*/
	protected RectangleAnchor domainAxisAnchor = RectangleAnchor.BOTTOM_LEFT;
	
	/**The CategoryLabelPosition for the domain axis labels (CategoryLabelPosition contains a RectangleAnchor + a TextAnchor)*/
	protected CategoryLabelPosition domainAxisPosition = null;
	/**The degree of rotation*/
	protected double domainAxisRotationDegree = 0;
	/**The lower margin of the chart*/
	protected double lowerMargin = 0.005;
	/**The maximum value of the values*/
	public double max = -1;
	/**The minimum value of the values*/
	public double min = -1;
	/**
	 * One flag per series. The constructor sets every flag to true.
	 */
	public boolean[] onScreen = null;
	/**Pas = step = (max-min)/count. All the cateories poz are in the [min, max] interval*/
	public double pas = -1;
	/**
	 * The size the chart is fitted to. checkSize replaces it with the panel's size when there is
	 * no scroll pane.
	 */
	protected int perfectHeight = 380;
	protected int perfectWidth = 560;
	/**
	 * The range axis location chosen last. resetPositions applies it again after a view change.
	 */
	protected AxisLocation rangeAxisLocation = AxisLocation.TOP_OR_LEFT;
	/**Has a non-null value while the scroll bars are activated*/
	protected JScrollPane scrollPane = null;
	
	/**An array containing the names of the series*/
	public String[] seriesNames = null;
	
	/**Used to change the depth of the bars and it is added into chart popup menu*/
	protected JMenuItem setDeepItem = null;
	/**Used to change the rotations of the domain axis labels and it is added into chart popup menu*/
	protected JMenuItem setDomainRotationLabelsItem = null;
	/**Use to show/hide setDeepItem*/
	protected boolean showSetDeepItem = true;
	/**Used to change the view of the chart to Stacked bar and it is added into chart popup menu*/
	protected JMenuItem stackedBarView = null;
	/**Used to change the view of the chart to Stacked 3D bar and it is added into chart popup menu*/
	protected JMenuItem stackedBar3DView = null;
	/**The name of the chart*/
	public String title = "";
	
	/**The higher margin of the chart*/
	protected double upperMargin = 0.005;
	/**Contain all categories with their values. This values can be used to redraw the given graphic*/
	public Hashtable values = null;
	
	/**The name of the x axis*/
	public String xAxisLabel = "";
	/**Used to store the depth of 3D bars XAxis*/
	protected double xDepth = 12;
	/**The name of the y axis*/
	public String yAxisLabel = "";
	/**Used to store the depth of 3D bars YAxis*/
	protected double yDepth = 8;
	
	/**If the values in the categoryDataset aren't the same with the values in array values.*/
	protected boolean needToRecreate = false;
	/**
	 * The last size applied by checkSize. -1 makes the next check apply a size again.
	 */
	protected double oldWidth = -1, oldHeight = -1;
	/**The transparency of the bars*/
	protected float alpha = 0.4f;
	/**
	 Creates a new BarChartPanel object.
	 @param title - the name of the chart
	 @param xAxisLabel - the name of the x axis
	 @param yAxisLabel - the name of the y axis
	 @param seriesNames - an array containing the names of the series
	 @param min - the minimum value on the diagram for each serie of data
	 @param max - the maximum value on the diagram for each serie of data
	 @param count - Count the numbers of intervals of categories used to display the chars. 
	 @param isHorizontal - If <i>true</i> then the bars appear horizontally
	 */
	public BarChartPanel(String title, String xAxisLabel, String yAxisLabel, String[] seriesNames, double[] min, double[] max, int[] count, boolean isHorizontal) {
		super();
		this.direction = isHorizontal;
		this.title = title;
		this.xAxisLabel = xAxisLabel;
		this.yAxisLabel = yAxisLabel;
		this.seriesNames = seriesNames;
		int minLength = min.length;
		if (max.length < minLength)
			minLength = max.length;
		if (count.length < minLength)
			minLength = count.length;
		// With an empty array, the constructor returns before any chart, panel or table is built,
		// and min, max and pas stay -1.
		if (minLength == 0)
			return;
		// Starting values that any real bound replaces. minLength > 0 guarantees at least one pass
		// of the loop. The bounds come from only the first minLength entries of each array.
		this.min = Integer.MAX_VALUE;
		this.max = Integer.MIN_VALUE;
		this.count = Integer.MIN_VALUE;
		for (int i = 0; i < minLength; i++) {
			if (this.min > min[i])
				this.min = min[i];
			if (this.max < max[i])
				this.max = max[i];
			if (this.count < count[i])
				this.count = count[i];
		}
		// pas is the step between category positions, for example (10 - 0) / 5 = 2.
		pas = (this.max - this.min) / this.count;
		// Sized by the series names, not by the min, max and count arrays, which may be shorter.
		onScreen = new boolean[seriesNames.length];
		for (int i = 0; i < seriesNames.length; i++)
			onScreen[i] = true;
		int numberOfCategories = this.count;
		categoryNames = new Hashtable();
		categoryPoz = new Vector();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		// The loop adds count positions min + i * pas, then the position max is always added
		// last. For example, min 0, max 10 and count 5 give pas 2 and the loop adds 0, 2, 4, 6 and
		// 8 before 10 is added.
		for (int i = 0; i < numberOfCategories; i++) {
			double categoryValue = this.min + i * pas;
			categoryPoz.add(new Double(categoryValue));
			String categoryName = new String(nf.format(categoryValue));
			categoryNames.put(new Double(categoryValue), categoryName);
		}
		double categoryValue = this.max;
		String categoryName = new String(nf.format(categoryValue));
		categoryNames.put(new Double(categoryValue), categoryName);
		categoryPoz.add(new Double(this.max));
		Double[][] categoryData = new Double[seriesNames.length][categoryNames.size()];
		values = new Hashtable();
		for (int i = 0; i < seriesNames.length; i++) {
			Enumeration e = categoryNames.keys();
			Hashtable h = new Hashtable();
			for (int j = 0; j < categoryNames.size(); j++) {
				categoryData[i][j] = 0.0;
				h.put(e.nextElement(), new Double(0));
			}
			values.put(seriesNames[i], h);
		}
		// The dataset columns follow categoryPoz, as in redrawChart. Every value is still zero, so
		// no value ends up in the wrong column.
		String[] categoryN = new String[categoryNames.size()];
		for (int k = 0; k < categoryN.length; k++)
			categoryN[k] = (String) categoryNames.get(categoryPoz.get(k));
		// The casts to DefaultCategoryDataset elsewhere rely on the datasets built here and in
		// redrawChart.
		categoryDataset = createCategoryDataset(seriesNames, categoryN, categoryData);
		if (isHorizontal) {
			chart = ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
			// Horizontal bars put the range axis at the bottom; vertical bars keep the factory
			// default.
			rangeAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
			chart.getCategoryPlot().setRangeAxisLocation(rangeAxisLocation);
		} else {
			chart = ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.VERTICAL, true, true, false);
		}
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
		showSetDeepItem = true;
		initChart();
	}
	/**Adds the scroll pane around the chart panel, or removes it if it is already present*/
	public void changeScrollPane() {
		// Clearing the cached size forces checkSize to resize even when the size matches the last
		// one applied.
		oldWidth = -1;
		oldHeight = -1;
		if (scrollPane == null) {
			this.remove(chartPanel);
			Dimension d = this.getSize();
			scrollPane = new JScrollPane(chartPanel);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			this.add(scrollPane, BorderLayout.CENTER);
			setDimension(d);
			chartPanel.setPreferredSize(d);
			// setDimension(d) returns early when d equals the current size and then skips
			// checkSize, so the cache is cleared again and checkSize is called directly.
			oldWidth = -1;
			oldHeight = -1;
			checkSize();
			revalidate();
			chartPanel.setRefreshBuffer(true);
			repaint();
		} else {
			scrollPane.remove(chartPanel);
			// The size is read before the scroll pane is removed, so the unwrapped chart keeps the
			// visible area. The draw limits are fixed to that size.
			Dimension d = scrollPane.getSize();
			this.remove(scrollPane);
			scrollPane = null;
			this.add(chartPanel, BorderLayout.CENTER);
			chartPanel.setSize(d);
			chartPanel.setPreferredSize(d);
			chartPanel.setMaximumDrawWidth(d.width);
			chartPanel.setMinimumDrawWidth(d.width);
			chartPanel.setMaximumDrawHeight(d.height);
			chartPanel.setMinimumDrawHeight(d.height);
			revalidate();
			chartPanel.setRefreshBuffer(true);
			repaint();
		}
	}
	/**
	 Called by the AWT when an interactive event occurs in the chart panel or the component's container. 
	 @param e - Event e
	 */
	public void actionPerformed(ActionEvent e) {
		if (barView != null && e.getSource().equals(barView)) {
			changeBar();
			return;
		}
		if (bar3DView != null && e.getSource().equals(bar3DView)) {
			change3DBar();
			return;
		}
		if (stackedBarView != null && e.getSource().equals(stackedBarView)) {
			changeStackedBar();
			return;
		}
		if (stackedBar3DView != null && e.getSource().equals(stackedBar3DView)) {
			changeStacked3DBar();
			return;
		}
		if (changeDirectionItem != null && e.getSource().equals(changeDirectionItem)) {
			setDirection(!direction);
			return;
		}
		if (setDeepItem != null && e.getSource().equals(setDeepItem)) {
			changeDepth();
			return;
		}
		if (setScrollPaneItem != null && e.getSource().equals(setScrollPaneItem)) {
			changeScrollPane();
			return;
		}
		if (setDomainRotationLabelsItem != null && e.getSource().equals(setDomainRotationLabelsItem)) {
			// The input is checked against ±π/2, so it is taken as radians (about ±1.5708). An
			// unparsable entry becomes -100 to force the dialog again, and Cancel leaves the
			// rotation unchanged.
			double degree = 0;
			do {
				String response = JOptionPane.showInputDialog(this, "Set the rotation degree", "" + domainAxisRotationDegree);
				if (response == null)
					return;
				try {
					degree = Double.parseDouble(response);
				} catch (Exception e1) {
					degree = -100;
				}
			} while (degree < -Math.PI / 2 || degree > Math.PI / 2);
			setDomainAxisLabelsRotation(degree);
			// Fires a chart change so the chart redraws with the new label position.
			chart.fireChartChanged();
			chartPanel.setRefreshBuffer(true);
			repaint();
			return;
		}
		if (changeRangeAxisPositionItem != null && e.getSource().equals(changeRangeAxisPositionItem)) {
			// Each click moves the range axis to the opposite side for the current orientation.
			// Vertical charts swap left and right, and horizontal charts swap bottom and top. Any
			// other location is left as it is.
			if (rangeAxisLocation == org.jfree.chart.axis.AxisLocation.BOTTOM_OR_LEFT) {
				if (direction == false)
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.BOTTOM_OR_RIGHT);
				else
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.TOP_OR_LEFT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (rangeAxisLocation == org.jfree.chart.axis.AxisLocation.BOTTOM_OR_RIGHT) {
				if (direction == false)
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.BOTTOM_OR_LEFT);
				else
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.TOP_OR_RIGHT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (rangeAxisLocation == org.jfree.chart.axis.AxisLocation.TOP_OR_LEFT) {
				if (direction == false)
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.TOP_OR_RIGHT);
				else
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.BOTTOM_OR_LEFT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (rangeAxisLocation == org.jfree.chart.axis.AxisLocation.TOP_OR_RIGHT) {
				if (direction == false)
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.TOP_OR_LEFT);
				else
					setRangeLabelsPosition(org.jfree.chart.axis.AxisLocation.BOTTOM_OR_RIGHT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			return;
		}
		if (changeDomainAxisPositionItem != null && e.getSource().equals(changeDomainAxisPositionItem)) {
			// Only the four side anchors toggle. Any other anchor, such as the initial
			// BOTTOM_LEFT, makes this item do nothing.
			if (domainAxisAnchor == RectangleAnchor.BOTTOM) {
				setCategoryLabelsPosition(RectangleAnchor.TOP);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (domainAxisAnchor == RectangleAnchor.TOP) {
				setCategoryLabelsPosition(RectangleAnchor.BOTTOM);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (domainAxisAnchor == RectangleAnchor.LEFT) {
				setCategoryLabelsPosition(RectangleAnchor.RIGHT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			if (domainAxisAnchor == RectangleAnchor.RIGHT) {
				setCategoryLabelsPosition(RectangleAnchor.LEFT);
				chartPanel.setRefreshBuffer(true);
				repaint();
				return;
			}
			return;
		}
	}
	/**
	 Adds a new value of the specified serie(from the position id). For example id -> 0 means the first series of data, first row of values
	 @param id - the specified serie
	 @param value - the new value
	 */
	public void addValue(int id, double value) {
		// An out-of-range series index is ignored silently.
		if (seriesNames.length <= id || id < 0)
			return;
		addValue(seriesNames[id], value);
	}
	/**
	 @param index - the index of the series of value
	 @param pozition - the position where the value should be added 
	 @param quantity - the added value
	 */
	public void addValue(int index, double pozition, double quantity) {
		if (index < 0 || index >= seriesNames.length)
			return;
		if (pozition < min)
			return;
		if (pozition > max)
			return;
		// The new value is written to both the dataset and the values table, so a later
		// redrawChart without recreation keeps it.
		int ind = getPozition(pozition);
		if (ind == -1)
			return;
		Double p = (Double) categoryPoz.get(ind);
		// The value is read from the values table, which also holds what setAsyncValue stored and
		// the zero of a tick that the dataset does not show yet.
		Hashtable h = (Hashtable) values.get(seriesNames[index]);
		double val = ((Double) h.get(p)).doubleValue();
		((DefaultCategoryDataset) categoryDataset).setValue(val + quantity, seriesNames[index], (String) categoryNames.get(p));
		h.put(p, new Double(val + quantity));
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Adds a new value of the specified serie(from the position id). For example id -> 0 means the first series of data, first row of values
	 @param id - the specified serie
	 @param value - the new value
	 */
	public void addValue(int id, Double value) {
		addValue(id, value.doubleValue());
	}
	/**
	 Adds a new value of the specified serie. It cannot be a new category name.
	 @param name - the specified serie
	 @param value - the new value
	 */
	public void addValue(String name, double value) {
		// Counts one occurrence: the category whose position equals value exactly gets +1. A value
		// between two positions is dropped, because getPozition returns -1. Values above max are
		// dropped the same way.
		if (categoryDataset == null)
			return;
		if (categoryPoz.size() == 0)
			return;
		int index = -1;
		for (int i = 0; i < seriesNames.length; i++) {
			if (seriesNames[i].equals(name)) {
				index = i;
				break;
			}
		}
		if (index < 0)
			return;
		if (value < min)
			return;
		int ind = getPozition(value);
		if (ind == -1)
			return;
		Double p = (Double) categoryPoz.get(ind);
		Hashtable h = (Hashtable) values.get(name);
		double val = ((Double) h.get(p)).doubleValue();
		((DefaultCategoryDataset) categoryDataset).setValue(val + 1, name, (String) categoryNames.get(p));
		h.put(p, new Double(val + 1));
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Adds a new value of the specified serie. It cannot be a new category name.
	 @param name - the specified serie
	 @param value - the new value
	 */
	public void addValue(String name, Double value) {
		addValue(name, value.doubleValue());
	}
	/**
	 Add a new category(xtick) with the position <b>pozition</b>
	 @param label - the category name
	 @param pozition - the category position
	 */
	public synchronized void addXTick(String label, double pozition) {
		// The first tick replaces every category made by the constructor. The per-series value
		// tables and the dataset keep their old entries until redrawChart rebuilds from
		// categoryPoz, which is why needToRecreate is set on every call.
		if (!alreadyAddedTick) {
			alreadyAddedTick = true;
			categoryNames.clear();
			categoryPoz.clear();
		}
		needToRecreate = true;
		Double poz = new Double(pozition);
		if (!categoryNames.containsKey(poz)) {
			// Finds the slot that keeps categoryPoz sorted ascending. The index falls back to the
			// end when the position is above every existing one, and to 0 when it is
			// below the first. setCategoriesNumber depends on this ordering.
			int index = categoryPoz.size();
			for (int i = 0; i < categoryPoz.size() - 1; i++) {
				Double p1 = (Double) categoryPoz.get(i);
				Double p2 = (Double) categoryPoz.get(i + 1);
				if (p1 < pozition && p2 > pozition) {
					index = i + 1;
					break;
				}
				if (p1 > pozition) {
					index = i;
					break;
				}
			}

			if (categoryPoz.size() != 0 && pozition < ((Double) categoryPoz.get(0)))
				index = 0;
			// min and max are extended, so the value setters take a tick outside them.
			if (pozition < min)
				min = pozition;
			if (pozition > max)
				max = pozition;
			categoryPoz.add(index, poz);
			for (int i = 0; i < seriesNames.length; i++) {
				Hashtable h = (Hashtable) values.get(seriesNames[i]);
				if (!h.containsKey(poz))
					h.put(poz, new Double(0));
			}
			categoryNames.put(poz, label);
			return;
		}
		// The position already exists, so only its label changes and its values are kept.
		categoryNames.put(poz, label);
	}
	/**Change the view of the chart to 3D Bar (it is called by the corresponding menu of the chart popup menu)*/
	protected void change3DBar() {
		if (direction) {
			chart = ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
			chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		} else {
			chart = ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.VERTICAL, true, true, false);
		}
		// The 3D view is marked active first, so changeDepth applies the stored depth to it.
		showSetDeepItem = true;
		changeDepth(xDepth, yDepth);
		if (setDeepItem != null)
			setDeepItem.setEnabled(true);
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
		chartPanel.setChart(chart);
		// resetPositions reapplies the saved range axis location. reinitializeChart then sets the
		// domain label rotation and anchor again from direction, so the range location is what
		// carries over from the previous view.
		resetPositions();
		reinitializeChart();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**Change the view of the chart to Bar (it is called by the corresponding menu of the chart popup menu)*/
	protected void changeBar() {
		if (direction) {
			chart = ChartFactory.createBarChart(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
			chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		} else {
			chart = ChartFactory.createBarChart(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.VERTICAL, true, true, false);
		}
		// The 2D renderer is not a BarRenderer3D, so the depth item is disabled and
		// changeDepth(...) refuses to run. Otherwise its cast would fail.
		showSetDeepItem = false;
		if (setDeepItem != null)
			setDeepItem.setEnabled(false);
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
		chartPanel.setChart(chart);
		resetPositions();
		reinitializeChart();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Change the depth of bars. If the <b>Cancel</b> button of a dialog is pressed nothing is changed.
	 If the input value is not a non-negative number the dialog is shown again
	 */
	public void changeDepth() {
		// The depth dialogs are allowed only for 3D views, whose renderer is a BarRenderer3D.
		if (!showSetDeepItem)
			return;
		String response = null;
		double x;
		// A negative or unparsable entry asks again. Cancel on either dialog returns before
		// anything is stored, so x and y change together or not at all.
		do {
			response = JOptionPane.showInputDialog(this, "Set the x value", "" + xDepth);
			if (response == null)
				return;
			try {
				x = Double.parseDouble(response);
			} catch (Exception e) {
				x = -1;
			}
		} while (x < 0);
		double y;
		do {
			response = JOptionPane.showInputDialog(this, "Set the y value", "" + yDepth);
			if (response == null)
				return;
			try {
				y = Double.parseDouble(response);
			} catch (Exception e) {
				y = -1;
			}
		} while (y < 0);
		xDepth = x;
		yDepth = y;
		set3DEffect(chart.getCategoryPlot(), x, y);
		chartPanel.autoRangeBoth();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**Change the depth of bars to the inserted values
	 @param x -the x depth
	 @param y -the y depth
	 */
	public void changeDepth(double x, double y) {
		if (!showSetDeepItem)
			return;
		xDepth = x;
		yDepth = y;
		set3DEffect(chart.getCategoryPlot(), x, y);
		chartPanel.autoRangeBoth();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**Change the view of the chart to stacked 3D bars (it is called by the corresponding menu of the chart popup menu)*/
	protected void changeStacked3DBar() {
		if (direction) {
			chart = ChartFactory.createStackedBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
			chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		} else {
			chart = ChartFactory.createStackedBarChart3D(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.VERTICAL, true, true, false);
		}
		showSetDeepItem = true;
		changeDepth(xDepth, yDepth);
		if (setDeepItem != null)
			setDeepItem.setEnabled(true);
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
		chartPanel.setChart(chart);
		resetPositions();
		reinitializeChart();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**Change the view of the chart to stakced bars (it is called by the corresponding menu of the chart popup menu)*/
	protected void changeStackedBar() {
		if (direction) {
			chart = ChartFactory.createStackedBarChart(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false);
			chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		} else {
			chart = ChartFactory.createStackedBarChart(title, xAxisLabel, yAxisLabel, categoryDataset, PlotOrientation.VERTICAL, true, true, false);
		}
		showSetDeepItem = false;
		if (setDeepItem != null)
			setDeepItem.setEnabled(false);
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(lowerMargin);
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(upperMargin);
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(categoryMargin);
		chartPanel.setChart(chart);
		resetPositions();
		reinitializeChart();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**Used to calculate and set the dimenssion of the chartPanel in order to behave like a component*/
	protected void checkSize() {
		if (chart == null || chartPanel == null)
			return;
		// Without a scroll pane, the draw limits are pinned to the panel's own size so the chart
		// is drawn at exactly that size. oldWidth and oldHeight skip the work when the size has
		// not changed.
		if (scrollPane == null) {
			perfectWidth = chartPanel.getWidth();
			perfectHeight = chartPanel.getHeight();
			if (perfectWidth == oldWidth && perfectHeight == oldHeight)
				return;
			oldWidth = perfectWidth;
			oldHeight = perfectHeight;
			chartPanel.setSize(perfectWidth, perfectHeight);
			chartPanel.setMaximumDrawWidth(perfectWidth);
			chartPanel.setMinimumDrawWidth(perfectWidth);
			chartPanel.setMaximumDrawHeight(perfectHeight);
			chartPanel.setMinimumDrawHeight(perfectHeight);
			return;
		}
		if (!direction) {
			// For example, 10 columns give w = 550. In a 560x380 area both sizes fit, so the chart
			// fills it minus 3 pixels: 557x377. With 12 columns, w = 590 exceeds 560, so h becomes
			// 380 - 3 - 15 = 362 to leave room for the horizontal scroll bar.
			int w = categoryDataset.getColumnCount() * 20 + 350; // the width grows with the number of bars
			int h = 100; // the minimum height
			if (w < perfectWidth && h < perfectHeight) {
				w = perfectWidth - 3;
				h = perfectHeight - 3;
			} else {
				if (w < perfectWidth) {
					w = perfectWidth - 3 - 15; // there is added vertical scroolbar
				} else {
					if (h < perfectHeight) {
						h = perfectHeight - 3 - 15; // there is added horiontal scroll bar
					}
				}
			}
			if (oldWidth == w && oldHeight == h)
				return;
			oldWidth = w;
			oldHeight = h;
			chartPanel.setPreferredSize(new Dimension(w, h));
			chartPanel.setSize(w, h);
			chartPanel.setMaximumDrawWidth(w);
			chartPanel.setMinimumDrawWidth(w);
			chartPanel.setMaximumDrawHeight(h);
			chartPanel.setMinimumDrawHeight(h);
			chartPanel.revalidate();
		} else {
			// Same rule with the axes swapped: the height grows by 20 per category from 350, and
			// the minimum width is 120.
			int height = categoryDataset.getColumnCount() * 20 + 350;
			int w = 120;

			if (w < perfectWidth && height < perfectHeight) {
				w = perfectWidth - 3;
				height = perfectHeight - 3;
			} else {
				if (w < perfectWidth) {
					w = perfectWidth - 3 - 15;
				} else {
					if (height < perfectHeight) {
						height = perfectHeight - 3 - 15;
					}
				}
			}
			if (oldWidth == w && oldHeight == height)
				return;
			oldWidth = w;
			oldHeight = height;
			chartPanel.setPreferredSize(new Dimension(w, height));
			chartPanel.setSize(w, height);
			chartPanel.setMaximumDrawWidth(w);
			chartPanel.setMinimumDrawWidth(w);
			chartPanel.setMaximumDrawHeight(height);
			chartPanel.setMinimumDrawHeight(height);
			chartPanel.revalidate();
		}
	}
	/**
	 Used to create the chart panel popup menu
	 @param popupMenu - the popup menu to be filled 
	 */
	protected void createAdditionalMenus(JPopupMenu popupMenu) {
		// Old items are detached from this listener before new ones are made, so a rebuilt popup
		// does not also send events from the previous items. The fields always refer to the newest
		// items, and actionPerformed compares against them.
		popupMenu.addSeparator();
		if (barView != null) {
			barView.removeActionListener(this);
			barView = null;
		}
		barView = new JMenuItem("Bar view", KeyEvent.VK_B);
		barView.addActionListener(this);
		popupMenu.add(barView);
		if (bar3DView != null) {
			bar3DView.removeActionListener(this);
			bar3DView = null;
		}
		bar3DView = new JMenuItem("3DBar view", KeyEvent.VK_D);
		bar3DView.addActionListener(this);
		popupMenu.add(bar3DView);
		popupMenu.addSeparator();
		if (stackedBarView != null) {
			stackedBarView.removeActionListener(this);
			stackedBarView = null;
		}
		stackedBarView = new JMenuItem("Stacked bar view", KeyEvent.VK_S);
		stackedBarView.addActionListener(this);
		popupMenu.add(stackedBarView);
		if (stackedBar3DView != null) {
			stackedBar3DView.removeActionListener(this);
			stackedBar3DView = null;
		}
		stackedBar3DView = new JMenuItem("Stacked 3D bar view", 't');
		stackedBar3DView.addActionListener(this);
		popupMenu.add(stackedBar3DView);
		popupMenu.addSeparator();
		if (changeDirectionItem != null) {
			changeDirectionItem.removeActionListener(this);
			changeDirectionItem = null;
		}
		changeDirectionItem = new JMenuItem("Change direction", KeyEvent.VK_C);
		changeDirectionItem.addActionListener(this);
		popupMenu.add(changeDirectionItem);
		if (setDeepItem != null) {
			setDeepItem.removeActionListener(this);
			setDeepItem = null;
		}
		setDeepItem = new JMenuItem("Set depth of the bars");
		setDeepItem.addActionListener(this);
		// The depth item starts enabled only when the current view is 3D.
		setDeepItem.setEnabled(showSetDeepItem);
		popupMenu.add(setDeepItem);
		if (setDomainRotationLabelsItem != null) {
			setDomainRotationLabelsItem.removeActionListener(this);
			setDomainRotationLabelsItem = null;
		}
		setDomainRotationLabelsItem = new JMenuItem("Set domain rotation degree", 'r');
		setDomainRotationLabelsItem.addActionListener(this);
		popupMenu.add(setDomainRotationLabelsItem);
		if (changeDomainAxisPositionItem != null) {
			changeDomainAxisPositionItem.removeActionListener(this);
			changeDomainAxisPositionItem = null;
		}
		changeDomainAxisPositionItem = new JMenuItem("Change domain axis position", 'd');
		changeDomainAxisPositionItem.addActionListener(this);
		popupMenu.add(changeDomainAxisPositionItem);
		if (changeRangeAxisPositionItem != null) {
			changeRangeAxisPositionItem.removeActionListener(this);
			changeRangeAxisPositionItem = null;
		}
		changeRangeAxisPositionItem = new JMenuItem("Change range axis position", 'r');
		changeRangeAxisPositionItem.addActionListener(this);
		popupMenu.add(changeRangeAxisPositionItem);
		if (setScrollPaneItem != null) {
			setScrollPaneItem.removeActionListener(this);
			setScrollPaneItem = null;
		}
		setScrollPaneItem = new JMenuItem("Activate/dezactivate scroll bars", 's');
		setScrollPaneItem.addActionListener(this);
		popupMenu.add(setScrollPaneItem);
	}
	/**
	 Returns the dimension of the chart panel
	 @return - the dimension of the chart panel
	 */
	public Dimension getDimension() {
		return new Dimension(perfectWidth, perfectHeight);

	}
	/**
	 Returns the position of the category with the given category position
	 @param pozition -the category position
	 @return - the position or -1 if a category with the given position doesn't exist
	 */
	protected int getPozition(double pozition) {
		for (int i = 0; i < categoryPoz.size(); i++) {
			Double p = (Double) categoryPoz.get(i);
			if (p.doubleValue() == pozition) {
				return i;
			}
		}
		return -1;
	}
	/**The graph is created, added to the ChartPanel object and repainted*/
	public void initChart() {
		// reinitializeChart needs only chart, so it can run before chartPanel exists.
		reinitializeChart();
		chartPanel = new ChartPanel(chart, false);
		try {
			chartPanel.setMouseZoomable(true, false);
		} catch (Exception e) {
		}
		createAdditionalMenus(chartPanel.getPopupMenu());
		// This runs after reinitializeChart turned label skipping off, so the first chart skips
		// labels to fit. Later view and direction changes turn skipping off again.
		chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(true);
		this.setLayout(new BorderLayout());
		this.add(chartPanel, BorderLayout.CENTER);
		checkSize();
		revalidate();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**If some data were added/removed from the values the data chart is rebuilt. If  needToRecreate is set to false, only values are udated*/
	public void redrawChart() {
		// Rebuilds the dataset in categoryPoz order from the values tables. A position with no
		// stored value gives a null cell.
		if (needToRecreate) {
			String[] categoryN = new String[categoryPoz.size()];
			Double[][] data = new Double[seriesNames.length][categoryPoz.size()];
			for (int i = 0; i < seriesNames.length; i++) {
				for (int j = 0; j < categoryPoz.size(); j++) {
					Double p = (Double) categoryPoz.get(j);
					categoryN[j] = (String) categoryNames.get(p);
					Hashtable h = (Hashtable) values.get(seriesNames[i]);
					data[i][j] = (Double) h.get(p);
				}
			}
			categoryDataset = createCategoryDataset(seriesNames, categoryN, data);
			// The dataset is swapped while holding the panel's tree lock, so painting does not read a
			// chart whose dataset is half-replaced.
			synchronized (chartPanel.getTreeLock()) {
				chart.getCategoryPlot().setDataset(categoryDataset);
			}
			needToRecreate = false;
		} else {
			// Copies every stored value back into the current dataset. This is how setAsyncValue
			// updates become visible without rebuilding.
			for (int i = 0; i < seriesNames.length; i++) {
				for (int j = 0; j < categoryPoz.size(); j++) {
					Double p = (Double) categoryPoz.get(j);
					Hashtable h = (Hashtable) values.get(seriesNames[i]);
					((DefaultCategoryDataset) categoryDataset).setValue((Double) h.get(p), seriesNames[i], (String) categoryNames.get(p));
				}
			}
		}
		checkSize();
		autoRange();
	}
	/**
	 If the AutoRange is activated and the user not has any zoom actions (or after reset)
	 */
	public void autoRange() {
		// Auto range is restored only while the user has not zoomed (a zoom turns the axis's auto
		// range off, Auto Range turns it on again), so a manual zoom is not undone by new data.
		if (chartPanel != null && chart.getCategoryPlot().getRangeAxis().isAutoRange()) {
			CategoryPlot plot = chart.getCategoryPlot();
			ValueAxis axis = plot.getRangeAxis();
			axis.configure();
		}
	}
	/**
	 Used to resset the plot appearance: the category labels rotation and position (according to the direction), the background and the legend
	 */
	public void reinitializeChart() {
		if (!direction) {
			setDomainAxisLabelsRotation(-Math.PI / 2);
			setCategoryLabelsPosition(RectangleAnchor.BOTTOM);
			chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(false);
		} else {
			setDomainAxisLabelsRotation(0);
			setCategoryLabelsPosition(RectangleAnchor.LEFT);
			chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(false);
		}
		// set the background color for the chart...
		chart.setBackgroundPaint(new GradientPaint(0, 0, new Color(236, 239, 255), 1000, 0, Color.white));
		chart.setBorderVisible(true);
		Plot plot = chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setForegroundAlpha(alpha);
		XYPlot xyPlot = null;
		// On a category chart the plot is not an XYPlot, so this throws and xyPlot stays null. The
		// XY styling below then does not apply.
		try {
			xyPlot = chart.getXYPlot();
		} catch (Exception e) {
			xyPlot = null;
		}
		if (xyPlot != null) {
			xyPlot.setBackgroundPaint(Color.white);
			xyPlot.setForegroundAlpha(alpha);
			xyPlot.setDomainGridlinePaint(Color.black);
			xyPlot.setRangeGridlinePaint(Color.black);
			ValueAxis domainAxis = null;
			try {
				domainAxis = xyPlot.getDomainAxis();
			} catch (Exception e) {
				domainAxis = null;
			}
			if (domainAxis != null) {
				domainAxis.setTickMarkPaint(Color.black);
				domainAxis.setLowerMargin(0);
				domainAxis.setUpperMargin(0);
			}
			ValueAxis rangeAxis = null;
			try {
				rangeAxis = xyPlot.getRangeAxis();
			} catch (Exception e) {
				rangeAxis = null;
			}
			if (rangeAxis != null) {
				rangeAxis.setTickMarkPaint(Color.black);
			}
		}
		StandardLegend legend = null;
		try {
			legend = (StandardLegend) chart.getLegend();
		} catch (Exception e) {
			legend = null;
		}
		if (legend != null) {
			if (xyPlot != null)
				legend.setDisplaySeriesShapes(true);
			legend.setItemPaint(Color.black);
			legend.setOutlineShapes(true);
			legend.setAnchor(Legend.EAST);
		}
	}
	/**
	 Remove the caregoty with a given position
	 @param poz -the category position
	 */
	public void removeCategory(double poz) {
		int p = getPozition(poz);
		if (p > -1) {
			((DefaultCategoryDataset) categoryDataset).removeColumn(p);
			chartPanel.setRefreshBuffer(true);
			repaint();
			Double d = (Double) categoryPoz.get(p);
			categoryNames.remove(d);
			categoryPoz.remove(p);
			needToRecreate = true;
		}
	}
	/**Reset the position of the category labels position */
	public void resetPositions() {
		if (chart == null)
			return;
		chart.getCategoryPlot().setRangeAxisLocation(rangeAxisLocation);
		// Repeats the label placement of setCategoryLabelsPosition for the stored anchor and
		// rotation, after the range axis location has been applied.
		if (domainAxisAnchor == RectangleAnchor.BOTTOM) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.BOTTOM_CENTER, TextAnchor.BOTTOM_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.RIGHT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.TOP) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.TOP_CENTER, TextAnchor.TOP_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.LEFT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
		// Reached only when the anchor is none of the four sides. The listeners are notified so
		// the chart still redraws.
		chart.fireChartChanged();
	}
	/**
	 A dataset whose row rowKeys[r] holds data[r][c] in the column columnKeys[c]; a null cell stays
	 empty. Columns with the same label are one column, which holds the value given last.
	 */
	static DefaultCategoryDataset createCategoryDataset(String[] rowKeys, String[] columnKeys, Double[][] data) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int r = 0; r < rowKeys.length; r++)
			for (int c = 0; c < columnKeys.length; c++)
				dataset.addValue(data[r][c], rowKeys[r], columnKeys[c]);
		return dataset;
	}
	/**
	 Sets the depth of the 3D bars of the plot. The renderer takes it only when it is made, so a new
	 one of the same kind replaces it and keeps the series colours and tooltips.
	 */
	static void set3DEffect(CategoryPlot plot, double x, double y) {
		BarRenderer3D old = (BarRenderer3D) plot.getRenderer();
		BarRenderer3D renderer = (old instanceof StackedBarRenderer3D) ? new StackedBarRenderer3D(x, y) : new BarRenderer3D(x, y);
		renderer.setToolTipGenerator(old.getToolTipGenerator());
		for (int i = 0; i < plot.getDataset().getRowCount(); i++)
			renderer.setSeriesPaint(i, old.getSeriesPaint(i));
		plot.setRenderer(renderer);
	}
	/**
	 @param index - the index of the series of value
	 @param pozition - the position where the value should be added 
	 @param quantity - the added value
	 */
	public void setAsyncValue(int index, double pozition, double quantity) {
		// Only the values table is written, and the value is replaced, not added. It reaches the
		// chart on the next redrawChart, whose else branch copies values into the dataset. Nothing
		// is repainted here.
		if (index < 0 || index >= seriesNames.length)
			return;
		if (pozition < min)
			return;
		if (pozition > max)
			return;
		int ind = getPozition(pozition);
		if (ind == -1)
			return;
		Double p = (Double) categoryPoz.get(ind);
		Hashtable h = (Hashtable) values.get(seriesNames[index]);
		h.put(p, new Double(quantity));
	}
	/**
	 Removes, starting from the last one, all categories whose position is bigger than or equal to the given number
	 @param number -the category number
	 */
	public void setCategoriesNumber(int number) {
		if (number < 0)
			return;
		boolean rep = false;
		// Walks from the last position backwards and stops at the first one below number. This
		// only works because categoryPoz is sorted ascending. For example, positions 0, 2, 4, 6, 8,
		// 10 with number 5 lose 10, 8 and 6. If every position is >= number, the list is emptied and
		// the loop ends on size 0.
		int i = categoryPoz.size() - 1;
		while (categoryPoz.size() != 0) {
			Double d = (Double) categoryPoz.get(i);
			if (d < number)
				break;
			rep = true;
			// A failure to drop the dataset column is ignored, because redrawChart below rebuilds
			// the whole dataset from categoryPoz anyway.
			try {
				((DefaultCategoryDataset) categoryDataset).removeColumn(i);
			} catch (Exception e) {
			}
			d = (Double) categoryPoz.get(i);
			categoryNames.remove(d);
			categoryPoz.remove(i);
			i--;
		}
		if (rep) {
			needToRecreate = true;
			redrawChart();
		}
	}
	/**
	 Change the position and rotation of category labels(called by the corresponding menu from the chart popup menu)
	 @param position  position anchor
	 */
	public void setCategoryLabelsPosition(RectangleAnchor position) {
		// Stores the anchor even when it is not one of the four handled sides. In that case no
		// label position is applied.
		if (chart == null)
			return;
		domainAxisAnchor = position;
		// The thresholds ±π/4 choose the text anchor. A steep rotation anchors the label by its
		// side, otherwise by its centre edge. The same position is set for both sides of the axis
		// location pair, so it holds in either orientation.
		if (domainAxisAnchor == RectangleAnchor.BOTTOM) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.BOTTOM_CENTER, TextAnchor.BOTTOM_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.RIGHT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.TOP) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.TOP_CENTER, TextAnchor.TOP_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.LEFT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
	}
	/**
	 Set a new margin for the chart
	 @param value - the new margin of the chart
	 */
	public void setCategoryMargin(double value) {
		if (chart == null)
			return;
		// Only the axis is changed; the categoryMargin field is not. A later view change applies
		// the field's value again.
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(value);
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Set the dimension of the ChartPanel object to the size of its root pane.
	 The appearance of the graph depends on the dimension of the chart being bigger then screen size or users set scroll panels parameters (setScrollPaneItem)
	 If these facilities are in use and if the size of ChartPanel is bigger then the panel where the BarChartPanel is added the appearance and direction of some text can change.
	 The <i>direction<i> variable is left unchanged
	 */
	public void setDimension() {
		// Without a root pane the stored size is kept and only rechecked.
		if (chartPanel.getRootPane() == null) {
			checkSize();
			return;
		}
		// Nothing is done when the root pane size already equals the stored size.
		if (chartPanel.getRootPane().getWidth() == perfectWidth && chartPanel.getRootPane().getHeight() == perfectHeight)
			return;
		perfectWidth = chartPanel.getRootPane().getWidth();
		perfectHeight = chartPanel.getRootPane().getHeight();
		checkSize();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Set the dimension of the ChartPanel object.
	 The appearance of the graph depends on the dimension of the chart being bigger then screen size or users set scroll panels parameters (setScrollPaneItem)
	 If these facilities are in use and if the size of ChartPanel is bigger then the panel where the BarChartPanel is added the appearance and direction of some text can change.
	 The <i>direction<i> variable is left unchanged
	 @param dimension - the new dimension of the chart panel
	 */
	public void setDimension(Dimension dimension) {
		// An unchanged size returns before checkSize, so the cached old size is not refreshed
		// here.
		if (dimension.width == perfectWidth && dimension.height == perfectHeight)
			return;
		perfectWidth = dimension.width;
		perfectHeight = dimension.height;
		checkSize();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Change efect of bars (horizontally to vertically and viceversa)(called by the corresponding menu from the chart popup menu)
	 @param horizontal - if <b>true</b> the bars will be drawn horizontal, else vertical
	 */
	public void setDirection(boolean horizontal) {
		// Changes the orientation of the current chart in place, so the bar or 3D view type is
		// kept. The label rotation and anchor are reset to the defaults for the new direction.
		direction = horizontal;
		if (horizontal) {
			chart.getCategoryPlot().setOrientation(PlotOrientation.HORIZONTAL);
			rangeAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
			chart.getCategoryPlot().setRangeAxisLocation(rangeAxisLocation);
		} else {
			chart.getCategoryPlot().setOrientation(PlotOrientation.VERTICAL);
		}
		if (!direction) {
			setDomainAxisLabelsRotation(-Math.PI / 2);
			setCategoryLabelsPosition(RectangleAnchor.BOTTOM);
			chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(false);
		} else {
			setDomainAxisLabelsRotation(0);
			setCategoryLabelsPosition(RectangleAnchor.LEFT);
			chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(false);
		}
		checkSize();
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Sets the rotation of category labels in the domain axis (called by the corresponding menu of the chart popup menu)
	 @param degree - rotation degree
	 */
	public void setDomainAxisLabelsRotation(double degree) {
		if (chart == null)
			return;
		// The rotation is stored first, and the label position is then rebuilt with the current
		// anchor.
		domainAxisRotationDegree = degree;
		if (domainAxisAnchor == RectangleAnchor.BOTTOM) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.BOTTOM_CENTER, TextAnchor.BOTTOM_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.RIGHT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.TOP) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.TOP_CENTER, TextAnchor.TOP_CENTER, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
		if (domainAxisAnchor == RectangleAnchor.LEFT) {
			if (domainAxisRotationDegree < -Math.PI / 4) {
				domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, domainAxisRotationDegree);
			} else {
				if (domainAxisRotationDegree > Math.PI / 4) {
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
				} else
					domainAxisPosition = new CategoryLabelPosition(domainAxisAnchor, TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, domainAxisRotationDegree);
			}
			chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(domainAxisPosition);
			chart.getCategoryPlot().setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
			return;
		}
	}
	/**
	 Set a new lower margin for the chart
	 @param value - the new margin of the chart
	 */
	public void setLowerMargin(double value) {
		if (chart == null)
			return;
		// The lowerMargin field is not changed either, so a view change restores it.
		chart.getCategoryPlot().getDomainAxis().setLowerMargin(value);
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Sets the position of the range labels (called by the corresponding menu of the chart popup menu)
	 @param location  location
	 */
	public void setRangeLabelsPosition(AxisLocation location) {
		if (chart == null)
			return;
		rangeAxisLocation = location;
		chart.getCategoryPlot().setRangeAxisLocation(location, false);
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Set a new upper margin for the chart
	 @param value - the new margin of the chart
	 */
	public void setUpperMargin(double value) {
		if (chart == null)
			return;
		// The upperMargin field is not changed either, so a view change restores it.
		chart.getCategoryPlot().getDomainAxis().setUpperMargin(value);
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
	/**
	 Sets the value of a category with the according to it's position
	 @param index - the index of the series of values
	 @param pozition - the given category position
	 @param quantity - the new value
	 */
	public void setValue(int index, double pozition, double quantity) {
		// Replaces the value at an exact category position in both the dataset and the values
		// table. Unlike addValue, it does not add to the old value.
		if (index < 0 || index >= seriesNames.length)
			return;
		if (pozition < min)
			return;
		if (pozition > max)
			return;
		int ind = getPozition(pozition);
		if (ind == -1)
			return;
		Double p = (Double) categoryPoz.get(ind);
		((DefaultCategoryDataset) categoryDataset).setValue(quantity, seriesNames[index], (String) categoryNames.get(p));
		Hashtable h = (Hashtable) values.get(seriesNames[index]);
		h.put(p, new Double(quantity));
		chartPanel.setRefreshBuffer(true);
		repaint();
	}
}
