/*
 * Hosts a GL2 OpenGL canvas in a Swing frame and forwards menu choices, dialogs and dropped files
 * to the Renderer that draws the chart's Binned2DData. The frame is the single ActionListener for
 * every menu item, so actionPerformed routes each item to a renderer call by comparing event
 * sources. The Renderer is created with the canvas and also registered as its GL event listener,
 * so it gets the canvas's drawing callbacks. A TransferHandler on the panel around the canvas
 * passes dropped files or URL strings to the renderer as textures. Full-screen mode moves the
 * canvas into a temporary window and later puts it back into that panel.
 */
package plot3d;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import plot3d.data.Binned2DData;
import plot3d.data.TestBinned2DData;
import plot3d.light.LightDialog;

public class AbstractChart extends JFrame implements ActionListener {

    // menu items
    protected JMenu displayMenu, viewMenu;
    protected JMenuItem lights, alpha,
            changeAreaPlot, changeLegoPlot, changeLinePlot, changeScatterPlot, changeSurfacePlot, changeFullScreen;

    protected GLCanvas canvas;

    protected Binned2DData data;
    protected Renderer renderer;

    public AbstractChart(String title) {
       this(title, false); 
    }


    public AbstractChart(String title, boolean seriesChart ) {
	super(title);

        // set Swing popups to be heavy weight
        JPopupMenu.setDefaultLightWeightPopupEnabled( false );

	canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
	renderer = new Renderer( canvas, seriesChart );
	canvas.addGLEventListener(renderer);

	getContentPane().setLayout( new BorderLayout() );
	setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

	// createMenu assigns the menu fields that actionPerformed compares against, so it runs before
	// the frame can deliver any menu event.
	setJMenuBar( createMenu() );

	setSize(400,400);

	JPanel p = new JPanel();
	// The drop handler sits on the panel rather than on the canvas; full-screen mode relies on
	// this panel being the canvas's parent when it restores it.
	p.setTransferHandler(new MyFileTransferHandler(this));
	p.setLayout(new BorderLayout());
	p.add( canvas, BorderLayout.CENTER );

	getContentPane().add(p, BorderLayout.CENTER);
    }


    public void stop() {
	if (renderer != null) {
	    renderer.stop();
	}
    }

    /**
     * Create the menu the menubar will contain
     * @return the JMenuBar
     */
    protected JMenuBar createMenu() {

	JMenuBar menubar = new JMenuBar();

	displayMenu = new JMenu("Display");
	lights = new JMenuItem("Light settings");
	lights.addActionListener(this);
	displayMenu.add(lights);

	alpha = new JMenuItem("Transparency");
	alpha.addActionListener(this);
	displayMenu.add(alpha);

	menubar.add(displayMenu);

	viewMenu = new JMenu("View");

	changeAreaPlot = new JMenuItem("Area plot");
	changeAreaPlot.addActionListener(this);
	viewMenu.add(changeAreaPlot);

	changeLegoPlot = new JMenuItem("Lego plot");
	changeLegoPlot.addActionListener(this);
	viewMenu.add(changeLegoPlot);

	changeLinePlot = new JMenuItem("Line plot");
	changeLinePlot.addActionListener(this);
	viewMenu.add(changeLinePlot);

	changeScatterPlot = new JMenuItem("Scatter plot");
	changeScatterPlot.addActionListener(this);
	viewMenu.add(changeScatterPlot);

	changeSurfacePlot = new JMenuItem("Surface plot");
	changeSurfacePlot.addActionListener(this);
	viewMenu.add(changeSurfacePlot);

	changeFullScreen = new JMenuItem("Full screen");
	changeFullScreen.addActionListener(this);
	viewMenu.add(changeFullScreen);

	menubar.add(viewMenu);

	return menubar;
    }

    /** returns the slider used to set the transparency of the surface
     *
     */
    protected JSlider getSlider( final JOptionPane optionPane ) {
	// JSlider's default range is 0 to 100, so a transparency of 0.35 shows as 35, and the listener
	// maps 35 back to 0.35.
	JSlider slider = new JSlider();

	slider.setMajorTickSpacing(10);
	slider.setValue( (int)(renderer.getTransparency() * 100));
	slider.setPaintTicks(true);
	slider.setPaintLabels(true);

	ChangeListener changeListener = new ChangeListener() {
	    public void stateChanged(ChangeEvent changeEvent) {
		JSlider theSlider = (JSlider)changeEvent.getSource();
		// Events fired during a drag are ignored, and only the final value is applied. It is both
		// applied live and stored as the pane's input value so that setAlphaMenu can read it after
		// OK.
		if (!theSlider.getValueIsAdjusting()) {
		    optionPane.setInputValue(new Integer(theSlider.getValue()));

		    try {
			// we should be able to get the number now
			int value = ((Integer)optionPane.getInputValue()).intValue();
			float v = (float)value / (float)100;
			renderer.setTransparency( v );
			renderer.repaint();

		    } catch (Exception e) {
			// no use at this moment in time
		    }
		}
	    }
	};
	slider.addChangeListener(changeListener);
	return slider;
    }


