package plot3d.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The panel the series dialogs are built on. It paints a light vertical gradient behind its
 * children, which the dialogs make transparent so that it shows through.
 */
public class EnhancedJPanel extends JPanel {

    public EnhancedJPanel() {
        super();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color c = getBackground();
        ((Graphics2D)g).setPaint(new GradientPaint(0, 0, c.brighter(), 0, getHeight(), c));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
