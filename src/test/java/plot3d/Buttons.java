package plot3d;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds what the showing windows hold, waiting for modal dialogs to come up. */
public class Buttons {

    /**
     * Clicks the enabled button with this text on the event thread, and returns once the click
     * has been handled or the modal dialog it opens is showing.
     */
    public static void click(String text) throws Exception {
        click((AbstractButton) find(AbstractButton.class, text));
    }

    /** Clicks b, a menu item too, as click(text) does. */
    public static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {}
        });
    }

    /** In the newest showing window that has one, the first component of that class, with that text. */
    public static Component find(Class type, String text) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--) {
                Component c = windows[i].isShowing() ? find(windows[i], type, text) : null;
                if (c != null)
                    return c;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private static Component find(Component c, Class type, String text) {
        if (type.isInstance(c) && c.isEnabled()
                && (text == null || text.equals(((AbstractButton) c).getText())))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, type, text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
