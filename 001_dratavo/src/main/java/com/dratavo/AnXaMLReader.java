package com.dratavo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class for reading XML files from JAR
 *
 */
public class AnXaMLReader
{
	// Contains the XML contents
	private String content = "";
    
	/**
	 * Instantiates the AnXaMLReader
	 * @param source The file from the JAR to be read / loaded
	 * @throws IOException
	 */
	public AnXaMLReader(String source) throws IOException
	{
        try
		{
			// A missing resource gives a null stream, which this catch does not handle. An
			// IOException leaves content as "".
			InputStream inpStream = this.getClass().getResourceAsStream(source);
			// Read from the XML file
			StringBuffer buffer = new StringBuffer();
			int val;
			while ((val = inpStream.read()) != -1)
				buffer.append((char) val);
			inpStream.close();
			content = buffer.toString();
		}
		catch (IOException e)
		{}
    }

    /**
     * Returns the contents of the XML file
     * @return Contents of XML file read
     */
    public String getContent()
    {
        return content;
    }

    /**
     * Destroys the loaded contents
     *
     */
    public void destroyContent()
    {
        content = null;
        System.gc();
    }
}
