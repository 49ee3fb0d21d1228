package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * An extension of canvas with some additional functionality 
 *
 */
public class AnxaCanvas extends Canvas implements CommandListener
{
	public final Font fontPlain = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    public final Font fontBold = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);  // general font used
    /**
     * The size is read once, when the canvas is built, and is not updated later.
     */
    public final int scrWidth = getWidth();   // The width of the display
    public final int scrHeight = getHeight();  // The height of the display
    public AnxaMIDlet midlet;
    public Image bg; // Background image used
    public boolean isDisplayed;
    public boolean keyPress;
    public int TIMELIMIT;
    public int timeLeft;
    public TimerThread timer;
    public boolean pause;
    public int angle; // Timer angle
    
    public String[] tempString;
    public Image tempImg = null; // Image of the current number box on the quiz screen
    public boolean isDisplayed1;
    public String Select;  // Left softkey´s label
    public String Back;    // Right softkey´s label
    public Command selectKey;                      // Left softkey
    public Command backKey;                     // Right softkey
    
    /**
     * Loads and returns the specified image from the jar.
     *
     * @param source The path to the image to be loaded from the jar
     * @return An Image object
     */
    public static Image loadImage(String source)
    {
        // Returns null when the image cannot be loaded.
        Image temp = null;
        try{temp = Image.createImage(source);}
        catch (NullPointerException e){}
        catch (IOException e){}
        return temp;
    }

    /** Implemented by the sub class, called each time screens are refreshed */
    public void paint(Graphics g){}

    /** Dynamic interface */
    public void addcommand(String left, String right)
    {
        // This compares references, not text. The commands are rebuilt unless the very same String
        // objects are passed again.
        if (left != Select || right != Back)
        {
        	// Before any command exists there is nothing to remove; MicroEmulator's removeCommand
        	// throws on null.
        	if (selectKey != null)
        	{
        		this.removeCommand(selectKey);
        		this.removeCommand(backKey);
        	}
            backKey = new Command(right, Command.CANCEL, 1);
            selectKey = new Command(left, Command.OK, 1);
            this.addCommand(selectKey);
            this.addCommand(backKey);
            Select = left;
            Back = right;
        }
    }

    /** Simulate keypad commands */
	public void commandAction(final Command c, Displayable d)
	{
		// A phone delivers commands one after another with keys and paints; MicroEmulator calls
		// this on the thread of the button press, so the forwarding is queued as the phone does.
		AnxaMIDlet.display.callSerially(new Runnable()
		{
			public void run()
			{
		        // While keyPress is set, soft key commands are ignored. drawContentPages clears it.
		        if (!keyPress)
		        {
		        	// Select is forwarded as key code -6 and Back as -7, so soft keys go through the same
		        	// keyPressed handling as keys.
		        	if (c == selectKey && c != backKey)
		            {
		                keyPressed(-6);
		            }
		            if (c == backKey && c != selectKey)
		            {
		                keyPressed(-7);
		            }
		        }
			}
		});
	}

    /** Constructor */
    public AnxaCanvas()
    {
        this.setCommandListener(this);
    }
    
    /**
	 * It is called in order to load the necessary arrays and strings for the gameplay
	 * @param qIndex - Questions to be loaded (0-questions start)
	 * @param numQs - Number of questions to be loaded
	 * @return returns strings of Q and Answers
	 */
	public String[][] prepare(String qIndex, int numQs)
	{
		// The inner arrays are replaced below, so their lengths follow the number of
		// "\r"-separated lines, not numQs.
		String[][] tQuestions = new String[2][numQs];
		// qIndex is the tag name of the block in midlet.content, in which "q" and "c" are read.
		AnXaMLParser questionParser = new AnXaMLParser(AnXaMLParser.getContent(midlet.content, qIndex));
		tQuestions[0] = StringParser.getLineArray(questionParser.getContent("q"), "\r");
		tQuestions[1] = StringParser.getLineArray(questionParser.getContent("c"), "\r");
		
		questionParser.dispose();
		questionParser = null;
		System.gc();
		return tQuestions;
	}
	
	/**
	 * Draws scroll bars, if more entries...
	 * @param g Graphics on which the scroll bar has to be drawn
	 * @param yS y co-ordinate of the scroll bar start
	 * @param yE y co-ordinate of the scroll bar end
	 * @param scrPos current position of the scrolled item
	 * @param sTot total number of scroll items
	 * @param sPs number of scroll items displayed per screen
	 */
	public void scrollBar(Graphics g,int yS, int yE, int scrPos, int sTot, int sPs)
	{
		int arrowsHeight=0;
		int adj = 0;
		g.setColor(255, 89, 0);
		arrowsHeight = (midlet.arrow[0].getHeight() * 2) + 30;
		// The bar is drawn only when the items outnumber the visible rows, which also keeps sTot -
		// sPs from being zero.
		if (sTot > sPs)
		{
			// This is the remainder of the integer step division. It is added to the thumb height
			// so that, at the last position, the thumb bottom meets the lower arrow. Example: with
			// a track (yE - yS - arrowsHeight) of 40 and sTot - sPs of 6, the step is 6, adj is 4
			// and the thumb is 34 high. At position 6 it spans 36..70, which is 40 + 30.
			adj = ((yE-yS)-arrowsHeight)%(sTot-sPs);
		}
		if (sTot > sPs)
		{
			g.fillRect(scrWidth - midlet.arrow[0].getWidth() + 1, yS + midlet.arrow[0].getHeight() + (scrPos * ((yE - yS - arrowsHeight) / (sTot - sPs))), (midlet.arrow[0].getWidth() - 4), arrowsHeight-(midlet.arrow[0].getHeight() * 2) + adj);
    		g.drawImage(midlet.arrow[0], scrWidth - 1, yS - 1, Graphics.RIGHT | Graphics.TOP);
			g.drawImage(midlet.arrow[1], scrWidth - 1, yE + 1, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	/**
	 * Draws an image loaded from its source
	 * @param src source
	 */
	public void drawTheImage(Graphics g,String src,int x,int y,int anchor,int mode)
	{
		g.drawImage(AnxaCanvas.loadImage(src), x, y, anchor|mode);
        System.gc();
	}
	
	/**
	 * Draws the background for the quiz screen
	 * @param g Graphics
	 * @param mark Index of the title to be shown
	 * @param selectedBox Index of the highlighted number box
	 * @param caption Text drawn under the title
	 */
	public void drawQuizBG(Graphics g,int mark,int selectedBox,String caption)
	{
		// Draw the background card
		g.drawImage(midlet.qp1, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(midlet.qp4, scrWidth - 2, 23, Graphics.RIGHT|Graphics.TOP);
		g.setColor(255, 221, 0);
		g.setFont(fontBold);
		g.drawString(midlet.gTitles[mark], 2, -2, Graphics.TOP | Graphics.LEFT);
		// Four number boxes are drawn 31 px apart. The box at index selectedBox is highlighted,
		// and a value outside 0..3 highlights none.
		for (int count = 0; count < 4; count++)
	   	{
    		if (count != selectedBox)
    		{
    			tempImg = midlet.qp2;
    			g.setColor(0, 0, 0);  // Color of numbers
    		}
    		else
    		{
    			tempImg = midlet.qp3;
    			g.setColor(255, 255, 255);
    		}
    		g.drawImage(tempImg, 2 + (count * 31), 104, Graphics.TOP | Graphics.LEFT);
    		g.drawString(Integer.toString(count + 1), 18 + (count * 31), 104, Graphics.TOP | Graphics.HCENTER);
    	}
		g.setColor(255,255,255);
		g.setFont(fontPlain);
	    g.drawString(caption, 39, 24, Graphics.HCENTER | Graphics.BOTTOM);
	   	addcommand(midlet.button[0] ,midlet.button[2]);
	}
	
	/** 
	 * Draws the content pages
	 * @param g Graphics
	 * @param curPg Current Page number
	 * @param status State of dialogue 
	 * @param score Score in quiz
	 * @param rebuild If rebuilding of screen has to be forcibly done
	 * @param cPageStr The current String to be shown for content
	 * @param pagePos Current page number
	 * @param updateString The string to be shown in the latest quiz page update if that is the case
	 * @return String[] array of current page -> important to parse it out to diff lines
	 */
	public String[] drawContentPages(Graphics g,int curPg,int status,int score,boolean rebuild,String[] cPageStr,int pagePos,String updateString)
	{
		// With rebuild set, only the text band from y 38 to 118 is cleared, and the background and
		// commands are kept.
		if(!rebuild)
	    {
	    	// Draw the content page base
	    	g.setColor(0, 0, 0);
	    	g.fillRect(0, 0, scrWidth, scrHeight);
	    	g.setClip(0, 0, scrWidth, scrHeight);
	    	g.drawImage(midlet.rw1, 0, 0, Graphics.TOP | Graphics.LEFT);
	    	g.drawImage(midlet.hp2, scrWidth / 2, scrHeight, Graphics.HCENTER | Graphics.BOTTOM);
	    	g.drawImage(midlet.pics[midlet.playMate], scrWidth, 0, Graphics.RIGHT|Graphics.TOP);
	    	this.addcommand(midlet.button[0],midlet.button[2]);
	    }
		else
		{
			g.setColor(0,0,0);
			g.fillRect (0, 38, scrWidth, 80);
		}
	    // A non-null cPageStr is reused, so scrolling can pass back the returned array without
	    // wrapping the text again.
	    if (cPageStr == null)// If the string is to be made on-the-fly
	    {
	    	StringBuffer pageSuffixStr = new StringBuffer("");
		    if (score == 0 && status < 0)// Display appropriate text depending on screen
		    {
		        if (curPg == 0)
		        {
		        	// gSubTitles[0] must contain "$name$", which is replaced by midlet.name.
		        	pageSuffixStr.append(midlet.gSubTitles[curPg].substring(0, midlet.gSubTitles[curPg].indexOf("$name$"))).append(midlet.name).append(midlet.gSubTitles[curPg].substring(midlet.gSubTitles[curPg].indexOf("$name$") + "$name$".length(), midlet.gSubTitles[curPg].length()));
		        }
		        else
		        {
		        	pageSuffixStr.append(midlet.gSubTitles[curPg]);
		        }
		    }
		    else // the winner / losing part
		    {
		        String updateText = "";
		        // Page 0 needs a score of at least 9, and page 1 at least 6, to use updateString.
		        // Lower scores get loseStr.
		        if ((curPg == 0 && score < 9) || (curPg == 1 && score < 6))
		        {
		            pageSuffixStr.append(midlet.loseStr[curPg]);
		        }
		        else
		        {
		            updateText = updateString;
		            if (curPg == 0)
		            {
		            	// For page 0, updateString must hold "$name$" before "$score$".
		            	pageSuffixStr.append(updateText.substring(0, updateText.indexOf("$name$"))).append(midlet.name).append(updateText.substring(updateText.indexOf("$name$") + "$name$".length(), updateText.indexOf("$score$"))).append(Integer.toString(score)).append(updateText.substring(updateText.indexOf("$score$") + "$score$".length(), updateText.length()));
		            }
		            else if (curPg == 1)
		            {
		            	pageSuffixStr.append(updateText.substring(0, updateText.indexOf("$name$"))).append(midlet.name).append(updateText.substring(updateText.indexOf("$name$") + "$name$".length(), updateText.length()));
		            }
		            else
		            {
		            	pageSuffixStr.append(updateText);
		            }
		        }
		        updateText = null;
		    }
		    // "^" marks forced line breaks in these texts, and 10 px of the width are kept free.
		    cPageStr = StringParser.getLineDisplay(pageSuffixStr.toString(), "^", scrWidth - 10, fontPlain);
		    pageSuffixStr = null;
		    System.gc();
	    }
	    int temp = 0;
	    // Six lines fit per screen, 12 px apart from y 38. With six or more lines, pagePos must
	    // stay within 0..length - 6.
	    if (cPageStr.length < 6)
	    {
	        temp = cPageStr.length;
	    }
	    else
	    {
	        temp = pagePos + 6;
	    }
	    g.setFont(fontPlain);
	    g.setColor(255, 255, 255);
	    for (int count = pagePos; count < temp; count++)
	    {
	        g.drawString(cPageStr[count], 3, 38 + ((count - pagePos) * 12), Graphics.TOP | Graphics.LEFT);
	    }
	    this.scrollBar(g, 41, 110, pagePos, cPageStr.length, 6);
	    // Re-enables soft key commands once a page is drawn.
	    keyPress = false;
	    return cPageStr;
	}
	
	/**
	 * Draws the comments / help pages
	 * @param g Graphics
	 * @param tMode Type of message - 0,1 - nature of answer, 2 - correct answer, 3 - time up, -1 - question and choices
	 * @param questionLines The wrapped question
	 * @param answers the answers
	 * @param choiceLines the wrapped choices, a line array per choice
	 * @param qNum question number
	 * @param cycle 1 to 5, which of the five messages is shown
	 * @param lastMark first line shown
	 * @param numMsg not read; reused as the number of lines on the page
	 * @return array of diff information
	 */
	public int[] drawComments(Graphics g,int tMode,String[] questionLines,String[] answers,String[][] choiceLines,int qNum,int cycle,int lastMark,int numMsg)
	{
		int count = 0;
		int i = 0;
		int[] tData = new int[2];
		if(tMode == -1)
		{
			g.setColor(0, 0, 0);
			g.fillRect(0, 22, 107, 82);
			g.setColor(255, 255, 255);
			g.setFont(fontPlain);
			
			g.setClip(0,21,107,80);
	    	
			// Lines are 13 px apart, and lastMark lines are moved above the clip.
			int yPos = 23;
			yPos -= (lastMark * 13);
			for(count = 0;count < questionLines.length;count++)
			{
				g.drawString(questionLines[count], 1, yPos + (count * (12 + 1)), Graphics.TOP | Graphics.LEFT);	
			}// question
			// The parameter value is discarded. numMsg counts the question lines here and each
			// choice line below, and the total goes back in tData[1].
			numMsg = questionLines.length;
			
			yPos = 23;
			// Choices start right after the question lines, numbered "1-", "2-" on their first line.
			yPos = yPos +((questionLines.length-lastMark) * (12+1));
			for(int j = 0;j< choiceLines.length;j++)
			{
				g.drawString(Integer.toString(j + 1) + "-", 3, yPos , Graphics.TOP | Graphics.LEFT);
				for (int k = 0; k < choiceLines[j].length; k++, numMsg++)
				{
					g.drawString(choiceLines[j][k], 15, yPos, Graphics.TOP | Graphics.LEFT);
					yPos = yPos +  (12+1);
				}
			}
			if(lastMark > 0)
			{
				g.drawImage(midlet.arrow[0], 105, 23, Graphics.RIGHT|Graphics.TOP);
			}
			// The down arrow shows while more than six lines lie from lastMark on.
			if(lastMark < (numMsg-6))
			{
				g.drawImage(midlet.arrow[1], 105, 93, Graphics.RIGHT|Graphics.BOTTOM);
			}
			
			// Only this mode fills tData. The other modes return {0, 0}.
			tData[0] = lastMark;
			tData[1] = numMsg;
		}
		else if (tMode == 0 || tMode == 1)
		{
			g.setColor(0, 0, 0);
			g.fillRect(0, 22, 107, 82);
			g.setClip(0,23,107,84);
			g.setColor(255,255,255);
			g.setFont(fontPlain);
			
			String msgStr = "";
			// There are five messages per playMate, and cycle counts from 1, so playMate 2 with
			// cycle 3 picks index 12.
			if (tMode == 0)
			{
				// output stream right message
				msgStr = midlet.bravo[(cycle - 1)+(midlet.playMate * 5)];
			}
			else
			{
				// output stream wrong message
				msgStr = midlet.wrongAns[(cycle - 1)+(midlet.playMate * 5)];
			}
			String[] temp = null;
			// The text from the first '<' to the first '>' is replaced by midlet.name, so "Hi
			// <n>!" becomes "Hi " + name + "!".
			if (msgStr.indexOf('<') != -1)
			{
				StringBuffer tempBFR = new StringBuffer("");
				temp = StringParser.getLineDisplay(tempBFR.append(msgStr.substring(0, msgStr.indexOf('<'))).append(midlet.name).append(msgStr.substring(msgStr.indexOf('>') + 1, msgStr.length())).toString(), 103,fontBold);
				tempBFR = null;
			}
			else
			{
				temp = StringParser.getLineDisplay(msgStr, 103, fontBold);
			}
			g.setFont(fontBold);
			// Lines are drawn bottom-up so the last one sits at y 46. Three lines land at 22, 34
			// and 46.
			for(count = temp.length - 1;count >= 0;count--)
			{
				g.drawString(temp[count], 54, 46 - ((temp.length - 1 - count)*12), Graphics.TOP | Graphics.HCENTER);
				temp[count] = null;
			}
			temp = null;
			System.gc();
		}
		else if (tMode == 2)
		{
			// show correct answer
			g.setColor(0, 0, 0);
			g.fillRect(0, 22, 107, 82);
			g.setClip(0,23,107,84);
			g.setColor(255,255,255);
			g.setFont(fontPlain);
	    	for(count = 0;count < midlet.correctAns.length;count++)
	    	{
				g.drawString(midlet.correctAns[count], 54, 28+(count*12), Graphics.TOP | Graphics.HCENTER);
	    	}
	    	g.setFont(fontBold);
	    	for(count = 0;count < answers.length;count++)
	    	{
	    		// The correct answer is the first one prefixed with 'C', and the prefix is not
	    		// drawn. Each answer must be non-empty.
	    		if(answers[count].charAt(0) == 'C')
	    		{
	    			String[] temp = null;
	    			temp = StringParser.getLineDisplay(answers[count].substring(1), 108, fontBold);
	    			
	    			for(i = 0;i < temp.length;i++)
	    			{
	    				// One blank row is left under the correctAns lines.
	    				g.drawString(temp[i], 54, 28+((midlet.correctAns.length+1+i)*12), Graphics.TOP | Graphics.HCENTER);
	 					temp[i] = null;
	    			}
	    			temp = null;
    				System.gc();
	    			break;
	    		}
	    	}
		}
		else if (tMode == 3)
		{
			// time is up
			g.setColor(0, 0, 0);
			g.fillRect(0, 22, 107, 82);
			g.setClip(0,23,107,84);
			g.setColor(255,255,255);
			g.setFont(fontBold);
	    	for(i = midlet.timeIsUp.length-1;i >= 0;i--)
	    	{
				g.drawString(midlet.timeIsUp[i], 54, 38+(i*12), Graphics.TOP | Graphics.HCENTER);
	    	}
		}
		// The playMate picture is shown in modes 0, 1 and 3 only.
		if (tMode >= 0 && tMode != 2)
		{
			g.drawImage(midlet.pics[midlet.playMate], 31, 100, Graphics.LEFT | Graphics.BOTTOM);
		}
		return tData;
	}

	/**
	 * Sets the settings
	 * @param loadSettingNum load setting number (0-2)
	 * @param strSettings The setting
	 */
    public void setSettings(int loadSettingNum, String strSettings)
    {        
        // Only "0" turns a setting off, and any other text turns it on. Numbers outside 0..2
        // change nothing.
        if (loadSettingNum == 0)
        {
            if (strSettings.equals("0"))
            {
                midlet.enable = false;
            }
            else
            {
                midlet.enable = true;
            }
        }
        else if (loadSettingNum == 1)
        {
            if (strSettings.equals("0"))
            {
                midlet.lightOn = false;
            }
            else
            {
                midlet.lightOn = true;
            }
        }
        else if (loadSettingNum == 2)
        {
            if (strSettings.equals("0"))
            {
                midlet.vibEnable = false;
            }
            else
            {
                midlet.vibEnable = true;
            }
        }
    }
    /**
	 * Returns the question index
	 * @param qNum Question no
	 */
    public String getQIndex(String qNum)
    {
    	String qIndex = "";
    	
    	try
		{
    		// Each question has its own store, which is created empty on the first read.
    		RecordStore rs = RecordStore.openRecordStore("Q" + qNum + "Index", true );
    	    if(rs.getNumRecords() == 0)
    	    {
    	    	// An empty store yields a default for qNum, or "" for other numbers.
    	    	if(qNum.equals("1"))
    	    	{
    	    		qIndex = "-1";
    	    	}
    	    	else if(qNum.equals("2"))
    	    	{
    	    		qIndex = "000012";
    	    	}
    	    	else if(qNum.equals("3"))
    	    	{
    	    		qIndex = "-1";
    	    	}
    	    	else if(qNum.equals("4"))
    	    	{
    	    		qIndex = "0";
    	    	}
    	    	else if(qNum.equals("5"))
    	    	{
    	    		qIndex = "1";
    	    	}
    	    	else if(qNum.equals("6"))
    	    	{
    	    		qIndex = "1";
    	    	}
    	    	
    	    	rs.closeRecordStore();
    	    	return qIndex;
    	    }
    	    // Only record 1 is read, and recordQIndex keeps the value there.
    	    byte[] data = rs.getRecord(1);
    	    rs.closeRecordStore();
    	    
    	    //Read the converted data back out.
    		ByteArrayInputStream bais = new ByteArrayInputStream(data);
    		DataInputStream dis = new DataInputStream(bais);
    		// This must match writeUTF in recordQIndex.
    		qIndex = dis.readUTF();
    		
    		//Clean up...
    		bais.close();
    		dis.close();
    		data = null;
    		bais = null;
    		dis = null;
    	}
		catch( RecordStoreException rse )
		{
			// Could be problems with the recordstore...
		}
		catch( Exception e )
		{
			// Could be IOExceptions etc...
		}
		// Any failure while reading returns "".
		return qIndex;
    }
    
    /**
	 * Records the question index
	 * @param qNum question number
	 * @param qIndex index to be recorded
	 */
    public void recordQIndex(String qNum, String qIndex)
    {
		try
		{
			RecordStore rs = RecordStore.openRecordStore("Q" + qNum + "Index", true );

		    // The store is deleted and recreated because record IDs are not reused. This keeps the
		    // new value at ID 1, where getQIndex reads it.
		    if(rs.getNumRecords() > 0)
		    {
		    	rs.closeRecordStore();
		    	RecordStore.deleteRecordStore("Q" + qNum + "Index");
		    	rs = null;
		    	
		    	rs = RecordStore.openRecordStore("Q" + qNum + "Index", true );
		    }
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(qIndex);

			byte[] data = baos.toByteArray();
			rs.addRecord(data,0,data.length);
			
			baos.close();
			dos.close();
			baos = null;
			dos = null;
			data = null;
			rs.closeRecordStore();
		    rs = null;
		    System.gc();
		}
		catch( RecordStoreException rse )
		{
			// Could be problems with the recordstore...
			rse.printStackTrace();
		}
		catch( IOException ioe )
		{
			// Could be IOExceptions etc...
		}
    }
    
    static class TimerThread extends Thread
	{
		boolean stop;
		private final AnxaCanvas owner;
		
		public TimerThread(AnxaCanvas owner)
		{
			this.owner = owner;
		}
		
		public void run()
		{
	    	// Counts from TIMELIMIT down to 0 inclusive, one step per second, so a run lasts
	    	// TIMELIMIT + 1 ticks.
	    	for(int i = owner.TIMELIMIT;i >= 0;i--)
	    	{
	    		owner.timeLeft = i;
	    		// Pausing holds the count at its current value, polling every millisecond.
	    		while(owner.pause)
	    		{
	    			try
					{
						sleep(1);
					}
					catch(InterruptedException e)
					{}
	    		}
	    		// The angle is 18 per second left, so 20 seconds give 360.
	    		owner.angle = owner.timeLeft*18;
	    		// stop is checked once per tick, after any pause, so stopping can take up to a
	    		// second.
	    		if(stop)
	    		{
	    			break;
	    		}
	    		try
				{
					sleep(1000);
				}
				catch(InterruptedException e){}
				// Repaints only the 18 x 18 timer area at x 107.
				owner.repaint(107, 1, 18, 18);
				owner.midlet.soundPlay(2);// play the timer sound
	    	}
		}
	}
}
