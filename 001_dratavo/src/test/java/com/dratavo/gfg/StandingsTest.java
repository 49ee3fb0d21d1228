/*
 * Checks the standings table built from the three seeded records, then stores five records and
 * scrolls the table one line per key press.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StandingsTest {

    @Test
    public void seededTableScrollsAndReturnsToMenu() throws Exception {
        Phone.toMenu();
        Phone.item("Standings");
        Phone.press(-6);
        StandingsCanvas s = (StandingsCanvas) Phone.current();
        List<String> seeded = Phone.records("Standings");
        assertEquals(3, seeded.size());
        String table = Phone.text();
        // Rows run in score order, 48, 32 and 19, each one a rank, a name, the word and, the score
        // and a second name.
        assertTrue(table, table.matches("1\\. \\S+ and 48 .+ 2\\. \\S+ and 32 .+ 3\\. \\S+ and 19 .+"));
        assertEquals("Back", s.backKey.getLabel());
        Phone.press(-7);
        Phone.menu();

        List<String> five = new ArrayList<String>(seeded);
        // Records take the form name&name^score, so Ann&Ivy^10 is drawn as 4. Ann and 10 Ivy.
        five.add("Ann&Ivy^10");
        five.add("Bo&Felix^5");
        Phone.store("Standings", five.toArray(new String[0]));
        Phone.item("Standings");
        Phone.press(-6);
        StandingsCanvas t = (StandingsCanvas) Phone.current();
        Phone.press(-2);
        assertThat(Phone.text(), not(containsString("1. ")));
        assertThat(Phone.text(), containsString("4. Ann and 10 Ivy"));
        // After three presses down firstLineIndex is 2, so with five rows scrolling stops there,
        // and -1 steps back to 1.
        Phone.press(-2, -2);
        assertEquals(2, t.firstLineIndex);
        assertThat(Phone.text(), containsString("5. Bo and 5 Felix"));
        Phone.press(-1);
        assertEquals(1, t.firstLineIndex);
        Phone.press(-7);
        Phone.menu();
    }
}
