/*
 * Runs Ticker in a JFrame against a feed server started as a separate Java process. The JVM
 * reaches that server as its HTTP proxy through the http.proxyHost and http.proxyPort properties.
 * The server starts once for the class; after all tests it is destroyed and the properties are
 * cleared. show builds, initialises, shows and starts a ticker for a feed number, and waitForFeed
 * polls until the ticker's message is set.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the Ticker against the stand-in feed server of stubs/, reached as the HTTP proxy. */
public class TickerTest {

    private static Process server;

    @BeforeClass
    public static void startFeedServer() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed so that the
        // server process can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Passing a .java file to the java launcher runs it straight from source. inheritIO sends
        // the server's output to the test's console.
        server = new ProcessBuilder(java, "stubs/FeedServer.java", String.valueOf(port)).inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        // Polls the port every 200 ms until a connection succeeds, failing the setup if 30 seconds
        // pass first.
        while (true) {
            try (Socket s = new Socket("localhost", port)) {
                break;
            } catch (Exception notYet) {
                assertTrue("feed server did not start", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopFeedServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.destroy();
    }

    private static Ticker show(int feed) {
        JFrame frame = new JFrame("ticker");
        Ticker ticker = new Ticker();
        ticker.init(feed);
        frame.getContentPane().add(ticker);
        frame.setSize(300, 60);
        frame.setVisible(true);
        ticker.start();
        return ticker;
    }

    private static void waitForFeed(Ticker ticker) throws InterruptedException {
        // Up to 100 polls of 100 ms, about ten seconds, for the first feed to be read.
        for (int i = 0; i < 100 && ticker.message == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("no feed was read", ticker.message);
    }

    @Test
    public void scrollsTheFirstFeedInAlternatingColours() throws Exception {
        Ticker ticker = show(0);
        waitForFeed(ticker);
        boolean red = false, blue = false;
        BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
        // Repaints into an off-screen image for up to about ten seconds, until both a strongly red
        // and a strongly blue pixel have been seen, the two alternating item colours.
        for (int i = 0; i < 100 && !(red && blue); i++) {
            Thread.sleep(100);
            image.getGraphics().clearRect(0, 0, 300, 60);
            ticker.paint(image.getGraphics());
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 60; y++) {
                    int rgb = image.getRGB(x, y);
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                    red |= r > 150 && g < 80 && b < 80;
                    blue |= b > 150 && r < 80 && g < 80;
                }
            }
        }
        assertEquals(0, ticker.number);
        assertTrue("no red item", red);
        assertTrue("no blue item", blue);
        ticker.stop();
    }

    @Test
    public void skipsAFeedTheServerDoesNotHave() throws Exception {
        Ticker ticker = show(2);
        waitForFeed(ticker);
        // Asked for feed 2, which the server does not have, the ticker must end on feed 3.
        assertEquals(3, ticker.number);
        ticker.stop();
    }
}
