/*
 * Loads the game's shared data once, at construction, into public fields that the canvases read
 * through their midlet reference. The constructor reads one text resource with AnXaMLReader,
 * splits its game, playmate, button and gms sections into string arrays, loads images and creates
 * one media Player per sound file. Sounds sit in pR slots 1 to 4, and soundPlay and soundStop act
 * only while enable is true. startApp shows the home canvas on first start and restores the
 * current screen on later calls, and exit ends the MIDlet.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.AnXaMLReader;
import com.dratavo.StringParser;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class AnxaMIDlet extends MIDlet
{	
	public String content;
	/**
	 * Static so screens can be switched through it from other classes; it is set only in startApp,
	 * so it is null until the MIDlet first starts.
	 */
	public static Display display;
		
	public HomepageCanvas hp;
	public ContentCanvas cc;
	public GameOneCanvas g1;
	public GameTwoChoicesCanvas g2c;
	public GameTwoCanvas g2;
	public GameThreeCanvas g3;
	public StandingsCanvas sc;
	public HelpCanvas help;
	
	public Image [] arrow;
	public String [] button, gSubTitles;
	public String controls;
	
	public String name;
	public int score1, score2, standingsIndex;
	public boolean enable, lightOn, vibEnable, first = true;
		
	public int hpCounter = 2;
	public int actionPage;
	
	public String [] bravo, correctAns, wrongAns, timeIsUp, weightArray, loseStr, win3Str, about, sure, choice;
	public String winStr, win2Str, totalStr, aboutStr;
		
	// Sounds
	public int soundIdx=1;
	private String urlR;
	private InputStream insR;
	/**
	 * Slot 0 stays empty because soundIdx starts at 1: correct, timer, wrong and intro go to slots
	 * 1, 2, 3 and 4, the same range that soundStop walks.
	 */
	public Player [] pR = new Player[5];
	public String [] src = new String[4];
	public String [] format = new String[4];
	public boolean playingsoundflag = false;
	
	// home page, misc
	public Image hp1, hp2, hp3, pmC, qp1, qp2, qp3, qp4, rw1;
	public int playMate;
	public String [] playMates, gTitles;
	public Image [] pics;
	
	public AnxaMIDlet() 
	{		
		try
		{
			AnXaMLReader reader = new AnXaMLReader("/THQ-Anxa-StarWars-L-AnXaML-V1-EN.txt");
			content = reader.getContent();       
			reader.destroyContent();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		    exit();
		}
		
		// create a player for each sound file
		loadSound("correct.mid", "midi");
		loadSound("timer.mid", "midi");
		loadSound("wrong.mid", "midi");
		loadSound("intro.mid", "midi");
		
		loadImage();
		
		// Each section gets its own parser, which is disposed and dropped, with a collection,
		// before the next one is built, so only one parser is alive at a time. The getLineDisplay
		// calls pass a small plain system font with the value 87 or 100, while the getLineArray
		// calls pass a carriage return.
		AnXaMLParser parser = new AnXaMLParser(AnXaMLParser.getContent(content, "game"));
		bravo = StringParser.getLineArray(parser.getContent("bravo"), "\r");
		correctAns = StringParser.getLineDisplay(parser.getContent("correct_ans"), 87, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		wrongAns = StringParser.getLineArray(parser.getContent("wrong_ans"), "\r");
		timeIsUp = StringParser.getLineDisplay(parser.getContent("time_is_up"), 87, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		winStr = parser.getContent("win");
		win2Str = parser.getContent("win2");
		win3Str = StringParser.getLineArray(parser.getContent("win3"), "\r");
		totalStr = parser.getContent("total_score");
		weightArray = StringParser.getLineArray(parser.getContent("weight"), "\r");
		loseStr = StringParser.getLineArray(parser.getContent("lose"), "\r");
		gSubTitles = StringParser.getLineArray(parser.getContent("gSubTitles"), "\r");
		sure = StringParser.getLineDisplay(parser.getContent("sure"), 100, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		choice = StringParser.getLineArray(parser.getContent("choices"), "\r");
		parser.dispose();
		parser = null;
		System.gc();
		
		parser = new AnXaMLParser(AnXaMLParser.getContent(content, "playmate"));
		playMates = StringParser.getLineArray(parser.getContent("names"), "\r");
		parser.dispose();
		parser = null;
		System.gc();
		
		// button and gms are split straight from the static getContent result, without building a
		// parser instance.
		button = StringParser.getLineArray(AnXaMLParser.getContent(content, "button"), "\r");
		gTitles = StringParser.getLineArray(AnXaMLParser.getContent(content, "gms"), "\r");
		
		arrow = new Image[2];
		arrow[0] = AnxaCanvas.loadImage("/a2.png");
		arrow[1] = AnxaCanvas.loadImage("/a1.png");
		
		pics = new Image[4];
		
		about = new String [3];
		about[0] = getAppProperty("MIDlet-Name") + " " + getAppProperty("MIDlet-Version") + "\r";
		about[1] = getAppProperty("MIDlet-Vendor") + "\r\r";
		about[2] = getAppProperty("copyright");
		
		 // garbage collector
		System.gc();
	}
	
	public void loadImage()
	{
		hp1 = AnxaCanvas.loadImage("/hp1.png");
		hp2 = AnxaCanvas.loadImage("/hp2.png");
		hp3 = AnxaCanvas.loadImage("/hp3.png");
		pmC = AnxaCanvas.loadImage("/pmC.png");
		qp1 = AnxaCanvas.loadImage("/qp1.png");
		qp2 = AnxaCanvas.loadImage("/qp2.png");
		qp3 = AnxaCanvas.loadImage("/qp3.png");
		qp4 = AnxaCanvas.loadImage("/qp4.png");
		rw1 = AnxaCanvas.loadImage("/rw1.png");
	}
	
	/**
	 * Creates new home, game one, game two choices, game three, standings and help canvases,
	 * replacing any already held; cc and g2 are not built here.
	 */
	public void loadCanvas()
	{
		hp = new HomepageCanvas(this);	
		g1 = new GameOneCanvas(this);		
		g2c = new GameTwoChoicesCanvas(this);
		g3 = new GameThreeCanvas(this);
		sc = new StandingsCanvas(this);
		help = new HelpCanvas(this);
	}
	
	public void loadSound (String fileName, String mediaType)
	{		
		urlR = "resource:/" + fileName;
		// getResourceAsStream returns null for a missing file, and createPlayer then throws
		// IllegalArgumentException, which is caught below so loading goes on.
		insR = this.getClass().getResourceAsStream("/" + fileName);
		
		try
		{
			// If creation fails, this slot stays null and is skipped when sounds play or stop. The
			// index still advances, so later sounds keep their slots.
			pR[soundIdx] = Manager.createPlayer(insR, "audio/" + mediaType);
		}
		catch (MediaException me) 
		{
			System.out.println(me);
		}
		catch (IOException ioe) 
		{
			System.out.println(ioe);
		}
		catch (IllegalArgumentException e)
		{
			System.out.println(e);
		}
		
		soundIdx++;
	}
	
	/**
	 * If the chosen player is UNREALIZED, REALIZED, PREFETCHED or STARTED, only that player is
	 * stopped; in any other state every player is stopped. The chosen player is then realized and
	 * started, and playingsoundflag ends true only if start succeeds. soundId must be 1 to 4 to
	 * reach a loaded slot.
	 */
	public void soundPlay(int soundId) 
	{
		 playingsoundflag = false;
		 if(enable && pR[soundId] != null)
		 {
			 try 
			 {
				 if (pR[soundId].getState() == Player.PREFETCHED || pR[soundId].getState() == Player.REALIZED || pR[soundId].getState() == Player.STARTED || pR[soundId].getState() == Player.UNREALIZED)
				 {
					 pR[soundId].stop();
				 }
				 else
				 {
					 soundStop(); 
				 }
				 
			 	pR[soundId].realize();	 
			 }
			 catch (MediaException me) 
			 {
				 System.out.println(me);
			 }
	    
			 playingsoundflag=false;
			 try 
			 {
				 pR[soundId].start();	
				 playingsoundflag=true;  
			 }
			 catch (MediaException me) {}
			 catch (IllegalStateException ise) {}
			
		 }
	}
  
	public void soundStop() 
	{
		 if(enable)
		 {
			 try 
			 {
				 // One MediaException ends the whole loop, so players after the failing one are
				 // left as they were.
				 for (int i = 1; i < 5; i ++)
				 {
					 if (pR[i] == null)
						 continue;
					 if (pR[i].getState() == Player.PREFETCHED || pR[i].getState() == Player.REALIZED || pR[i].getState() == Player.STARTED || pR[i].getState() == Player.UNREALIZED)
					 {
						 pR[i].stop();
					 }
					 pR[i].realize();
				 }
			 }
			 catch (MediaException me) 
			 {
				 System.out.println(me);
			 }    
		 }
    }

	/**
	 * Gets the display and shows the current screen, or the home page on first start.
	 */
	public void startApp() 
	{
		display = Display.getDisplay(this);
		// getCurrent is null only before any screen has been set, so a resume after pauseApp keeps
		// the screen that was showing.
		Displayable dd = display.getCurrent();
		if (dd == null) 
		{
			hp = new HomepageCanvas(this);
			display.setCurrent(hp);
		} 
		else 
		{
			display.setCurrent(dd);
		}
	}

	public void pauseApp() 
	{
	}

	/**
	 * Called before the MIDlet is terminated.
	 */
	public void destroyApp(boolean unconditional) 
	{
	}

	/**
	 * Exits MIDlet.
	 */
	protected void exit() 
	{
		// destroyApp runs first because notifyDestroyed tells the platform that the MIDlet has
		// already cleaned up.
		destroyApp(false);
		notifyDestroyed();
	}
}
