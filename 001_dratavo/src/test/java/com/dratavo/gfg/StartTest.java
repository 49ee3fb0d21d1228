/*
 * Follows a first start through the logo, the sound question and the menu, then restarts the
 * MIDlet on the same phone so that the stored settings are read back.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenSoundQuestionThenMenuAndSettingsReadBackOnNewStart() throws Exception {
        AnxaMIDlet m = Phone.start();
        long started = System.currentTimeMillis();
        assertTrue(Phone.waitFor(2000, () -> Phone.current() instanceof HomepageCanvas));
        Thread.sleep(500);
        assertEquals("Quiz Time", Phone.text());
        // The question is up once first has cleared and the canvas has a select key, which must
        // happen between 2.5 and 5 seconds after the start.
        assertTrue(Phone.waitFor(5000, () -> !m.first && ((AnxaCanvas) Phone.current()).selectKey != null));
        long logo = System.currentTimeMillis() - started;
        assertTrue("logo shown for " + logo + " ms", logo > 2500 && logo < 5000);
        HomepageCanvas hp = (HomepageCanvas) Phone.current();
        assertEquals("Turn sound on?", Phone.text());
        assertEquals("Yes", hp.selectKey.getLabel());
        assertEquals("No", hp.backKey.getLabel());

        assertNotEquals(Player.STARTED, m.pR[4].getState());
        // Yes turns sound on and leaves exactly one record, 1, in Q4Index.
        Phone.press(-6);
        assertTrue(m.enable);
        assertEquals("intro played", Player.STARTED, m.pR[4].getState());
        assertEquals(Collections.singletonList("1"), Phone.records("Q4Index"));
        Thread.sleep(2000);
        assertFalse(hp.menuShown);
        Phone.menu();
        assertThat(Phone.text(), containsString("Play"));

        Phone.store("Q5Index", "0");
        Phone.store("Q6Index", "0");
        // The new instance must come back with sound on from Q4Index, and with lightOn and
        // vibEnable off after the 0 records written just above.
        AnxaMIDlet again = Phone.restart();
        assertNotSame(m, again);
        assertTrue(Phone.waitFor(5000, () -> !again.first && ((AnxaCanvas) Phone.current()).selectKey != null));
        assertTrue(again.enable);
        assertFalse(again.lightOn);
        assertFalse(again.vibEnable);
        Phone.press(-7);
        assertFalse(again.enable);
        // No replaces the record rather than adding to it, so Q4Index still holds a single entry,
        // now 0.
        assertEquals(Arrays.asList("0"), Phone.records("Q4Index"));
        Phone.menu();
    }
}