	/** creates and opens a transparency menu */
    protected void setAlphaMenu() {
	JOptionPane optionPane = new JOptionPane();
        JSlider slider = getSlider( optionPane );
	Object[] msg = { "Select a value:", slider };

	optionPane.setMessage(msg);
	optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
	optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

	// The dialog is modal, so setVisible blocks until the user closes it.
	JDialog dialog = optionPane.createDialog(this, "Select Value");
	dialog.setVisible(true);

	// The value is the Integer of the pressed button, or a value that is not an Integer when the
	// dialog is closed another way. Both of those cases, and Cancel, return without undoing what
	// the slider listener has already applied.
	Object value = optionPane.getValue();
	if (value == null) return;
	if (!(value instanceof Integer)) return;

	int option = ((Integer) value).intValue();
	if (option != JOptionPane.OK_OPTION) {
	    return;
	}

	// If the slider was never moved, the input value is not an Integer, so the cast throws and the
	// catch leaves the transparency unchanged.
	try {
	    // we should be able to get the number now
	    int percent = ((Integer)optionPane.getInputValue()).intValue();
	    float v = (float)percent / (float)100;
	    renderer.setTransparency( v );
	    renderer.repaint();

	} catch (Exception e) {
	    // no use at this moment in time
	}
    }


