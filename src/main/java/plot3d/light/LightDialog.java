package plot3d.light;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;

/**
 * The light settings: one tab a light, each with its switches, its colours and a LightRenderer
 * preview where left dragging moves the light. The lights are edited in place, so the renderer
 * that owns them shows the changes on its next repaint.
 */
public class LightDialog {

    public static void show(JFrame owner, Light[] lights) {
        final JDialog dialog = new JDialog(owner, "Light settings", true);
        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < lights.length; i++)
            tabs.addTab("Light " + (i + 1), lightPanel(dialog, lights[i]));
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

    private static JPanel lightPanel(final JDialog dialog, final Light light) {
        final GLCanvas canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
        canvas.setPreferredSize(new Dimension(360, 360));
        final LightRenderer preview = new LightRenderer(canvas, light);
        canvas.addGLEventListener(preview);

        final JCheckBox on = new JCheckBox("On", light.isEnabled());
        final JCheckBox moving = new JCheckBox("Moves with the plot", light.isMoving());
        ActionListener switches = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                light.setEnabled(on.isSelected());
                light.setMoving(moving.isSelected());
                preview.repaint();
            }
        };
        on.addActionListener(switches);
        moving.addActionListener(switches);

        JPanel controls = new JPanel(new FlowLayout());
        controls.add(on);
        controls.add(moving);
        controls.add(colorButton(dialog, preview, "Ambient", light.getAmbient()));
        controls.add(colorButton(dialog, preview, "Diffuse", light.getDiffuse()));
        controls.add(colorButton(dialog, preview, "Specular", light.getSpecular()));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(canvas, BorderLayout.CENTER);
        panel.add(controls, BorderLayout.SOUTH);
        return panel;
    }

    /** A button that picks the colour written into rgba[0..2]. */
    private static JButton colorButton(final JDialog dialog, final LightRenderer preview,
            final String name, final float[] rgba) {
        JButton button = new JButton(name + "...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(dialog, name + " colour",
                        new Color(rgba[0], rgba[1], rgba[2]));
                if (c == null)
                    return;
                c.getRGBColorComponents(rgba);
                preview.repaint();
            }
        });
        return button;
    }
}
