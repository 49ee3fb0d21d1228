/*
 * Checks the in-game pause menu opened from game one. While paused the timer is frozen, and Resume
 * continues it. Controls, Settings, Exit and Standings each return to the pause menu, Home
 * abandons the game and resets the stored code, and Exit with Yes quits.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PauseMenuTest {

    /**
     * The labels in the order Up and Down step through them.
     */
    private static final String MENU = "Resume Home Controls Settings Exit Standings";

    private static HelpCanvas pause() throws Exception {
        Phone.press(-7);
        HelpCanvas help = (HelpCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !help.keyPress));
        return help;
    }

    @Test
    public void pauseMenuResumesShowsControlsSettingsStandingsAndQuits() throws Exception {
        AnxaMIDlet m = Phone.toMenu();
        GameOneCanvas g = Phone.toGameOne(0);
        Phone.press(-6);
        // Waits until game one's countdown has started, which tells a frozen timer from an idle
        // one.
        assertTrue(Phone.waitFor(3000, () -> g.start && !g.keyPress && g.timeLeft < 20));
        HelpCanvas help = pause();
        assertEquals(MENU, Phone.text());
        // Right does nothing outside the settings page, so sound stays off.
        Phone.press(-4);
        assertFalse("left/right outside settings", m.enable);
        // Waits past any tick in progress, then checks that timeLeft stays the same for 1.5 s.
        Thread.sleep(1100);
        int left = g.timeLeft;
        Thread.sleep(1500);
        assertEquals(left, g.timeLeft);
        Phone.press(-6);
        assertSame(g, Phone.current());
        assertTrue(Phone.waitFor(2500, () -> g.timeLeft < left));
        // Resume returns to the same canvas, which loses at most 3 s.
        assertTrue(g.timeLeft >= left - 3);

        pause();
        Phone.press(-2, -2, -6);
        ContentCanvas c = (ContentCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !c.keyPress));
        assertThat(Phone.text(), containsString("Point Hunt Topic Run Last Stand"));
        Phone.press(-7);
        assertSame(help, Phone.current());
        assertEquals(MENU, Phone.text());

        // Sound is switched on with Right and saved with Select, which stores "1".
        Phone.press(-2, -6);
        assertThat(Phone.text(), containsString("Sound : < No >"));
        Phone.press(-4, -6);
        assertTrue(m.enable);
        assertEquals(Arrays.asList("1"), Phone.records("Q4Index"));
        assertEquals(MENU, Phone.text());

        Phone.press(-2, -6);
        assertEquals("Really quit?", Phone.text());
        Phone.press(-7);
        assertEquals(MENU, Phone.text());

        Phone.press(-2, -6);
        assertTrue(Phone.current() instanceof StandingsCanvas);
        assertThat(Phone.text(), containsString("48"));
        Phone.press(-7);
        assertSame(help, Phone.current());

        // Four Ups from Standings reach Home. Home resets the stored game-one code to "0".
        Phone.press(-1, -1, -1, -1, -6);
        Phone.menu();
        assertEquals(Arrays.asList("0"), Phone.records("Q1Index"));

        GameOneCanvas next = Phone.toGameOne(0);
        assertNotSame(g, next);
        pause();
        // Five Ups reach the top, which shows that Up stops there rather than wrapping. Four Downs
        // then reach Exit.
        Phone.press(-1, -1, -1, -1, -1, -2, -2, -2, -2, -6);
        assertEquals("Really quit?", Phone.text());
        Phone.press(-6);
        assertTrue(Phone.waitFor(3000, () -> Phone.midlet() == null));
    }
}
