package com.dratavo;

import java.io.IOException;
import java.io.InputStream;

/**
 * A helper class to obtain text from a file in the
 * resource directory of the jar file.  It's synonymous
 * to getResourceAsStream(String path) but stores the
 * text in memory and frees up resources after the object
 * has been destroyed and GC run.
 */
public class ResourceLoader {

	private String text = "";
	
	public ResourceLoader(String resourcePath) throws IOException {
		StringBuffer buffer = new StringBuffer();
		InputStream is = null;
		int count = 0;

		try {
			is = this.getClass().getResourceAsStream(resourcePath);
			// Each byte becomes one char, so only single-byte text comes through unchanged;
			// multi-byte characters are split into several chars.
			while ((count = is.read()) != -1) {
				buffer.append((char)count);
			}
			is.close();
			is = null;
		} catch (IOException ioe) {}

		// Whitespace at either end of the whole resource is dropped.
		this.text = buffer.toString().trim();
		buffer = null;
	}

	public String getText() {
		return text;
	}

	public void clear() {
		text = null;
		System.gc();
	}

}
