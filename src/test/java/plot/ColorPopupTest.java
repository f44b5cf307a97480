/*
 * Checks that ColorPopup.setValue only raises secondValue: starting from 10, the values 4 and -3
 * leave it as it is, 40 raises it, and 300 is held at 255.
 */
package plot;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ColorPopupTest {

    @Test
    public void valueOnlyRaisesTheUpperLabel() {
        ColorPopup popup = new ColorPopup(Color.green, Color.red, 10, Color.gray);
        popup.setValue(4);
        assertEquals(10, popup.secondValue);
        popup.setValue(-3);
        assertEquals(10, popup.secondValue);
        popup.setValue(40);
        assertEquals(40, popup.secondValue);
        popup.setValue(300);
        assertEquals(255, popup.secondValue);
    }
}
