package com.dratavo;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Class for string parsing and other similar operations
 *
 */
public final class StringParser
{
    /**
     * Parse a string, and return a string array where each elements contains one line corresponding to ln number of lines
     * @param str String to be parsed
     * @return array of strings with each string being one line
     */
    public static String[] getLineArray(String str, String lnBrk)
    {
        Vector row = new Vector(1);
        int start = 0;
        String sub_string = "";
        while (true)
        {
            int i = str.indexOf(lnBrk, start);
            // A break at index 0 gives an empty first element.
            if (i < 0)
            {
                break;
            }
            else
            {
                sub_string = str.substring(start, i);
                sub_string = sub_string.trim();
                row.addElement(sub_string);
                // This skips exactly one character, so lnBrk must be one character long.
                start = i + 1;
            }
        }
        // The tail after the last break is always added, so the result is never empty, and ""
        // gives {""}.
        sub_string = str.substring(start, str.length());
        sub_string = sub_string.trim();
        row.addElement(sub_string); // remaining string is inserted into the vector

        String[] rs = new String[row.size()];
        row.copyInto(rs);

        sub_string = null;
        row = null;
        System.gc();
        return rs;
    }

    /**
     * Parse a string, and return a string array for line number of lines
     * @param str String to be parsed
     * @param maxlw maximum width per line
     * @return array of strings with each string being one line
     */
    public static String[] getLineDisplay(String str, int maxlw, Font font)
    {
    	return getLineDisplay(str, "\n", maxlw, font);
    }
    
    /**
     * Wraps str into lines narrower than maxlw in font, breaking at spaces and at ln_brk. A word
     * wider than maxlw gets a line of its own and is not split.
     */
    public static String[] getLineDisplay(String str, String ln_brk, int maxlw, Font font)
    {
        StringBuffer sblock = new StringBuffer("");
        Vector row = new Vector(1);
        int start = 0, counter;
        int i2;
        int i1, w, temp;
        w = 0;

        while (start < str.length())
        {
            i1 = str.indexOf(" ", start);
            i2 = str.indexOf(ln_brk, start);
            // A break that comes before the next space ends the current line there. The buffered
            // words and this segment share one row if they fit, and take two rows otherwise.
            if (i2 > 0 && (i1 < 0 || i2 < i1))
            {
                counter = i2;
                String s1 = str.substring(start, counter);
                temp = font.charsWidth(s1.toCharArray(), 0, s1.length());
                if ((w + temp) < maxlw)
                {
                    sblock.append(s1);
                    row.addElement(sblock.toString().trim());
                }
                else
                {
                    if (sblock.toString().trim().length() > 0)
                        row.addElement(sblock.toString().trim());
                    sblock = null;
                    sblock = new StringBuffer(s1);
                    row.addElement(sblock.toString().trim());
                }
                // Assumes ln_brk is one character.
                start = counter + 1;
                
                w = 0;
                sblock = null;
                sblock = new StringBuffer("");
                continue;
            }

            if (i1 > 0)
            {
                counter = i1;
                // The word keeps its trailing space for measuring, but w is then taken from the
                // trimmed buffer.
                String s1 = str.substring(start, counter + 1);
                temp = font.charsWidth(s1.toCharArray(), 0, s1.length());
                // The comparison is strict, so a line exactly maxlw wide wraps.
                if ((w + temp) < maxlw)
                {
                    sblock.append(s1);
                    String s2 = sblock.toString();
                    s2 = s2.trim();
                    w = font.charsWidth(s2.toCharArray(), 0, s2.length());
                }
                else
                {
                    String s2 = sblock.toString();
                    s2 = s2.trim();
                    if (s2.length() > 0)
                        row.addElement(s2);
                    sblock = null;
                    sblock = new StringBuffer(s1);
                    w = font.charsWidth(s1.toCharArray(), 0, s1.length());
                }
                start = counter + 1;
            }
            else
            {
                // With no space left, the rest of the text is the last segment and the loop ends.
                counter = str.length();
                String s1 = str.substring(start, counter);
                temp = font.charsWidth(s1.toCharArray(), 0, s1.length());
                if ((w + temp) < maxlw)
                {
                    sblock.append(s1);
                    String s2 = sblock.toString();
                    s2 = s2.trim();
                    row.addElement(s2);
                }
                else if (sblock.toString().trim().equals(""))
                {
                    s1 = s1.trim();
                    sblock = null;
                    sblock = new StringBuffer(s1);
                    String s2 = sblock.toString();
                    s2 = s2.trim();
                    row.addElement(s2);
                }
                else
                {
                    String s2 = sblock.toString();
                    s2 = s2.trim();
                    row.addElement(s2);
                    sblock = null;
                    sblock = new StringBuffer(s1);
                    row.addElement(sblock.toString().trim());
                }
                // Null tells the check after the loop that the last line is already added.
                sblock = null;
                break;
            }
        }
        // text ending in a space leaves its last line in the buffer
        if (sblock != null && sblock.toString().trim().length() > 0)
        {
            row.addElement(sblock.toString().trim());
        }
        
        String[] rs = new String[row.size()];
        row.copyInto(rs);
        return rs;
    }
}
