/*
 * Shows a titled page of text that scrolls seven lines at a time and then leaves to the home or
 * help canvas. When the text holds a ctrl section, the canvas first lists the instruction lines
 * and the gTitles entries, and choosing one loads that entry's gm text into the scrolling view.
 * keyPress is set in initialize and in key handling and is cleared at the end of paint, so keys
 * are ignored until a paint finishes.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import javax.microedition.lcdui.Graphics;

public class ContentCanvas extends AnxaCanvas
{
	public String [] line, instruction;
	public int firstLineIndex, actionPage, displayLimit, gameIdx;
	public boolean chosen, withTags;
	public String header;
	public AnXaMLParser controls;
	
	public ContentCanvas(AnxaMIDlet mid)
	{		
        midlet = mid;
	}
	
	/**
	 * actionPage picks where the exit key leads: 0 to the home canvas, 1 to help.
	 */
	public void initialize(String title, String text, int pageNum)
	{
		keyPress = true;
		firstLineIndex = 0;
		header = title;
		actionPage = pageNum;		
		if (header.equals(midlet.aboutStr))
		{
			if (midlet.about[2] != null)
				text = midlet.about[0] + (char) 169 + " " + midlet.about[1] + (char) 169 + midlet.about[2] + "\r\r" + text;
			else
				text = midlet.about[0] + midlet.about[1] + text;
		}
		
		// An empty ctrl section means plain text; otherwise only the instructions are wrapped now,
		// and line is filled later when a game is chosen.
		if (AnXaMLParser.getContent(text, "ctrl").equals(""))
		{
			line = StringParser.getLineDisplay(text, "\r", scrWidth - 16, fontPlain);
		}
		else
		{
			withTags = true;
			controls = new AnXaMLParser(AnXaMLParser.getContent(text, "ctrl"));
			
			instruction = StringParser.getLineDisplay(controls.getContent("inst"), "\r", scrWidth - 16, fontPlain);
		}
		gameIdx = 0;
	}
	
	public void paint(Graphics g)
	{	
		// garbage collector
		System.gc();
		Runtime.getRuntime().gc();
		
		try
		{
			g.setColor(0x000000); 
			if (header == null)
			{
				g.fillRect(0, 0, scrWidth, scrHeight);
			}
			else
			{
				// first paint: background, header and bottom image; later only the text area
				if (!isDisplayed)
				{			
					g.fillRect(0, 0, scrWidth, scrHeight);	
					g.setColor(0xff5900);
					g.setFont(fontBold);
					g.drawString(header, scrWidth - 2, 5, Graphics.TOP |Graphics.RIGHT);
					g.setColor(0xff6600);
					g.drawLine(3, 16, scrWidth, 16);
					g.drawImage(midlet.hp2, scrWidth / 2, scrHeight, Graphics.BOTTOM |Graphics.HCENTER);
					
					isDisplayed = true;
				}
				else
				{
					g.setColor(0x000000);
					// Clears rows 18 to 112, the same area the key handler repaints, so scrolling
					// redraws only the text and keeps the header and the bottom image.
					g.fillRect(0, 18, scrWidth, 95);
				}
				
				g.setColor(0xffffff);
				g.setFont(fontBold);
				g.setFont(fontPlain);
				if (withTags && !chosen)
				{
					for (int a = 0; a < instruction.length; a++)
					{
						g.drawString(instruction[a], 3, 18 + a * 10, Graphics.TOP | Graphics.LEFT);
					}
					g.setFont(fontBold);
					for (int b = 0; b < midlet.gTitles.length; b ++)
					{
						g.setColor(0xffffff);
						if (b == gameIdx)
							g.setColor(0xff6600);
						// Title rows follow the instructions 12 pixels apart: with three
						// instruction lines, title 0 is drawn at y 12 + 4 * 12 = 60 and its marker
						// at y 62.
						g.fillRect(12, (12 + (instruction.length + 1) * 12 + b * 12 + 2), 3, 4);
						g.drawString(midlet.gTitles[b], 19, 12 + (instruction.length + 1) * 12 + b * 12, Graphics.TOP | Graphics.LEFT);
					}
					addcommand(midlet.button[0], midlet.button[1]);
				}
				else
				{	
					if (line.length < 7)
					{
						displayLimit = line.length;
					}
					else
					{
						displayLimit = firstLineIndex + 7;
					}
					
					for (int i = firstLineIndex; i < displayLimit; i ++)
					{
						g.setColor(0xffffff);
						if (chosen && i == 0)
						{
							g.setColor(0xff6600);
						}
						g.drawString(line[i], 3, 19 + (i * 13) - (firstLineIndex * 13), Graphics.TOP | Graphics.LEFT);
					}
					
					scrollBar(g, 22, scrHeight - 18, firstLineIndex, line.length, 7);
					addcommand(" ", midlet.button[1]);
				}
								
				keyPress = false;
			}
		}
		catch (Exception e)
		{	
		}
	}
	
	protected void keyPressed(int keyCode) 
	{
		try
		{
			if (!keyPress)
			{	
				keyPress = true;
				if (withTags && !chosen)
				{
					// gm sections are numbered from one, so gameIdx 0 reads gm1. Clearing
					// isDisplayed makes the next paint redraw the whole screen.
					if (keyCode == - 6 || keyCode == - 5 || keyCode == KEY_NUM8)
					{
						firstLineIndex = 0;
						line = StringParser.getLineDisplay(controls.getContent("gm" + Integer.toString(gameIdx + 1)), "\r", scrWidth - 16, fontPlain);
						isDisplayed = false;
						chosen = true;
						repaint();		
					}
					else if (keyCode == - 7) // home, help
					{
						if (actionPage == 0)	
						{
							if (midlet.hp == null)
							{			
								midlet.hp = new HomepageCanvas(midlet);
							}
							midlet.display.setCurrent(midlet.hp);
							dispose();
							return;
						}
						else if (actionPage == 1)
						{
							if (midlet.help == null)
							{
								midlet.help = new HelpCanvas(midlet);
							}
							midlet.display.setCurrent(midlet.help);
							dispose();
							return;
						}
					}
					else if (keyCode == - 1)
					{
						if (gameIdx > 0)
						{
							gameIdx --;
							repaint(0, 18, scrWidth, 95);
						}
					}
					else if (keyCode == - 2)
					{						
						if (gameIdx < midlet.gTitles.length - 1)
						{
							gameIdx ++;
							repaint(0, 18, scrWidth, 95);
						}
					}
				}
				else if (keyCode == - 7)
				{
					// From a chosen game's text, this key goes back to the game list instead of
					// leaving the canvas.
					if (withTags && chosen)
					{		
						isDisplayed = false;
						chosen = false;
						repaint();
					}
					else
					{					
						if (actionPage == 0)
						{
							if (midlet.hp == null)
							{			
								midlet.hp = new HomepageCanvas(midlet);
							}
							midlet.display.setCurrent(midlet.hp);
						}
						else if (actionPage == 1)
						{
							if (midlet.help == null)
							{
								midlet.help = new HelpCanvas(midlet);
							}
							midlet.display.setCurrent(midlet.help);
						}
						dispose();
					}
				}
				else if (keyCode == - 2)
				{
					// Scrolling stops once the last line is on the bottom row; with seven lines or
					// fewer the page cannot scroll.
					if (firstLineIndex < line.length - 7)
					{
						firstLineIndex ++;
						repaint(0, 18, scrWidth, 95);
					}
				}
				else if (keyCode == - 1)
				{
					if (firstLineIndex > 0)
					{
						firstLineIndex --;
						repaint(0, 18, scrWidth, 95);
					}		
				}
				keyPress = false;
			}
		}
		catch (Exception e){}
	}
		
	protected void showNotify()
	{
		if (midlet.lightOn)
		{
		}
	}
	
	private void dispose()
	{
		// Clearing midlet.cc means the next content page needs a new canvas.
		midlet.cc = null;
		header = null;

		if (line != null)
		{
			for (int i = line.length - 1; i >= 0; i --)
			{
				line[i] = null;
			}
			line = null;
		}
		if (controls != null)
		{
			controls.dispose();
			controls = null;
		}
		// garbage collector
		System.gc();
	}
}
