/*
 * Plays game one twice on a real emulated phone. The first game loses with 8 points and the second
 * wins with 9, moving on to game two's topic menu. The record store is checked after each outcome.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class GameOneTest {

    private GameOneCanvas g;

    /** Answers the shown question (true right, false wrong, null lets the time run out). */
    private String answer(Boolean right, int score) throws Exception {
        // Every question waits for the same state: game running, no comment and keys open.
        assertTrue(Phone.waitFor(9000, () -> g.start && g.comment == -1 && !g.keyPress));
        if (right == null) {
            long shown = System.currentTimeMillis();
            // A late answer is simulated by waiting for the timeout comment, which must come at
            // least 18 s after the question appeared.
            assertTrue(Phone.waitFor(25000, () -> g.comment == 3));
            assertTrue(System.currentTimeMillis() - shown > 18000);
        } else {
            Phone.answer(g.cTemp, right);
        }
        // 1200 ms passes the 800 ms delay before the comment appears.
        Thread.sleep(1200);
        String said = Phone.text();
        // Wrong and late answers also show the right answer as a second text.
        if (right != Boolean.TRUE) {
            assertTrue(Phone.waitFor(3000, () -> g.comment == 2));
            Thread.sleep(200);
            said += " | " + Phone.text();
        }
        assertEquals(score, g.score);
        return said;
    }

    private String question() throws Exception {
        assertTrue(Phone.waitFor(9000, () -> g.start && g.comment == -1 && !g.keyPress));
        return String.join(" ", g.qDisp);
    }

    @Test
    public void weightedQuestionsLoseAfterTenThenPlayAgainAndWinAtNine() throws Exception {
        AnxaMIDlet m = Phone.toMenu();
        // This seeds the stored game-one code before the game is opened.
        Phone.store("Q1Index", "11");
        g = Phone.toGameOne(1);
        assertThat(Phone.text(), containsString("Hello X! Game 1 has 10 questions"));
        Phone.press(-6);
        assertEquals("1/10 : Water freezes at how many degrees C?", question());
        assertEquals("1 point", g.weightStr);
        assertThat(answer(true, 1), containsString("Correct, X."));
        answer(true, 3);
        assertEquals("3/10 : What is 8 + 8 + 8?", question());
        assertEquals("3 points", g.weightStr);
        String late = answer(null, 3);
        assertThat(late, containsString("Time is up!"));
        assertThat(late, containsString("The right answer was: 24"));
        assertEquals("4/10 : What is 6 x 7?", question());
        // Scores stay the same on a late or wrong answer and rise again on the next right one. The
        // first game ends at 8, one short of the 9 needed.
        answer(true, 4);
        answer(true, 6);
        String wrong = answer(false, 6);
        assertThat(wrong, containsString("That is not it, X."));
        assertThat(wrong, containsString("The right answer was: 42"));
        answer(true, 7);
        answer(false, 7);
        answer(false, 7);
        answer(true, 8);
        assertTrue(Phone.waitFor(3000, () -> !g.start && !g.keyPress));
        assertThat(Phone.text(), containsString("Not enough points this time. You need 9 points"));

        Phone.press(-6);
        assertTrue(Phone.current() instanceof StandingsCanvas);
        assertEquals("Do you want to try again?", Phone.text());
        // The loss rewrites the stored code.
        assertEquals(Arrays.asList("6"), Phone.records("Q1Index"));
        Phone.press(-6);
        assertTrue(Phone.current() instanceof GameOneCanvas && Phone.current() != g);
        g = (GameOneCanvas) Phone.current();
        assertTrue(Phone.waitFor(3000, () -> !g.keyPress));
        Phone.press(-6);
        assertEquals("1/10 : How many months are in a year?", question());
        // Four Right presses stop at the last choice, index 3.
        Phone.press(-4, -4, -4, -4);
        assertEquals(3, g.selectIndex);
        Phone.press(-3);
        assertEquals(2, g.selectIndex);
        while (g.selectIndex > Phone.right(g.cTemp)) {
            Phone.press(-3);
        }
        // Fire confirms the choice moved to with Left, which is the same path as the digit keys.
        Phone.press(-5);
        assertTrue(Phone.waitFor(2000, () -> g.comment == 0));
        assertEquals(2, g.score);
        answer(true, 5);
        answer(true, 6);
        answer(true, 8);
        answer(true, 9);
        assertTrue(Phone.waitFor(3000, () -> !g.start && !g.keyPress));
        assertThat(Phone.text(), containsString("Well done, X! You scored 9 points and reached the next game."));
        Phone.press(-6);
        assertTrue(Phone.current() instanceof GameTwoChoicesCanvas);
        assertEquals(9, m.score1);
        // A win leaves the stored code as it was seeded.
        assertEquals(Arrays.asList("11"), Phone.records("Q1Index"));
    }
}
