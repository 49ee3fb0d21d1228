/*
 * Wins Quiz 1, then goes through the code screen and the mission list to Quiz 2, checking that
 * choosing a mission is what writes the G2Index record.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class MissionChoiceTest {
    /**
     * This highlight orange differs from the 0xff5900 used in the menu tests.
     */
    static final int ORANGE = 0xff6600;

    @Test
    public void subtitleThenFreeSubjectsThenRotatedCodeStartsQuizTwo() throws Exception {
        AnxaMIDlet m = toMenu();
        winQuizOne(toQuizOne(m));
        press(-5);
        assertTrue(current() instanceof CodeScreen);
        assertTrue(text().contains("You won Quiz 1! Next comes"));
        assertEquals(Arrays.asList("\"Mission 2\""), colored(ORANGE));
        assertEquals(0, records("G2Index").size());

        press(-5);
        assertEquals(Arrays.asList("Choose a mission", "Numbers", "Time", "Shapes", "Colours"),
                Arrays.asList(drawn().keySet().toArray()));
        press(-2);
        // The heading is drawn in the same orange, so it is listed along with Time.
        assertEquals(Arrays.asList("Choose a mission", "Time"), colored(ORANGE));
        press(-5);
        await(3000, "Quiz 2", () -> current() instanceof QuizScreen2);
        assertEquals(Arrays.asList("04000123"), records("G2Index"));
        assertEquals(2, num(m.quizScreen2, "currentLevel"));
        assertTrue(text().contains("1/8 : How many days are in a leap year?"));
    }
}
