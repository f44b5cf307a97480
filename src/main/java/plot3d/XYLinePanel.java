/*
 * Draws named data series on a shared renderer and lets the user manage them from menus. Raw
 * points arrive through addPoint and are stored per name in series, and the onScreen flags decide
 * which ones are drawn. Derived series live in mathSeries and are built from raw series or from
 * other derived series. Menu actions and the nested dialogs change these tables, the point count,
 * the gap factor and the per-series paint and stroke, and each such change ends in updateSeries.
 * updateSeries thins every visible raw series, evaluates the derived ones through a shared cache,
 * refills xyDataset and hands it to the renderer.
 */
package plot3d;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jfree.ui.StrokeChooserPanel;
import org.jfree.ui.StrokeSample;

import plot.math.MLMathFactory;
import plot.math.MLSeries;

import plot3d.data.Binned2DData;
import plot3d.data.SeriesDataset;
import plot3d.data.XYSeries;
import plot3d.util.EnhancedJPanel;
import plot3d.util.SeriesDialog;

/**
 * Holds the raw and derived series, the menu items and the per-series styling. renderer, frame,
 * displayMenu and the plot-type items checked in actionPerformed are inherited from AbstractPanel.
 * Changes to data, visibility or style take effect only when updateSeries rebuilds the dataset.
 */
public class XYLinePanel extends AbstractPanel {

    /**
     * Both stay null until createStrokes runs, which the stroke menu triggers the first time it is
     * used. StrokeDialog then hands both of them to StrokeChooserPanel.
     */
    protected StrokeSample outlineStroke = null;
    protected StrokeSample[] availableStrokeSamples = null;

    // menu items
    protected JMenu fileMenu;
    protected JMenuItem saveAsMenu;

    /**
     * Item labels double as toggle state: actionPerformed compares the water and globe texts with
     * the literal start and stop strings, so renaming them here needs matching changes there.
     */
    protected JMenuItem backgroundColorMenu;
    protected JMenuItem textureBackgroundMenu;
    protected JMenuItem waterFollowsMouse;
    protected JMenuItem globeMenu;
    protected JMenuItem seriesPaintMenu;
    protected JMenuItem seriesStrokeMenu;

    protected JMenu manageMenu;
    protected JMenuItem showMenu;
    protected JMenuItem addMenu;
    protected JMenuItem removeMenu;
    protected JMenuItem nrPointsMenu;
    protected JMenuItem gapMenu;
    protected JMenuItem analyzeMenu;
    protected JMenuItem changeProjection;

    /**
     * series maps each name to its raw MLSeries, and onScreen maps the same names to a Boolean.
     * addSeries, removeSeries and clear change both tables together, so every key of series has a
     * flag, and updateSeries unboxes those flags without a null check.
     */
    protected Hashtable series;
    protected Hashtable onScreen;

    /**
     * Rebuilt from scratch on each updateSeries call, then passed to the renderer; the analyze
     * action reads its contents back.
     */
    protected SeriesDataset xyDataset = null;

    /**
     * DerivedMLSeries objects to draw, in order. They are drawn after the raw series, and their
     * position decides their color slot in the dataset.
     */
    protected Vector mathSeries;

    /**
     * Keys are either String names of raw series or DerivedMLSeries objects, matching what the
     * paint and stroke dialogs pass to setPaint and setStroke. updateSeries drops derived keys
     * that have left mathSeries.
     */
    protected Hashtable seriesPaint;
    protected Hashtable seriesStroke;

    protected MLMathFactory factory;

    /**
     * Starts at -1 and is given to every MLSeries created afterwards; setDataInterval also pushes
     * a new value into the existing series.
     */
    protected long currentDefinedInterval = -1;
    protected String currentTimeZone;

    /**
     * Passed as the point limit to factory.setMaxAndGapPoints for every raw input, both drawn and
     * derived; the points menu changes it.
     */
    protected int numberOfPointToPlot = 500;

    protected double zoomVerticalValue = 1.2;
    protected double zoomHorizontalValue = 1;

    /**
     * Copied into the factory at the start of each updateSeries, before any series is thinned.
     */
    protected double gapSkipFactor = 5;

    /**
     * Step passed to getIntegral, both for the integral derived series and for the integral column
     * of the analysis table.
     */
    protected int baseInterval = 1;

    protected Binned2DData currentData;

    /**
     * Shared formatter with exactly two fraction digits, so 3.14159 prints as 3.14 and 2 as 2.00,
     * in the default locale's style. It formats every number cell of the analysis table.
     */
    public final static NumberFormat nf;
    static {
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
    }

    /**
     * Series tables start empty. The dataset is created with the platform's default time zone ID
     * and a white background. renderer must already exist once the super call returns, because the
     * axis labels are set on it here.
     */
    public XYLinePanel(JFrame frame, String xAxisLabel, String yAxisLabel, String zAxisLabel) {
        super(frame, true);

        series = new Hashtable();
        onScreen = new Hashtable();
        mathSeries = new Vector();

        seriesPaint = new Hashtable();
        seriesStroke = new Hashtable();

        factory = new MLMathFactory();

        currentTimeZone = TimeZone.getDefault().getID();

        xyDataset = new SeriesDataset(currentTimeZone);
        xyDataset.verifyBackground(Color.white);

        renderer.setAxisLabels(xAxisLabel, yAxisLabel, zAxisLabel);
    }


    /**
     * A null zone is ignored. The dataset gets the new zone before the field is updated, and
     * nothing is redrawn until the next updateSeries.
     */
    public void setTimeZone(String timeZone) {
        if (timeZone == null)
        return;

        xyDataset.setTimeZone(timeZone);
        currentTimeZone = timeZone;
    }


