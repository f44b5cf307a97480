/*
 * Drives an XYLinePanel shown in a real JFrame through its menus and dialogs, and checks both the
 * series data it keeps and the OpenGL pixels it draws. Most tests build the panel with chart(),
 * which fills two series, "a" and "b". They then press menu items and dialog buttons through
 * Buttons and read frames back from the panel's canvas through GLPixels. Small helpers pick list
 * rows, type into the newest text field and count pixels near a colour. The frame field is shared
 * state: chart() or the program test sets it, and close() disposes it after every test.
 */
package plot3d;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jogamp.opengl.GLAutoDrawable;

import plot3d.data.SeriesDataset;
import plot3d.plot.Plot;

public class XYLinePanelTest {

    /**
     * Set by chart() or by the program test. close() calls dispose() on it after each test, so a
     * test that leaves it null fails there.
     */
    private JFrame frame;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Disposes on the event thread and waits, so no window of one test is still open when the next
     * starts.
     */
    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /**
     * Builds the panel in a 400 by 400 frame on the event thread. Then, on the test thread, it
     * adds 100 points to each series at x = i * 1000, so x runs from 0 to 99000: "a" gets y = i
     * and "b" gets y = 2i. updateSeries() then moves the points into the panel's dataset before
     * the panel is returned.
     */
    private XYLinePanel chart() throws Exception {
        // The one-element array carries the panel out of the anonymous Runnable, which can only
        // write to a final local.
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

    /** Selects items from to to of the newest list, as a mouse drag does. */
    private static void select(final int from, final int to) throws Exception {
        // The cast assumes the newest component Buttons finds is a dialog's series list.
        final JList list = (JList) Buttons.find(JList.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The selection is made between the two adjusting flags, so listeners see one
                // finished change. A negative to selects through the last row, so select(0, -1)
                // picks every row.
                list.setValueIsAdjusting(true);
                list.setSelectionInterval(from, to < 0 ? list.getModel().getSize() - 1 : to);
                list.setValueIsAdjusting(false);
            }
        });
    }

    /**
     * Types the text into the dialog's field and confirms it with OK.
     */
    private static void enter(String text) throws Exception {
        ((JTextField) Buttons.find(JTextField.class, null)).setText(text);
        Buttons.click("OK");
    }

    /** The first frame with a legend turns on line smoothing, which later frames keep. */
    private static GLPixels settled(XYLinePanel chart) {
        // One frame is drawn before the pixels are handed back, so the caller's first reading does
        // not come from the very first frame.
        GLPixels pixels = new GLPixels(chart.canvas);
        pixels.draw();
        return pixels;
    }

    /** Picks the file in the newest file chooser and presses its button. */
    private static void choose(File file, String button) throws Exception {
        ((JFileChooser) Buttons.find(JFileChooser.class, null)).setSelectedFile(file);
        Buttons.click(button);
    }

    /** Pixels with these channels, each within 40. */
    private static int count(int[] pixels, int rgb) {
        // Splits each pixel into its red byte (p >> 16), green and blue, and counts it when all
        // three are less than 40 from the target's. For example, 0x102030 against 0x000080 differs
        // by 16, 32 and 80, so it is not counted. The red shift is unmasked, so this holds only
        // for pixels whose top byte is zero.
        int n = 0;
        for (int p : pixels)
            if (Math.abs((p >> 16) - (rgb >> 16)) < 40 && Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) < 40
                    && Math.abs((p & 255) - (rgb & 255)) < 40)
                n++;
        return n;
    }

    /**
     * Names in dataset index order. The tests look up series indices here with indexOf, not from
     * the order in which the series were added.
     */
    private static List<String> names(SeriesDataset d) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < d.getSeriesCount(); i++)
            names.add(d.getSeriesName(i));
        return names;
    }

    @Test
    public void testProgramStreamsTheCpuSeriesWithTimeAxisLegendAndColours() throws Exception {
        // Runs the program's own main. The loop then takes the frame titled "Title test", whose
        // first content component is cast to the panel, and keeps it so close() disposes it.
        plot3d.Test.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if ("Title test".equals(f.getTitle()))
                frame = (JFrame) f;
        XYLinePanel chart = (XYLinePanel) frame.getContentPane().getComponent(0);
        List<String> names = names(chart.xyDataset);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("cpu_usr", "cpu_sys", "cpu_idle")));
        assertEquals(360, chart.xyDataset.getItemCount(0));

        // Each series draws its line and legend swatch in its own colour: red, blue and green.
        int red = 0, blue = 0, green = 0;
        // A pixel counts for a colour when that channel exceeds both others by more than 100, or
        // by more than 60 for green. For example, (200, 50, 80) counts as red, since 200 - 80 =
        // 120.
        for (int p : new GLPixels(chart.canvas).draw()) {
            int r = p >> 16, g = p >> 8 & 255, b = p & 255;
            red += r - Math.max(g, b) > 100 ? 1 : 0;
            blue += b - Math.max(r, g) > 100 ? 1 : 0;
            green += g - Math.max(r, b) > 60 ? 1 : 0;
        }
        assertTrue(red + " " + blue + " " + green, red > 60 && blue > 60 && green > 60);
    }

    /** Pixels left of the legend where the channel that leads in rgb stands out by more than 60. */
    private static int standOut(XYLinePanel chart, GLPixels pixels, float[] rgb) {
        // The pixels come from a fresh frame drawn with the chart's current settings.
        int[] px = pixels.draw();
        int w = chart.canvas.getWidth(), n = 0;
        // ch is the index of rgb's largest channel. For (0.9, 0.2, 0.1) it is 0. Equal red and
        // blue above green give 2, because the test falls to the second branch.
        int ch = rgb[0] > rgb[2] ? (rgb[0] > rgb[1] ? 0 : 1) : (rgb[2] > rgb[1] ? 2 : 1);
        for (int i = 0; i < px.length; i++) {
            int[] c = { px[i] >> 16, px[i] >> 8 & 255, px[i] & 255 };
            // i % w is the pixel's column, and only columns below 3w/4 are counted. With w = 400,
            // that is columns 0 to 299.
            n += i % w < w * 3 / 4 && c[ch] - Math.max(c[(ch + 1) % 3], c[(ch + 2) % 3]) > 60 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aFlatSeriesAndOneOfASinglePointDrawInTheirColourOnEachPlotAndScale() throws Exception {
        XYLinePanel chart = chart();
        // Removes "a" and "b" so that only the three series added next are drawn.
        chart.clear();
        for (int i = 0; i < 100; i++) {
            chart.addPoint("ramp", i * 1000, i + 1);
            chart.addPoint("flat", i * 1000, 50);
        }
        chart.addPoint("one", 50000, 100);
        chart.updateSeries();
        GLPixels pixels = settled(chart);
        List<String> names = names(chart.xyDataset);
        // Each colour is looked up by the series' index in the dataset, found through names.
        float[] ramp = chart.xyDataset.colorAt(0, names.indexOf("ramp"));
        float[] flat = chart.xyDataset.colorAt(0, names.indexOf("flat"));
        float[] one = chart.xyDataset.colorAt(0, names.indexOf("one"));
        // In the area plot, the flat line at 50 must shade over 1000 pixels in its colour. Back in
        // the line plot, the single point of "one" must show as a short mark of between 10 and 400
        // pixels.
        Buttons.click(chart.changeAreaPlot);
        assertTrue("flat area shaded", standOut(chart, pixels, flat) > 1000);
        Buttons.click(chart.changeLinePlot);
        int line = standOut(chart, pixels, one);
        assertTrue("a short line at the single point: " + line, line > 10 && line < 400);
        // No menu sets the log scale, so it is set on the renderer's plot.
        Field plot = Renderer.class.getDeclaredField("plot");
        // The field is private, so reflection opens it. The cast assumes the renderer's field
        // holds a Plot.
        plot.setAccessible(true);
        ((Plot) plot.get(chart.renderer)).setLogZscaling(true);
        assertTrue("log scale", standOut(chart, pixels, ramp) > 100);
        // colored() counts the coloured pixels of a new frame. The surface plot must add over 3000
        // to the line plot's count.
        int lines = pixels.colored();
        Buttons.click(chart.changeSurfacePlot);
        assertTrue("surface", pixels.colored() > lines + 3000);
        Buttons.click(chart.changeLinePlot);
        assertTrue("colours kept after the surface", standOut(chart, pixels, ramp) > 100);
    }

    @Test
    public void manageSetsAddsDerivedSeriesRemovesThemReducesAndAnalyzes() throws Exception {
        XYLinePanel chart = chart();
        // The clicks follow the dialogs in the order they open: each operation button is followed
        // by the confirmations its dialog asks for. The final select(0, -1) picks every row before
        // the last Ok.
        Buttons.click(chart.addMenu);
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
        // Index 4 is the sum. At item 10, one raw series holds 10 and the other 20, so their sum
        // is 30.
        assertEquals(30.0, d.getYValue(4, 10).doubleValue(), 1e-9);

        Buttons.click(chart.removeMenu);
        // Removes rows 4 and 5, the sum and the difference. That leaves five series and moves
        // neted down to index 4.
        select(4, 5);
        Buttons.click("Ok");
        assertEquals(5, d.getSeriesCount());
        assertEquals("neted(" + x + ")", d.getSeriesName(4));

        Buttons.click(chart.nrPointsMenu);
        enter("10");
        // Reducing to 10 points leaves "a" with 10 items.
        assertEquals(10, d.getItemCount(names(d).indexOf("a")));
        Buttons.click(chart.gapMenu);
        enter("0.5");
        assertNull(d.getYValue(names(d).indexOf("a"), 1));

        Buttons.click(chart.analyzeMenu);
        // The 4.5 in the expected cell is formatted with the panel's own nf, so the text matches
        // whatever pattern nf uses.
        String table = ((JLabel) Buttons.find(JLabel.class, null)).getText();
        assertTrue(table, table.contains("<td align=center>a</td><td align=center>"
                + XYLinePanel.nf.format(4.5) + "</td>"));
        Buttons.click("Ok");
    }

    @Test
    public void paintAndStrokeAreSetPerSeries() throws Exception {
        XYLinePanel chart = chart();
        int a = names(chart.xyDataset).indexOf("a");
        // The colour chosen here becomes a float triple in the dataset: magenta is (1, 0, 1).
        Buttons.click(chart.seriesPaintMenu);
        Buttons.click("a");
        ((JColorChooser) Buttons.find(JColorChooser.class, null)).setColor(Color.magenta);
        Buttons.click("OK");
        Buttons.click("Done");
        assertArrayEquals(new float[] {1, 0, 1}, chart.xyDataset.colorAt(0, a), 0);

        Buttons.click(chart.seriesStrokeMenu);
        Buttons.click("b");
        ((JComboBox) Buttons.find(JComboBox.class, null)).setSelectedIndex(3);
        Buttons.click("OK");
        Buttons.click("Done");
        // Row 3 of the stroke list sets a width of 4 on "b".
        assertEquals(4f, chart.xyDataset.widthOf(names(chart.xyDataset).indexOf("b")), 0);
    }

    @Test
    public void publicCallsKeepTheSeriesTheirIntervalAndTheTimeZone() throws Exception {
        XYLinePanel chart = chart();
        // At an interval of 10000, the span of "a" from 0 to 100000 gives 100000 / 10000 + 1 = 11
        // items, the count asserted below.
        chart.setDataInterval(10000);
        chart.addPoint("a", 100000, 5);
        chart.addSeries("c");
        // Derived sets of a removed set are left out; a sum keeps its other sets.
        DerivedMLSeries avg = new DerivedMLSeries(DerivedMLSeries.avgOp, new String[] {"b"}, null);
        chart.mathSeries.add(new DerivedMLSeries(DerivedMLSeries.intOp, null, new DerivedMLSeries[] {avg}));
        chart.mathSeries.add(new DerivedMLSeries(DerivedMLSeries.sumOp, new String[] {"a"}, new DerivedMLSeries[] {avg}));
        chart.mathSeries.add(avg);
        // Removing "b" drops avg(b) and the integral built on it. The sum keeps "a".
        chart.removeSeries("b");
        chart.setTimeZone("UTC");
        chart.updateSeries();
        SeriesDataset d = chart.xyDataset;
        List<String> names = names(d);
        // Sorted, so the check does not rest on the dataset's order. The remaining sum is named
        // sum(a).
        Collections.sort(names);
        assertEquals(Arrays.asList("a", "c", "sum(a)"), names);
        assertEquals(11, d.getItemCount(names(d).indexOf("a")));
        assertEquals("00:01:31", d.getXTicks()[0]);
        // The derived list is cleared as well, so the dataset can end with no series at all.
        chart.mathSeries.clear();
        chart.clear();
        chart.updateSeries();
        assertEquals(0, d.getSeriesCount());
    }

    @Test
    public void saveAsWritesTheNextFrameUnlessCancelledAndTheProjectionSwitches() throws Exception {
        XYLinePanel chart = chart();
        GLPixels pixels = settled(chart);
        // The file is named after the chosen file plus ".png" and holds the next frame, so draw()
        // runs before the file is read.
        Buttons.click(chart.saveAsMenu);
        choose(new File(folder.getRoot(), "chart"), "Save");
        int[] perspective = pixels.draw();
        BufferedImage png = ImageIO.read(new File(folder.getRoot(), "chart.png"));
        int width = png.getWidth(), height = png.getHeight();
        // The file holds the frame as the window shows it, top row first.
        assertEquals(perspective.length, width * height);
        for (int i = 0; i < perspective.length; i++)
            assertEquals(perspective[i], png.getRGB(i % width, height - 1 - i / width) & 0xffffff);

        // Each click toggles both the projection and the item's label. Toggling twice must give
        // back exactly the first frame.
        Buttons.click(chart.changeProjection);
        assertEquals("Change to perspective projection", chart.changeProjection.getText());
        assertFalse(Arrays.equals(perspective, pixels.draw()));
        Buttons.click(chart.changeProjection);
        assertEquals("Change to orthographic projection", chart.changeProjection.getText());
        assertTrue(Arrays.equals(perspective, pixels.draw()));

        Buttons.click(chart.saveAsMenu);
        choose(new File(folder.getRoot(), "cancelled"), "Cancel");
        // The frame that would have been saved is drawn, so the missing file shows that cancelling
        // writes nothing.
        pixels.draw();
        assertFalse(new File(folder.getRoot(), "cancelled.png").exists());
    }

    @Test
    public void colourTextureWaterAndGlobeMakeTheBackground() throws Exception {
        XYLinePanel chart = chart();
        GLPixels pixels = settled(chart);
        Buttons.click(chart.backgroundColorMenu);
        ((JColorChooser) Buttons.find(JColorChooser.class, null)).setColor(new Color(0, 0, 128));
        Buttons.click("OK");
        int[] navy = pixels.draw();
        // Navy must cover over half of the frame.
        assertTrue(count(navy, 0x000080) > navy.length / 2);
        // The axes and their labels take the colour opposite the navy, a light yellow, not dark grey.
        int yellowish = 0;
        // Light yellow here means red and green above 150 and blue below 160.
        for (int p : navy)
            yellowish += (p >> 16) > 150 && (p >> 8 & 255) > 150 && (p & 255) < 160 ? 1 : 0;
        assertTrue("axes turned light: " + yellowish, yellowish > 350);
        assertTrue("no dark axes", count(navy, 0x202020) < 1000);

        // A texture of green and yellow stripes, each 8 pixels wide.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, x / 8 % 2 == 0 ? 0x00ff00 : 0xffff00);
        File file = new File(folder.getRoot(), "stripes.png");
        ImageIO.write(image, "png", file);
        Buttons.click(chart.textureBackgroundMenu);
        // After a cancelled choice, the water item stays disabled.
        choose(file, "Cancel");
        assertFalse(chart.waterFollowsMouse.isEnabled());
        Buttons.click(chart.textureBackgroundMenu);
        choose(file, "Open");
        int[] still = pixels.draw();
        // Each stripe colour must cover over a third of the frame.
        assertTrue(count(still, 0x00ff00) > still.length / 3 && count(still, 0xffff00) > still.length / 3);

        Buttons.click(chart.waterFollowsMouse);
        // Moves the mouse across the canvas at y = 200, from x = 100 to 290 in steps of 10.
        for (int x = 100; x < 300; x += 10)
            chart.canvas.dispatchEvent(new MouseEvent(chart.canvas, MouseEvent.MOUSE_MOVED, 0, 0, x, 200, 0, false));
        // One frame is drawn and discarded first. The next must then differ from the still frame.
        pixels.draw();
        assertFalse("ripples", Arrays.equals(still, pixels.draw()));
        Buttons.click(chart.waterFollowsMouse);
        // With the effect off, the frame must match the still one exactly.
        assertTrue("still again", Arrays.equals(still, pixels.draw()));

        Buttons.click(chart.globeMenu);
        // While the globe is shown, the texture item is disabled.
        assertFalse(chart.textureBackgroundMenu.isEnabled());
        int[] globe = pixels.draw();
        // Over half the frame must be near black, and over 200 pixels near white.
        assertTrue("space", count(globe, 0) > globe.length / 2);
        assertTrue("shores", count(globe, 0xffffff) > 200);
        assertFalse("turning", Arrays.equals(globe, pixels.draw()));
        // A bigger window shows the globe at its new size.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setSize(500, 450);
                frame.validate();
            }
        });
        int[] bigger = pixels.draw();
        assertTrue(bigger.length > globe.length && count(bigger, 0xffffff) > 200);

        // The globe draws on its own until stop.
        final int[] frames = new int[1];
        // This GLPixels's display only counts calls. frames therefore counts redraws the canvas
        // makes with no draw() from the test.
        new GLPixels(chart.canvas) {
            public void display(GLAutoDrawable d) {
                frames[0]++;
            }
        };
        Thread.sleep(300);
        assertTrue(frames[0] > 2);
        // The 100 ms wait lets a frame already under way finish before the count is reset and then
        // watched for 300 ms.
        chart.stop();
        Thread.sleep(100);
        frames[0] = 0;
        Thread.sleep(300);
        assertEquals(0, frames[0]);
    }
}
