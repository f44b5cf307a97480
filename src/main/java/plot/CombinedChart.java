/*
 * Keeps a multi-series bar chart over numeric category positions. For each series it holds a table
 * from position to value and mirrors it into a JFreeChart category dataset. The constructor
 * derives evenly spaced positions from the lowest min, the highest max and the largest count,
 * fills every series with zeros, builds the dataset and then one of four chart styles; each
 * protected builder makes a new chart and restyles it through reinitializeChart. Values go to
 * exact positions through addValue, which sums into table and dataset at once, setValue, which
 * also redraws, or setAsyncValue, which only updates the table until redrawChart runs. Category
 * edits set needToRecreate so that the next redrawChart rebuilds the dataset in categoryPoz order.
 */
package plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class CombinedChart
{
  /**
   * Null until one of the chart builders runs. It stays null when the constructor returns early or
   * gets an unknown initialType, and the methods that check it then do nothing.
   */
  public JFreeChart chart = null;
  /**
   * Column order follows categoryPoz when the constructor builds it or redrawChart rebuilds it;
   * its cells mirror the values tables.
   */
  public CategoryDataset categoryDataset = null;
  /**
   * Step between generated positions, (max - min) / count, e.g. 25 for min 0, max 100 and count 4.
   */
  public double pas = -1;
  /**
   * addXTick can widen min and max. The value methods drop positions below min, and all but
   * addValue(String, double) also drop those above max.
   */
  public double min = -1;
  public double max = -1;
  /**
   * Largest entry of the constructor's count array, giving the number of generated positions
   * before max.
   */
  public int count = 0;
  public String[] seriesNames = null;
  public Color[] seriesColors = null;
  /**
   * Maps each position, as a Double key, to its label; getPozition matches exactly, so lookups
   * must use the stored positions.
   */
  public Hashtable categoryNames = null;
  /**
   * Positions in ascending order; their index is the dataset column index, and setCategoriesNumber
   * and addXTick rely on the order.
   */
  public ArrayList categoryPoz = null;
  /**
   * Series name to a Hashtable from position to Double; this is the master copy that redrawChart
   * pushes into the dataset.
   */
  public Hashtable values = null;
  public boolean[] onScreen = null;
  public boolean direction = false; // true = horizontal bar chart
  public String title = "";
  public String xAxisLabel = "";
  public String yAxisLabel = "";
  /**
   * Set by the first addXTick, which then drops all generated categories before adding its own.
   */
  protected boolean alreadyAddedTick = false;

  protected int perfectWidth = 560;
  protected int perfectHeight = 380;
  /**
   * Values for the constructor's initialType; each selects one of the protected builders.
   */
  public static int TYPE_BAR = 1;
  public static int TYPE_STACKED_BAR = 2;
  public static int TYPE_3D_BAR = 3;
  public static int TYPE_STACKED_3D_BAR = 4;

  /**
   * One formatter with 0 to 2 fraction digits, used for category labels and also installed as the
   * range axis format, so changing it changes both.
   */
  protected final NumberFormat nf = NumberFormat.getInstance();
  /**
   * True only for the 3D builders; both changeDepth methods return at once while it is false.
   */
  protected boolean posibleChangeDepth = false;
  protected double xDepth = 12;
  protected double yDepth = 8;
  protected AxisLocation rangeAxisLocation = AxisLocation.TOP_OR_LEFT;
  protected CategoryLabelPosition domainAxisPosition = null;
  protected RectangleAnchor domainAxisAnchor = RectangleAnchor.BOTTOM_LEFT;
  /**
   * Label rotation in radians; the label methods compare it with plus or minus PI / 4 to choose
   * the text anchors.
   */
  protected double domainAxisRotationDegree = 0.0;
  /**
   * Set by category edits; tells redrawChart to rebuild the dataset from categoryPoz instead of
   * only rewriting values.
   */
  protected boolean needToRecreate = false;

  //constructor and internal functions

  public CombinedChart ( String title, String xAxisLabel, String yAxisLabel, 
                         String[] seriesNames, Color[] seriesColors, double[] min, 
                         double[] max, int[] count, boolean isHorizontal, int initialType )
  {
    // Builds the category model and dataset from the interval arrays, then the chart of
    // initialType; nothing past this point runs unless at least one full interval is given.
    this.direction = isHorizontal;
    this.title = title;
    this.xAxisLabel = xAxisLabel;
    this.yAxisLabel = yAxisLabel;
    this.seriesNames = seriesNames;
    this.seriesColors = seriesColors;

    //count the number of elements for each array and find the shortest one

    int minLength = min.length;
    // Only indexes present in all three arrays are read; with min {0, 10}, max {50, 100} and count
    // {4}, only the first interval counts.
    if( max.length < minLength )
    {
      minLength = max.length;
    }
    if( count.length < minLength )
    {
      minLength = count.length;
    }

    //now we can set the computations
    if( minLength == 0 )
    {
      //no intervals??? strange
      return;
    }

    // Sentinels for the search, replaced on the first loop pass since at least one interval exists
    // here. With min {0, 10}, max {50, 100} and count {4, 2}, the loop gives min 0, max 100 and
    // count 4.
    this.min = Integer.MAX_VALUE;
    this.max = Integer.MIN_VALUE;
    this.count = Integer.MIN_VALUE;

    for( int i = 0; i < minLength; i++ )
    {
      if( this.min > min[i] )
      {
        this.min = min[i];
      }
      if( this.max < max[i] )
      {
        this.max = max[i];
      }
      if( this.count < count[i] )
      {
        this.count = count[i];
      }
    }
    this.pas = ( this.max - this.min ) / this.count;

    //all the elements should be on the screen
    onScreen = new boolean[seriesNames.length];
    for( int i = 0; i < seriesNames.length; i++ )
    {
      onScreen[i] = true;
    }

    //now we create the category names
    int numberOfCategories = this.count;
    categoryNames = new Hashtable();
    categoryPoz = new ArrayList();
    // These digits give labels such as 33.33 for a step of 100 / 3.
    nf.setMinimumFractionDigits( 0 );
    nf.setMaximumFractionDigits( 2 );
    // Generates count evenly spaced positions starting at min, and the last category is always
    // max itself. With min 0, max 100 and count 4 this gives 0, 25, 50, 75, then 100.
    for( int i = 0; i < numberOfCategories; i++ )
    {
      double categoryValue = this.min + i * pas;
      categoryPoz.add( new Double( categoryValue ) );
      String categoryName = nf.format( categoryValue );
      categoryNames.put( new Double( categoryValue ), categoryName );
    }

    //the last category element
    double categoryValue = this.max;
    String categoryName = nf.format( categoryValue );
    categoryNames.put( new Double( categoryValue ), categoryName );
    // The loop stops one step short, so max is appended here as the final position and label.
    categoryPoz.add( new Double( this.max ) );

    //now we set the initial values

    //initialize the array

    Double[][] categoryData = new Double[seriesNames.length][categoryNames.size()];
    values = new Hashtable();
    for( int i = 0; i < seriesNames.length; i++ )
    {
      // Keys come in Hashtable order, which does not matter here since every entry is zero.
      Enumeration e = categoryNames.keys();
      Hashtable h = new Hashtable();
      for( int j = 0; j < categoryNames.size(); j++ )
      {
        categoryData[i][j] = 0.0;
        h.put( e.nextElement(), new Double( 0 ) );
      }
      values.put( seriesNames[i], h );
    }

    // Column keys follow categoryPoz, as when redrawChart rebuilds the dataset.
    String[] categoryN = new String[categoryNames.size()];
    for( int k = 0; k < categoryN.length; k++ )
    {
      categoryN[k] = (String)categoryNames.get( categoryPoz.get( k ) );
    }

    // The value methods later cast this dataset to DefaultCategoryDataset.
    categoryDataset = BarChartPanel.createCategoryDataset( seriesNames,
                                                           categoryN,
                                                           categoryData );

    //here we initialize the chart
    if( initialType == TYPE_BAR )
    {
      // Any initialType other than the four TYPE_ constants builds no chart and leaves chart null.
      changeBar();
    }
    else if( initialType == TYPE_3D_BAR )
    {
      change3DBar();
    }
    else if( initialType == TYPE_STACKED_BAR )
    {
      changeStackedBar();
    }
    else if( initialType == TYPE_STACKED_3D_BAR )
    {
      changeStacked3DBar();
    }

  }

  /**
   * Applies the look to the current chart: label direction, backgrounds, gridlines, axis formats,
   * legend and series colors. Every builder calls it after making a new chart, and setDirection
   * calls it after changing orientation, because these settings live on the chart object. chart
   * must not be null.
   */
  public void reinitializeChart()
  {
    //set projection settings
    if( !direction )
    {
      // Vertical bars get vertical category labels and horizontal bars get horizontal ones;
      // skipping is off in both cases, so each category keeps its label.
      chart.getCategoryPlot().getDomainAxis().setVerticalCategoryLabels( true );
      chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit( false );
    }
    else
    {
      chart.getCategoryPlot().getDomainAxis().setVerticalCategoryLabels( false );
      chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit( false );
    }

    //let us fix the background
    chart.setBackgroundPaint( new GradientPaint( 0, 0, new Color( 236, 239, 255 ), 1000, 0, Color.white ) );
    chart.setBorderVisible( true );

    //set the plot colors and backgrounds
    Plot plot = chart.getPlot();
    plot.setBackgroundPaint( Color.white );
    // For a category chart this is the same plot as categoryPlot, so the 0.6 below replaces this alpha.
    plot.setForegroundAlpha( 0.40f );

    //set the plot colors and backgrounds
    CategoryPlot categoryPlot = null;
    try
    {//the bar chart does not always have a CategoryPlot
      // getCategoryPlot casts the plot, so a plot of another kind throws and is caught here.
      categoryPlot = chart.getCategoryPlot();
    }
    catch( Exception e )
    {
      categoryPlot = null;
    }
    if( categoryPlot != null )
    {
      categoryPlot.setRangeCrosshairVisible( true );
      categoryPlot.setRangeCrosshairStroke( new BasicStroke( 1.0f ) );
      categoryPlot.setBackgroundPaint( Color.white );
      categoryPlot.setForegroundAlpha( 0.6f );
      categoryPlot.setDomainGridlinePaint( Color.black );
      categoryPlot.setRangeGridlinePaint( Color.black );

      //set axis line paint
      CategoryAxis domainAxis = null;
      try
      {
        //in case of bar chart
        domainAxis = categoryPlot.getDomainAxis();
      }
      catch( Exception e )
      {
        domainAxis = null;
      }

      if( domainAxis != null )
      {//in case of a CategoryPlot
        domainAxis.setTickMarkPaint( Color.black );
        // Zero margins let the first and last categories reach the plot edges; this replaces any
        // earlier setLowerMargin or setUpperMargin each time the chart is reinitialized.
        domainAxis.setLowerMargin( 0.0 );
        domainAxis.setUpperMargin( 0.0 );
      }
      ValueAxis rangeAxis = null;
      try
      {
        rangeAxis = categoryPlot.getRangeAxis();
      }
      catch( Exception e )
      {
        rangeAxis = null;
      }
      if( rangeAxis != null )
      {
        rangeAxis.setTickMarkPaint( Color.black );

        //set the digit format of the number axis
        nf.setMinimumFractionDigits( 0 );
        // The range axis is cast to NumberAxis and shares nf, so its ticks show at most two
        // fraction digits.
        nf.setMaximumFractionDigits( 2 );
        ( (NumberAxis)rangeAxis ).setNumberFormatOverride( nf );
      }
    }

    //set the legend colors and fonts and stroke color

    StandardLegend legend = null;
    try
    {
      // A legend that is not a StandardLegend throws on the cast and is left as it is.
      legend = (StandardLegend)( chart.getLegend() );
    }
    catch( Exception e )
    {
      legend = null;
    }
    if( legend != null )
    {
      if( categoryPlot != null )
      {
        legend.setDisplaySeriesShapes( true );
      }
      legend.setItemPaint( Color.black );
      legend.setOutlineShapes( true );
      legend.setAnchor( Legend.EAST );
    }

    //set the colors of the series
    for( int i = 0; i < seriesNames.length; i++ )
    {
      try
      {
        // An exception for one series, including one from a colors array shorter than the names,
        // is printed and the loop goes on.
        setColor( i, seriesColors[i] );
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the index in categoryPoz whose value equals pozition exactly, or -1. With positions 0,
   * 25, 50, 75 and 100, a call with 50 gives 2 and a call with 30 gives -1, so callers only reach
   * existing categories.
   */
  protected int getPozition( double pozition )
  {
    for( int i = 0; i < categoryPoz.size(); i++ )
    {
      Double p = (Double)categoryPoz.get( i );
      if( p.doubleValue() == pozition )
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Counts one item by series name; value must not be null since it is unboxed.
   */
  public void addValue( String name, Double value )
  {
    addValue( name, value.doubleValue() );
  }

  /**
   * Adds quantity to the series value at an existing position. The running total comes from the
   * values table, so with 3 stored and quantity 2, both table and dataset get 5. It does not call
   * redrawChart, so a pending category rebuild stays pending.
   */
  public void addValue( int index, double pozition, double quantity )
  {
    if( index < 0 || index >= this.seriesNames.length )
    {
      return;
    }
    // Bounds use the current min and max, which addXTick may have widened.
    if( pozition < min )
    {
      return;
    }
    if( pozition > max )
    {
      return;
    }

    //now, lets find the interval that contain most of the given pozition
    int ind = getPozition( pozition );
    if( ind == -1 )
    {
      return;
    }
    Double p = (Double)categoryPoz.get( ind );
    // The stored table holds what setAsyncValue stored and the zero of a tick the dataset does not
    // show yet, so the sum starts from it.
    Hashtable h = (Hashtable)values.get( seriesNames[index] );
    double val = ( (Number)h.get( p ) ).doubleValue();
    ( (DefaultCategoryDataset)categoryDataset ).setValue( val + quantity,
        seriesNames[index],
        (String)categoryNames.get(
            p ) ); //now, lets find the total values and modify it

    // Table and dataset end with the same sum, which keeps them in step for redrawChart.
    h.put( p, new Double( val + quantity ) );
  }

  /**
   * Replaces the series value at an existing position in both dataset and table, then calls
   * redrawChart, which also carries out any pending rebuild after category edits.
   */
  public void setValue( int index, double pozition, double quantity )
  {
    if( index < 0 || index >= this.seriesNames.length )
    {
      return;
    }
    if( pozition < min )
    {
      return;
    }
    if( pozition > max )
    {
      return;
    }

    //now, lets find the interval that contain most of the given pozition
    int ind = getPozition( pozition );
    if( ind == -1 )
    {
      return;
    }
    Double p = (Double)categoryPoz.get( ind );
    ( (DefaultCategoryDataset)categoryDataset ).setValue( quantity,
        seriesNames[index],
        (String)categoryNames.get(
            p ) ); //now, lets find the total values and modify it
    Hashtable h = (Hashtable)values.get( seriesNames[index] );
    h.put( p, new Double( quantity ) );
    redrawChart();
  }

  /**
   * Brings the dataset in line with the values tables. After category edits it builds a new
   * dataset in categoryPoz order and installs it in the plot; otherwise it rewrites every cell of
   * the current dataset. chart must exist.
   */
  public void redrawChart()
  {
    if( needToRecreate )
    {
      // Labels are rewritten once per series with the same values. Every position needs an entry
      // in each series table, which the constructor and addXTick provide.
      String[] categoryN = new String[categoryPoz.size()];
      Double[][] data = new Double[seriesNames.length][categoryPoz.size()];
      for( int i = 0; i < seriesNames.length; i++ )
      {
        for( int j = 0; j < categoryPoz.size(); j++ )
        {
          Double p = (Double)categoryPoz.get( j );
          categoryN[j] = (String)categoryNames.get( p );
          Hashtable h = (Hashtable)values.get( seriesNames[i] );
          data[i][j] = (Double)h.get( p );
        }
      }
      //create the dataset again
      categoryDataset = BarChartPanel.createCategoryDataset( seriesNames,
                                                             categoryN, data );
      chart.getCategoryPlot().setDataset( categoryDataset );
      // Cleared only after the new dataset is in the plot, so later calls take the rewrite path.
      needToRecreate = false;
      return;
    }
    //else, only change the values to redraw the chart
    for( int i = 0; i < seriesNames.length; i++ )
    {
      for( int j = 0; j < categoryPoz.size(); j++ )
      {
        Double p = (Double)categoryPoz.get( j );
        Hashtable h = (Hashtable)values.get( seriesNames[i] );
        ( (DefaultCategoryDataset)categoryDataset ).setValue( (Double)h.get(
                p ),
              seriesNames[i], (String)categoryNames.get( p ) );
      }
    }
  }

  /**
   * Stores quantity in the table only, leaving the dataset unchanged until redrawChart runs or
   * addValue reads this stored value as its starting total.
   */
  public void setAsyncValue( int index, double pozition, double quantity )
  {
    if( index < 0 || index >= this.seriesNames.length )
    {
      return;
    }
    if( pozition < min )
    {
      return;
    }
    if( pozition > max )
    {
      return;
    }

    //now, lets find the interval that contain most of the given pozition
    int ind = getPozition( pozition );
    if( ind == -1 )
    {
      return;
    }
    Double p = (Double)categoryPoz.get( ind );
    Hashtable h = (Hashtable)values.get( seriesNames[index] );
    h.put( p, new Double( quantity ) );
  }

  /**
   * Asks for the x and then the y 3D depth in input dialogs, asking again while the text does not
   * parse or is negative. Cancelling either dialog returns without change, so x is kept only once
   * y is accepted too. Does nothing for non-3D charts.
   */
  public void changeDepth()
  {
    if( !posibleChangeDepth )
    {
      return;
    }

    String response = null;
    double x;
    do
    {
      response = JOptionPane.showInputDialog( null, "Set the x value",
                                              "" + xDepth );
      if( response == null )
      {
        //do nothing - leave the settings like they are
        return;
      }
      try
      {
        x = Double.parseDouble( response );
      }
      catch( Exception e )
      {
        // An unparsable entry becomes -1, so the loop asks again.
        x = -1.0;
      }
    }
    while( x < 0 );
    //now get the y value
    double y;
    do
    {
      response = JOptionPane.showInputDialog( null, "Set the y value",
                                              "" + yDepth );
      if( response == null )
      {
        //do nothing - leave the settings like they are
        return;
      }
      try
      {
        y = Double.parseDouble( response );
      }
      catch( Exception e )
      {
        y = -1.0;
      }
    }
    while( y < 0 );
    xDepth = x;
    yDepth = y;
    BarChartPanel.set3DEffect( chart.getCategoryPlot(), x, y );
  }

  /**
   * Applies the given depth without prompting or range checks; it is still ignored while
   * posibleChangeDepth is false.
   */
  public void changeDepth( double x, double y )
  {
    if( !posibleChangeDepth )
    {
      return;
    }

    xDepth = x;
    yDepth = y;
    BarChartPanel.set3DEffect( chart.getCategoryPlot(), x, y );
  }

  /**
   * Removes, from the end, every category whose position is >= number and stops at the first
   * smaller one, so categoryPoz must be ascending. With positions 0, 25, 50, 75, 100 and number
   * 50, the 100, 75 and 50 categories go and 0 and 25 stay. Stored values for removed positions
   * remain in the series tables but are no longer read.
   */
  public void setCategoriesNumber( int number )
  {
    if( number < 0 )
    {
      return;
    }
    // Set before any removal, so the next redrawChart rebuilds the dataset even when nothing is
    // removed.
    needToRecreate = true;
    // Only the tail is removed, so i always stays the last index of categoryPoz.
    int i = categoryPoz.size() - 1;
    while( categoryPoz.size() != 0 )
    {
      Double d = (Double)categoryPoz.get( i );
      if( d.doubleValue() < number )
      {
        break;
      }
      //it is beter to catch here an exception then to check if exist
      try
      {
        ( (DefaultCategoryDataset)categoryDataset ).removeColumn( i );
      }
      catch( Exception e )
      {
      }
      d = (Double)categoryPoz.get( i );
      categoryNames.remove( d );
      categoryPoz.remove( i );
      i--;
    }
  }

  /**
   * Removes the category at exactly poz, or does nothing when there is none. The dataset column is
   * removed by the same index, which relies on the dataset's columns being in categoryPoz order;
   * values stay in the series tables.
   */
  public void removeCategory( double poz )
  {
    int p = getPozition( poz );
    if( p > -1 )
    {
      ( (DefaultCategoryDataset)categoryDataset ).removeColumn( p );
      Double d = (Double)categoryPoz.get( p );
      categoryNames.remove( d );
      categoryPoz.remove( p );
      needToRecreate = true;
    }
  }

  /**
   * Adds a labelled position or relabels an existing one. The first call clears every generated
   * category, so the chart then shows only ticks added this way. The series tables keep their old
   * entries, so a position that existed before keeps its stored value. The dataset is rebuilt on
   * the next redrawChart.
   */
  public void addXTick( String label, double pozition )
  {
    if( !alreadyAddedTick )
    {
      alreadyAddedTick = true;
      categoryNames.clear();
      categoryPoz.clear();
    }
    Double poz = new Double( pozition );
    needToRecreate = true;
    if( categoryNames.containsKey( poz ) )
    {
      //we are done - just add the new label and leave
      categoryNames.put( poz, label );
      return;
    }
    //we have to sort the elements and then add a new serie of values - the value here
    //shall be a 0.0 value

    int index = categoryPoz.size(); //if we did not found where, just put it at the end
    // Finds the first gap that holds the new position, keeping categoryPoz ascending. With 0, 25
    // and 50 and a new 30, the pair 25 and 50 gives index 2 and the list becomes 0, 25, 30, 50;
    // with no larger position, it goes at the end.
    for( int i = 0; i < categoryPoz.size() - 1; i++ )
    {
      Double p1 = (Double)categoryPoz.get( i );
      Double p2 = (Double)categoryPoz.get( i + 1 );
      if( ( p1 < pozition ) && ( p2 > pozition ) )
      {
        //we found the point to insert the new tick
        index = i + 1;
        break;
      }
      if( p1 > pozition )
      {
        //it is the begining
        index = i;
        break;
      }
    }
    // The loop does not run for a one-element list, so a position below the first is placed at 0
    // here; with [20] and 10, the list becomes 10, 20.
    if( categoryPoz.size() != 0 )
    {
      if( pozition < ( (Number)categoryPoz.get( 0 ) ).doubleValue() )
      {
        index = 0;
      }
    }

    //lets setup the min and max values
    if( pozition < min )
    {
      min = pozition;
    }
    if( pozition > max )
    {
      max = pozition;
    }

    //add the new elements in the in the data
    categoryPoz.add( index, poz );

    //now, lets see if we have to add it to the 0 series elements
    for( int i = 0; i < seriesNames.length; i++ )
    {
      // New positions start at zero in each series; an existing entry is kept.
      Hashtable h = (Hashtable)values.get( seriesNames[i] );
      if( !h.containsKey( poz ) )
      {
        h.put( poz, new Double( 0 ) );
      }
    }
    //now, add this label to the category label names map
    categoryNames.put( poz, label );
  }

  /**
   * Counts one occurrence of value for the named series, adding 1 at the category whose position
   * equals value exactly. With 2 stored at 50, a call with 50 leaves 3 in table and dataset.
   * Unknown names, values below min and values that match no position are ignored.
   */
  public void addValue( String name, double value )
  {
    // Covers a constructor that returned early, where categoryPoz is null too, so this check must
    // come before the size test.
    if( categoryDataset == null )
    {
      return;
    }
    if( categoryPoz.size() == 0 )
    {
      return;
    }
    int index = -1;
    for( int i = 0; i < seriesNames.length; i++ )
    {
      if( seriesNames[i].equals( name ) )
      {
        index = i;
        break;
      }
    }
    if( index < 0 )
    {
      return;
    }

    if( value < min )
    {
      return;
    }

    //now, lets find the category that matches the given value
    int ind = getPozition( value );
    if( ind == -1 )
    {
      return;
    }
    Double p = (Double)categoryPoz.get( ind );
    //now, lets find the sum of elements that are in this category
    Hashtable h = (Hashtable)values.get( name );
    double val = ( (Number)h.get( p ) ).doubleValue();
    ( (DefaultCategoryDataset)categoryDataset ).setValue( val + 1, name,
        (String)categoryNames.get(
            p ) ); //now, lets find the total values and modify it

    h.put( p, new Double( val + 1 ) );
  }

  /**
   * Looks up the series by index and counts the value under its name; out-of-range ids are
   * ignored.
   */
  public void addValue( int id, double value )
  {
    if( seriesNames.length > id && id >= 0 )
    {
      addValue( seriesNames[id], value );
    }
  }

  public void addValue( int id, Double value )
  {
    addValue( id, value.doubleValue() );
  }

  /**
   * Stores the anchor and builds the label position from it and the stored rotation. Rotations
   * below -PI / 4 or above PI / 4 use side anchors, and others centre the text toward the edge;
   * with BOTTOM and -PI / 2, as setDirection uses, labels get CENTER_LEFT. Anchors other than
   * BOTTOM, RIGHT, TOP and LEFT are stored but apply nothing.
   */
  public void setCategoryLabelsPosition( RectangleAnchor position )
  {
    if( chart == null )
    {
      return;
    }
    domainAxisAnchor = position;
    if( this.domainAxisAnchor == RectangleAnchor.BOTTOM )
    {
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.BOTTOM_CENTER,
            TextAnchor.BOTTOM_CENTER,
            domainAxisRotationDegree );
      }
      // The same position is set for both edges the axis can use, since BOTTOM_OR_RIGHT resolves
      // to the bottom for vertical plots and the right for horizontal ones.
      chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.RIGHT )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else
      {
        // For RIGHT, the middle range uses the same CENTER_RIGHT anchors as the upper one.
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.TOP )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.TOP_CENTER,
            TextAnchor.TOP_CENTER,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation( AxisLocation.TOP_OR_LEFT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.LEFT )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation( AxisLocation.TOP_OR_LEFT );
    }
  }

  /**
   * Stores the rotation in radians and reapplies the label position for the stored anchor, using
   * the same table as setCategoryLabelsPosition, so the two must be changed together. With the
   * initial BOTTOM_LEFT anchor, no branch matches and only the field changes.
   */
  public void setDomainAxisLabelsRotation( double degree )
  {
    if( chart == null )
    {
      return;
    }
    domainAxisRotationDegree = degree;
    if( this.domainAxisAnchor == RectangleAnchor.BOTTOM )
    {
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.BOTTOM_CENTER,
            TextAnchor.BOTTOM_CENTER,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.RIGHT )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setBottomCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setRightCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation(
          AxisLocation.BOTTOM_OR_RIGHT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.TOP )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.TOP_CENTER,
            TextAnchor.TOP_CENTER,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation( AxisLocation.TOP_OR_LEFT );
    }
    else if( this.domainAxisAnchor == RectangleAnchor.LEFT )
    {
      //now, based on the rotation degrees
      if( domainAxisRotationDegree < -Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_RIGHT,
            TextAnchor.CENTER_RIGHT,
            domainAxisRotationDegree );
      }
      else if( domainAxisRotationDegree > Math.PI / 4 )
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      else
      {
        domainAxisPosition = new CategoryLabelPosition( domainAxisAnchor,
            TextBlockAnchor.CENTER_LEFT,
            TextAnchor.CENTER_LEFT,
            domainAxisRotationDegree );
      }
      chart.getCategoryPlot().getDomainAxis().setLeftCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().getDomainAxis().setTopCategoryLabelPosition(
          domainAxisPosition );
      chart.getCategoryPlot().setDomainAxisLocation( AxisLocation.TOP_OR_LEFT );
    }
  }

  /**
   * Switches orientation, moving the range axis to the bottom for horizontal bars. Rotation is set
   * before the anchor so that setCategoryLabelsPosition applies both new values: vertical gets -PI
   * / 2 at BOTTOM, horizontal gets 0 at LEFT. reinitializeChart then restores the styling.
   */
  public void setDirection( boolean horizontal )
  {
    direction = horizontal;
    if( horizontal )
    {
      chart.getCategoryPlot().setOrientation( PlotOrientation.HORIZONTAL );
      chart.getCategoryPlot().setRangeAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
    }
    else
    {
      chart.getCategoryPlot().setOrientation( PlotOrientation.VERTICAL );
    }
    if( !direction )
    {
      setDomainAxisLabelsRotation( -Math.PI / 2 );
      setCategoryLabelsPosition( RectangleAnchor.BOTTOM );
      chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
          false );
    }
    else
    {
      setDomainAxisLabelsRotation( 0 );
      setCategoryLabelsPosition( RectangleAnchor.LEFT );
      chart.getCategoryPlot().getDomainAxis().setSkipCategoryLabelsToFit(
          false );
    }
    reinitializeChart();
  }

  public void setCategoryMargin( double value )
  {
    if( chart == null )
    {
      return;
    }
    chart.getCategoryPlot().getDomainAxis().setCategoryMargin( value );
  }

  /**
   * reinitializeChart resets the lower and upper margins to 0, so these must be applied again
   * after a rebuild or a direction change.
   */
  public void setLowerMargin( double value )
  {
    if( chart == null )
    {
      return;
    }
    chart.getCategoryPlot().getDomainAxis().setLowerMargin( value );
  }

  public void setUpperMargin( double value )
  {
    if( chart == null )
    {
      return;
    }
    chart.getCategoryPlot().getDomainAxis().setUpperMargin( value );
  }

  /**
   * Replaces chart with a 3D bar chart over the current dataset, with legend and tooltips but no
   * URLs. The depth flag is set before changeDepth so the stored depth is applied, and
   * reinitializeChart restyles the new chart.
   */
  protected void change3DBar()
  {
    posibleChangeDepth = true;
    if( direction )
    {
      chart = ChartFactory.createBarChart3D( title, xAxisLabel, yAxisLabel,
                                             categoryDataset,
                                             PlotOrientation.HORIZONTAL, true,
                                             true, false );
      chart.getCategoryPlot().setRangeAxisLocation(
          AxisLocation.BOTTOM_OR_LEFT );
    }
    else
    {
      chart = ChartFactory.createBarChart3D( title, xAxisLabel, yAxisLabel,
                                             categoryDataset,
                                             PlotOrientation.VERTICAL, true,
                                             true, false );
    }
    changeDepth( xDepth, yDepth );
    reinitializeChart();
  }

  /**
   * Same steps as change3DBar for a flat stacked chart; the flag is cleared first, so changeDepth
   * leaves the chart untouched.
   */
  protected void changeStackedBar()
  {
    posibleChangeDepth = false;
    if( direction )
    {
      chart = ChartFactory.createStackedBarChart( title, xAxisLabel,
                                                  yAxisLabel, categoryDataset,
                                                  PlotOrientation.HORIZONTAL,
                                                  true, true, false );
      chart.getCategoryPlot().setRangeAxisLocation(
          AxisLocation.BOTTOM_OR_LEFT );
    }
    else
    {
      chart = ChartFactory.createStackedBarChart( title, xAxisLabel,
                                                  yAxisLabel, categoryDataset,
                                                  PlotOrientation.VERTICAL,
                                                  true, true, false );
    }
    changeDepth( xDepth, yDepth );
    reinitializeChart();
  }

  /**
   * Stacked 3D variant; depth can be changed, so the stored depth is applied.
   */
  protected void changeStacked3DBar()
  {
    posibleChangeDepth = true;
    if( direction )
    {
      chart = ChartFactory.createStackedBarChart3D( title, xAxisLabel,
          yAxisLabel,
          categoryDataset,
          PlotOrientation.HORIZONTAL,
          true, true, false );
      chart.getCategoryPlot().setRangeAxisLocation(
          AxisLocation.BOTTOM_OR_LEFT );
    }
    else
    {
      chart = ChartFactory.createStackedBarChart3D( title, xAxisLabel,
          yAxisLabel,
          categoryDataset,
          PlotOrientation.VERTICAL,
          true, true, false );
    }
    changeDepth( xDepth, yDepth );
    reinitializeChart();
  }

  /**
   * Flat bar variant; depth changes are disabled.
   */
  protected void changeBar()
  {
    posibleChangeDepth = false;
    if( direction )
    {
      chart = ChartFactory.createBarChart( title, xAxisLabel, yAxisLabel,
                                           categoryDataset,
                                           PlotOrientation.HORIZONTAL, true,
                                           true, false );
      chart.getCategoryPlot().setRangeAxisLocation(
          AxisLocation.BOTTOM_OR_LEFT );
    }
    else
    {
      chart = ChartFactory.createBarChart( title, xAxisLabel, yAxisLabel,
                                           categoryDataset,
                                           PlotOrientation.VERTICAL, true,
                                           true, false );
    }
    changeDepth( xDepth, yDepth );
    reinitializeChart();
  }

  /**
   * For vertical bars, 20 pixels per column plus 350, e.g. 450 for 5 columns; 0 for horizontal
   * bars. Needs a dataset.
   */
  public int getDesiredWidth()
  {
    if( direction == false )
    {
      return categoryDataset.getColumnCount() * 20 + 350;
    }
    else
    {
      return 0;
    }
  }

  /**
   * For horizontal bars, 10 pixels per column plus 300, e.g. 350 for 5 columns; 0 for vertical
   * bars.
   */
  public int getDesiredHeight()
  {
    if( direction == true )
    {
      return categoryDataset.getColumnCount() * 10 + 300;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Fixed 200 for horizontal charts and 0 otherwise; getRowDesiredHeight gives the same for
   * vertical charts.
   */
  public int getRowDesiredWidth()
  {
    if( direction == true )
    {
      return 200;
    }
    else
    {
      return 0;
    }
  }

  public int getRowDesiredHeight()
  {
    if( direction == false )
    {
      return 200;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Sets the series paint on whichever plot the chart has; getXYPlot and getCategoryPlot throw for
   * the other kind, and that exception is caught. For an XY plot, the domain axis is also switched
   * to auto range.
   */
  public void setColor( int index, Color color ) throws Exception
  {
    if( chart == null )
    {
      return;
    }
    XYPlot xyPlot = null;
    try
    {
      xyPlot = chart.getXYPlot();
    }
    catch( Exception e )
    {
      xyPlot = null;
    }
    //correction method
    if( xyPlot != null )
    {
      ValueAxis axis = xyPlot.getDomainAxis();
      axis.setAutoRange( true );
      XYItemRenderer renderer = xyPlot.getRenderer();
      renderer.setSeriesPaint( index, color );
    }
    CategoryPlot categoryPlot = null;
    try
    {
      categoryPlot = chart.getCategoryPlot();
    }
    catch( Exception e )
    {
      categoryPlot = null;
    }
    if( categoryPlot != null )
    {
      CategoryItemRenderer renderer = categoryPlot.getRenderer();
      renderer.setSeriesPaint( index, color );
    }
  }

  /**
   * Number of colors in JFreeChart's default paint sequence.
   */
  public int getMaxColors()
  {
    return DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE.length;
  }

  /**
   * Returns the length of the longest label, not the number of categories. Labels 0, 12.5 and 100
   * give 4, and a missing or empty table gives 0.
   */
  public int getMaxCategoryNames()
  {
    if( categoryNames == null )
    {
      return 0;
    }
    if( categoryNames.size() == 0 )
    {
      return 0;
    }
    int longest = 0;
    for( Enumeration e = categoryNames.elements(); e.hasMoreElements(); )
    {
      String label = (String)e.nextElement();
      if( label.length() > longest )
      {
        longest = label.length();
      }
    }
    return longest;
  }
}