    /**
     * Adds File at index 0 and Manage sets at index 2 of the bar that the superclass builds. It
     * also adds the projection, background, paint and stroke items to displayMenu, which must
     * therefore exist once super.createMenu returns. Every item uses this panel as its listener,
     * so actionPerformed tells them apart by event source.
     */
    protected JMenuBar createMenu() {
        // create a default menu
        JMenuBar menubar = super.createMenu();

        fileMenu = new JMenu("File");
        saveAsMenu = new JMenuItem("Save as...");
        saveAsMenu.addActionListener(this);
        fileMenu.add(saveAsMenu);
        menubar.add(fileMenu, 0);

        // The label names the projection the renderer would switch to, and actionPerformed
        // rewrites it after each switch.
        changeProjection = new JMenuItem("Change to "+renderer.getOtherProjection()+" projection");
        changeProjection.addActionListener(this);
        displayMenu.add(changeProjection);

        JMenu back = new JMenu("Background");
            backgroundColorMenu = new JMenuItem("Color");
            backgroundColorMenu.addActionListener(this);
            back.add(backgroundColorMenu);
            textureBackgroundMenu = new JMenuItem("Texture");
            textureBackgroundMenu.addActionListener(this);
            back.add(textureBackgroundMenu);
            // Starts disabled; only choosing a texture enables it, and choosing a background color
            // or stopping the globe effect disables it again.
            waterFollowsMouse = new JMenuItem("Start water effect");
            waterFollowsMouse.setEnabled(false);
            waterFollowsMouse.addActionListener(this);
            back.add(waterFollowsMouse);
            globeMenu = new JMenuItem("Start globe effect");
            globeMenu.addActionListener(this);
            back.add(globeMenu);
        displayMenu.add(back);

        seriesPaintMenu = new JMenuItem("Set paint for...");
        seriesPaintMenu.addActionListener(this);
        displayMenu.add(seriesPaintMenu);


        seriesStrokeMenu = new JMenuItem("Set stroke for...");
        seriesStrokeMenu.addActionListener(this);
        displayMenu.add(seriesStrokeMenu);

        manageMenu = new JMenu("Manage sets");
            showMenu = new JMenuItem("Show...");
            showMenu.addActionListener(this);
            manageMenu.add(showMenu);

            addMenu = new JMenuItem("Add...");
            addMenu.addActionListener(this);
            manageMenu.add(addMenu);

            removeMenu = new JMenuItem("Remove...");
            removeMenu.addActionListener(this);
            manageMenu.add(removeMenu);

            manageMenu.addSeparator();
            nrPointsMenu = new JMenuItem("Select number of points");
            nrPointsMenu.addActionListener(this);
            manageMenu.add(nrPointsMenu);

            gapMenu = new JMenuItem("Set gap factor");
            gapMenu.addActionListener(this);
            manageMenu.add(gapMenu);

            analyzeMenu = new JMenuItem("Analyze data");
            analyzeMenu.addActionListener(this);
            manageMenu.add(analyzeMenu);
        menubar.add(manageMenu, 2);

        return menubar;
    }

    /**
     * An unknown name creates a visible series first, so the first point for a name makes that
     * series drawn. x is truncated to a long key, so 12.9 is stored at 12. The point appears only
     * after the next updateSeries.
     */
    public void addPoint(String seriesName, double x, double y) {
        synchronized (getTreeLock()) {
            if (!series.containsKey(seriesName))
            addSeries(seriesName);
            MLSeries ser = (MLSeries)series.get(seriesName);
            ser.add((long)x, y);
        }
    }

    /**
     * An existing series of the same name is replaced by an empty one and made visible again. The
     * new series takes the interval last given to setDataInterval, or -1 if it was never called.
     */
    public void addSeries(String seriesName) {
        if (seriesName == null)
        return;

        MLSeries ser = new MLSeries(seriesName);
        ser.setDataInterval(currentDefinedInterval);
        series.put(seriesName, ser);
        onScreen.put(seriesName, Boolean.TRUE);
    }

    /**
     * Clears the name from all four tables, so it loses its paint and stroke too. Derived series
     * that name it stay in mathSeries; on the next update avg, int, neted and diff then resolve to
     * null, and sum leaves that operand out.
     */
    public void removeSeries(String seriesName) {
        if (seriesName == null)
        return;

        series.remove(seriesName);
        onScreen.remove(seriesName);
        seriesPaint.remove(seriesName);
        seriesStroke.remove(seriesName);
    }

    /**
     * Empties the raw series and their styles but leaves mathSeries and any styles keyed by
     * derived series. The view changes only at the next updateSeries.
     */
    public void clear() {
        series.clear();
        onScreen.clear();
        seriesPaint.clear();
        seriesStroke.clear();
    }

    /**
     * Stores the interval for series created later and applies it to every series that exists now.
     */
    public void setDataInterval(long interval) {
        currentDefinedInterval = interval;
        Enumeration en = series.keys();
        while (en.hasMoreElements()) {
            String name = (String)en.nextElement();
            if (name == null)
            continue;
            MLSeries ser = (MLSeries)series.get(name);
            if (ser == null)
            continue;

            ser.setDataInterval(interval);
        }
    }
    
    /**
     * Scales each 0–255 channel to 0–1 and drops alpha, so Color(255, 128, 0) becomes {1.0, 0.502,
     * 0.0}. A null color gives null, which updateSeries passes straight to setColor.
     */
    private float[] convertToColor(Color c) {
        if (c == null)
            return null;
        
        float[] ret = new float[3];
        ret[0] = ((float)c.getRed())/255.0f;
        ret[1] = ((float)c.getGreen())/255.0f;
        ret[2] = ((float)c.getBlue())/255.0f;
        return ret;
    }
    
