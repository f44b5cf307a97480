/*
 * Runs SeriesDialog's own program and builds a derived series through it. First an integral of the
 * first series is added. Then the fourth series and that integral are summed, with rows picked as
 * the keyboard picks them. The new sum must be listed and selected, and ret() must return it after
 * Ok. The program runs through invokeLater, so the test thread can press its buttons meanwhile.
 */
package plot3d.util;

import static org.junit.Assert.*;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import plot3d.Buttons;

public class SeriesDialogTest {

    @Test
    public void programOffersItsFourSeriesAndBuildsADerivedOne() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SeriesDialog.main(new String[0]);
            }
        });
        Buttons.click("Integral");
        Buttons.click("OK");
        // Sets picked with the keyboard, which sends no adjusting event, can be summed.
        Buttons.click("Sum");
        final JList sets = (JList) Buttons.find(JList.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // After the integral, the list holds t1 to t4 and intg(t1). Rows 3 and 4 are
                // therefore t4 and intg(t1).
                sets.setSelectionInterval(3, 4);
            }
        });
        Buttons.click("Ok");
        JList list = (JList) Buttons.find(JList.class, null);
        assertEquals(6, list.getModel().getSize());
        assertEquals("t4", list.getModel().getElementAt(3));
        assertEquals("sum(t4,intg(t1))", list.getSelectedValue());
        // The dialog is taken before Ok, and ret() is read from it afterwards.
        final SeriesDialog dialog = (SeriesDialog) SwingUtilities.getWindowAncestor(list);
        Buttons.click("Ok");
        assertEquals("sum(t4,intg(t1))", dialog.ret()[0].toString());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Disposing the owner closes the window the program opened.
                dialog.getOwner().dispose();
            }
        });
    }
}
