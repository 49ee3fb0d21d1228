/*
 * Wins Quiz 1, picks the fourth Quiz 2 category, and checks that Quiz 2 scores the best run of
 * right answers, weighted per question, and passes it on as the bonus.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class QuizTwoTest {

    @Test
    public void storedCodeLevelAndBestRunOfRightAnswersWinsQuizTwo() throws Exception {
        AnxaMIDlet m = toMenu();
        addRecords("G2Index", "04000123");
        winQuizOne(toQuizOne(m));
        press(-5, -5);
        assertEquals(Arrays.asList("Numbers", "Shapes", "Colours", "Animals"),
                Arrays.asList(drawn().keySet().toArray()).subList(1, 5));
        press(-2, -2, -2, -5);
        await(3000, "Quiz 2", () -> current() instanceof QuizScreen2);
        QuizScreen2 q = m.quizScreen2;
        // Choosing a category rewrites the stored G2Index record.
        assertEquals(Arrays.asList("03004012"), records("G2Index"));
        assertTrue(text().contains("1/8 : How many legs does an insect have?"));
        await(1000, "the clock at 90", () -> num(q, "tick") == 90);
        // The sleep lets the clock fall below 90, which is checked later.
        Thread.sleep(1500);

        boolean[] right = {true, true, true, false, true, true, false, true};
        // Weights 1, 2 and 3 make the first run worth 6. Later runs after each wrong answer never
        // beat it, so the score stays at 6.
        int[] scores = {1, 3, 6, 6, 6, 6, 6, 6};
        for (int i = 0; i < 8; i++) {
            answer(q, "questionMode", "options", right[i]);
            assertEquals(scores[i], num(q, "score"));
            if (i == 2 || i == 4) {
                assertEquals(i == 2 ? "Worth 3 points" : "Worth 1 point", get(q, "weightLabel"));
            }
        }
        assertTrue(num(q, "tick") < 90);
        assertFalse(answer(q, "questionMode", "options", true));
        assertTrue(text().contains("Great run, A! You won Quiz 2."));
        press(-5);
        assertTrue(current() instanceof QuizScreen3);
        // The bonus equals the Quiz 2 score.
        assertEquals(6, m.bonus);
    }
}
