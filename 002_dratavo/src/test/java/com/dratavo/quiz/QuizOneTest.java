/*
 * Plays Quiz 1 twice, reading private state such as score and phase by field name. A first round
 * with right, wrong and timed-out answers ends below the 9 points needed and leads to the
 * standings. A second, all-right round stops once the score reaches 9 and leads to the code
 * screen. Each round rewrites the QIndex record.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class QuizOneTest {

    @Test
    public void tenWeightedQuestionsCappedScoreAndBothEndings() throws Exception {
        AnxaMIDlet m = toMenu();
        open(1);
        await(3000, "name entry", () -> current() instanceof NameEntryScreen);
        // Down, select, key 50 ('2') and two selects give the name A, as the greeting then shows.
        press(-2, -5, 50, -5, -5);
        await(3000, "Quiz 1", () -> current() instanceof QuizScreen);
        QuizScreen q = m.quizScreen;
        assertTrue(text().contains("Hello A!"));
        // The mask drops the alpha byte and leaves only the RGB colour.
        assertEquals(0xff5900, drawn().get("\"Mission 1\"") & 0xFFFFFF);

        press(-5);
        // Each entry is right, wrong, or null for letting the clock run out. scores holds the
        // running total, so question 2 adds 2 and every other right answer adds 1.
        Boolean[] right = {true, true, true, false, true, false, false, true, null, true};
        int[] scores = {1, 3, 4, 4, 5, 5, 5, 6, 6, 7};
        for (int i = 0; i < 10; i++) {
            if (right[i] != null) {
                answer(q, "inPlay", "choices", right[i]);
            } else {
                await(3000, "question 9", () -> num(q, "questionNumber") == 9 && num(q, "phase") == -1);
                long t = System.currentTimeMillis();
                await(25000, "time up", () -> num(q, "phase") == 3);
                // More than 18 s must pass before time is up, so the unanswered question waits out
                // its clock.
                assertTrue(System.currentTimeMillis() - t > 18000);
                assertTrue(text().contains("Time is up!"));
                await(2500, "the correct answer", () -> num(q, "phase") == 2);
                assertTrue(drawn().keySet().containsAll(Arrays.asList("The correct answer is:", "63")));
            }
            assertEquals(scores[i], num(q, "score"));
            if (i == 0) {
                assertTrue(text().contains("Wow, A, correct!"));
            } else if (i == 1) {
                assertEquals("Worth 2 points", get(q, "weightLabel"));
            } else if (i == 3) {
                await(2500, "the correct answer", () -> num(q, "phase") == 2);
                assertTrue(drawn().keySet().containsAll(Arrays.asList("The correct answer is:", "12")));
            }
        }
        await(10000, "the end of the round", () -> !is(q, "inPlay") && !q.inputBusy);
        assertTrue(text().contains("Not this time. You need 9 points to win Quiz 1."));
        press(-5);
        assertTrue(current() instanceof StandingsScreen);
        assertTrue(text().contains("Play again?"));
        assertEquals(Arrays.asList("9"), records("QIndex"));

        press(-5);
        await(3000, "name entry", () -> current() instanceof NameEntryScreen);
        press(-5, 50, -5, -5);
        await(3000, "Quiz 1", () -> current() instanceof QuizScreen);
        QuizScreen again = m.quizScreen;
        press(-5);
        await(3000, "the first question", () -> is(again, "inPlay"));
        assertTrue(text().contains("1/10 : What is 2 to the power of 10?"));
        press(51);
        await(3000, "choice 3", () -> num(again, "selectedIndex") == 2 && !again.inputBusy);
        // Both selects run back to back in one serial call on the UI thread. Anything they throw
        // is kept here, because it would not reach the test thread.
        Throwable[] failure = new Throwable[1];
        AnxaMIDlet.display.callSerially(() -> {
            try {
                again.keyPressed(-5);
                again.keyPressed(-5);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Score 3 here and 5 after the next answer show that the second select did not count the
        // answer again.
        await(3000, "the answer", () -> num(again, "score") == 3);
        assertNull("select pressed twice", failure[0]);
        for (int score : new int[] {5, 6, 8, 9}) {
            assertTrue(answer(again, "inPlay", "choices", true));
            assertEquals(score, num(again, "score"));
        }
        // With 9 points the round has ended, so no further question is in play.
        assertFalse(answer(again, "inPlay", "choices", true));
        assertTrue(text().contains("You scored 9 points."));
        press(-5);
        assertTrue(current() instanceof CodeScreen);
        assertEquals(Arrays.asList("14"), records("QIndex"));
    }
}
