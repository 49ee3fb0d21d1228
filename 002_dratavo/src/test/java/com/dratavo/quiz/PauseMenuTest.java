/*
 * Checks the pause menu opened from the Help item and from inside Quiz 1: its submenus, its quit
 * prompt, the clock held while paused, and its Main menu and Change player items.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PauseMenuTest {
    static final int ORANGE = 0xff5900;

    @Test
    public void helpMenuItemsAndPauseInQuizOne() throws Exception {
        AnxaMIDlet m = toMenu();
        open(5);
        PauseMenu p = m.pauseMenu;
        assertSame(p, current());
        assertEquals(Arrays.asList("Help", "Resume", "Main menu", "Controls", "Options", "Quit", "Standings"),
                Arrays.asList(drawn().keySet().toArray()));

        // The highlight starts on Resume each time the pause menu is shown, so two presses down
        // reach Controls and three reach Options.
        press(-2, -2, -5);
        assertTrue(text().contains("Controls Pick a quiz to read how it works."));
        press(-7);
        assertSame(p, current());

        press(-2, -2, -2, -5);
        assertTrue(current() instanceof SoundScreen);
        assertEquals(Arrays.asList("Sound : ", "Off"), Arrays.asList(drawn().keySet().toArray()));
        press(-4);
        assertTrue(m.soundOn);
        assertTrue(drawn().containsKey("On"));
        press(-3);
        assertFalse(m.soundOn);
        press(-6);
        assertSame(p, current());

        press(-2, -2, -2, -2, -2, -5);
        assertTrue(current() instanceof StandingsScreen);
        assertTrue(text().contains("Name Score"));
        press(-7);
        assertSame(p, current());

        press(-2, -2, -2, -2, -5);
        assertTrue(text().contains("Really quit?"));
        assertSame(m, midlet());
        // Cancelling the prompt keeps the same MIDlet and puts the highlight back on Resume.
        press(-7);
        assertEquals(Arrays.asList("Help", "Resume"), colored(ORANGE));
        press(-5);
        assertTrue(current() instanceof SplashMenuScreen);

        // The main menu kept Help, its fifth item, so four presses up return to Play.
        press(-1, -1, -1, -1);
        QuizScreen q = toQuizOne(m);
        press(-5);
        await(3000, "the first question", () -> is(q, "inPlay"));
        press(-7);
        // Paused from a question, the menu is in mode 2 and has an extra Change player item after
        // Standings.
        assertEquals(2, m.pauseMenu.mode);
        assertTrue(text().endsWith("Standings Change player"));
        int left = num(q, "timeLeft");
        Thread.sleep(1500);
        assertEquals(left, num(q, "timeLeft"));
        press(-5);
        assertSame(q, current());
        await(2500, "the clock to go on", () -> num(q, "timeLeft") < left);

        press(-7, -2, -5);
        assertTrue(current() instanceof SplashMenuScreen);
        // Main menu from inside a quiz writes 0 to QIndex, and the next Quiz 1 starts again at
        // question 1.
        assertEquals(Arrays.asList("0"), records("QIndex"));
        QuizScreen next = toQuizOne(m);
        press(-5);
        await(3000, "the first question", () -> is(next, "inPlay"));
        assertTrue(text().contains("1/10 : How many days are in a week?"));
        press(-7, -2, -2, -2, -2, -2, -2, -5);
        assertTrue(current() instanceof NameEntryScreen);
        assertEquals(0, m.nameScreen.stage);
    }
}
