package com.dratavo;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A helper class for splitting, wrapping and manipulating text.
 */
public final class TextUtils {

	/**
	 * Splits the string based on the delimiting text.
	 *
	 * @param  text  the string to split
	 * @param  delim  the delimiter
	 * @return an array of string segments separated based on the delimiter
	 */
	public static String[] split(String text, String delim) {
		// Each segment is trimmed. For example, "a\r b" split on "\r" gives {"a", "b"}.
		Vector v = new Vector(1);
		int offset = 0;
		int count = 0;
		while((count = text.indexOf(delim, offset)) >= 0) {
			v.addElement(text.substring(offset, count).trim());
			offset = count + 1;
		}
		// The part after the last delimiter is always added, so the result holds at least one
		// element, even for empty text.
		v.addElement(text.substring(offset, text.length()).trim());
		String[] returnValue = new String[v.size()];
		v.copyInto(returnValue); v = null; System.gc();
		return returnValue;
	}

	/**
	 * Wraps the string base on the given width.
	 * Newline characters in the text also break lines.
	 *
	 * @param  text  the string to wrap
	 * @param  width  width allowed for each line
	 * @param  font  font used for wrapping
	 * @return an array of string segments
	 */
	public static String[] wrap(String text, int width, Font font) {
		return wrapOnDelimiter(text, "\n", width, font);
	}

	/**
	 * Wraps the string on spaces to the given width, forcing a line break
	 * at each occurrence of the delimiter.
	 */
	public static String[] wrapOnDelimiter(String text, String delim, int width, Font font) {
		// x is the pixel width of the line being built in tempStr, measured on its trimmed text.
		int x = 0;
		StringBuffer tempStr = new StringBuffer("");
		Vector result = new Vector(1);

		int start = 0, end = 0, delimX = 0, end2 = 0;
		while (start < text.length()) {
			end = text.indexOf(" ", start);
			delimX = text.indexOf(delim, start);

			// A forced break is taken when the delimiter comes before the next space, or after the
			// last one.
			if (delimX > 0 && (end < 0 || delimX < end)) {
				String nextWord = text.substring(start, delimX);
				if (x + font.charsWidth(nextWord.toCharArray(), 0, nextWord.length()) < width) {
					tempStr.append(nextWord);
					result.addElement(tempStr.toString().trim());
				} else {
					result.addElement(tempStr.toString().trim());
					tempStr = null;
					result.addElement(new StringBuffer(nextWord).toString().trim());
				}
				// Moves past the delimiter. The next line starts empty at width zero.
				start += (delimX - start) + 1;
				x = 0;
				tempStr = null;
				tempStr = new StringBuffer("");
				continue;
			}
			
			if (end > 0) {
				// The word keeps its trailing space, so words appended to tempStr stay separated.
				String nextWord = text.substring(start, end  + 1);
				// The test is strict, so a word that would exactly fill the width wraps. For
				// example, with width 100, x 60 and a 40-pixel word, 100 is not below 100, so the
				// word starts a new line.
				if (x + font.charsWidth(nextWord.toCharArray(), 0, nextWord.length()) < width) {
					tempStr.append(nextWord);
					x = font.charsWidth(tempStr.toString().trim().toCharArray(), 0, tempStr.toString().trim().length());
				} else {
					result.addElement(tempStr.toString().trim());
					tempStr = null;
					tempStr = new StringBuffer(nextWord);
					// The new line starts with the word that did not fit.
					x = font.charsWidth(nextWord.toCharArray(), 0, nextWord.length());
				}
				start += (end - start) + 1;
				continue;
			}
			
			// No space is left, so the rest of the text is the final piece.
			end2 = text.length();
			String last = text.substring(start, end2);
			if (x + font.charsWidth(last.toCharArray(), 0, last.length()) < width) {
				tempStr.append(last);
				result.addElement(tempStr.toString().trim());
			} else if (tempStr.toString().trim().equals("")) {
				tempStr = null;
				result.addElement(new StringBuffer(last).toString().trim());
			} else {
				result.addElement(tempStr.toString().trim());
				tempStr = null;
				result.addElement(new StringBuffer(last).toString().trim());
			}
			tempStr = null;
			break;
		}

		String[] returnValue = new String[result.size()];
		result.copyInto(returnValue);
		result = null;
		return returnValue;
	}

}
