/*
 * Walks a player through the playmate grid, multi-tap name entry and the welcome message by key
 * codes, checking the canvas fields after each press, and ends on the first game screen.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import org.junit.Test;

public class RegistrationTest {

    private HomepageCanvas hp;

    private String name() {
        return hp.name.toString();
    }

    @Test
    public void playmateOnGridThenMultiTapNameThenMessageThenGameOne() throws Exception {
        AnxaMIDlet m = Phone.toMenu();
        hp = Phone.menu();
        Phone.press(-6);
        assertThat(Phone.text(), containsString("Pick a playmate Nora"));
        // Each pair is a key and the selectIndex expected after it: from 3, -4 wraps to 0 and from
        // 0, -3 wraps to 3, while -2 at 3 and -1 at 0 stay put.
        int[][] moves = {{-4, 1}, {-2, 3}, {-2, 3}, {-3, 2}, {-1, 0}, {-1, 0}, {-3, 3}, {-4, 0}, {-2, 2}};
        for (int[] move : moves) {
            Phone.press(move[0]);
            assertEquals("after key " + move[0], move[1], hp.selectIndex);
        }
        assertThat(Phone.text(), containsString("Ivy"));
        Phone.press(-6);
        assertEquals(2, m.playMate);
        assertThat(Phone.text(), containsString("Hi, I am Ivy. Let us play together! Enter your name: _"));

        // Four presses of 50 end on the digit, and a fifth wraps round to A, a capital because it
        // is the first letter.
        Phone.press(50, 50, 50, 50);
        assertEquals("2", name());
        Phone.press(50);
        assertEquals("A", name());
        Phone.press(53, 53);
        assertEquals("Ak", name());
        Phone.press(57, 57, 57, 57, 57, 57);
        assertEquals("Akw", name());
        // Waiting out the multi-tap pause ends the letter, so the next 57 adds a new w instead of
        // cycling on.
        Thread.sleep(1300);
        Phone.press(57);
        assertEquals("Akww", name());
        Phone.press(-3);
        assertEquals("Akw", name());
        Phone.press(48, 48);
        assertEquals("Akw0", name());
        assertThat(Phone.text(), containsString("Akw0_"));
        Phone.press(-3, -3, -3, -3, -3);
        assertEquals("", name());
        Phone.press(57, -3, 57);
        assertEquals("a press after left starts a new letter", "W", name());
        Phone.press(-3);

        // With the name left empty, select stores X as the player's name.
        Phone.press(-6);
        assertEquals("X", m.name);
        assertThat(Phone.text(), containsString("Welcome, X!"));
        int scrolled = hp.increment;
        assertTrue(Phone.waitFor(2000, () -> hp.increment > scrolled));
        Phone.press(-6);
        assertTrue(Phone.current() instanceof GameOneCanvas);
        assertSame(m.g1, Phone.current());
    }
}
