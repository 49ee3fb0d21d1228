/*
 * Checks the main menu's Exit item: it asks for confirmation, No returns to the same running menu
 * and Yes ends the MIDlet.
 */
package com.dratavo.gfg;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitAsksNoReturnsYesEnds() throws Exception {
        AnxaMIDlet m = Phone.toMenu();
        HomepageCanvas hp = Phone.item("Exit");
        Phone.press(-6);
        assertEquals("Really quit?", Phone.text());
        assertEquals("Yes", hp.selectKey.getLabel());
        assertEquals("No", hp.backKey.getLabel());
        Phone.press(-7);
        assertEquals("Settings Standings Exit Play About", Phone.text());
        assertSame(m, Phone.midlet());
        Phone.press(-6);
        assertEquals("Really quit?", Phone.text());
        Phone.press(-6);
        // Yes stops the MIDlet asynchronously, so the test polls for up to 3 s.
        assertTrue(Phone.waitFor(3000, () -> Phone.midlet() == null));
    }
}
