package plot3d;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import plot3d.data.SeriesDataset;

public class XYLinePanelTest {

    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    private XYLinePanel chart() throws Exception {
        final XYLinePanel[] chart = new XYLinePanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                chart[0] = new XYLinePanel(frame, "x", "y", "z");
                frame.add(chart[0]);
                frame.setSize(400, 400);
                frame.setVisible(true);
            }
        });
        for (int i = 0; i < 100; i++) {
            chart[0].addPoint("a", i * 1000, i);
            chart[0].addPoint("b", i * 1000, 2 * i);
        }
        chart[0].updateSeries();
        return chart[0];
    }

    private static void open(final JMenuItem item) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    /** Selects items from to to of the newest list, as a mouse drag does. */
    private static void select(final int from, final int to) throws Exception {
        final JList list = (JList) Buttons.find(JList.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list.setValueIsAdjusting(true);
                list.setSelectionInterval(from, to < 0 ? list.getModel().getSize() - 1 : to);
                list.setValueIsAdjusting(false);
            }
        });
    }

    private static void enter(String text) throws Exception {
        ((JTextField) Buttons.find(JTextField.class, null)).setText(text);
        Buttons.click("OK");
    }

    private static List<String> names(SeriesDataset d) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < d.getSeriesCount(); i++)
            names.add(d.getSeriesName(i));
        return names;
    }

    @Test
    public void testProgramStreamsTheCpuSeriesWithTimeAxisLegendAndColours() throws Exception {
        plot3d.Test.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if ("Title test".equals(f.getTitle()))
                frame = (JFrame) f;
        XYLinePanel chart = (XYLinePanel) frame.getContentPane().getComponent(0);
        List<String> names = names(chart.xyDataset);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("cpu_usr", "cpu_sys", "cpu_idle")));
        assertEquals(360, chart.xyDataset.getItemCount(0));
        assertTrue(chart.xyDataset.getXTicks()[0].matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));

        // Each series draws its line and legend swatch in its own colour: red, blue and green.
        int red = 0, blue = 0, green = 0;
        for (int p : new GLPixels(chart.canvas).draw()) {
            int r = p >> 16, g = p >> 8 & 255, b = p & 255;
            red += r > 200 && g < 80 && b < 80 ? 1 : 0;
            blue += b > 200 && r < 80 && g < 80 ? 1 : 0;
            green += g > 100 && r < 60 && b < 60 ? 1 : 0;
        }
        assertTrue(red + " " + blue + " " + green, red > 60 && blue > 60 && green > 60);
    }

    @Test
    public void manageSetsAddsDerivedSeriesRemovesThemReducesAndAnalyzes() throws Exception {
        XYLinePanel chart = chart();
        open(chart.addMenu);
        Buttons.click("Average");
        Buttons.click("OK");
        Buttons.click("OK");
        Buttons.click("Integral");
        Buttons.click("OK");
        Buttons.click("Sum");
        select(0, 1);
        Buttons.click("Ok");
        Buttons.click("Diff");
        Buttons.click("Ok");
        Buttons.click("Neted");
        Buttons.click("OK");
        Buttons.click("OK");
        select(0, -1);
        Buttons.click("Ok");
        SeriesDataset d = chart.xyDataset;
        // The dialog lists the raw series in the panel's order and offers the first by default.
        String x = d.getSeriesName(0), y = d.getSeriesName(1);
        assertEquals(Arrays.asList(x, y, "avg(" + x + ")", "intg(" + x + ")", "sum(" + x + "," + y
                + ")", "diff(" + x + "," + y + ")", "neted(" + x + ")"), names(d));
        assertEquals(30.0, d.getYValue(4, 10).doubleValue(), 1e-9);

        open(chart.removeMenu);
        select(4, 4);
        Buttons.click("Ok");
        assertEquals(6, d.getSeriesCount());
        assertEquals("diff(" + x + "," + y + ")", d.getSeriesName(4));

        open(chart.nrPointsMenu);
        enter("10");
        assertEquals(10, d.getItemCount(names(d).indexOf("a")));
        open(chart.gapMenu);
        enter("0.5");
        assertNull(d.getYValue(names(d).indexOf("a"), 1));

        open(chart.analyzeMenu);
        String table = ((JLabel) Buttons.find(JLabel.class, null)).getText();
        assertTrue(table, table.contains("<td align=center>a</td><td align=center>"
                + XYLinePanel.nf.format(4.5) + "</td>"));
        Buttons.click("Ok");
    }

    @Test
    public void paintAndStrokeAreSetPerSeries() throws Exception {
        XYLinePanel chart = chart();
        int a = names(chart.xyDataset).indexOf("a");
        open(chart.seriesPaintMenu);
        Buttons.click("a");
        ((JColorChooser) Buttons.find(JColorChooser.class, null)).setColor(Color.magenta);
        Buttons.click("OK");
        Buttons.click("Done");
        assertArrayEquals(new float[] {1, 0, 1}, chart.xyDataset.colorAt(0, a), 0);

        open(chart.seriesStrokeMenu);
        Buttons.click("b");
        ((JComboBox) Buttons.find(JComboBox.class, null)).setSelectedIndex(3);
        Buttons.click("OK");
        Buttons.click("Done");
        assertEquals(4f, chart.xyDataset.widthOf(names(chart.xyDataset).indexOf("b")), 0);
    }

    @Test
    public void publicCallsKeepTheSeriesTheirIntervalAndTheTimeZone() throws Exception {
        XYLinePanel chart = chart();
        chart.setDataInterval(10000);
        chart.addPoint("a", 100000, 5);
        chart.addSeries("c");
        chart.removeSeries("b");
        chart.setTimeZone("UTC");
        chart.updateSeries();
        SeriesDataset d = chart.xyDataset;
        List<String> names = names(d);
        Collections.sort(names);
        assertEquals(Arrays.asList("a", "c"), names);
        assertEquals(11, d.getItemCount(names(d).indexOf("a")));
        assertEquals("00:01:31", d.getXTicks()[0]);
        chart.clear();
        chart.updateSeries();
        assertEquals(0, d.getSeriesCount());
    }
}
