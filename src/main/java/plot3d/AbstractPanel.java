/*
 * Builds a Swing panel with an OpenGL canvas in the centre and a toolbar holding a menu bar on
 * top, and routes every menu click through one action handler. The canvas gets two GL listeners in
 * turn: one that swaps in a debugging GL object at init, then the Renderer that draws. The handler
 * turns menu picks into Renderer calls, a light dialog, a transparency slider dialog, or a move of
 * the canvas into a full-screen window and back. The renderer, canvas and frame fields are shared
 * by all of these paths.
 */
package plot3d;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.jogamp.opengl.DebugGL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.GLCapabilities;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import plot3d.data.Binned2DData;
import plot3d.light.LightDialog;

public class AbstractPanel extends JPanel implements ActionListener {
  protected Binned2DData data;
  protected Renderer renderer;

  protected JMenu displayMenu;
  protected JMenuItem lights;
  protected JMenuItem alpha;
  protected JMenuBar menubar;
  //View menu items
  protected JMenuItem changeAreaPlot;
  protected JMenuItem changeLegoPlot;
  protected JMenuItem changeLinePlot;
  protected JMenuItem changeScatterPlot;
  protected JMenuItem changeSurfacePlot;
  protected JMenuItem changeFullScreen;

  protected GLCanvas canvas;
  protected JFrame frame;

  /**
   * @param frame the JFrame
   * @param seriesChart - whether it's a seriesChart
   */
  public AbstractPanel(JFrame frame, boolean seriesChart) {
    this.frame = frame;
    // The GLCanvas is a heavyweight AWT component, so lightweight popups would be painted
    // underneath it; forcing heavyweight popups keeps the menus visible above the canvas.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));

    canvas.addGLEventListener(new GLEventListener() {
      // DebugGL2 wraps the context's GL2 so that any GL error raises an exception at the call that
      // caused it, rather than being left for a later error check.
      public void init(GLAutoDrawable d) { d.setGL(new DebugGL2(d.getGL().getGL2())); }
      public void dispose(GLAutoDrawable d) {}
      public void display(GLAutoDrawable d) {}
      public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {}
    });

    // The Renderer is registered after the debug listener, so its callbacks run once the debug
    // wrapper is already in place.
    renderer = new Renderer(canvas, seriesChart);
    canvas.addGLEventListener(renderer);
    setLayout(new BorderLayout());
    add(canvas, BorderLayout.CENTER);

    JToolBar toolbar = new JToolBar();
    // createMenu also fills in the menu item fields that actionPerformed compares against, so it
    // must run before any menu event can arrive.
    menubar = createMenu();
    toolbar.add(menubar);
    add(toolbar, BorderLayout.NORTH);
  }

  public void stop() {
    if (renderer != null) {
      renderer.stop();
    }
  }

  /**
   * The frame is only used as the owner of the light dialog; while it is null, the Light settings
   * item does nothing.
   */
  public void setFrame(JFrame frame) {
    this.frame = frame;
  }

  /**
   * Get the menu bar of this panel for embedding in external frames
   * @return JMenuBar
   */
  public JMenuBar getMenuBar() {
    return menubar;
  }

