/*
 * Wins Quizzes 1 and 2, then plays Quiz 3 on one shared clock until the first wrong answer. It
 * checks that the combined total is ranked into a full ten-row standings table and highlighted,
 * and that play again returns to name entry.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class QuizThreeTest {
    static final int ORANGE = 0xff5900;

    @Test
    public void oneClockRoundEndsOnWrongAnswerTotalRanksIntoTenStandings() throws Exception {
        AnxaMIDlet m = toMenu();
        // Ten seeded rows in name&name^score form, one of them already at 47.
        addRecords("Standings", "P&N^90", "Q&N^80", "R&N^70", "S&N^47", "T&N^45", "U&N^40", "V&N^30",
                "W&N^20", "Y&N^15", "Z&N^10");
        winQuizOne(toQuizOne(m));
        press(-5, -5, -5);
        await(3000, "Quiz 2", () -> current() instanceof QuizScreen2);
        // Answers right until the helper reports that no question is in play.
        while (answer(m.quizScreen2, "questionMode", "options", true)) {
        }
        press(-5);
        QuizScreen3 q = m.quizScreen3;
        assertSame(q, current());
        assertTrue(text().contains("This is"));
        assertEquals(0xff6600, drawn().get("\"Mission 3\"") & 0xFFFFFF);

        press(-5);
        await(3000, "the first question", () -> is(q, "quizActive"));
        await(1000, "the clock at 90", () -> num(q, "countdown") == 90);
        // The wait lets the countdown drop below 90 before answering.
        Thread.sleep(1500);
        assertTrue(answer(q, "quizActive", "currentChoices", true));
        assertTrue(answer(q, "quizActive", "currentChoices", true));
        assertTrue(answer(q, "quizActive", "currentChoices", false));
        assertFalse(answer(q, "quizActive", "currentChoices", true));
        assertEquals(2, num(q, "score"));
        assertTrue(num(q, "countdown") < 90);
        assertTrue(text().contains("A fine run of answers in Quiz 3!"));

        press(-5);
        // The total of 47 is more than the 36 and 2 shown, so it includes other points too.
        assertTrue(drawn().keySet().containsAll(Arrays.asList("Quiz 2: 36 points", "Quiz 3: 2 points", "Total: 47 points")));
        press(-5);
        assertTrue(current() instanceof StandingsScreen);
        // The new 47 goes ahead of the seeded 47, and the table stays at ten rows by dropping the
        // lowest one.
        assertEquals(Arrays.asList("P&N^90", "Q&N^80", "R&N^70", "A&Mira Voss^47", "S&N^47", "T&N^45", "U&N^40",
                "V&N^30", "W&N^20", "Y&N^15"), records("Standings"));
        // Zero-based index 3 is the fourth row, which is drawn in orange.
        assertEquals(3, m.rankIndex);
        assertEquals(Arrays.asList("A &", "Mira Voss", "4. "), colored(ORANGE));

        press(-5);
        assertTrue(text().contains("Play again?"));
        press(-5);
        assertTrue(current() instanceof NameEntryScreen);
        assertEquals(0, m.nameScreen.stage);
    }
}
