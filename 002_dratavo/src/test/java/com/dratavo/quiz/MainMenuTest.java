/*
 * Checks the seven-item main menu, which wraps round, and the right soft key, which hides the menu
 * and replays the greeting before showing the menu again.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainMenuTest {
    static final int ORANGE = 0xff5900;

    @Test
    public void sevenItemsRollRoundAndRightSoftkeyReplaysGreeter() throws Exception {
        AnxaMIDlet m = toMenu();
        assertEquals(Arrays.asList("Standings", "Quit", "About", "Controls", "Play"), rows());
        List<String> lit = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            press(-2);
            lit.addAll(colored(ORANGE));
        }
        // Seven presses down from Play pass every other item once and come back to Play.
        assertEquals(Arrays.asList("About", "Controls", "Tips", "Help", "Standings", "Quit", "Play"), lit);
        press(-1);
        assertEquals(Arrays.asList("Help", "Standings", "Play", "About", "Quit"), rows());

        // -7 hides the menu and sets splashPending, and the menu returns no sooner than 4.5
        // seconds later, still on Quit.
        press(-7);
        SplashMenuScreen s = m.splashScreen;
        assertFalse(is(s, "menuVisible"));
        assertTrue(is(s, "splashPending"));
        long t = System.currentTimeMillis();
        await(7000, "the menu", () -> is(s, "menuVisible"));
        assertTrue(System.currentTimeMillis() - t >= 4500);
        assertEquals(Arrays.asList("Quit"), colored(ORANGE));

        // With sound on and introPlayer set to null, -7 must still start the replay.
        m.soundOn = true;
        Field intro = AnxaMIDlet.class.getDeclaredField("introPlayer");
        intro.setAccessible(true);
        intro.set(m, null);
        press(-7);
        assertTrue("replayed with a greeter that did not load", is(s, "splashPending"));
        await(7000, "the menu", () -> is(s, "menuVisible"));
    }

    /** The menu's five rows as drawn: two above, two below, then the highlighted one. */
    static List<String> rows() throws InterruptedException {
        // drawn() keys each string once, in the order first drawn, so the sound hint is the only
        // string to remove.
        List<String> rows = new ArrayList<>(drawn().keySet());
        rows.remove("Sound? Left=on Right=off");
        return rows;
    }
}
