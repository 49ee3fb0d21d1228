/*
 * Walks the quit path from the menu: item 7 asks for confirmation, the right soft key (-7) cancels
 * back to the menu on the same MIDlet, and two selects (-5) end it.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class QuitTest {

    @Test
    public void sureTextThenRightSoftkeyBackOrSelectQuits() throws Exception {
        AnxaMIDlet m = toMenu();
        open(7);
        assertTrue(text().contains("Really quit? Press select again to quit."));
        press(-7);
        assertFalse(text().contains("Really quit?"));
        assertTrue(drawn().containsKey("Quit"));
        assertSame(m, midlet());
        press(-5);
        assertTrue(text().contains("Really quit?"));
        press(-5);
        await(3000, "the MIDlet to end", () -> midlet() == null);
    }
}
