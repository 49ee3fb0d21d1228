/*
 * Checks AnXaMLParser's tag lookup, first on small strings and then on the packaged content file
 * that the game screens read.
 */
package com.dratavo.gfg;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dratavo.AnXaMLParser;
import com.dratavo.AnXaMLReader;

public class AnXaMLParserTest {

    @Test
    public void looksUpFirstElementByExactTag() throws Exception {
        // "win" must not match inside "<win2>", and the first of two "win" elements wins.
        // Surrounding spaces are trimmed, and an empty or missing tag gives "".
        AnXaMLParser xml = new AnXaMLParser("<win2> second </win2><win>first</win><win>again</win><empty></empty>");
        assertEquals("first", xml.getContent("win"));
        assertEquals("second", xml.getContent("win2"));
        assertEquals("", xml.getContent("empty"));
        assertEquals("", xml.getContent("lose"));

        // The static lookup also trims the line breaks around nested content.
        assertEquals("x y", AnXaMLParser.getContent("<a>\r\n<b>\r\nx y\r\n</b>\r\n</a>", "b"));
        assertEquals("", AnXaMLParser.getContent("<a>x</a>", "c"));
        assertEquals("x y", AnXaMLParser.getContent("<a>x y</a>", "a"));

        // These values are the texts that the menu and game tests later expect on screen.
        String content = new AnXaMLReader("/THQ-Anxa-StarWars-L-AnXaML-V1-EN.txt").getContent();
        AnXaMLParser homepage = new AnXaMLParser(AnXaMLParser.getContent(content, "homepage"));
        assertEquals("Quiz Time", homepage.getContent("logo"));
        assertEquals("Choose a game to see how it is played.", homepage.getContent("inst"));
        AnXaMLParser game = new AnXaMLParser(AnXaMLParser.getContent(content, "game"));
        assertTrue(game.getContent("win").startsWith("Well done, $name$! You scored $score$ points"));
        assertTrue(game.getContent("win2").startsWith("Great work, $name$!"));
        AnXaMLParser g2 = new AnXaMLParser(AnXaMLParser.getContent(content, "g2"));
        assertEquals("Numbers\r\nColours\r\nAnimals\r\nTime\r\nShapes\r\nFood", g2.getContent("set"));
    }
}
