package com.dratavo;

/**
 * Class for parsing XML with simple tags
 *
 */
public class AnXaMLParser
{
	private String content;

    /**
     * Instantiates AnXaMLParser, for parsing a String
     * @param content A String containing the XML Document
     */
    public AnXaMLParser(String content)
    {
        this.content = content;
    }

    /**
     * Returns the contents within the XML tags
     * @param tag XML tag for which the contents have to be returned
     * @return Contents within the XML tags
     */
    public String getContent(String tag)
    {
        String temp = "";
        // Only the first occurrence of the tag counts, and a missing opening tag gives "". The
        // closing tag must follow it, or the substring call throws.
        if (content.indexOf("<" + tag + ">") >= 0)
        {
            temp = content.substring(content.indexOf("<" + tag + ">") + tag.length() + 2, content.indexOf("</" + tag + ">"));
            temp = temp.trim();
        }
        return temp;
    }

    /**
     * Get contents for supplied XML content and Tag
     * @param xml The XML String Document
     * @param tag The Tag for which contents are to be returned
     * @return The contents within the supplied tag
     */
    public static String getContent(String xml,String tag)
    {
    	String temp = "";
    	if (xml.indexOf("<" + tag + ">") >= 0)
    	{
    		temp = xml.substring(xml.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), xml.indexOf("</" + tag + ">"));
    		temp = temp.trim();
    	}
    	return temp;
    }
    
    /**
     * Disposes the string used
     *
     */
    public void dispose()
    {
        content = null;
        System.gc();
    }
}
