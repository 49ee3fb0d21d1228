/*
 * Starts the MIDlet and checks the opening sequence: a logo phase the right soft key cannot skip,
 * a sound question after at least 4.5 s, then the splash and the menu after 4.5 s more. The right
 * soft key turns sound off and the left one turns it on.
 */
package com.dratavo.quiz;

import static com.dratavo.quiz.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenSoundQuestionThenSplashThenMenu() throws Exception {
        long t = System.currentTimeMillis();
        AnxaMIDlet m = start();
        await(5000, "the splash", () -> current() instanceof SplashMenuScreen);
        SplashMenuScreen s = m.splashScreen;
        assertTrue(text().contains("Get ready to think!"));
        // Pressing during the logo must not start the splash early.
        press(-7);
        assertFalse(is(s, "splashPending"));
        await(7000, "the sound question", () -> is(s, "logoDone") && !s.inputBusy);
        assertTrue(System.currentTimeMillis() - t >= 4500);
        assertTrue(text().contains("Sound? Left=on Right=off"));

        press(-7);
        assertFalse(m.soundOn);
        assertTrue(is(s, "splashPending"));
        t = System.currentTimeMillis();
        await(7000, "the menu", () -> is(s, "menuVisible"));
        assertTrue(System.currentTimeMillis() - t >= 4500);
        assertTrue(drawn().containsKey("Play"));

        AnxaMIDlet again = restart();
        await(8000, "the sound question", () -> current() == again.splashScreen
                && is(again.splashScreen, "logoDone") && !again.splashScreen.inputBusy);
        press(-6);
        // After a restart the left soft key turns sound on, but the menu is not yet shown.
        assertTrue(again.soundOn);
        assertTrue(is(again.splashScreen, "splashPending"));
        assertFalse(is(again.splashScreen, "menuVisible"));
    }
}
