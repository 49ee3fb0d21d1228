/*
 * Checks the main menu: Yes to sound, seven items that wrap around in both directions in a
 * five-line window centred on the selection, and the right soft key replaying the intro sound even
 * when sounds are missing.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void sevenItemsRollRoundAndRightSoftkeyReplaysIntro() throws Exception {
        AnxaMIDlet m = Phone.start();
        // Waits until the sound question is on screen with its soft keys.
        assertTrue(Phone.waitFor(8000, () -> !m.first && ((AnxaCanvas) Phone.current()).selectKey != null));
        Phone.press(-6);
        HomepageCanvas hp = Phone.menu();
        assertEquals("Standings Exit Play About Controls", Phone.text());
        List<String> seen = new ArrayList<String>();
        // Seven presses of Down go once round and come back to Play.
        for (int i = 0; i < 7; i++) {
            Phone.press(-2);
            seen.add(hp.menuList[hp.menuIndex]);
        }
        assertEquals(Arrays.asList("About", "Controls", "Tips", "Settings", "Standings", "Exit", "Play"), seen);
        Phone.press(-1);
        assertEquals("Settings Standings Exit Play About", Phone.text());
        Phone.press(-1, -1);
        assertEquals("Controls Tips Settings Standings Exit", Phone.text());

        // Down twice to Exit, then Select and No. The intro must not be playing afterwards.
        Phone.press(-2, -2, -6, -7);
        assertNotEquals(Player.STARTED, m.pR[4].getState());
        Phone.press(-7);
        // After the replay the menu is hidden until the intro finishes.
        assertTrue(hp.soundFin);
        assertEquals("intro replayed", Player.STARTED, m.pR[4].getState());
        assertThat(Phone.text(), not(containsString("Standings")));
        Phone.menu();
        assertEquals("Settings Standings Exit Play About", Phone.text());

        // Replay must still finish with a missing sound and with no intro sound at all.
        m.pR[1] = null;
        Phone.press(-7);
        assertTrue("replayed with a sound that did not load", hp.soundFin);
        Phone.menu();
        m.pR[4] = null;
        Phone.press(-7);
        assertTrue("replayed with no intro sound", hp.soundFin);
        Phone.menu();
    }
}