  protected JMenuBar createMenu() {

    JMenuBar menubar = new JMenuBar();
    displayMenu = new JMenu("Display");
    lights = new JMenuItem("Light settings");
    lights.addActionListener(this);
    alpha = new JMenuItem("Transparency");
    alpha.addActionListener(this);
    displayMenu.add(lights);
    displayMenu.add(alpha);
    menubar.add(displayMenu);

    // View Menu
    JMenu viewMenu = new JMenu("View");
    
    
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

  /**
   * The slider keeps JSlider's default 0–100 range, which maps to transparency 0.0–1.0. Its start
   * value is the current transparency times 100, cut to an int, so 0.456 shows as 45.
   */
  protected JSlider getSlider(final JOptionPane optionPane) {
    final JSlider slider = new JSlider();
    slider.setMajorTickSpacing(10);
    slider.setValue( (int) (renderer.getTransparency() * 100));
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);

    ChangeListener changeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        JSlider theSlider = (JSlider) changeEvent.getSource();
        // Changes are applied only when the drag ends, so the scene is not redrawn on every
        // intermediate value. A release at 70 stores Integer 70 in the pane and sets transparency
        // to 0.7f at once, before OK is pressed.
        if (!theSlider.getValueIsAdjusting()) {
          optionPane.setInputValue(new Integer(theSlider.getValue()));
          try {
            int value = ( (Integer) optionPane.getInputValue()).intValue();
            float v = value / 100.0F;
            renderer.setTransparency(v);
            renderer.repaint();
          }
          catch (Exception e) {
          }
        }
      }
    };
    slider.addChangeListener(changeListener);
    return slider;
  }

  public void setTitle(String title) {
    if (renderer != null) {
      renderer.setTitle(title);
    }
  }

  /**
   * The dialog is modal, so setVisible blocks until it is closed. Because the slider has already
   * applied each released value live, pressing Cancel returns early but keeps whatever the slider
   * last set.
   */
  protected void setAlphaMenu() {
    final JOptionPane optionPane = new JOptionPane();

    JSlider slider = getSlider(optionPane);
    Object[] msg = {
        "Select a value:", slider};
    optionPane.setMessage(msg);

    optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
    optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = optionPane.createDialog(this, "Select Value");
    dialog.setVisible(true);

    Object value = optionPane.getValue();
    // Closing the window leaves the option value without an Integer, and that case is treated the
    // same as Cancel.
    if (value == null || !( (value instanceof Integer))) {
      return;
    }
    int option = ( ( (Integer) value).intValue());
    if (option != JOptionPane.OK_OPTION) {
      return;
    }
    // If the slider was never released, the input value is not an Integer, so the cast throws and
    // the catch leaves transparency unchanged.
    try {
      int percent = ( (Integer) optionPane.getInputValue()).intValue();
      float v = percent / 100.0F;
      renderer.setTransparency(v);
      renderer.repaint();
    }
    catch (Exception e) {}
  }

  public void actionPerformed(ActionEvent e) {
    // Each branch matches the event source against one of the menu item fields and returns;
    // sources that match none fall through to the final empty branch.
    Object src = e.getSource();
    if (src.equals(lights)) {
      if (frame != null) {
        LightDialog.show(frame, renderer.getLights());
        renderer.repaint();
      }
      return;
    }
    else if (src.equals(alpha)) {
      if (renderer == null) {
        return;
      }
      setAlphaMenu();
      return;
    }
    else if (src.equals(changeAreaPlot)) {
      // Every View item calls its Renderer setter with false.
      renderer.setAreaPlot(false);
      return;
    }
    else if (src.equals(changeLegoPlot)) {
      renderer.setLegoPlot(false);
      return;
    }
    else if (src.equals(changeLinePlot)) {
      renderer.setLinePlot(false);
      return;
    }
    else if (src.equals(changeScatterPlot)) {
      renderer.setScatterPlot(false);
      return;
    }
    else if (src.equals(changeSurfacePlot)) {
      renderer.setSurfacePlot(false);
      return;
    }
    else if (src.equals(changeFullScreen)) {
      final GraphicsEnvironment ge = 
        GraphicsEnvironment.getLocalGraphicsEnvironment();
      final GraphicsDevice gs = ge.getDefaultScreenDevice();

      if (gs.isFullScreenSupported()) {
        System.out.println("Fullscreen mode is supported");
      }
      else {
        System.out.println("Fullscreen mode is not supported");
      }
      // Move the canvas into a full-screen window; the button puts it back
      Frame owner = new Frame(gs.getDefaultConfiguration());
      Window win = new Window(owner);
      win.add(canvas, BorderLayout.CENTER);
      Button btn = new Button("Exit full screen mode");
      btn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          final GraphicsEnvironment ge = GraphicsEnvironment.
              getLocalGraphicsEnvironment();
          final GraphicsDevice gs = ge.getDefaultScreenDevice();
          // Full-screen mode is released before the canvas is re-added, and validate then lays the
          // panel out again with the canvas in the centre.
          gs.setFullScreenWindow(null);
          AbstractPanel.this.add(canvas, BorderLayout.CENTER);
          AbstractPanel.this.validate(); 
          // Disposing the owner also disposes the owned Window.
          owner.dispose();
         }
       });
      win.add(btn,BorderLayout.NORTH);
      try {
        gs.setFullScreenWindow(win);
        win.validate();
      } catch (Throwable t) {
        gs.setFullScreenWindow(null);
        add(canvas, BorderLayout.CENTER);
        validate();
        owner.dispose();
      }
      return;
    }
    else {
      return;
    }

  }

  /**
   * @param data Binned2DData
   */
  public void setData(Binned2DData data) {
    // Data goes straight to the renderer; nothing is stored if no renderer exists.
    if (renderer != null) {
      renderer.setData(data);
    }
  }

}
