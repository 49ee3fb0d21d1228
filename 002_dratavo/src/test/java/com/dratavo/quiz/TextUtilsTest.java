/*
 * Checks TextUtils: split trims each segment and keeps empty ones, and wrap fills lines greedily
 * up to a font width while keeping blank lines. wrapOnDelimiter breaks first at the given
 * delimiter.
 */
package com.dratavo.quiz;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dratavo.TextUtils;

/** Font widths come from the phone, so the emulator is started first. */
public class TextUtilsTest {
    static Font font;

    @BeforeClass
    public static void phone() {
        Phone.start();
        // Face 0, style 0 and size 8 are MIDP's system face, plain style and small size.
        font = Font.getFont(0, 0, 8);
    }

    @Test
    public void splitTrimsEverySegmentAndKeepsEmptyOnes() {
        // Splitting on a carriage return leaves the line feed and spaces on each segment, and
        // trimming removes them.
        assertArrayEquals(new String[] {"Mira Voss", "Tobin Reed", "Kala Dunn"},
                TextUtils.split("Mira Voss\r\nTobin Reed\r\n Kala Dunn ", "\r"));
        assertArrayEquals(new String[] {"W11", "", "C12"}, TextUtils.split("W11^^C12", "^"));
        // An empty input still yields one empty segment.
        assertArrayEquals(new String[] {""}, TextUtils.split("", "^"));
    }

    @Test
    public void wrapFillsLinesGreedilyWithinWidthAndBreaksAtDelimiters() {
        String text = "Answer ten questions. You have 20 seconds for each one. A question is worth 1 to 3 points.";
        String[] words = text.split(" ");
        int width = 100;
        String[] lines = TextUtils.wrap(text, width, font);
        assertTrue(lines.length > 2);
        assertEquals(text, String.join(" ", lines));
        // w counts the words placed so far. Each line must fit under the width, and adding the
        // next word with its trailing space must reach the width, which shows no line was broken
        // early.
        for (int i = 0, w = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) < width);
            w += lines[i].split(" ").length;
            if (w < words.length) {
                String next = words[w] + (w + 1 < words.length ? " " : "");
                assertTrue(lines[i], font.stringWidth(lines[i]) + font.stringWidth(next) >= width);
            }
        }
        assertArrayEquals(new String[] {"Hello A!", "", "Press select to go on."},
                TextUtils.wrap("Hello A!\n\nPress select to go on.", 500, font));
        assertArrayEquals(new String[] {"Well done, A!", "You scored 9 points."},
                TextUtils.wrapOnDelimiter("Well done, A!^You scored 9 points.", "^", 500, font));
        assertArrayEquals(new String[] {"Well done, A!", "Bye"}, TextUtils.wrapOnDelimiter("Well done, A!^Bye", "^", 500, font));
    }
}
