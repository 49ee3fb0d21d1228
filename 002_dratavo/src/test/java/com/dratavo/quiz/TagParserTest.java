/*
 * Checks TagParser lookup: getTag returns the first tag with exactly the given name, including
 * nested ones, or an empty string when the tag is absent.
 */
package com.dratavo.quiz;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dratavo.TagParser;

public class TagParserTest {

    @Test
    public void firstTagByExactNameTrimmedAndValuesOnTheirOwnLines() {
        TagParser p = new TagParser("<help>\r\n<menu>\r\nMain menu\r\n</menu>\r\n</help>\r\n<menu>Other</menu>"
                + "<gms>Quiz 1</gms><g>x</g><empty></empty>");
        assertEquals("<menu>\r\nMain menu\r\n</menu>", p.getTag("help"));
        assertEquals("Main menu", p.getTag("menu"));
        // The tag gms does not match g.
        assertEquals("x", p.getTag("g"));
        assertEquals("", p.getTag("empty"));
        assertEquals("", p.getTag("rank"));
        assertEquals("Main menu", new TagParser(p.getTag("help")).getTag("menu"));

        // getTagValue drops the line breaks around the value but keeps those inside it, as in the
        // On/Off pair.
        assertEquals("Sound? Left=on", TagParser.getTagValue("<a>\r\n<activate>\r\nSound? Left=on\r\n</activate>\r\n</a>", "activate"));
        assertEquals("On\r\nOff", TagParser.getTagValue("<choice>\nOn\r\nOff\n</choice>", "choice"));
        assertEquals("", TagParser.getTagValue("<sure>\r\n</sure>", "none"));
    }
}
