/*
 * Opens the About, Controls and Tips articles from the main menu and checks their text, their
 * scrolling, the guide inside Controls and the way back. Each return leaves the menu on the item
 * just opened, so one -2 reaches the next article.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ArticlesTest {
    static final int ORANGE = 0xff5900;

    @Test
    public void copyrightControlsGuideAndTipsScrollAndGoBack() throws Exception {
        AnxaMIDlet m = toMenu();
        open(2);
        ArticleScreen a = m.articleScreen;
        assertSame(a, current());
        assertTrue(text().startsWith("About Dratavo Quiz 1.0.0"));
        List<String> lines = Arrays.asList((String[]) get(a, "lines"));
        assertEquals(Arrays.asList("Dratavo Quiz 1.0.0", "\u00a9 Dratavo", "", "\u00a9 2026 Dratavo", "",
                "A quiz game in three rounds."), lines.subList(0, 6));
        int length = lines.size();
        for (int i = 0; i < length; i++) {
            press(-2);
        }
        // However many more presses come, scrolling stops at length - 11, with the last eleven
        // lines in view.
        assertEquals(length - 11, num(a, "scrollTop"));
        press(-1);
        assertEquals(length - 12, num(a, "scrollTop"));
        // One string is drawn before the article's lines, so the second string drawn is the top
        // line in view.
        assertEquals(lines.get(length - 12), new ArrayList<>(drawn().keySet()).get(1));
        press(-7);
        assertTrue(current() instanceof SplashMenuScreen);

        press(-2, -5);
        a = m.articleScreen;
        assertTrue(text().contains("Controls Pick a quiz to read how it works. Quiz 1 Quiz 2 Quiz 3"));
        press(-2);
        assertEquals(Arrays.asList("Quiz 2"), colored(ORANGE));
        press(-5);
        assertTrue(is(a, "guideOpen"));
        assertTrue(text().contains("Pick a subject, then answer its eight questions"));
        // Back first closes the open guide and leaves the screen in place, and a second back goes
        // to the menu.
        press(-7);
        assertFalse(is(a, "guideOpen"));
        assertSame(a, current());
        press(-7);
        assertTrue(current() instanceof SplashMenuScreen);

        press(-2, -5);
        assertTrue(text().contains("Tips Read each question to the end"));
        press(-7);
        assertTrue(current() instanceof SplashMenuScreen);
    }
}
