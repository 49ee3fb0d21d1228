/*
 * Plays game two and game three on one MIDlet after a won game one, and then loses game two in a
 * second session. The tests share state through the static MIDlet, the record stores and the
 * current screen, so NAME_ASCENDING ordering (g5_, g6_, then gameTwoLost_) is required.
 */
package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game Two and Game Three, played in order after a won Game One on one phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaterGamesTest {

    /**
     * One MIDlet for the whole class, set up once and carried from test to test.
     */
    private static AnxaMIDlet m;

    @BeforeClass
    public static void winGameOne() throws Exception {
        m = Phone.toMenu();
        // Seven standings records in descending score order. The new result is ranked into this
        // list later.
        Phone.store("Standings", "Amy&Ivy^40", "Ben&Felix^30", "Cal&Marco^16", "Dan&Nora^14", "Eve&Ivy^12",
                "Fay&Felix^10", "Gus&Marco^8");
        winGameOne(0);
    }

    private static void winGameOne(int playmate) throws Exception {
        GameOneCanvas g = Phone.toGameOne(playmate);
        Phone.press(-6);
        // Each right answer is followed by a 2.5 s wait for the feedback thread, until the score
        // reaches the 9 points that win game one.
        while (g.score < 9) {
            assertTrue(Phone.waitFor(9000, () -> g.start && g.comment == -1 && !g.keyPress));
            Phone.answer(g.cTemp, true);
            Thread.sleep(2500);
        }
        assertTrue(Phone.waitFor(3000, () -> !g.start && !g.keyPress));
        Phone.press(-6);
    }

    private static boolean ready(GameTwoCanvas g) {
        return g.start && g.comment == -1 && !g.keyPress;
    }

    @Test
    public void g5_gameTwoOffersTopicsByCodeRotatesItAndScoresBestRun() throws Exception {
        GameTwoChoicesCanvas c = (GameTwoChoicesCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !c.keyPress));
        // With the initial code every topic is offered, and only the first four are listed.
        assertEquals("Topic Run Numbers Colours Animals Time", Phone.text());
        Phone.press(-2, -2, -2, -2);
        assertEquals(3, c.menuIndex);
        Phone.press(-1, -1);
        assertEquals(1, c.menuIndex);
        Phone.press(-6);
        // Choosing Colours (index 1) writes "020001". This shows a code in which Food had been the
        // last pick.
        assertEquals(Arrays.asList("020001"), Phone.records("Q2Index"));
        GameTwoCanvas g = (GameTwoCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !g.keyPress));
        assertThat(Phone.text(), containsString("Pick a topic, then answer its 8 questions"));
        Phone.press(-6);

        // Run totals are 1, 3, 0, 1, 3, 6, 0, 1. The best is 6, and each weight is one more than
        // the current streak.
        boolean[] answers = {true, true, false, true, true, true, false, true};
        int[] scores = {1, 3, 3, 3, 3, 6, 6, 6};
        String[] weights = {"1 point", "2 points", "3 points", "1 point", "2 points", "3 points", "4 points", "1 point"};
        for (int i = 0; i < answers.length; i++) {
            assertTrue(Phone.waitFor(9000, () -> ready(g)));
            assertEquals(weights[i], g.weightStr);
            if (i == 0) {
                assertEquals("1/8 : What colour is grass?", String.join(" ", g.qDisp));
            }
            Phone.answer(g.cTemp, answers[i]);
            assertEquals(scores[i], g.score);
        }
        // The countdown was running during the level.
        assertTrue(g.timeLeft < 90);
        assertTrue(Phone.waitFor(9000, () -> !g.start && !g.keyPress));
        assertThat(Phone.text(), containsString("Great work, X! You have reached the last game."));
        Phone.press(-6);
        // A best run of 6 passes to game three.
        assertEquals(6, m.score2);
        assertSame(m.g3, Phone.current());
    }

    @Test
    public void g6_gameThreeEndsOnWrongAnswerThenTotalsAndRanksIntoStandings() throws Exception {
        GameThreeCanvas g = m.g3;
        assertTrue(Phone.waitFor(2000, () -> !g.keyPress));
        assertThat(Phone.text(), containsString("Last game! Answer as many questions as you can in 90 seconds."));
        Phone.press(-6);
        for (boolean right : new boolean[] {true, true, false}) {
            assertTrue(Phone.waitFor(9000, () -> g.start && g.comment == -1 && !g.keyPress));
            Phone.answer(g.cTemp, right);
        }
        // Game three stops at the first wrong answer, after two right ones.
        assertEquals(2, g.score);
        assertTrue(Phone.waitFor(9000, () -> !g.start && !g.keyPress));
        assertThat(Phone.text(), containsString("Well played! Press Select to see your total."));
        Phone.press(-6);
        assertEquals("Final results Game 1: 9 points Game 2: 6 points Game 3: 2 points Total: 17 points",
                Phone.text());

        Phone.press(-6);
        assertTrue(Phone.current() instanceof StandingsCanvas);
        // The total of 9+6+2=17 ranks third. With seven kept, the lowest (8) drops out.
        assertEquals(Arrays.asList("Amy&Ivy^40", "Ben&Felix^30", "X&Nora^17", "Cal&Marco^16", "Dan&Nora^14",
                "Eve&Ivy^12", "Fay&Felix^10"), Phone.records("Standings"));
        // standingsIndex is 0-based, so third place is 2.
        assertEquals(2, m.standingsIndex);
        assertThat(Phone.text(), containsString("3. X and 17 Nora"));

        // The right soft key on standings opens the pause menu, and Resume goes back.
        Phone.press(-7);
        assertTrue(Phone.current() instanceof HelpCanvas);
        assertEquals("Resume Home Controls Settings Exit", Phone.text());
        Phone.press(-6);
        assertTrue(Phone.current() instanceof StandingsCanvas);
        Phone.press(-6);
        assertEquals("Do you want to try again?", Phone.text());
        // Declining to retry returns to the main menu, which must not still ask about retrying.
        Phone.press(-7);
        Phone.menu();
        assertThat(Phone.text(), not(containsString("again")));
    }

    @Test
    public void gameTwoLost_afterAnotherWonGameOneAsksToPlayAgain() throws Exception {
        winGameOne(1);
        GameTwoChoicesCanvas c = (GameTwoChoicesCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !c.keyPress));
        // The previous code "020001" now hides Colours and Food. Choosing Numbers rotates it to
        // "210000".
        assertEquals("Topic Run Numbers Animals Time Shapes", Phone.text());
        Phone.press(-6);
        assertEquals(Arrays.asList("210000"), Phone.records("Q2Index"));
        GameTwoCanvas g = (GameTwoCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !g.keyPress));
        Phone.press(-6);
        // Runs total 1, 3, 0, 1, 3, 0, 1, 3. The best, 3, is below 6, so the level is lost and
        // retrying restarts game one.
        for (boolean right : new boolean[] {true, true, false, true, true, false, true, true}) {
            assertTrue(Phone.waitFor(9000, () -> ready(g)));
            Phone.answer(g.cTemp, right);
        }
        assertTrue(Phone.waitFor(9000, () -> !g.start && !g.keyPress));
        assertEquals(3, g.score);
        assertThat(Phone.text(), containsString(m.loseStr[1]));
        Phone.press(-6);
        assertTrue(Phone.current() instanceof StandingsCanvas);
        assertEquals("Do you want to try again?", Phone.text());
        Phone.press(-6);
        assertTrue(Phone.current() instanceof GameOneCanvas);
    }
}
