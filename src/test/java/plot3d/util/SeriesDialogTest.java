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
        JList list = (JList) Buttons.find(JList.class, null);
        assertEquals(5, list.getModel().getSize());
        assertEquals("t4", list.getModel().getElementAt(3));
        assertEquals("intg(t1)", list.getSelectedValue());
        final SeriesDialog dialog = (SeriesDialog) SwingUtilities.getWindowAncestor(list);
        Buttons.click("Ok");
        assertEquals("intg(t1)", dialog.ret()[0].toString());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.getOwner().dispose();
            }
        });
    }
}
