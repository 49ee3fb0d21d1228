package com.dratavo;

/**
 * A helper class to utilize as a simple XML parser.
 * Only the first occurrence of a tag is considered.
 */
public class TagParser {

	private String xml;
	
	/**
	 * Creates a new TagParser and sets the current xml to
	 * process.
	 * @param text the xml string to process
	 */
	public TagParser(String text) {
		xml = text;
	}
	
	/**
	 * Gets the tag value from the xml that was specifed
	 * in the constructor.
	 * @param tagName the name of the tag to look for
	 * @return the value enclosed by the tag
	 */
	public String getTag(String tagName) {
		// Only the first opening and first closing tag count. A missing opening or closing tag
		// gives "".
		if (xml.indexOf("<" + tagName + ">") >= 0 && xml.indexOf("</" + tagName + ">") >= 0) {
			// The 2 skips the '<' and '>' around the name. For example, tag "b" in "<b>x</b>"
			// gives a value starting at index 3.
			return xml.substring(xml.indexOf("<" + tagName + ">") + tagName.length() + 2, xml.indexOf("</" + tagName + ">")).trim();
		} 
		return "";
	}
	
	/**
	 * Gets the tag value from the given text, skipping one character
	 * after the opening tag and one before the closing tag.
	 */
	public static String getTagValue(String text, String tag) {
		if (text.indexOf("<" + tag + ">") >= 0) {
			// One character is dropped on each side. A value written on its own line between
			// single newline characters comes out without them.
			return text.substring(text.indexOf("<" + tag + ">") + ("<" + tag + ">").length() + 1, text.indexOf("</" + tag + ">") - 1).trim();
		} 
		return "";
	}
	
	/**
	 * Clears the instance of the current xml string
	 */
	public void clear() {
		xml = null;
		System.gc();
	}

}