    // Computes a derived series recursively, caching intermediate results in alreadyComputedSeries
    protected MLSeries updateDerivedSeries(DerivedMLSeries series, Hashtable alreadyComputedSeries) {
        // operator is compared with equals below, so a non-null series must carry a non-null
        // operator.
        if (series == null)
            return null;

    	// Unary operators (avg, int, neted) read only the first entry. A derived input in
    	// nextOperator takes precedence over a raw name in seriesNames. Inputs taken from the
    	// cache are cloned here, while sum and diff pass the cached instance on directly. A derived
    	// input that resolves to null makes the result null.
    	if (series.operator.equals(DerivedMLSeries.avgOp)) {
			// When nextOperator is null, seriesNames must hold at least one entry, because element
			// 0 is read without a length check.
			MLSeries from = null;
			if (series.nextOperator != null) {
				if (alreadyComputedSeries.containsKey(series.nextOperator[0]))
					from = ((MLSeries)alreadyComputedSeries.get(series.nextOperator[0])).cloneSeries();
				else {
					from = updateDerivedSeries(series.nextOperator[0], alreadyComputedSeries);
					if (from == null)
						return null;
					alreadyComputedSeries.put(series.nextOperator[0], from);
				}
			}
			else {
				if (!this.series.containsKey(series.seriesNames[0]))
				return null;
				else {
					if (alreadyComputedSeries.containsKey(series.seriesNames[0]))
						from = ((MLSeries)alreadyComputedSeries.get(series.seriesNames[0])).cloneSeries();
					else {
						// A raw input is thinned to numberOfPointToPlot points and cached under
						// its name, so any later use of that name in the same update reuses the
						// thinned copy.
						from = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.seriesNames[0]), numberOfPointToPlot, series.seriesNames[0]);
						alreadyComputedSeries.put(series.seriesNames[0], from);
					}
				}
			}
			// Averages over the interval stored in the derived series itself, unlike the integral
			// branch, which uses the panel-wide baseInterval.
			MLSeries ser = factory.getAverage(from, series.avgInterval, null);
			// The result is cached under the DerivedMLSeries object. Names and derived objects
			// share one cache, and a derived series whose equals matched a String name would
			// collide with it.
			alreadyComputedSeries.put(series, ser);
			// Wraps the result's current name, so a result named temp is shown as avg(temp).
			ser.setName("avg("+ser.name()+")");
			return ser;
    	}
		else if (series.operator.equals(DerivedMLSeries.intOp)) {
			// Resolves its input exactly like the average branch; only the factory call and the
			// name prefix differ.
			MLSeries from = null;
			if (series.nextOperator != null) {
				if (alreadyComputedSeries.containsKey(series.nextOperator[0]))
					from = ((MLSeries)alreadyComputedSeries.get(series.nextOperator[0])).cloneSeries();
				else {
					from = updateDerivedSeries(series.nextOperator[0], alreadyComputedSeries);
					if (from == null)
						return null;
					alreadyComputedSeries.put(series.nextOperator[0], from);
				}
			}
			else {
				if (!this.series.containsKey(series.seriesNames[0]))
					return null;
				else {
					if (alreadyComputedSeries.containsKey(series.seriesNames[0]))
						from = ((MLSeries)alreadyComputedSeries.get(series.seriesNames[0])).cloneSeries();
					else {
						from = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.seriesNames[0]), numberOfPointToPlot, series.seriesNames[0]);
						alreadyComputedSeries.put(series.seriesNames[0], from);
					}
				}
			}
			// Integrates with baseInterval as the step, and the result is labelled intg(...).
			MLSeries ser = factory.getIntegral(from, baseInterval, null);
			alreadyComputedSeries.put(series, ser);
			ser.setName("intg("+ser.name()+")");
			return ser;
		}
		else if (series.operator.equals(DerivedMLSeries.sumOp)) {
			// Operands are gathered into a list because their count is known only after missing
			// ones are dropped.
			Vector vseries = new Vector();
			// Unlike the other operators, a raw name that no longer exists is skipped instead of
			// making the whole result null. With names a and b where b was removed, the sum covers
			// a alone.
			if (series.seriesNames != null)
				for (int i=0; i<series.seriesNames.length; i++) {
					if (this.series.containsKey(series.seriesNames[i])) {
						MLSeries mlseries = null;
						if (alreadyComputedSeries.containsKey(series.seriesNames[i]))
							mlseries = (MLSeries)alreadyComputedSeries.get(series.seriesNames[i]);
						else {
							mlseries = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.seriesNames[i]), numberOfPointToPlot, series.seriesNames[i]);
							alreadyComputedSeries.put(series.seriesNames[i], mlseries);
						}
							
						vseries.add(mlseries);
					}
				}

			// A derived operand that resolves to null is neither cached nor added, so the sum
			// covers only the operands that still resolve.
			if (series.nextOperator != null)
				for (int i=0; i<series.nextOperator.length; i++) {
					MLSeries mlseries = null;
					if (alreadyComputedSeries.containsKey(series.nextOperator[i]))
						mlseries = (MLSeries)alreadyComputedSeries.get(series.nextOperator[i]);
					else {
						mlseries = updateDerivedSeries(series.nextOperator[i], alreadyComputedSeries);
						if (mlseries != null)
							alreadyComputedSeries.put(series.nextOperator[i], mlseries);
					}
					if (mlseries != null)
						vseries.add(mlseries);
				}
			
			MLSeries[] mlseries = new MLSeries[vseries.size()];
			for (int i=0; i<vseries.size(); i++)
				mlseries[i] = (MLSeries)vseries.get(i);

			// getSum receives a zero-length array when no operand resolved. The result is not
			// renamed, so it keeps whatever name getSum gives it.
			MLSeries ser = factory.getSum(mlseries, null);
			alreadyComputedSeries.put(series, ser);
			return ser;
		}
		else if (series.operator.equals(DerivedMLSeries.diffOp)) {
			// Each diff operand is resolved the same way: the raw series name wins when it exists
			// in series. Otherwise the derived operand is used. If neither is available, or the
			// derived operand resolves to null, the whole diff is null.
			MLSeries fromSeries = null;
			if (series.fromSeries != null) {
				if (!this.series.containsKey(series.fromSeries)) {
					if (series.fromDerivedSeries == null)
						return null;
					else {
						if (alreadyComputedSeries.containsKey(series.fromDerivedSeries))
							fromSeries = (MLSeries)alreadyComputedSeries.get(series.fromDerivedSeries);
						else {
							fromSeries = updateDerivedSeries(series.fromDerivedSeries, alreadyComputedSeries);
							if (fromSeries == null)
								return null;
							alreadyComputedSeries.put(series.fromDerivedSeries, fromSeries);
						}
					}
				}
				else {
					if (alreadyComputedSeries.containsKey(series.fromSeries))
						fromSeries = (MLSeries)alreadyComputedSeries.get(series.fromSeries);
					else {
						fromSeries = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.fromSeries),numberOfPointToPlot, series.fromSeries);
						alreadyComputedSeries.put(series.fromSeries, fromSeries);
					}
				}
			}
			else {
				if (series.fromDerivedSeries == null)
					return null;
				else {
					if (alreadyComputedSeries.containsKey(series.fromDerivedSeries))
						fromSeries = (MLSeries)alreadyComputedSeries.get(series.fromDerivedSeries);
					else {
						fromSeries = updateDerivedSeries(series.fromDerivedSeries, alreadyComputedSeries);
						if (fromSeries == null)
							return null;
						alreadyComputedSeries.put(series.fromDerivedSeries, fromSeries);
					}
				}
			}

			MLSeries toSeries = null;
			if (series.toSeries != null) {
				if (!this.series.containsKey(series.toSeries)) {
					if (series.toDerivedSeries == null)
						return null;
					else {
						if (alreadyComputedSeries.containsKey(series.toDerivedSeries))
							toSeries = (MLSeries)alreadyComputedSeries.get(series.toDerivedSeries);
						else {
							toSeries = updateDerivedSeries(series.toDerivedSeries, alreadyComputedSeries);
							if (toSeries == null)
								return null;
							alreadyComputedSeries.put(series.toDerivedSeries, toSeries);
						}
					}
				}
				else {
					if (alreadyComputedSeries.containsKey(series.toSeries))
						toSeries = (MLSeries)alreadyComputedSeries.get(series.toSeries);
					else {
						toSeries = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.toSeries), numberOfPointToPlot, series.toSeries);
						alreadyComputedSeries.put(series.toSeries, toSeries);
					}
				}
			}
			else {
				if (series.toDerivedSeries == null)
					return null;
				else {
					if (alreadyComputedSeries.containsKey(series.toDerivedSeries))
						toSeries = (MLSeries)alreadyComputedSeries.get(series.toDerivedSeries);
					else {
						toSeries = updateDerivedSeries(series.toDerivedSeries, alreadyComputedSeries);
						if (toSeries == null)
							return null;
						alreadyComputedSeries.put(series.toDerivedSeries, toSeries);
					}
				}
			}
			
			// Operand order is from, then to, as passed to getDiff.
			MLSeries ser = factory.getDiff(fromSeries, toSeries, null);
			alreadyComputedSeries.put(series, ser);
			return ser;
		}
		else if (series.operator.equals(DerivedMLSeries.netedOp)) {
			// Resolves its input exactly like the average branch.
			MLSeries from = null;
			if (series.nextOperator != null) {
				if (alreadyComputedSeries.containsKey(series.nextOperator[0]))
					from = ((MLSeries)alreadyComputedSeries.get(series.nextOperator[0])).cloneSeries();
				else {
					from = updateDerivedSeries(series.nextOperator[0], alreadyComputedSeries);
					if (from == null)
						return null;
					alreadyComputedSeries.put(series.nextOperator[0], from);
				}
			}
			else {
				if (!this.series.containsKey(series.seriesNames[0]))
					return null;
				else {
					if (alreadyComputedSeries.containsKey(series.seriesNames[0]))
						from = ((MLSeries)alreadyComputedSeries.get(series.seriesNames[0])).cloneSeries();
					else {
						from = factory.setMaxAndGapPoints((MLSeries)this.series.get(series.seriesNames[0]), numberOfPointToPlot, series.seriesNames[0]);
						alreadyComputedSeries.put(series.seriesNames[0], from);
					}
				}
			}

			// netedType is parsed as an int. Any parse failure, including a null or non-numeric
			// text, falls back to 11, while "7" gives 7.
			int netedNr = 11;
			try {
				netedNr = Integer.parseInt(series.netedType);
			} catch (Exception ex) {netedNr = 11;}
			MLSeries ser = factory.getNeted(from, netedNr, null);
			alreadyComputedSeries.put(series, ser);
			ser.setName("neted("+ser.name()+")");
			return ser;
		}
		// An operator that matches none of the five constants yields null, and updateSeries skips
		// the series.
		return null;
	}

    /**
     * Raw series are processed before derived ones, so the cache already holds every visible
     * thinned raw series under its name when the derived series are evaluated. The tree lock is
     * taken before the dataset lock. The renderer receives the dataset only after both locks are
     * released.
     */
    public void updateSeries() {
        synchronized (getTreeLock()) {
          // The renderer draws the dataset under the dataset's lock, so no frame shows half of it.
          synchronized (xyDataset) {
            // Must be set before any call to setMaxAndGapPoints in this pass, so raw and derived
            // inputs are thinned with the same gap factor.
            factory.setGapSkipFactor(gapSkipFactor);

            xyDataset.removeAllSeries();

            // poz is the dataset index of the next added series. setColor is positional, so poz
            // must advance exactly once per addSeries, while setLineWidth is keyed by name
            // instead.
            int poz = 0; 
            
            // A fresh cache on each call keeps thinned copies from an earlier point count or gap
            // factor out of this pass.
            Hashtable alreadyComputedSeries = new Hashtable();
            
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                String name = (String)en.nextElement();
                // Hidden raw series are neither drawn nor cached here, so a derived series that
                // uses one thins it on demand inside updateDerivedSeries.
                if (((Boolean)onScreen.get(name)).booleanValue()) {
                    MLSeries ser = (MLSeries)series.get(name);
                    // The thinned result, not the stored raw series, is cached and drawn.
                    ser = factory.setMaxAndGapPoints(ser, numberOfPointToPlot, ser.name());
                    
                    alreadyComputedSeries.put(name, ser);
                    
            		XYSeries xyseries = constructXYSeries(ser, ser.name());
                    xyDataset.addSeries(xyseries);

                    // A series with no chosen paint passes null through convertToColor to
                    // setColor.
                    Paint paint = (Paint)seriesPaint.get(name);
                    xyDataset.setColor(poz, convertToColor((Color)paint));

                    // Only the width of the chosen stroke reaches the dataset; any dash pattern or
                    // join style is not carried over.
                    BasicStroke stroke = (BasicStroke)seriesStroke.get(name);
                    if (stroke != null)
                        xyDataset.setLineWidth(name, stroke.getLineWidth());
                    
                    poz++;
                }
            }

            // Styles keyed by derived series that have left mathSeries are gathered first and
            // removed afterwards, so the key enumeration is never walked while the table changes.
            Vector removedDerivedSeries = new Vector();
            Enumeration paintKeys = seriesPaint.keys();
            while (paintKeys.hasMoreElements()) {
            	Object key = paintKeys.nextElement();
            	if (key instanceof DerivedMLSeries && !mathSeries.contains(key))
            		removedDerivedSeries.add(key);
            }
        
            for (int i=0; i<removedDerivedSeries.size(); i++) {
        		Object key = removedDerivedSeries.get(i);
        		seriesPaint.remove(key);
        		seriesStroke.remove(key);
            }
            
            for (int i=0; i<mathSeries.size(); i++) {
                DerivedMLSeries ser = (DerivedMLSeries)mathSeries.get(i);
                
                // The result is cached under the DerivedMLSeries key, so a later derived series
                // that names this one as an operand gets the same result. A series that resolves to
                // null, because a series it uses is gone, is not drawn.
                MLSeries s = updateDerivedSeries(ser, alreadyComputedSeries);
                if (s == null)
                    continue;
                alreadyComputedSeries.put(ser, s);
                
            	// The drawn series is named by the result, such as avg(temp), and its line width
            	// is stored under that name rather than under the DerivedMLSeries key used to look
            	// the stroke up.
            	XYSeries xyseries = constructXYSeries(s, s.name());
            	
                xyDataset.addSeries(xyseries);

                Paint paint = (Paint)seriesPaint.get(ser);
                xyDataset.setColor(poz, convertToColor((Color)paint));

                BasicStroke stroke = (BasicStroke)seriesStroke.get(ser);
                if (stroke != null)
                    xyDataset.setLineWidth(s.name(), stroke.getLineWidth());
                    
                poz++;
            }
          }
        }
        renderer.setData(xyDataset);
    }

    /**
     * Offers widths 1 to 4 in the chooser, with width 1 preselected as the outline stroke. It is
     * called lazily from the stroke menu.
     */
    protected void createStrokes() {
        availableStrokeSamples = new StrokeSample[4];
        availableStrokeSamples[0] = new StrokeSample(new BasicStroke(1.0f));
        availableStrokeSamples[1] = new StrokeSample(new BasicStroke(2.0f));
        availableStrokeSamples[2] = new StrokeSample(new BasicStroke(3.0f));
        availableStrokeSamples[3] = new StrokeSample(new BasicStroke(4.0f));

        outlineStroke = new StrokeSample(new BasicStroke(1.0f));

    }
    
    /**
     * The key may be a raw name or a DerivedMLSeries object. Each call rebuilds every series, so a
     * dialog that sets several colors redraws once per choice.
     */
    public void setPaint(Object series, Paint paint) {
        seriesPaint.put(series, paint);
        updateSeries();
    }

    /**
     * The stroke is stored as given but later cast to BasicStroke in updateSeries, so only
     * BasicStroke values can be drawn.
     */
    public void setStroke(Object series, Stroke stroke) {
        seriesStroke.put(series, stroke);
        updateSeries();
    }

    /**
     * Projection and plot-type items are handled first and return without reaching the superclass.
     * Every other event goes to super.actionPerformed first, then falls through to this panel's
     * own items, each of which returns once handled.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src.equals(changeProjection)) {
            renderer.switchProjection();
            // Refreshed after the switch so the label again names the projection that is not
            // active.
            changeProjection.setText("Change to "+renderer.getOtherProjection()+" projection");
            return;
        }
        
        if (src.equals(changeAreaPlot)) {
            renderer.setAreaPlot(true);
            return;
        }
        
        if (src.equals(changeLegoPlot)) {
            renderer.setLegoPlot(true);
            return;
        }

        if (src.equals(changeLinePlot)) {
            renderer.setLinePlot(true);
            return;
        }

        if (src.equals(changeScatterPlot)) {
            renderer.setScatterPlot(true);
            return;
        }
        
        if (src.equals(changeSurfacePlot)) {
            renderer.setSurfacePlot(true);
            return;
        }
        

        super.actionPerformed(e);

        // Offers a save dialog that starts in the working directory; cancelling leaves the
        // renderer untouched.
        if (src.equals(saveAsMenu)) {
            JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
            File file = fc.getSelectedFile();

            String fileName = file.getAbsolutePath();
            // The check is case-sensitive: "plot" becomes "plot.png", and "plot.PNG" becomes
            // "plot.PNG.png".
            if (!fileName.endsWith(".png")) {
                fileName += ".png";
                file = new File(fileName);
            }

            // The target file goes to the renderer, and a repaint is requested.
            renderer.setFileToSaveTo(file);
            renderer.repaint();
            return;
        }

        // The selection replaces the whole view: every raw series is hidden and mathSeries is
        // emptied before the chosen items are restored. A cancelled or empty selection returns
        // early and keeps the current view.
        if (src.equals(showMenu)) { // show series
            if (frame == null)
            return;

            // Sized to series.size() and filled from its key enumeration, so the two counts agree.
            String[] ser = new String[series.size()];
            int i = 0;
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                ser[i] = (String)en.nextElement();
                i++;
            }

            SeriesDialog dlg = new SeriesDialog(frame, ser);
            Object[] ret = dlg.ret();
            if (ret == null || ret.length == 0)
            return;

            for (i=0; i<ser.length; i++)
            onScreen.put(ser[i], Boolean.FALSE);

            mathSeries.clear();

            for (i=0; i<ret.length; i++) {
                // A returned String counts only if it names a known raw series; DerivedMLSeries
                // results are added in the order returned.
                if (ret[i] instanceof String && onScreen.containsKey(ret[i]))
                onScreen.put(ret[i], Boolean.TRUE);
                else if (ret[i] instanceof DerivedMLSeries)
                mathSeries.add(ret[i]);
            }

            updateSeries();
            return;
        }

        // Only adds to the view: chosen raw series are made visible, nothing is hidden, and
        // derived series are added only if none in mathSeries has the same text.
        if (src.equals(addMenu)) { // add series
            if (frame == null)
            return;

            String[] ser = new String[series.size()];
            int i = 0;
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                ser[i] = (String)en.nextElement();
                i++;
            }

            SeriesDialog dlg = new SeriesDialog(frame, ser);
            Object[] ret = dlg.ret();
            if (ret == null || ret.length == 0)
            return;

            for (i=0; i<ret.length; i++) {
                if (ret[i] instanceof String && onScreen.containsKey(ret[i]))
                onScreen.put(ret[i], Boolean.TRUE);
                else if (ret[i] instanceof DerivedMLSeries) {
                    boolean found = false;
                    for (int ii=0; ii<mathSeries.size(); ii++) {
                        DerivedMLSeries derSeries = (DerivedMLSeries)mathSeries.get(ii);
                        // Duplicates are detected by toString text, not by equals, so two derived
                        // objects that print alike count as the same series.
                        if (derSeries.toString().equals(ret[i].toString())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        mathSeries.add(ret[i]);
                }
            }
            
            updateSeries();
            return;
        }

        if (src.equals(removeMenu)) { // remove series
            if (frame == null)
            return;

            // The list holds visible raw names first, then the text of each derived series, so
            // RemoveDialog deals only in strings.
            Vector vseries = new Vector();
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                String seriesName = (String)en.nextElement();
                if (((Boolean)onScreen.get(seriesName)).booleanValue())
                vseries.add(seriesName);
            }

            for (int i=0; i<mathSeries.size(); i++) {
                DerivedMLSeries derived = (DerivedMLSeries)mathSeries.get(i);
                vseries.add(derived.toString());
            }

            String[] names = new String[vseries.size()];
            for (int i=0; i<names.length; i++)
            names[i] = (String)vseries.get(i);

            RemoveDialog dlg = new RemoveDialog(names, frame);

            // RemoveDialog is modal, so its constructor returns only after the dialog is hidden;
            // null means it was cancelled or closed.
            if (dlg.ret() == null)
            return;

            for (int i=0; i<dlg.ret().length; i++) {
                // A chosen text that is not a raw name is matched to the first derived series with
                // the same toString and removed. A raw name whose text equals a derived series'
                // text is treated as raw.
                if (!onScreen.containsKey(dlg.ret()[i])) {
                    for (int ii=0; ii<mathSeries.size(); ii++) {
                        DerivedMLSeries derivedSer = (DerivedMLSeries)mathSeries.get(ii);
                        if (derivedSer.toString().equals(dlg.ret()[i])) {
                            mathSeries.remove(ii);
                            break;
                        }
                    }
                }
                else
                onScreen.put(dlg.ret()[i], Boolean.FALSE);
            }
            updateSeries();
            return;
        }

        if (src.equals(nrPointsMenu)) {
            // The largest raw series size is shown only as a hint, and a larger entry is still
            // accepted.
            int max = Integer.MIN_VALUE;
            Enumeration en = series.elements();
            while (en.hasMoreElements()) {
                MLSeries ser = (MLSeries)en.nextElement();
                TreeMap list = ser.data();
                if (list.size() > max)
                max = list.size();
            }

            String ret = JOptionPane.showInputDialog(this, "Please enter the number of points (max. "+max+")", ""+numberOfPointToPlot);

            if (ret != null) {
                try {
                    // Non-numeric input throws here, the trace is printed and the old count stays.
                    // A value that parses is stored before updateSeries runs.
                    numberOfPointToPlot = Integer.parseInt(ret);

                    updateSeries();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return;
        }

        if (src.equals(gapMenu)) {
            // Same pattern as the point count: cancel leaves the factor unchanged, and an
            // unparsable entry prints a trace and changes nothing.
            String ret = JOptionPane.showInputDialog(this, "Insert new gap value", ""+gapSkipFactor);
            if (ret != null) {
                try {
                    gapSkipFactor = Double.parseDouble(ret);
                    updateSeries();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }

        // Statistics are taken from what is drawn, meaning the thinned raw series and the derived
        // results, not from the full raw data.
        if (src.equals(analyzeMenu)) {
            if (frame == null || xyDataset.getSeriesCount() == 0)
            return;

            // integrals is a TreeMap, so its keys give the table rows in name order; the other
            // maps are only looked up by name. Two drawn series with the same name share one row,
            // and the last one computed wins.
            TreeMap integrals = new TreeMap();
            Hashtable means = new Hashtable();
            Hashtable mins = new Hashtable();
            Hashtable maxs = new Hashtable();
            Hashtable sums = new Hashtable();
            
            Iterator it = xyDataset.getSeries().iterator();
            while (it.hasNext()) {
                XYSeries xySeries = (XYSeries)it.next();
                String name = xySeries.getName();
                
                // The temporary name is never used, because results are keyed by the dataset
                // series name.
                MLSeries mlSeries = constructMLSeries(xySeries, "new");
                
                integrals.put(name, new Double(factory.getIntegral(mlSeries, baseInterval)));
                means.put(name, new Double(factory.getMean(mlSeries)));
                mins.put(name, new Double(factory.getMin(mlSeries)));
                maxs.put(name, new Double(factory.getMax(mlSeries)));
                sums.put(name, new Double(factory.getSum(mlSeries)));
            }   

            StringBuffer buf = new StringBuffer();
            buf.append("<html><table border=1><tr><td align=center><b>Series</b></td><td align=center><b>Min</b></td>");
            buf.append("<td align=center><b>Max</b></td><td align=center><b>Mean</b></td>");
            buf.append("<td align=center><b>Integral</b></td><td align=center><b>Sum</b></td></tr>");

            // Tracks the longest cell text across the table to size the dialog. For a row named
            // temp with a min of 1.5, the cells "temp" and "1.50" each give 4.
            int chars = 0;

            it = integrals.keySet().iterator();
            while (it.hasNext()) {
                buf.append("<tr>");
                String name = (String)it.next();
                buf.append("<td align=center>").append(name).append("</td>");
                if (chars < name.length())
                chars = name.length();

                double min = ((Double)mins.get(name)).doubleValue();
                buf.append("<td align=center>").append(nf.format(min)).append("</td>");
                int cellLength = nf.format(min).length();
                if (chars < cellLength)
                chars = cellLength;

                double max = ((Double)maxs.get(name)).doubleValue();
                buf.append("<td align=center>").append(nf.format(max)).append("</td>");
                cellLength = nf.format(max).length();
                if (chars < cellLength)
                chars = cellLength;

                double mean = ((Double)means.get(name)).doubleValue();
                buf.append("<td align=center>").append(nf.format(mean)).append("</td>");
                cellLength = nf.format(mean).length();
                if (chars < cellLength)
                chars = cellLength;

                double integral = ((Double)integrals.get(name)).doubleValue();
                buf.append("<td align=center>").append(nf.format(integral)).append("</td>");
                cellLength = nf.format(integral).length();
                if (chars < cellLength)
                chars = cellLength;

                double sum = ((Double)sums.get(name)).doubleValue();
                buf.append("<td align=center>").append(nf.format(sum)).append("</td>");
                cellLength = nf.format(sum).length();
                if (chars < cellLength)
                chars = cellLength;

                buf.append("</tr>");
            }
            buf.append("</table></html>");

            // The dialog is modal and returns when closed; the row count sets its height.
            new AnalyzeDialog(buf.toString(), frame, chars, integrals.size());
            return;
        }

        if (src.equals(backgroundColorMenu)) {
            if (frame != null && renderer != null) {
                // Renderer channels run from 0 to 1 and are scaled back to 0–255 with truncation,
                // so 0.5 becomes 127.
                float c[] = renderer.getBackgroundColor();
                int r = (int)(255*c[0]);
                int g = (int)(255*c[1]);
                int b = (int)(255*c[2]);
                Color newColor = JColorChooser.showDialog(frame, "Choose background color", new Color(r,g,b));
                if (newColor != null) {
                    // The dataset is told the new background before the renderer gets the same
                    // color as 0–1 floats.
                    xyDataset.verifyBackground(newColor);
                    float[] f = new float[3];
                    f[0] = ((float)newColor.getRed())/255.0f;
                    f[1] = ((float)newColor.getGreen())/255.0f;
                    f[2] = ((float)newColor.getBlue())/255.0f;
                    renderer.setBackgroundColor(f);
                }
                // Whether or not a color was picked, the water effect is switched off and stays
                // disabled until a texture is chosen again.
                waterFollowsMouse.setText("Start water effect");
                renderer.setWaterFollowsMouse(false);
                waterFollowsMouse.setEnabled(false);
            }

            return;
        }

        if (src.equals(textureBackgroundMenu)) {
            JFileChooser chooser = new JFileChooser();
            // Load errors are printed, and the water item is enabled once a file is approved.
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                File selFile = chooser.getSelectedFile();
                try {
                    renderer.setTexture(selFile.toURL());
                } catch (Exception ex) {ex.printStackTrace();}

                waterFollowsMouse.setEnabled(true);
            }

            return;
        }

        if (src.equals(waterFollowsMouse)) {
            // The item's label is the only state, so the text decides whether this click starts or
            // stops the effect.
            if (waterFollowsMouse.getText().equals("Start water effect")) {
                waterFollowsMouse.setText("Stop water effect");
                renderer.setWaterFollowsMouse(true);
            }
            else {
                waterFollowsMouse.setText("Start water effect");
                renderer.setWaterFollowsMouse(false);
            }
            return;
        }

        if (src.equals(globeMenu)) {
            // While the globe effect runs, the background items and the water item are disabled,
            // and a running water label is reset to its start text.
            if (globeMenu.getText().equals("Start globe effect")) {
                globeMenu.setText("Stop globe effect");
                if (waterFollowsMouse.getText().equals("Stop water effect"))
                waterFollowsMouse.setText("Start water effect");

                backgroundColorMenu.setEnabled(false);
                textureBackgroundMenu.setEnabled(false);
                waterFollowsMouse.setEnabled(false);

                renderer.setGlobeFilter(true);
            }
            else {
                globeMenu.setText("Start globe effect");

                backgroundColorMenu.setEnabled(true);
                textureBackgroundMenu.setEnabled(true);
                // Stopping the globe re-enables the background items, but water stays disabled
                // until a texture is chosen again.
                waterFollowsMouse.setEnabled(false);

                renderer.setGlobeFilter(false);
            }
            return;
        }

        if (src.equals(seriesPaintMenu)) {
            if (frame == null)
            return;

            // All raw names are listed whether visible or not, followed by the derived objects
            // themselves, so setPaint later receives either a String or a DerivedMLSeries.
            Vector paintSeries = new Vector();
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                paintSeries.add((String)en.nextElement());
            }

            for (int i=0; i<mathSeries.size(); i++)
            paintSeries.add((DerivedMLSeries)mathSeries.get(i));

            new PaintDialog(paintSeries.toArray(), frame, this);
            return;
        }

        if (src.equals(seriesStrokeMenu)) {
            if (frame == null)
            return;

            // Built lazily here because StrokeDialog reads the panel's stroke samples as soon as a
            // series button is pressed.
            if (outlineStroke == null)
            createStrokes();

            Vector strokeSeries = new Vector();
            Enumeration en = series.keys();
            while (en.hasMoreElements()) {
                strokeSeries.add((String)en.nextElement());
            }

            for (int i=0; i<mathSeries.size(); i++)
            strokeSeries.add((DerivedMLSeries)mathSeries.get(i));

            new StrokeDialog(strokeSeries.toArray(), frame, this);

            return;
        }
    }

    /**
     * A null name falls back to the XYSeries name. Each x is truncated to a long key, and a null y
     * becomes a gap, so an item at 3.7 with no y adds a gap at 3.
     */
    public MLSeries constructMLSeries(XYSeries series, String name) {
        MLSeries mlseries = null;
        if (name != null)
        	mlseries = new MLSeries(name);
        else
        	mlseries = new MLSeries(series.getName());
        
        for (int i=0; i<series.getItemCount(); i++) {
        	long x = series.getXValue(i).longValue();
        	Number y = series.getYValue(i);
        	if (y == null)
        		mlseries.addGap(x);
        	else
        		mlseries.add(x, y.doubleValue());
        }
        
        return mlseries;
    }
    
    /**
     * Inverse of constructMLSeries: each key of the data map becomes an x value in key order, and
     * a key whose value is null becomes an item with a null y.
     */
    public XYSeries constructXYSeries(MLSeries mlseries, String name) {
    	XYSeries series = null;
    	if (name != null)
    		series = new XYSeries(name);
    	else
    		series = new XYSeries(mlseries.name());
    	
        TreeMap data = mlseries.data();
        Iterator it = data.keySet().iterator();
        while (it.hasNext()) {
            Long x = (Long)it.next();
            if (data.get(x) == null)
            	series.add(x.doubleValue(), null);
            else
            	series.add(x.doubleValue(), ((Double)data.get(x)).doubleValue());
        }
    	
        return series;
    }
    
    /**
     * Modal multi-select list of names. The constructor blocks in setVisible until Ok or Cancel
     * hides the dialog, so ret() is read after construction returns.
     */
    static class RemoveDialog extends JDialog implements ActionListener {
        private JList sList;
        private JButton ok;
        private JButton cancel;
        private String[] ret = null;

        public RemoveDialog(String[] series, JFrame frame) {
            super(frame, "Choose the series", true);
            setSize(200,300);
            // Centers the dialog on the frame: a frame at x 100 and 800 wide puts this 200-wide
            // dialog at x 400.
            setLocation(frame.getX()+(frame.getWidth()-getWidth())/2, frame.getY()+(frame.getHeight()-getHeight())/2);

            JPanel panel = new EnhancedJPanel();
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, BorderLayout.CENTER);

            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            p.add(new JLabel("Choose from the series: "));
            panel.add(p);
            panel.add(Box.createVerticalStrut(5));

            p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new BorderLayout());
            DefaultListModel model = new DefaultListModel();
            sList = new JList(model);
            sList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            for (int i=0; i<series.length; i++)
            model.addElement(series[i]);

            // The first entry starts selected, so pressing Ok at once removes it.
            sList.setSelectedIndex(0);
            p.add(new JScrollPane(sList));
            p.setBorder(BorderFactory.createLoweredBevelBorder());

            panel.add(p);

            p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            ok = new JButton("Ok");
            ok.addActionListener(this);
            p.add(ok);
            cancel = new JButton("Cancel");
            cancel.addActionListener(this);
            p.add(cancel);

            panel.add(Box.createVerticalStrut(5));
            panel.add(p);
            panel.add(Box.createVerticalStrut(5));

            setVisible(true);
            toFront();
        }

        public String[] ret() {
            return ret;
        }

        /**
         * Ok copies the selected values as strings, while Cancel or closing the window leaves ret
         * null.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(ok)) {
                Object[] selected = sList.getSelectedValues();
                if (selected != null) {
                    ret = new String[selected.length];
                    for (int i=0; i<ret.length; i++)
                    ret[i] = (String)selected[i];
                }
                else
                ret = null;
                setVisible(false);
            }
            else
            if (e.getSource().equals(cancel)) {
                ret = null;
                setVisible(false);
            }
            return;
        }
    }

    /**
     * Modal dialog that shows the HTML statistics table in a label and adjusts its width once to
     * the table.
     */
    static class AnalyzeDialog extends JDialog {
        JPanel reference = null;
        boolean doneChanged = false;

        public AnalyzeDialog(String text, JFrame frame, int maxChars, int lines) {
            super(frame, "Analyze Data", true);

            // Starts from an estimate: 6 characters and 3 rows give 310 by 190. Ten or more rows
            // get a fixed height of 400 inside a scroll pane.
            if (lines < 10)
            setSize(250+10*maxChars,100+30*lines);
            else
            setSize(250+10*maxChars, 400);

            setLocation(frame.getX()+(frame.getWidth()-getWidth())/2, frame.getY()+(frame.getHeight()-getHeight())/2);
            setResizable(false);

            final JDialog _dialog = this;
            final int _lines = lines;
            JPanel panel = new EnhancedJPanel() {
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);

                    // reference is assigned later in the constructor, but painting begins only
                    // after setVisible, by the time it is set.
                    int width = reference.getWidth();

                    // doneChanged limits the resize to the first paint where the dialog width
                    // differs from the label panel's width. Without it, each resize would trigger
                    // another repaint and another resize.
                    if (!doneChanged) {
                        if (_dialog.getWidth() != width) {
                            doneChanged = true;

                            if (_lines < 10)
                            _dialog.setSize(width,100+30*_lines);
                            else
                            _dialog.setSize(width, 400);
                            _dialog.pack();
                            _dialog.repaint();
                        }
                    }
                }
            };
            getContentPane().setLayout(new BorderLayout());

            if (lines < 10)
            getContentPane().add(panel, BorderLayout.CENTER);
            else {
                JScrollPane pane = new JScrollPane(panel);
                pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                getContentPane().add(pane, BorderLayout.CENTER);
            }
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            reference = new JPanel();
            reference.setOpaque(false);
            reference.setLayout(new FlowLayout());
            JLabel label = new JLabel(text);
            reference.add(label);
            panel.add(reference);

            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            JButton ok = new JButton("Ok");
            final AnalyzeDialog dlg = this;
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dlg.setVisible(false);
                }
            });
            p.add(ok);

            panel.add(Box.createVerticalStrut(5));
            panel.add(p);
            panel.add(Box.createVerticalStrut(5));

            setVisible(true);
            toFront();
        }
    }

    /**
     * Modal list with one button per series. Each color chosen is applied at once through
     * setPaint, and the dialog stays open for more choices until Done is pressed.
     */
    static class PaintDialog extends JDialog implements ActionListener {
        private JButton[] seriesButton;
        private Hashtable buttons;
        private JButton ok;

        final XYLinePanel pane;
        final JFrame frame;

        public PaintDialog(Object[] series, JFrame frame, XYLinePanel pane) {
            super(frame, "Choose the series", true);

            // Fewer than 10 series give a height of 150 plus 30 per series, so 4 give 270. More
            // get 450 with a vertical scroll pane.
            if (series.length < 10)
            setSize(200, 150+30*series.length);
            else
            setSize(200,450);

            setResizable(false);
            setLocation(frame.getX()+(frame.getWidth()-getWidth())/2, frame.getY()+(frame.getHeight()-getHeight())/2);
            buttons = new Hashtable();

            this.frame = frame;
            this.pane = pane;

            JPanel panel = new EnhancedJPanel();
            getContentPane().setLayout(new BorderLayout());

            if (series.length < 10)
            getContentPane().add(panel, BorderLayout.CENTER);
            else {
                JScrollPane apane = new JScrollPane(panel);
                apane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                apane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                getContentPane().add(apane, BorderLayout.CENTER);
            }
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            seriesButton = new JButton[series.length];

            for (int i=0; i<series.length; i++) {
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new BorderLayout());

                seriesButton[i] = new JButton(series[i].toString());
                seriesButton[i].addActionListener(this);
                seriesButton[i].setIcon(getDialogIcon());
                p.add(seriesButton[i], BorderLayout.CENTER);
                panel.add(p);
                // Maps each button to its series key, either a name or a DerivedMLSeries, which is
                // what setPaint receives.
                buttons.put(seriesButton[i], series[i]);
            }

            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            ok = new JButton("Done");
            ok.addActionListener(this);
            p.add(ok);

            panel.add(Box.createVerticalStrut(5));
            panel.add(p);
            panel.add(Box.createVerticalStrut(5));
            setVisible(true);
            toFront();
        }

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src.equals(ok)) {
                setVisible(false);
                return;
            }

            if (!buttons.containsKey(src))
            return;

            final Object ser = buttons.get(src);
            final JColorChooser chooser = new JColorChooser();
            // The chooser's OK listener applies the color; cancel has no listener, so nothing
            // changes.
            JColorChooser.createDialog(frame, "Please select a color for the series "+ser.toString(), true, chooser, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pane.setPaint(ser, chooser.getColor());
                }
            }, null).setVisible(true);
        }

        /**
         * Field initializers run before the constructor body, so icon is null when the constructor
         * first asks for it. The icon is then cached for the remaining buttons.
         */
        private Icon icon = null;
        private Icon getDialogIcon() {
            if (icon != null)
            return icon;
            // The path is resolved against the class's own package. A missing resource makes
            // ImageIcon fail, the method returns null, and nothing is cached, so the lookup
            // repeats for each button.
            URL imgURL = getClass().getResource("images/paint.gif");
            try {
                ImageIcon img = new ImageIcon(imgURL);
                icon = img;

                return img;
            }catch (Exception e) {return null;}
        }
    }

    /**
     * Same layout and sizing as PaintDialog. Each choice is applied at once through setStroke,
     * until Done is pressed.
     */
    static class StrokeDialog extends JDialog implements ActionListener {
        private JButton[] seriesButton;
        private Hashtable buttons;
        private JButton ok;

        final JFrame frame;
        final XYLinePanel pane;

        public StrokeDialog(Object[] series, JFrame frame, XYLinePanel pane) {
            super(frame, "Choose the series", true);

            if (series.length < 10)
            setSize(200, 150+30*series.length);
            else
            setSize(200,450);

            setResizable(false);
            setLocation(frame.getX()+(frame.getWidth()-getWidth())/2, frame.getY()+(frame.getHeight()-getHeight())/2);
            buttons = new Hashtable();

            this.frame = frame;
            this.pane = pane;

            JPanel panel = new EnhancedJPanel();
            getContentPane().setLayout(new BorderLayout());

            if (series.length < 10)
            getContentPane().add(panel, BorderLayout.CENTER);
            else {
                JScrollPane apane = new JScrollPane(panel);
                apane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                apane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                getContentPane().add(apane, BorderLayout.CENTER);
            }
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            seriesButton = new JButton[series.length];

            for (int i=0; i<series.length; i++) {
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new BorderLayout());

                seriesButton[i] = new JButton(series[i].toString());
                seriesButton[i].addActionListener(this);
                seriesButton[i].setIcon(getDialogIcon());
                p.add(seriesButton[i], BorderLayout.CENTER);
                panel.add(p);
                buttons.put(seriesButton[i], series[i]);
            }

            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            ok = new JButton("Done");
            ok.addActionListener(this);
            p.add(ok);

            panel.add(Box.createVerticalStrut(5));
            panel.add(p);
            panel.add(Box.createVerticalStrut(5));
            setVisible(true);
            toFront();
        }

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src.equals(ok)) {
                setVisible(false);
                return;
            }

            if (!buttons.containsKey(src))
            return;

            Object ser = buttons.get(src);
            // Relies on createStrokes having run, which the stroke menu ensures before this dialog
            // opens.
            StrokeChooserPanel panel = new StrokeChooserPanel(pane.outlineStroke, pane.availableStrokeSamples);

            int result = JOptionPane.showConfirmDialog(frame, panel, "Pen stroke selection", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Only OK applies the selection; the selected stroke must be a BasicStroke, since
            // updateSeries casts it.
            if (result == JOptionPane.OK_OPTION)
            pane.setStroke(ser, panel.getSelectedStroke());
        }

        private Icon icon = null;
        private Icon getDialogIcon() {
            if (icon != null)
            return icon;
            // Resolved like the paint icon, but from the stroke image.
            URL imgURL = getClass().getResource("images/stroke.gif");
            try {
                ImageIcon img = new ImageIcon(imgURL);
                icon = img;

                return img;
            }catch (Exception e) {return null;}
        }
    }
    
}
