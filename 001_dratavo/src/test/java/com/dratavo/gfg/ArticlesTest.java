package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.*;

import org.junit.Test;

public class ArticlesTest {

    private static ContentCanvas open(String item) throws Exception {
        Phone.item(item);
        Phone.press(-6);
        ContentCanvas c = (ContentCanvas) Phone.current();
        assertTrue(Phone.waitFor(2000, () -> !c.keyPress));
        return c;
    }

    @Test
    public void aboutControlsAndTipsScrollAndReturn() throws Exception {
        Phone.toMenu();
        ContentCanvas c = open("About");
        assertEquals("About", c.header);
        assertEquals("Dratavo Quiz 1.0.0 \u00a9 Dratavo \u00a92026 Dratavo A quiz game in three parts,", Phone.text());
        Phone.press(-2, -2);
        assertEquals(2, c.firstLineIndex);
        assertThat(Phone.text(), startsWith("\u00a92026 Dratavo A quiz game"));
        Phone.press(-2, -2, -2, -2, -2, -2);
        assertEquals(c.line.length - 7, c.firstLineIndex);
        assertThat(Phone.text(), endsWith("everyday facts."));
        Phone.press(-1);
        assertEquals(c.line.length - 8, c.firstLineIndex);
        Phone.press(-7);
        Phone.menu();

        c = open("Controls");
        assertThat(Phone.text(), containsString("Choose a game to see how it is played. Point Hunt Topic Run Last Stand"));
        Phone.press(-2, -2, -2, -1);
        assertEquals(1, c.gameIdx);
        Phone.press(-6);
        assertThat(Phone.text(), startsWith("Topic Run Pick one of the offered topics"));
        Phone.press(-7);
        assertThat(Phone.text(), containsString("Point Hunt Topic Run Last Stand"));
        Phone.press(-7);
        Phone.menu();

        c = open("Tips");
        assertThat(Phone.text(), startsWith("Quiz tips Read the whole question"));
        Phone.press(-7);
        Phone.menu();
    }
}
