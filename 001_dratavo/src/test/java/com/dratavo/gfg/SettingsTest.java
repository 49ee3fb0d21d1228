/*
 * Opens Settings from the menu, toggles sound with -4 and -3, and checks that select writes a
 * single record of 1 to each of three stores.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void leftRightTogglesSoundAndSelectStoresSettings() throws Exception {
        AnxaMIDlet m = Phone.toMenu();
        Phone.item("Settings");
        Phone.press(-6);
        assertTrue(Phone.current() instanceof HelpCanvas);
        assertThat(Phone.text(), containsString("Sound : < No >"));
        Phone.press(-4);
        assertTrue(m.enable);
        assertThat(Phone.text(), containsString("Sound : < Yes >"));
        Phone.press(-3);
        assertFalse(m.enable);
        // A second -3 turns sound back on, so -3 toggles rather than only switching sound off.
        Phone.press(-3);
        assertTrue(m.enable);
        Phone.press(-6);
        assertEquals(Arrays.asList("1"), Phone.records("Q4Index"));
        assertEquals(Arrays.asList("1"), Phone.records("Q5Index"));
        assertEquals(Arrays.asList("1"), Phone.records("Q6Index"));
        Phone.menu();
    }
}
