/*
 * Shows several bar charts stacked as subplots of one JFreeChart combined category plot that
 * shares a single category (domain) axis, inside a scroll pane. The constructor builds the shared
 * axis, the combined plot and the chart, then initChart wraps them in a ChartPanel and scroll pane
 * and sizes the result. addNewBarChart builds a CombinedChart, appends its category plot as a
 * subplot, files it under its title in the charts table and adds four popup items for it. Most
 * data methods look the chart up by that title, forward the call and repaint. Popup clicks go
 * through actionPerformed to the change methods, which re-insert subplots so their order is kept.
 * checkSize derives the drawing size from every chart's desired size and the current direction.
 */
package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

// /////////////////////////////////////////////////////////////
/**
 * A panel holding several bar charts that share a common domain axis.
 */
public class CombinedChartPanel extends JPanel implements
    ActionListener {

  /**
   * The combined chart.
   */
  public MyJFreeChart chart = null;
  /**
   * The panel displaying the chart.
   */
  public ChartPanel chartPanel = null;
  /**
   * The plot combining the subplots of all bar charts.
   */
  public MyCombinedDomainCategoryPlot combinedDomainPlot = null;

  /**
   * The bar charts, keyed by their titles.
   */
  protected final Hashtable charts = new Hashtable();

  // ///////////////////////////////////////////////////////////

  /**
   * The title of the graph.
   */
  protected String title = ""; // The title of the graph.
  /**
   * The label for the X axis.
   */
  protected String xAxisLabel = ""; // The label for the X axis.
  /**
   * The direction type of the graph.
   */
  protected boolean direction = false; // The direction type of the graph.

  /**
   * The four vectors hold the popup items of the four view submenus in the order charts were
   * added. An item's index in its vector is the position passed to the matching change method. All
   * four are created together on the first addMenuItem call.
   */
  protected Vector barView = null;
  protected JMenu barViewMenu = null;
  protected Vector bar3DView = null;
  protected JMenu bar3DViewMenu = null;
  /**
   * Each view kind has its own vector and submenu, but addMenuItem and removeMenuItem change all
   * four together, so every vector lists the same names at the same indices.
   */
  protected Vector stackedBarView = null;
  protected JMenu stackedBarViewMenu = null;
  protected Vector stackedBar3DView = null;
  protected JMenu stackedBar3DViewMenu = null;

  /**
   * Starts null, and actionPerformed only tests it while it is non-null. When it is set, a click
   * on it flips the direction before any view item is checked.
   */
  protected JMenuItem changeDirectionItem = null;
  /**
   * Created in initChart. In horizontal mode checkSize uses its current size as a lower bound for
   * the chart, and setDirection uses its presence to decide whether category labels may be
   * skipped.
   */
  protected JScrollPane scrollPane = null;

  /**
   * The desired dimension of the graph.
   */
  protected int perfectWidth = 560; // The desired width of the graph.
  /**
   * The desired dimension of the graph.
   */
  protected int perfectHeight = 380; // The desired height of the graph.

  /**
   * The length of the longest category label.
   */
  protected int maxCategoryLength = 0;

  /**
   * The axis location for the range axis.
   */
  protected AxisLocation rangeAxisLocation = AxisLocation.TOP_OR_LEFT;

  /**
   * The position of the labels on the domain axis.
   */
  protected CategoryLabelPosition domainAxisPosition = null;
  /**
   * The position of the labels on the domain axis.
   */
  protected RectangleAnchor domainAxisAnchor = RectangleAnchor.BOTTOM_LEFT;
  /**
   * The rotation degree of the labels on the domain axis.
   */
  protected double domainAxisRotationDegree = 0;

  /**
   * The last size applied to the chart panel.
   */
  protected double oldWidth = -1;
  /**
   * With oldWidth, holds the last size checkSize applied so an unchanged size returns early.
   * Starting at -1 means the first computed size is always applied.
   */
  protected double oldHeight = -1;

  /***************************************************************************
   * This creates an instance using the specified title and axis label.
   * 
   * @param title Graph's title.
   * @param xAxisLabel Name of the X axis.
   * @param direction A true for horizontal representation, and a false for
   *          vertical representation.
   */
  public CombinedChartPanel(String title, String xAxisLabel, boolean direction) {

    // The fields are stored before initChart runs because reinitializeChart and checkSize, both
    // reached from there, read direction.
    this.title = title;
    this.xAxisLabel = xAxisLabel;
    this.direction = direction;

    // domain axis
    CategoryAxis domainAxis = new CategoryAxis(xAxisLabel);

    // create the combined domain plot
    this.combinedDomainPlot = new MyCombinedDomainCategoryPlot(this, domainAxis);

    // JFreeChart draws this text while the combined plot has no subplots, that is, until the first
    // addNewBarChart.
    this.combinedDomainPlot.setNoDataMessage("Waiting for data...");

    // create the chart with the combined domain plot
    this.chart = new MyJFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT,
        this.combinedDomainPlot,
        true, this.chartPanel);

    // initChart needs the chart built just above, because the ChartPanel it creates wraps it.
    this.initChart();

    // Only the horizontal case needs work here. A vertical chart keeps the plot's default
    // orientation, and its label layout comes from reinitializeChart inside initChart.
    if (direction)
      this.setDirection(true);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * This method adds a new bar chart to the current CombinedChartPanel.
   * 
   * @param tit The title of the new chart.
   * @param yAxisLabel Name of the Y axis.
   * @param seriesNames The names of the series.
   * @param serieColors The colors of the series.
   * @param min The minimum values for each series.
   * @param max The maximum values for each series.
   * @param count The number of values for each series.
   * @param initial The initial type of the chart.
   */
  public void addNewBarChart(String tit, String yAxisLabel,
      String[] seriesNames, Color[] serieColors, double[] min, double[] max,
      int[] count, int initial) {

    /***************************************************************************
     * The new chart.
     */
    CombinedChart newchart; // The new chart.
    /***************************************************************************
     * The plot of the new chart.
     */
    CategoryPlot catPlot; // The plot of the new chart.

    // The new chart gets the panel's domain label and current direction, so its subplot matches
    // the others. Its category plot is then appended with weight 1, giving every subplot an equal
    // share of the space.
    newchart = new CombinedChart(tit, this.xAxisLabel, yAxisLabel, seriesNames,
        serieColors, min, max, count, this.direction, initial);

    /***************************************************************************
     * The CategoryPlot of the new chart.
     */
    catPlot = newchart.chart.getCategoryPlot(); // The CategoryPlot of the new
    // chart.

    this.combinedDomainPlot.add(catPlot, 1);

    // Titles are the keys for every later lookup. A duplicate title replaces the table entry while
    // the earlier subplot stays in the combined plot and a second set of menu items is added. A
    // null title makes Hashtable throw NullPointerException after the subplot was already added.
    this.charts.put(tit, newchart);

    // Adds the title to all four view submenus. The new item's index there equals the new
    // subplot's position.
    this.addMenuItem(tit);

    // An empty hook here, called after each addition.
    this.checkSecondaryAxis();

    // Resizing happens last so the new chart's desired size is included.
    this.checkSize();
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   */
  public void removeBarChart(String combinedChartName) {

    // An unknown title leaves everything unchanged.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);

    if (c == null)
      return;

    // The subplot is taken out of the shared plot first. The menu items and table entry follow,
    // which keeps the subplot order and the menu vectors in step.
    this.combinedDomainPlot.remove(c.chart.getCategoryPlot());

    this.removeMenuItem(combinedChartName);

    this.charts.remove(combinedChartName);

    // Recomputes the size without the removed chart, so the drawing can shrink.
    this.checkSize();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * This method reinitializes some graph properties representation and colors.
   */
  public void reinitializeChart() {

    // getCategoryPlot returns the combined plot, so these settings apply to the shared domain
    // axis. In the vertical layout labels are drawn vertically. Both branches turn label skipping
    // off so no category name is dropped.
    if (!this.direction) {

      this.chart.getCategoryPlot().getDomainAxis().setVerticalCategoryLabels(
          true);
      this.chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
          false);
    } else {

      this.chart.getCategoryPlot().getDomainAxis().setVerticalCategoryLabels(
          false);
      this.chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
          false);
    }

    // The styling below applies to the whole chart, not to single subplots.
    this.chart.setBorderVisible(true);

    Plot plot = this.chart.getPlot();
    plot.setBackgroundPaint(Color.white);
    // Alpha 0.6 draws bars partly transparent over the white background.
    plot.setForegroundAlpha(0.6f);

    // JFreeChart's getXYPlot casts the chart's plot. When it fails, the exception is caught,
    // xyPlot stays null, and the XY styling below is skipped.
    XYPlot xyPlot = null;
    try {
      xyPlot = this.chart.getXYPlot();
    } catch (Exception e) {
      xyPlot = null;
    }

    // The XY block sets black gridlines and tick marks and zero domain margins, so data reaches
    // both edges of the axis.
    if (xyPlot != null) {
      xyPlot.setBackgroundPaint(Color.white);
      xyPlot.setForegroundAlpha(0.6f);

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

        domainAxis.setLowerMargin(0.00);
        domainAxis.setUpperMargin(0.00);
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

    // getLegend may return null, or a legend of another class whose cast throws. Either way legend
    // ends up null and legend styling is skipped.
    StandardLegend legend = null;
    try {
      legend = (StandardLegend) this.chart.getLegend();
    } catch (Exception e) {
      legend = null;
    }
    if (legend != null) {
      // Series shapes are shown in the legend only when an XY plot was found.
      if (xyPlot != null)
        legend.setDisplaySeriesShapes(true);

      legend.setItemPaint(Color.black);
      legend.setOutlineShapes(true);

      // Places the legend below the plot area.
      legend.setAnchor(Legend.SOUTH);
    }

    // Reads chartPanel, so this method may only run once initChart has created it. The flag makes
    // the ChartPanel redraw the chart on its next paint, which repaint then schedules.
    this.chartPanel.setRefreshBuffer(true);
    this.repaint();
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * This method initializes the chart,by creating and adding to the chart panel
   * an non-buffered an JFreeChart.
   */
  public void initChart() {

    // create a panel for displaying the chart
    this.chartPanel = new ChartPanel(this.chart, false);

    // Turns on zooming by mouse drag. The second argument leaves the zoom rectangle unfilled. Any
    // exception is ignored and the chart simply stays unzoomable.
    try {
      this.chartPanel.setMouseZoomable(true, false);
    } catch (Exception e) {
    }

    // Must follow the ChartPanel's creation just above, since reinitializeChart writes to it. The
    // popup menu handed to createAdditionalMenus next also belongs to that panel.
    this.reinitializeChart();

    // let subclasses extend the popup menu
    this.createAdditionalMenus(this.chartPanel.getPopupMenu());

    // The ChartPanel sits in a scroll pane, so checkSize can make it larger than the visible area.
    // Scroll bars appear only when needed.
    this.scrollPane = new JScrollPane(this.chartPanel);
    this.scrollPane
        .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.scrollPane
        .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    // add the scroll pane to this panel
    this.setLayout(new BorderLayout());
    // The scroll pane fills the centre of this panel's border layout.
    this.add(this.scrollPane, BorderLayout.CENTER);

    // At this point the scroll pane has not been laid out and its size is 0 by 0. In horizontal
    // mode checkSize's scroll-pane floor is therefore -3 and has no effect, and the size falls
    // back to the desired dimension.
    this.checkSize();

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param m
   */
  public void createAdditionalMenus(JPopupMenu m) {
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param name
   */
  public void addMenuItem(String name) {

    // Before initChart there is no popup menu, and the name is silently not added.
    if (this.chartPanel == null)
      return;

    JPopupMenu menu = this.chartPanel.getPopupMenu();

    // On the first call, builds the four submenus, with separators, at the end of the ChartPanel's
    // popup. A null barView therefore means none of the four vectors exists yet.
    if (this.barView == null) {
      menu.addSeparator();
      this.barViewMenu = new JMenu("Bar view for...");
      menu.add(this.barViewMenu);
      this.bar3DViewMenu = new JMenu("3D bar view for...");
      menu.add(this.bar3DViewMenu);
      menu.addSeparator();
      this.stackedBarViewMenu = new JMenu("Stacked bar view for...");
      menu.add(this.stackedBarViewMenu);
      this.stackedBar3DViewMenu = new JMenu("3D stacked bar view for...");
      menu.add(this.stackedBar3DViewMenu);

      // The vectors are created only together with the submenus, which is why the other three are
      // never tested for null here.
      this.barView = new Vector();
      this.bar3DView = new Vector();
      this.stackedBarView = new Vector();
      this.stackedBar3DView = new Vector();

    }

    // The item text is the chart title. actionPerformed later uses that text as the key into the
    // charts table.
    JMenuItem barItem = new JMenuItem(name);
    barItem.addActionListener(this);
    this.barViewMenu.add(barItem);
    // Appending keeps each vector's order equal to the order in which subplots were appended to
    // the combined plot.
    this.barView.add(barItem);

    JMenuItem bar3DItem = new JMenuItem(name);
    bar3DItem.addActionListener(this);
    this.bar3DViewMenu.add(bar3DItem);
    this.bar3DView.add(bar3DItem);

    JMenuItem stackedItem = new JMenuItem(name);
    stackedItem.addActionListener(this);
    this.stackedBarViewMenu.add(stackedItem);
    this.stackedBarView.add(stackedItem);

    JMenuItem stacked3DItem = new JMenuItem(name);
    stacked3DItem.addActionListener(this);
    this.stackedBar3DViewMenu.add(stacked3DItem);
    this.stackedBar3DView.add(stacked3DItem);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param name
   */
  public void removeMenuItem(String name) {

    // Without a ChartPanel no items were ever added, so there is nothing to remove.
    if (this.chartPanel == null)
      return;

    // Each vector is scanned for the first item whose text equals the name. That item is removed
    // from both the submenu and the vector, and break stops the scan, so only one of several
    // same-named items goes.
    JMenuItem item = null;
    if (this.barView != null)
      for (int i = 0; i < this.barView.size(); i++) {
        item = (JMenuItem) this.barView.get(i);
        if ((item != null) && (item.getText().equals(name))) {

          this.barViewMenu.remove(item);
          // Removing by index shifts later items down by one, matching the shift of subplots after
          // removeBarChart takes one out.
          this.barView.remove(i);
          break;
        }
      }

    if (this.bar3DView != null)
      for (int i = 0; i < this.bar3DView.size(); i++) {
        item = (JMenuItem) this.bar3DView.get(i);
        if ((item != null) && (item.getText().equals(name))) {

          this.bar3DViewMenu.remove(item);
          this.bar3DView.remove(i);
          break;
        }
      }

    if (this.stackedBarView != null)
      for (int i = 0; i < this.stackedBarView.size(); i++) {
        item = (JMenuItem) this.stackedBarView.get(i);
        if ((item != null) && (item.getText().equals(name))) {

          this.stackedBarViewMenu.remove(item);
          this.stackedBarView.remove(i);
          break;
        }
      }

    if (this.stackedBar3DView != null)
      for (int i = 0; i < this.stackedBar3DView.size(); i++) {
        item = (JMenuItem) this.stackedBar3DView.get(i);
        if ((item != null) && (item.getText().equals(name))) {

          this.stackedBar3DViewMenu.remove(item);
          this.stackedBar3DView.remove(i);
          break;
        }
      }

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * Resizes the chart panel to fit all bar charts.
   */
  protected void checkSize() {

    // Nothing is sized before both exist. The constructor first reaches this through initChart,
    // when both are already set.
    if ((this.chart == null) || (this.chartPanel == null))
      return;

    // Vertical layout stacks subplots top to bottom. The width is the widest chart's desired width
    // and the height is the sum of every chart's row height.
    if (!this.direction) {

      // Example: desired widths 400 and 500 with row heights 200 and 250 give w = 500 and h = 450.
      // Only the width is below the 560 default, so w becomes 542 and h stays 450. With no charts
      // both sums are 0 and the size becomes 557 by 377.
      int w = 0;
      int h = 0;
      int ww, hh;

      Enumeration e = this.charts.elements();
      while (e.hasMoreElements()) {
        CombinedChart c = (CombinedChart) e.nextElement();

        ww = c.getDesiredWidth();
        hh = c.getRowDesiredHeight();

        if (w < ww)
          w = ww;

        h += hh;

      }

      // Each dimension that is too small is raised to just under the desired one. The margin taken
      // off is 3 when both are short and 18 when only one is.
      if ((w < this.perfectWidth) && (h < this.perfectHeight)) {
        w = this.perfectWidth - 3;
        h = this.perfectHeight - 3;
      } else if (w < this.perfectWidth)
        w = this.perfectWidth - 18;
      else if (h < this.perfectHeight)
        h = this.perfectHeight - 18;

      // When the size matches the last applied one, the panel is not touched again.
      if ((this.oldWidth == w) && (this.oldHeight == h))
        return;
      this.oldWidth = w;
      this.oldHeight = h;

      // Setting the minimum and maximum draw sizes equal to the panel size makes the ChartPanel
      // draw the chart at exactly w by h rather than scaling it from another size.
      this.chartPanel.setPreferredSize(new Dimension(w, h));
      this.chartPanel.setSize(w, h);
      this.chartPanel.setMaximumDrawWidth(w);
      this.chartPanel.setMinimumDrawWidth(w);
      this.chartPanel.setMaximumDrawHeight(h);
      this.chartPanel.setMinimumDrawHeight(h);

      // Lets the scroll pane re-layout and update its scroll bars for the new preferred size.
      this.chartPanel.revalidate();

      return;
    }

    // horizontal direction
    int height = 0;
    // Horizontal layout places subplots side by side. The height is the tallest chart's desired
    // height and the width is the sum of every chart's row width. With no charts the desired
    // dimension is used.
    int w = 0;

    if (this.charts.size() != 0) {

      Enumeration e = this.charts.elements();
      while (e.hasMoreElements()) {
        CombinedChart c = (CombinedChart) e.nextElement();

        int hh = c.getDesiredHeight();

        int ww = c.getRowDesiredWidth();

        if (hh > height)
          height = hh;

        w += ww;

      }

    } else {
      height = this.perfectHeight;
      w = this.perfectWidth;
    }

    // The visible scroll pane area, less 3 pixels, is a lower bound. Example: one chart 300 wide
    // and 200 high in a 600 by 400 scroll pane ends at 597 by 397; 597 is above 560, so the width
    // check below keeps it.
    if (this.scrollPane != null) {

      int ww = this.scrollPane.getWidth() - 3;
      int h = this.scrollPane.getHeight() - 3;

      if (height < h)
        height = h;

      if (w < ww)
        w = ww;

    } else {
      // Without a scroll pane only the height is given a floor, the desired height.
      if (height < this.perfectHeight)
        height = this.perfectHeight;
    }

    // A chart narrower than the desired width is raised to it, less 3 pixels as in the vertical
    // layout, so it still fits a scroll pane of that width.
    if (w <= this.perfectWidth)
      w = this.perfectWidth - 3;

    // As in the vertical branch, an unchanged size returns without touching the panel.
    if ((this.oldWidth == w) && (this.oldHeight == height))
      return;
    this.oldWidth = w;
    this.oldHeight = height;

    this.chartPanel.setPreferredSize(new Dimension(w, height));
    this.chartPanel.setSize(w, height);
    this.chartPanel.setMaximumDrawWidth(w);
    // Unlike the vertical branch, only the maximum draw sizes are set here; the minimum draw sizes
    // are left as they were.
    this.chartPanel.setMaximumDrawHeight(height);

    this.chartPanel.revalidate();
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param d
   */
  public void setCategoryMargin(double d) {
    // Each of the three margin setters returns quietly before the chart exists. Each writes to the
    // shared domain axis, so it affects every subplot at once.
    if (this.chart == null)
      return;
    this.chart.getCategoryPlot().getDomainAxis().setCategoryMargin(d);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param d
   */
  public void setLowerMargin(double d) {
    if (this.chart == null)
      return;
    this.chart.getCategoryPlot().getDomainAxis().setLowerMargin(d);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param d
   */
  public void setUpperMargin(double d) {
    if (this.chart == null)
      return;
    this.chart.getCategoryPlot().getDomainAxis().setUpperMargin(d);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param d
   */
  public void setDimension(Dimension d) {

    // A null argument throws NullPointerException here. A size equal to the current desired one
    // changes nothing and skips the redraw.
    if ((d.width == this.perfectWidth) && (d.height == this.perfectHeight))
      return;

    // The new desired size is the floor checkSize uses in both layouts, so it must be stored
    // before checkSize runs.
    this.perfectWidth = d.width;
    this.perfectHeight = d.height;

    this.checkSize();

    this.redraw();
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * Takes the desired dimension from the root pane.
   */
  public void setDimension() {

    // While the ChartPanel is not inside a window there is no root pane; the current desired size
    // is reapplied and nothing is redrawn. chartPanel itself must already exist.
    if (this.chartPanel.getRootPane() == null) {

      this.checkSize();

      return;
    }

    // If the root pane is already exactly the desired size, nothing is recomputed.
    if ((this.chartPanel.getRootPane().getWidth() == this.perfectWidth)
        && (this.chartPanel.getRootPane().getHeight() == this.perfectHeight))
      return;

    // The whole window content size becomes the desired size. For example, a 800 by 600 root pane
    // makes the vertical layout raise a 500 by 450 chart to 782 by 450.
    this.perfectWidth = this.chartPanel.getRootPane().getWidth();
    this.perfectHeight = this.chartPanel.getRootPane().getHeight();

    this.checkSize();

    this.redraw();
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @return The desired dimension of the chart.
   */
  public Dimension getDimension() {
    // A new Dimension is returned each time, so changing it does not alter the panel.
    return new Dimension(this.perfectWidth, this.perfectHeight);
  }

  // ///////////////////////////////////////////////////////////

  protected void checkSecondaryAxis() {
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param value
   */
  public void setDomainAxisLabelsRotation(double value) {
    // The angle is in radians and is compared with plus and minus a quarter of pi (45 degrees). A
    // chart that does not exist yet leaves even the stored angle unchanged.
    if (this.chart == null)
      return;

    // The angle is stored even when the current anchor matches none of the four cases below. The
    // default anchor, BOTTOM_LEFT, matches none, so until setCategoryLabelsPosition picks one
    // nothing is applied.
    this.domainAxisRotationDegree = value;

    // For an anchor on the bottom or right edge, the same label position is set for both edges and
    // the axis goes to BOTTOM_OR_RIGHT. That location resolves to the bottom in a vertical plot
    // and to the right in a horizontal one. Example: -pi/2, about -1.571, is below -0.785, so
    // labels are anchored CENTER_LEFT.
    if (this.domainAxisAnchor == RectangleAnchor.BOTTOM) {

      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.BOTTOM_CENTER,
            TextAnchor.BOTTOM_CENTER, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          this.domainAxisPosition);
      // Fixing the axis location keeps the labels on the edge whose position was just set,
      // whichever orientation the plot has.
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT);

    } else if (this.domainAxisAnchor == RectangleAnchor.RIGHT) {

      // For a right anchor, angles of 45 degrees or less use CENTER_RIGHT just like large positive
      // angles. Only angles below -45 degrees switch to CENTER_LEFT.
      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT);

    } else if (this.domainAxisAnchor == RectangleAnchor.TOP) {

      // For top and left anchors, the left and right text anchors are swapped compared with bottom
      // and right. The axis moves to TOP_OR_LEFT.
      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.TOP_CENTER,
            TextAnchor.TOP_CENTER, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.TOP_OR_LEFT);

    } else if (this.domainAxisAnchor == RectangleAnchor.LEFT) {

      // For a left anchor, angles between -45 and 45 degrees use CENTER_LEFT. Example:
      // setDirection's horizontal case passes 0, which falls in that band.
      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.TOP_OR_LEFT);

    }
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param position
   */
  public void setCategoryLabelsPosition(RectangleAnchor position) {

    // Before the chart exists, even the anchor is not stored.
    if (this.chart == null)
      return;

    // Uses the same table as setDomainAxisLabelsRotation, keyed on the new anchor with the stored
    // angle. Calling the two methods in either order leaves the same result once both have run.
    this.domainAxisAnchor = position;

    // An anchor other than these four is stored but changes nothing on the axis.
    if (this.domainAxisAnchor == RectangleAnchor.BOTTOM) {

      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.BOTTOM_CENTER,
            TextAnchor.BOTTOM_CENTER, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT);

    } else if (this.domainAxisAnchor == RectangleAnchor.RIGHT) {

      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT);

    } else if (this.domainAxisAnchor == RectangleAnchor.TOP) {

      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.TOP_CENTER,
            TextAnchor.TOP_CENTER, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.TOP_OR_LEFT);

    } else if (this.domainAxisAnchor == RectangleAnchor.LEFT) {

      if (this.domainAxisRotationDegree < -Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT, this.domainAxisRotationDegree);

      else if (this.domainAxisRotationDegree > Math.PI / 4)
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);
      else
        this.domainAxisPosition = new CategoryLabelPosition(
            this.domainAxisAnchor, TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT, this.domainAxisRotationDegree);

      this.chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          this.domainAxisPosition);
      this.chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.TOP_OR_LEFT);
    }
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param horizontal
   */
  public void setDirection(boolean horizontal) {

    // Stored first because reinitializeChart, called below, chooses the label style from it.
    this.direction = horizontal;

    if (horizontal) { // horizontal (true)
      // In a horizontal plot the range axis runs horizontally, so BOTTOM_OR_LEFT puts it along the
      // bottom.
      this.chart.getCategoryPlot().setOrientation(PlotOrientation.HORIZONTAL);
      this.chart.getCategoryPlot().setRangeAxisLocation(
          AxisLocation.BOTTOM_OR_LEFT);
    } else {
      this.chart.getCategoryPlot().setOrientation(PlotOrientation.VERTICAL);
    }

    // After initChart the scroll pane exists and labels are never skipped. Without it, skipping is
    // turned on.
    if (this.scrollPane != null) {

      if (!this.direction) { // vertical (false)

        // The angle is set before the anchor. With the default BOTTOM_LEFT anchor the rotation
        // call only records -pi/2, and the anchor call then applies it, giving vertical labels
        // anchored CENTER_LEFT below the axis.
        this.setDomainAxisLabelsRotation(-Math.PI / 2);
        this.setCategoryLabelsPosition(RectangleAnchor.BOTTOM);

        this.chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
            false);

      } else {
        // Horizontal bars get unrotated labels on the left of the plot.
        this.setDomainAxisLabelsRotation(0);
        this.setCategoryLabelsPosition(RectangleAnchor.LEFT);

        this.chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
            false);
      }

    } else {

      // The skip flag is set before the label calls here but after them in the other branch.
      // Neither label method touches it, so both orders leave it the same.
      this.chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
          true);

      if (!this.direction) { // vertical (false)

        this.setDomainAxisLabelsRotation(-Math.PI / 2);
        this.setCategoryLabelsPosition(RectangleAnchor.BOTTOM);
      } else {
        this.setDomainAxisLabelsRotation(0);
        this.setCategoryLabelsPosition(RectangleAnchor.LEFT);
      }
    }

    // Reapplies vertical or horizontal label text and the border, background and legend styling
    // for the new direction, then flags a repaint.
    this.reinitializeChart();

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

    // forward
    Enumeration e = this.charts.elements();
    while (e.hasMoreElements()) {
      CombinedChart c = (CombinedChart) e.nextElement();
      c.setDirection(horizontal);
    }

  }

  // ///////////////////////////////////////////////////////////

  public void addValue(String combinedChartName, String name, Double value) {

    // Every addValue and setValue overload looks up the chart by title, forwards the call, then
    // flags the ChartPanel for redrawing. An unknown title is ignored.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.addValue(name, value);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param index
   * @param pozition
   * @param quantity
   */
  public void addValue(String combinedChartName, int index, double pozition,
      double quantity) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.addValue(index, pozition, quantity);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param index
   * @param pozition
   * @param quantity
   */
  public void setValue(String combinedChartName, int index, double pozition,
      double quantity) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.setValue(index, pozition, quantity);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param index
   * @param pozition
   * @param quantity
   */
  public void setAsyncValue(String combinedChartName, int index,
      double pozition, double quantity) {

    // Unlike setValue, this forwards the call without flagging or repainting the ChartPanel.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.setAsyncValue(index, pozition, quantity);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param number
   */
  public void setCategoriesNumber(String combinedChartName, int number) {

    // Forwards only. An unknown title is ignored and no repaint is requested.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.setCategoriesNumber(number);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param poz
   */
  public void removeCategory(String combinedChartName, double poz) {
    // Forwards only. No repaint is requested here either.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.removeCategory(poz);
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param label
   * @param value
   */
  public void addXTick(String combinedChartName, String label, double value) {
    // add a new XTick

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    // A null label or an unknown chart title is ignored before anything is forwarded.
    if ((c == null) || (label == null))
      return;

    c.addXTick(label, value);

    // Tracks the longest tick label seen across all charts, and it never shrinks. Example: "Mon"
    // sets 3, a later "Tuesday" raises it to 7, and removing a category leaves it at 7.
    if (label.length() > this.maxCategoryLength) {
      this.maxCategoryLength = label.length();
    }

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param name
   * @param value
   */
  public void addValue(String combinedChartName, String name, double value) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.addValue(name, value);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param id
   * @param value
   */
  public void addValue(String combinedChartName, int id, double value) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.addValue(id, value);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param id
   * @param value
   */
  public void addValue(String combinedChartName, int id, Double value) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c == null)
      return;

    c.addValue(id, value);

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param newChart
   * @param poz
   */
  protected void changeBar(CombinedChart newChart, int poz) {

    // The combined plot appends new subplots at the end, so the changed chart and every chart
    // after it are removed and re-added in order. Example: with A, B and C and B changed at
    // position 1, C is removed, B is removed, changed and appended, then C is appended, giving A,
    // B, C again. This depends on barView's order matching the subplot order.
    JMenuItem item = null;
    String name = null;
    CombinedChart c = null;
    LinkedList list = new LinkedList();

    // detach the following subplots so the changed one keeps its position
    for (int i = poz + 1; i < this.barView.size(); i++) {
      // The item text is the chart title, so it finds the chart in the charts table.
      item = (JMenuItem) this.barView.get(i);

      name = item.getText();
      c = (CombinedChart) this.charts.get(name);
      list.addLast(c);

      // Later charts come out before the changed one. The list remembers them in their original
      // order.
      this.combinedDomainPlot.remove(c.chart.getCategoryPlot());
    }

    this.combinedDomainPlot.remove(newChart.chart.getCategoryPlot());
    // The chart's view switches while its plot is out of the combined plot. The plot is read again
    // afterwards, so whatever plot the chart holds now is the one appended.
    newChart.changeBar();
    this.combinedDomainPlot.add(newChart.chart.getCategoryPlot(), 1);

    // Followers are appended first-in, first-out, which restores their order after the changed
    // chart.
    while (list.size() != 0) {
      c = (CombinedChart) list.removeFirst();

      this.combinedDomainPlot.add(c.chart.getCategoryPlot(), 1);
    }
    list = null;

    // Subplot changes are not drawn until the ChartPanel redraws its buffer.
    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param newChart
   * @param poz
   */
  protected void change3DBar(CombinedChart newChart, int poz) {

    // Same re-insertion as changeBar, driven by bar3DView. Since all four vectors share one order,
    // the followers are the same charts.
    JMenuItem item = null;
    String name = null;
    CombinedChart c = null;
    LinkedList list = new LinkedList();

    for (int i = poz + 1; i < this.bar3DView.size(); i++) {
      item = (JMenuItem) this.bar3DView.get(i);

      name = item.getText();
      c = (CombinedChart) this.charts.get(name);
      list.addLast(c);

      this.combinedDomainPlot.remove(c.chart.getCategoryPlot());
    }

    this.combinedDomainPlot.remove(newChart.chart.getCategoryPlot());
    // Only this call differs from changeBar: the chart switches to the 3D bar view.
    newChart.change3DBar();
    this.combinedDomainPlot.add(newChart.chart.getCategoryPlot(), 1);

    while (list.size() != 0) {
      c = (CombinedChart) list.removeFirst();

      this.combinedDomainPlot.add(c.chart.getCategoryPlot(), 1);
    }
    list = null;

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param newChart
   * @param poz
   */
  protected void changeStackedBar(CombinedChart newChart, int poz) {

    // Same re-insertion as changeBar, with positions taken from stackedBarView.
    JMenuItem item = null;
    String name = null;
    CombinedChart c = null;
    LinkedList list = new LinkedList();

    for (int i = poz + 1; i < this.stackedBarView.size(); i++) {
      item = (JMenuItem) this.stackedBarView.get(i);

      name = item.getText();
      c = (CombinedChart) this.charts.get(name);
      list.addLast(c);

      this.combinedDomainPlot.remove(c.chart.getCategoryPlot());
    }

    this.combinedDomainPlot.remove(newChart.chart.getCategoryPlot());
    // Switches this chart to the stacked view while its plot is out of the combined plot.
    newChart.changeStackedBar();
    this.combinedDomainPlot.add(newChart.chart.getCategoryPlot(), 1);

    while (list.size() != 0) {
      c = (CombinedChart) list.removeFirst();

      this.combinedDomainPlot.add(c.chart.getCategoryPlot(), 1);
    }
    list = null;

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param newChart
   * @param poz
   */
  protected void changeStacked3DBar(CombinedChart newChart, int poz) {

    // Same re-insertion as changeBar, with positions taken from stackedBar3DView.
    JMenuItem item = null;
    String name = null;
    CombinedChart c = null;
    LinkedList list = new LinkedList();

    for (int i = poz + 1; i < this.stackedBar3DView.size(); i++) {
      item = (JMenuItem) this.stackedBar3DView.get(i);

      name = item.getText();
      c = (CombinedChart) this.charts.get(name);
      list.addLast(c);

      this.combinedDomainPlot.remove(c.chart.getCategoryPlot());
    }

    this.combinedDomainPlot.remove(newChart.chart.getCategoryPlot());
    // Switches this chart to the 3D stacked view between removal and re-adding.
    newChart.changeStacked3DBar();
    this.combinedDomainPlot.add(newChart.chart.getCategoryPlot(), 1);

    while (list.size() != 0) {
      c = (CombinedChart) list.removeFirst();

      this.combinedDomainPlot.add(c.chart.getCategoryPlot(), 1);
    }
    list = null;

    this.chartPanel.setRefreshBuffer(true);
    this.repaint();

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   */
  public void changeDepth(String combinedChartName) {

    // Both changeDepth overloads ignore an unknown title. They do not repaint here.
    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c != null) {
      c.changeDepth();
    }
  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * @param combinedChartName
   * @param xAxe
   * @param yAxe
   */
  public void changeDepth(String combinedChartName, double xAxe, double yAxe) {

    CombinedChart c = (CombinedChart) this.charts.get(combinedChartName);
    if (c != null) {
      c.changeDepth(xAxe, yAxe);
    }
  }

  // ///////////////////////////////////////////////////////////

  public void actionPerformed(ActionEvent e) {

    // The direction item is checked before the view submenus. A click on it flips the stored
    // direction and ends the handling.
    if ((this.changeDirectionItem != null)
        && (e.getSource().equals(this.changeDirectionItem))) {

      this.setDirection(!this.direction);

      return;

    }

    // The event source is searched in the bar, 3D, stacked and 3D stacked vectors in turn. The
    // index of the item found is the chart's subplot position handed to the change method.
    JMenuItem item = null;
    if (this.barView != null)

      for (int i = 0; i < this.barView.size(); i++) {
        item = (JMenuItem) this.barView.get(i);
        // Items are compared by identity through equals, so two items with the same title in
        // different submenus are told apart.
        if (e.getSource().equals(item)) {

          String s = item.getText();
          CombinedChart c = (CombinedChart) this.charts.get(s);
          if (c != null) {

            this.changeBar(c, i);

          }

          // Once the source item is found the search ends, even when its title no longer has a
          // chart in the table.
          return;
        }
      }

    // The three remaining loops mirror the first, each routing to its own change method.
    if (this.bar3DView != null)

      for (int i = 0; i < this.bar3DView.size(); i++) {
        item = (JMenuItem) this.bar3DView.get(i);
        if (e.getSource().equals(item)) {

          String s = item.getText();
          CombinedChart c = (CombinedChart) this.charts.get(s);
          if (c != null) {

            this.change3DBar(c, i);

          }

          return;
        }
      }

    if (this.stackedBarView != null)

      for (int i = 0; i < this.stackedBarView.size(); i++) {
        item = (JMenuItem) this.stackedBarView.get(i);
        if (e.getSource().equals(item)) {

          String s = item.getText();
          CombinedChart c = (CombinedChart) this.charts.get(s);
          if (c != null) {

            this.changeStackedBar(c, i);

          }

          return;
        }
      }

    if (this.stackedBar3DView != null)

      for (int i = 0; i < this.stackedBar3DView.size(); i++) {
        item = (JMenuItem) this.stackedBar3DView.get(i);
        if (e.getSource().equals(item)) {

          String s = item.getText();
          CombinedChart c = (CombinedChart) this.charts.get(s);
          if (c != null) {

            this.changeStacked3DBar(c, i);

          }

          return;
        }
      }

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * Redraws all bar charts and resets the range axis.
   */
  public void redraw() {

    // Every chart redraws its own data before the shared range axis is reconfigured below.
    Enumeration e = this.charts.elements();
    while (e.hasMoreElements()) {
      CombinedChart c = (CombinedChart) e.nextElement();

      c.redrawChart();

    }

    // Errors from range configuration or repainting are printed and not passed on to the caller,
    // so redraw always returns normally.
    try {
      this.autoRange();

      this.chartPanel.setRefreshBuffer(true);
      this.repaint();

    } catch (Exception ex) {
      // On failure the refresh flag and repaint are skipped, and the screen keeps the previous
      // image.
      ex.printStackTrace();
    }

  }

  // ///////////////////////////////////////////////////////////

  /***************************************************************************
   * Enables auto range on the range axis unless the user has zoomed.
   */
  public void autoRange() {

    // A zoom made by the user is kept: it turns the axis's auto range off, so auto range is
    // applied only while that is on.
    if (this.chartPanel == null) {
      return;
    }

    // This is the combined plot, and its range axis is the one configured.
    CategoryPlot plot = this.chart.getCategoryPlot();

    ValueAxis axis = plot.getRangeAxis();

    // A missing axis is skipped.
    if (axis != null && axis.isAutoRange()) {

      // With auto range on, configure makes the axis recalculate its range from the plot's current
      // data.
      axis.configure();
    }

  }

  // ///////////////////////////////////////////////////////////

  /**
   * 
   * The complex chart with common domains and orientation
   * 
   */
  static class MyCombinedDomainCategoryPlot extends CombinedDomainCategoryPlot {
    /**
     * Keeps the panel that created this plot.
     */
    final CombinedChartPanel owner;

    public MyCombinedDomainCategoryPlot(CombinedChartPanel cp,
        CategoryAxis domainAxis) {
      // The axis given here becomes the domain axis shared by every subplot added later.
      super(domainAxis);
      this.owner = cp;
    }

    /**
     * Returns a collection of legend items for the plot. Modified version: no
     * duplicates added.
     * 
     * @return The legend items.
     * 
     * @see org.jfree.chart.plot.CategoryPlot#getLegendItems()
     */
    public LegendItemCollection getLegendItems() {
      // Collects the legend items of every subplot in subplot order and keeps only the first item
      // for each label. Example: subplots with series "cpu", "mem" and "cpu", "io" give the legend
      // cpu, mem, io, with the second cpu item dropped.
      LegendItemCollection result = new LegendItemCollection();
      // Labels already used. contains compares them with equals, so matching is exact and case
      // sensitive.
      Vector lLabels = new Vector();

      // Subplots are visited in the order they sit in the combined plot, so earlier charts win for
      // duplicate labels.
      List subplots = getSubplots();
      if (subplots != null) {
        Iterator iterator = subplots.iterator();
        while (iterator.hasNext()) {
          CategoryPlot subplot = (CategoryPlot) iterator.next();
          LegendItemCollection more = subplot.getLegendItems();
          Iterator lit = more.iterator();
          while (lit.hasNext()) {

            LegendItem li = (LegendItem) lit.next();
            // A label seen before skips the item, so a series shared by several charts appears in
            // the legend once.
            if (lLabels.contains(li.getLabel())) {
              continue;
            } else {
              lLabels.add(li.getLabel());
              result.add(li);
            }

          }

        }

      } else {

        // With no subplot list the legend is empty.
        return result;
      }

      return result;
    }

  }
}
