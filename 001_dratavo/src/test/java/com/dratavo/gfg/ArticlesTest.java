package com.dratavo.gfg;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ArticlesTest {

    /** Opens a menu item with the Select soft key as the window presses it: on this thread. */
    private static ContentCanvas open(String item) throws Exception {
        Phone.item(item);
        Phone.click(-6);
        return shown();
    }

    /** The article shown, once its first paint lets keys in. */
    private static ContentCanvas shown() throws Exception {
        assertTrue(Phone.waitFor(2000, () -> Phone.current() instanceof ContentCanvas
                && !((ContentCanvas) Phone.current()).keyPress));
        return (ContentCanvas) Phone.current();
    }

    @Test
    public void aboutControlsAndTipsScrollAndReturn() throws Exception {
        Phone.toMenu();
        Phone.item("About");
        // a click that comes while the phone is busy with another event waits its turn: no page
        // is built before then
        CountDownLatch busy = new CountDownLatch(1);
        AnxaMIDlet.display.callSerially(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // the click is let through
            }
        });
        Phone.click(-6);
        assertNull(Phone.midlet().cc);
        busy.countDown();
        ContentCanvas c = shown();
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
