package plot3d.light;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;

/**
 * The light settings: one tab a light, each with a LightRenderer preview where left dragging moves
 * the light. The lights are edited in place, so the renderer that owns them shows the changes on
 * its next repaint.
 */
public class LightDialog {

    public static void show(JFrame owner, Light[] lights) {
        final JDialog dialog = new JDialog(owner, "Light settings", true);
        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < lights.length; i++)
            tabs.addTab("Light " + (i + 1), preview(lights[i]));
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);

        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel south = new JPanel();
        south.add(close);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private static GLCanvas preview(Light light) {
        GLCanvas canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
        canvas.setPreferredSize(new Dimension(360, 360));
        canvas.addGLEventListener(new LightRenderer(canvas, light));
        return canvas;
    }
}
