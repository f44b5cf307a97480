/*
 * Tests JPointMenu's window over long item lists. It shows at most 20 components, with an up and a
 * down arrow item in place of the items scrolled out of view. While an arrow is armed, the menu
 * keeps scrolling on the event thread.
 */
package plot;

import static org.junit.Assert.*;

import javax.swing.JMenuItem;

import org.junit.Test;

public class JPointMenuTest {

    private static JPointMenu menu(int items) {
        JPointMenu menu = new JPointMenu("menu");
        for (int i = 0; i < items; i++) {
            menu.add(new JMenuItem("_" + i));
        }
        return menu;
    }

    private static String text(JPointMenu menu, int i) {
        return ((JMenuItem) menu.getMenuComponent(i)).getText();
    }

    @Test
    public void showsAWindowWithArrowsForTheHiddenItems() {
        JPointMenu menu = menu(100);
        assertEquals(20, menu.getMenuComponentCount());
        assertEquals("_0", text(menu, 0));
        assertSame(menu.down, menu.getMenuComponent(19));

        // With from at 5, the window holds the up arrow, the 18 items _5 to _22, and the down
        // arrow, 20 components in all.
        menu.from = 5;
        menu.remake();
        assertSame(menu.up, menu.getMenuComponent(0));
        assertEquals("_5", text(menu, 1));
        assertEquals("_22", text(menu, 18));
        assertSame(menu.down, menu.getMenuComponent(19));

        // Three items fit, so no arrows are added.
        assertEquals(3, menu(3).getMenuComponentCount());
    }

    @Test
    public void armedArrowScrollsOnTheEventThreadUntilReleasedAndReachesTheLastItem() throws Exception {
        boolean[] offEventThread = {false};
        // Records whether remake ever runs on a MyThread rather than on the event thread. The last
        // assertion expects it never to.
        JPointMenu menu = new JPointMenu("menu") {
            protected void remake() {
                offEventThread[0] |= Thread.currentThread() instanceof MyThread;
                super.remake();
            }
        };
        for (int i = 0; i < 30; i++) {
            menu.add(new JMenuItem("_" + i));
        }
        // Holding the down arrow for two seconds scrolls all 30 items to the end, so the last
        // component is _29 and the up arrow appears.
        menu.down.setArmed(true);
        Thread.sleep(2000);
        menu.down.setArmed(false);
        assertSame(menu.up, menu.getMenuComponent(0));
        assertEquals("_29", text(menu, menu.getMenuComponentCount() - 1));

        // A click on the armed arrow starts no second scroll that its release would leave running.
        menu.up.setArmed(true);
        // Clicking the arrow while it is armed must not start a second scroll. Once released, from
        // must be between 1 and 10 and must not change over the next 300 ms.
        menu.up.doClick(0);
        menu.up.setArmed(true);
        Thread.sleep(350);
        menu.up.setArmed(false);
        Thread.sleep(300);
        int from = menu.from;
        assertTrue(from > 0 && from < 11);
        Thread.sleep(300);
        assertEquals(from, menu.from);
        assertEquals("_" + from, text(menu, 1));
        assertFalse(offEventThread[0]);
    }
}
