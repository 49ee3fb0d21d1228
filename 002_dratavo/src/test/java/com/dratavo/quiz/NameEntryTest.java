/*
 * Picks a guide on a two-by-two grid, types a name by multi-tap and lets the welcome message
 * scroll on to Quiz 1, with a pause in between that freezes the scroll.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NameEntryTest {

    @Test
    public void characterGridT9NameAndScrollingMessageStartQuizOne() throws Exception {
        AnxaMIDlet m = toMenu();
        open(1);
        await(3000, "name entry", () -> current() instanceof NameEntryScreen);
        NameEntryScreen n = m.nameScreen;
        assertTrue(text().contains("Choose your guide"));
        // From 3, -4 wraps to 0 and from 0, -3 wraps to 3, while -1 from 3 gives 1.
        int[] keys = {-4, -2, -4, -3, -1, -3};
        int[] expected = {1, 3, 0, 3, 1, 0};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(expected[i], num(n, "selectedButton"));
        }
        press(-2);
        assertEquals(0xffcc00, drawn().get("Kala Dunn") & 0xFFFFFF);
        press(-5);
        assertEquals(2, m.selectedCharacter);
        assertTrue(text().contains("You picked Kala Dunn"));

        // Two presses of 50 give a capital B for the first letter, and three presses of 54 give o.
        press(50, 50, 54, 54, 54);
        assertEquals("Bo", typed(n));
        Thread.sleep(1200);
        // A different key starts a new letter at once; four presses of 50 end on the digit, and a
        // fifth wraps to a.
        press(54, 50, 50, 50, 50);
        assertEquals("Bom2", typed(n));
        press(50);
        assertEquals("Boma", typed(n));
        press(-3);
        assertEquals("Bom", typed(n));
        press(50);
        String afterDelete = typed(n);
        press(-3, -3, -3, -3, -3);
        assertEquals("", typed(n));
        // With the name cleared, select stores X as the player's name.
        press(-5);
        assertEquals("X", m.playerName);
        assertTrue(text().contains("Welcome, X!"));

        await(2000, "the scroll", () -> num(n, "scrollOffset") > 0);
        press(-7);
        assertTrue(current() instanceof PauseMenu);
        assertEquals(1, m.pauseMenu.mode);
        int held = num(n, "scrollOffset");
        Thread.sleep(500);
        assertEquals(held, num(n, "scrollOffset"));
        press(-5);
        assertSame(n, current());
        await(10000, "Quiz 1 at the end of the scroll", () -> current() instanceof QuizScreen);
        assertTrue(text().contains("Hello X!"));

        // The text typed right after a delete is kept in afterDelete and is checked only here.
        assertEquals("a new letter after a delete", "Boma", afterDelete);
    }

    static String typed(NameEntryScreen n) {
        return get(n, "typedName").toString();
    }
}
