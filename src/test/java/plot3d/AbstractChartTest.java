/*
 * Opens a plot3d XYLineChart on the event thread and writes a 16 × 16 magenta PNG into a temporary
 * folder. It passes the file to the transfer handler of the canvas's parent as a file list, then
 * reads back the GL pixels and expects more than 50000 magenta ones.
 */
package plot3d;

import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractChartTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anImageFileDroppedOnTheChartBecomesItsTexture() throws Exception {
        // The one-element array lets the Runnable hand back the chart it builds and shows on the
        // event thread.
        final XYLineChart[] chart = new XYLineChart[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart[0] = new XYLineChart("Test", "x", "y", "z");
                chart[0].setVisible(true);
            }
        });
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // Filled with 0xff00ff, the same 0xRRGGBB form that GLPixels.draw returns, so pixels can
        // be compared directly.
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                image.setRGB(x, y, 0xff00ff);
        final File file = new File(folder.getRoot(), "magenta.png");
        ImageIO.write(image, "png", file);

        // The transfer handler that takes the file is on the canvas's parent component, not on the
        // canvas.
        JComponent panel = (JComponent) chart[0].canvas.getParent();
        // Offers only the file-list flavor and returns the one PNG whatever flavor is asked for.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(DataFlavor.javaFileListFlavor);
            }
            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(file);
            }
        };
        // This TransferSupport constructor describes a paste rather than a drop, so importData
        // runs with no drop location.
        assertTrue(panel.getTransferHandler().importData(new TransferHandler.TransferSupport(panel, files)));
        int magenta = 0;
        // The reader is added after the chart's own listeners, so it reads back what the chart has
        // just drawn.
        for (int p : new GLPixels(chart[0].canvas).draw())
            magenta += p == 0xff00ff ? 1 : 0;
        assertTrue("texture shown: " + magenta, magenta > 50000);
        chart[0].dispose();
    }
}
