/*
 * Opens the standings from menu item 6 and checks the three seeded rows and the scrolling limits
 * once there are more rows. It also checks that both soft keys go back to the menu, and that an
 * overlong record still lets the table draw after a restart.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StandingsTest {

    @Test
    public void seededTableScrollsAndGoesBackToMenu() throws Exception {
        AnxaMIDlet m = toMenu();
        open(6);
        assertSame(m.standingsScreen, current());
        List<String> seeded = records("Standings");
        assertEquals(3, seeded.size());
        assertTrue(seeded.get(0).startsWith("Sam ") && seeded.get(0).endsWith("^48"));
        assertTrue(seeded.get(2).startsWith("Hugo ") && seeded.get(2).endsWith("^19"));
        assertTrue(drawn().keySet().containsAll(Arrays.asList("Name", "Score", "1. ", "48", "2. ", "32", "3. ", "19")));
        // Three rows need no scrolling, so down leaves the offset at 0.
        press(-2);
        assertEquals(0, m.standingsScreen.scrollOffset);
        press(-7);
        assertTrue(current() instanceof SplashMenuScreen);

        addRecords("Standings", "D&N^15", "E&N^12", "F&N^9", "G&N^5");
        press(-5);
        press(-2, -2, -2);
        // With seven rows the offset stops at 2 after three downs, which hides rows 1 and 2.
        assertEquals(2, m.standingsScreen.scrollOffset);
        assertTrue(drawn().keySet().containsAll(Arrays.asList("3. ", "7. ", "5")));
        assertFalse(drawn().containsKey("2. "));
        press(-1);
        assertEquals(1, m.standingsScreen.scrollOffset);
        press(-6);
        assertTrue(current() instanceof SplashMenuScreen);

        // This record is longer than a row, and the header must still be drawn after the restart.
        addRecords("Standings", "Maximiliana Lindqvist&Queen Amidala^100");
        AnxaMIDlet again = restart();
        await(8000, "the sound question", () -> current() == again.splashScreen
                && is(again.splashScreen, "logoDone") && !again.splashScreen.inputBusy);
        press(-7);
        await(8000, "the menu", () -> is(again.splashScreen, "menuVisible") && !again.splashScreen.inputBusy);
        open(6);
        assertTrue("a record too long to read", drawn().containsKey("Name"));
    }
}
