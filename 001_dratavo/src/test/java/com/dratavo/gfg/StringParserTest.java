/*
 * Checks how StringParser splits text at a separator, and how it wraps text to a pixel width with
 * a forced break at each separator.
 */
package com.dratavo.gfg;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dratavo.StringParser;

public class StringParserTest {

    private static Font font;

    @BeforeClass
    public static void phone() {
        Phone.start();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    @Test
    public void splitsAtEachSeparatorAndTrims() {
        assertArrayEquals(new String[] {"x36", "C42", "x48", "x54"}, StringParser.getLineArray("x36^C42^x48^x54", "^"));
        // With CR as the separator each piece is trimmed, so the LF at the start of a piece is
        // dropped and two CRLFs in a row give an empty string.
        assertArrayEquals(new String[] {"a", "b", "", "c"}, StringParser.getLineArray(" a \r\n b\r\n\r\nc", "\r"));
        assertArrayEquals(new String[] {"one"}, StringParser.getLineArray("one", "\r"));
    }

    @Test
    public void wrapsAtSpacesWithinWidthAndBreaksAtEachBreak() {
        String text = "one two three four five six seven eight nine ten";
        String[] lines = StringParser.getLineDisplay(text, "^", 60, font);
        assertEquals(text, String.join(" ", lines));
        for (String line : lines) {
            // Each line must be strictly narrower than 60, and joining the lines with spaces gives
            // back the text, so a wrap drops only the space it breaks at.
            assertTrue(line + " too wide", font.stringWidth(line) < 60);
        }
        assertArrayEquals(new String[] {"Hi X!", "", "Go on"}, StringParser.getLineDisplay("Hi X!^^Go on", "^", 60, font));
        assertArrayEquals(new String[] {"Hi X", "Go", "on"}, StringParser.getLineDisplay("Hi X^Go^on", "^", 60, font));
        // A trailing space gives no empty last line.
        assertArrayEquals(new String[] {"ends in", "space"}, StringParser.getLineDisplay("ends in space ", "^", 60, font));
    }
}