    /**
     * Each branch returns after handling its item. The plot switches all pass false to the
     * renderer.
     */
    public void actionPerformed(ActionEvent e) {

	Object src = e.getSource();
	if (src.equals(lights)) {
	    LightDialog.show( this, renderer.getLights());
	    renderer.repaint();
	    return;
	}

	if (src.equals(alpha)) {
	    if (renderer == null) return;
	    setAlphaMenu();
	    return;
	}

	if (src.equals(changeAreaPlot)) {
	    renderer.setAreaPlot(false);
	    return;
	}
	if (src.equals(changeLegoPlot)) {
	    renderer.setLegoPlot(false);
	    return;
	}
	if (src.equals(changeLinePlot)) {
	    renderer.setLinePlot(false);
	    return;
	}
	if (src.equals(changeScatterPlot)) {
	    renderer.setScatterPlot(false);
	    return;
	}
	if (src.equals(changeSurfacePlot)) {
	    renderer.setSurfacePlot(false);
	    return;
	}
	if (src.equals(changeFullScreen)) {


	    // -------------------------------------------------
	    // set the fullscreen and the exit button
	    // -------------------------------------------------

	    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice gs = ge.getDefaultScreenDevice();
	    if (gs.isFullScreenSupported()) {
		System.out.println("Fullscreen mode is supported");
	    }
	    else {
		System.out.println("Fullscreen mode is not supported");
	    }

	    // The temporary Frame only owns the undecorated Window; disposing the Frame later also
	    // disposes that owned window.
	    final Frame frame = new Frame(gs.getDefaultConfiguration());

	    final Window win = new Window(frame);
	    // The panel around the canvas, which holds the drop handler, gets it back afterwards.
	    final Container parent = canvas.getParent();
	    getContentPane().remove(canvas);
	    setVisible(false);
	    // An AWT component has only one parent, so adding the canvas here detaches it from the
	    // panel.
	    win.add(canvas, BorderLayout.CENTER);

	    Button btn = new Button("Exit full screen mode");
	    // Exiting clears the device's full-screen window and puts the canvas back into its
	    // original panel. It then relays out the chart, disposes the temporary frame and shows the
	    // chart again.
	    btn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		    GraphicsDevice gs = ge.getDefaultScreenDevice();
		    gs.setFullScreenWindow(null);
		    parent.add(canvas, BorderLayout.CENTER);
		    validate();
		    frame.dispose();
		    setVisible(true);
		}
	    });
	    win.add(btn, BorderLayout.NORTH);

	    // -------------------------------------------------
	    // and now start the conversion

	    try {
		// On devices without full-screen support, Java emulates it by sizing the window to the
		// screen. Any failure runs the same restore steps as the exit button.
		gs.setFullScreenWindow(win);
		win.validate();
		setVisible(false);
	    } catch( Throwable t ) {
		gs.setFullScreenWindow(null);
		parent.add(canvas, BorderLayout.CENTER);
		validate();
		frame.dispose();
		setVisible(true);
	    }

	    return;
	}
    }

    /** sets a new data for this chart
     */
    public void setData(Binned2DData data) {
	if (renderer != null) {
	    renderer.setData(data);
	}
    }

    /**
     * The closing listener exits the JVM, because the frame's own close operation only disposes
     * it.
     */
    public static void main(String args[]) {
	XYLineChart chart = new XYLineChart("Test", "x", "y", "z");
	chart.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});

	chart.setVisible(true);

	try {
	    TestBinned2DData data = new TestBinned2DData();
	    chart.setData( data );
	}
	catch( Exception ex) {
	    ex.printStackTrace();
	}
    }

    
    /**
     * Drag and drop handler: a dropped file or URL is used as the renderer's texture.
     * 
     */
    static class MyFileTransferHandler extends TransferHandler {
    	
    	/**
    	 * Held so the handler can reach the chart's renderer when a drop arrives.
    	 */
    	final AbstractChart chart;
    	
    	
    	/**
    	 * Constructor, when drag and drop uses a file ( dropped URL or File), assigns it as the texture.
    	 * @param chart the chart whose renderer receives the texture
    	 */
    	MyFileTransferHandler(AbstractChart chart) {
    		this.chart = chart;
    	}
    	
    	/**
    	 * Can this thing import?
    	 */
    	public boolean canImport(JComponent comp, DataFlavor [] flavors) {
    		// A drop is accepted if any offered flavor is a file list or a string; other flavors
    		// are only logged.
    		for(int i=0;i<flavors.length;i++) {
    			DataFlavor flavor = flavors[i];
    			if (flavor.equals(DataFlavor.javaFileListFlavor)) {
    				System.out.println("canImport: JavaFileList FLAVOR: " + flavor);
    				return true;
    			} else if (flavor.equals(DataFlavor.stringFlavor)) {
    				System.out.println("canImport: String FLAVOR: " + flavor);
    				return true;
    			} else {
    				System.err.println("canImport: Rejected Flavor: " + flavor);
    			}
    		}
    		return false;
    	}
    	
    	
    	/**
    	 * Import, implemented for file lists and URL strings
    	 */
    	public boolean importData(JComponent comp, Transferable t) {
    		DataFlavor [] flavors = t.getTransferDataFlavors();
    		System.out.println("Trying to import:" + t);
    		System.out.println("... which has " + flavors.length + " flavors.");
    		
    		// Flavors are tried in the order the transferable lists them, and the first recognised
    		// one decides the result. If reading one fails with an I/O or flavor error, the loop
    		// moves on to the next.
    		for(int i=0;i<flavors.length;i++) {
    			DataFlavor flavor = flavors[i];
    			try {
    				if (flavor.equals(DataFlavor.javaFileListFlavor)) {
    					System.out.println("importData: FileListFlavor");
    					List files = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
    					// Each dropped file is passed to setTexture in turn. A failing file is
    					// only logged, and the drop still returns true.
    					for (Iterator iter = files.iterator(); iter.hasNext();) {
    						File file = (File)iter.next();
    						System.out.println("GOT FILE: " + file.getCanonicalPath());

    						try {
    							chart.renderer.setTexture(file.toURL());
    						} catch (Exception ex) {
								ex.printStackTrace();
							}
    					}
    					return true;
    				} else if (flavor.equals(DataFlavor.stringFlavor)) {
    					System.out.println("importData: String Flavor");
    					String fileOrURL = (String)t.getTransferData(flavor);
    					System.out.println("GOT STRING: " + fileOrURL);

    					try {
    						// The string must parse as a URL, so a bare name such as "img.png"
    						// with no scheme is rejected with false. A failed setTexture call is
    						// only logged.
    						URL url = new URL(fileOrURL);
    						System.out.println("Valid URL: " + url.toString());
    						try {
    							chart.renderer.setTexture(url);
    						} catch (Exception ex) {
								ex.printStackTrace();
							}
    						return true;
    					} catch (MalformedURLException e1) {
    						System.err.println("Not a valid URL");
    						return false;
    					}
    				} else {
    					System.out.println("importData rejected: " + flavor);
    				}
    			} catch (IOException e) {
    				System.err.println("IOError getting data: " + e);
    			} catch (UnsupportedFlavorException e) {
    				System.err.println("Unsupported Flavor: " + e);
    			}
    		}
    		// Reached when no offered flavor could be imported; the beep signals the rejected
    		// drop.
    		Toolkit.getDefaultToolkit().beep();
    		return false;
    		
    	}
      }
}
