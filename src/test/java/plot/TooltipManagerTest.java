/*
 * Runs a TooltipManager thread against a visible frame and checks its timing: a popup shows only
 * after a delay, a new request restarts that wait, and hidePopup removes the popup at once for
 * good.
 */
package plot;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JToolTip;

import org.junit.Test;

public class TooltipManagerTest {

    private static JToolTip tip(String text) {
        JToolTip tip = new JToolTip();
        tip.setTipText(text);
        return tip;
    }

    @Test
    public void showsAfterTheDelayRestartsOnANewRequestAndHides() throws Exception {
        JFrame frame = new JFrame("owner");
        frame.setBounds(0, 0, 300, 300);
        frame.setVisible(true);
        TooltipManager manager = new TooltipManager();
        // Marked daemon before start so the manager thread does not hold the JVM open after the
        // test.
        manager.setDaemon(true);
        manager.start();
        JToolTip first = tip("first");
        JToolTip second = tip("second");
        try {
            manager.showPopup(frame, first, 50, 50);
            Thread.sleep(600);
            assertFalse(first.isShowing());
            // The second request comes 600 ms after the first. Neither tip shows 1300 ms after the
            // first, yet the second shows 1500 ms after its own request, so the first request was
            // dropped and the wait restarted.
            manager.showPopup(frame, second, 60, 60);
            Thread.sleep(700);
            assertFalse(first.isShowing());
            assertFalse(second.isShowing());
            Thread.sleep(800);
            assertTrue(second.isShowing());

            manager.hidePopup(second);
            assertFalse(second.isShowing());
            // Waiting longer than the show delay after hiding checks that no pending request
            // brings the tip back.
            Thread.sleep(1300);
            assertFalse(second.isShowing());
        } finally {
            frame.dispose();
        }
    }
}
