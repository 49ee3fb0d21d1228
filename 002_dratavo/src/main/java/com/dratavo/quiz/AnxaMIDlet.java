/*
 * Sets up a quiz application: the constructor reads a language-specific text resource, pulls the
 * welcome, confirmation, sound-choice and name lists out of its nested tags, creates four MIDI
 * players and fills an image slot cache whose chosen slots are copied into public image fields.
 * startApp shows a splash screen built with this instance on first launch. Sounds go through
 * playSound and stopSounds, both gated by soundOn, so nothing plays until that flag is set to
 * true.
 */
package com.dratavo.quiz;

import com.dratavo.ResourceLoader;
import com.dratavo.TagParser;
import com.dratavo.TextUtils;
import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDP application that handles xml text and other
 * data for a given session.
 */
public class AnxaMIDlet extends MIDlet {

	/**
	 * Holds the whole resource text only while the constructor runs; it is set to null once the
	 * needed tags are extracted.
	 */
	private String xmlText;
	/**
	 * The parser keeps its own reference to the full text, so that text stays reachable after
	 * xmlText is cleared.
	 */
	public TagParser tags;

	/**
	 * Static, and set only in startApp from Display.getDisplay.
	 */
	public static Display display;
	public SplashMenuScreen splashScreen;
	public ArticleScreen articleScreen;
	public SoundScreen soundScreen;
	public NameEntryScreen nameScreen;
	public QuizScreen quizScreen;
	public CodeScreen codeScreen;
	public QuizScreen2 quizScreen2;
	public QuizScreen3 quizScreen3;
	public StandingsScreen standingsScreen;
	public PauseMenu pauseMenu;

	public Image logoImage;
	public Image bannerImage;
	public Image buttonImage;
	public Image[] keyImages;
	public Image iconImage;
	
	public int primaryColor;
	public int secondaryColor;
	public int alpha;
	public int tertiaryColor;

	public String welcomeText;
	public String[] choices;
	public String[] names;
	public String sureText;
	public String extraText;

	public int maxLines;
	public int fontSize;
	
	/**
	 * Starts false; playSound and stopSounds do nothing while it stays false.
	 */
	public boolean soundOn = false;
	public SlotCache soundStore;

	private Player introPlayer;
	public Player timerPlayer;
	private Player correctPlayer;
	private Player wrongPlayer;

	public SlotCache extraStore;
	public SlotCache imageStore;

	public Sound sound;
	public boolean ready;

	public int count;

	public String[] aboutLines;

	public Image overlayImage;

	public String footer;
	public String credits;

	public String titleText;

	public int selectedCharacter;
	public String playerName;
	public int bonus;
	public int rankIndex;
	public boolean gameFinished;
	public String articleTitle;
	public String copyrightTitle;
	public Image background;
	public Image leftSoftKeyImage;
	public Image rightSoftKeyImage;
	public Image backSoftKeyImage;
	
	/**
	 * A field initializer runs before the constructor body, so the trimmed language value is ready
	 * when the resource name is built.
	 */
	public String language = getAppProperty("language").trim();

	/**
	 * Creates a new application using constants and data
	 * based on the xml configuration file.
	 */
	public AnxaMIDlet() {		
		
		try {
			// The resource name ends in the language value followed by ".txt".
			ResourceLoader loader = new ResourceLoader("/THQ-Anxa-StarWars-L-AnXaML-V1-"+language+".txt");
			this.xmlText = loader.getText();
			tags = new TagParser(xmlText);
			// Clearing the loader drops only its own reference; xmlText still points at the text.
			loader.clear();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			quit();
		}

		primaryColor = 0xFFFFFF;
		secondaryColor = 0x000000;
		alpha = 0xFF;
		tertiaryColor = 0x000000;

		// getTagValue skips one character after the opening tag and one before the closing tag,
		// then trims, so "<sure>\nYes\n</sure>" gives "Yes"; the game block is read first and then
		// searched again for its inner tags.
		String game = TagParser.getTagValue(xmlText, "game");
		welcomeText = TagParser.getTagValue(game, "welcome");
		sureText = TagParser.getTagValue(game, "sure");
		game = null;
		System.gc();

		String sound = TagParser.getTagValue(xmlText, "sound");
		// Splits on carriage returns and trims each part, so "Red\rBlue" gives {"Red", "Blue"}.
		choices = TextUtils.split(TagParser.getTagValue(sound, "choice"), "\r");
		sound = null;
		System.gc();

		String playMate = TagParser.getTagValue(xmlText, "playmate");
		names = TextUtils.split(TagParser.getTagValue(playMate, "names"), "\r");
		playMate = null;
		System.gc();

		// Every tag read from xmlText happens above this line.
		xmlText = null;
		System.gc();

		soundStore = new SlotCache(4);
		// Each of the four players is built the same way; an exception is printed and leaves that
		// player null, which playSound and stopSounds tolerate.
		InputStream is;
		is = getClass().getResourceAsStream("/intro.mid");
		try {
			introPlayer = Manager.createPlayer(is, "audio/midi");
		} catch (MediaException me) {
			System.out.println(me);
		} catch (IOException ioe) {
			System.out.println(ioe);
		} catch (IllegalArgumentException iae) {
			System.out.println(iae);
		} finally {
			is = null;
		}
		is = getClass().getResourceAsStream("/timer.mid");
		try {
			timerPlayer = Manager.createPlayer(is, "audio/midi");
		} catch (MediaException me) {
			System.out.println(me);
		} catch (IOException ioe) {
			System.out.println(ioe);
		} catch (IllegalArgumentException iae) {
			System.out.println(iae);
		} finally {
			is = null;
		}
		is = getClass().getResourceAsStream("/correct.mid");
		try {
			correctPlayer = Manager.createPlayer(is, "audio/midi");
		} catch (MediaException me) {
			System.out.println(me);
		} catch (IOException ioe) {
			System.out.println(ioe);
		} catch (IllegalArgumentException iae) {
			System.out.println(iae);
		} finally {
			is = null;
		}
		is = getClass().getResourceAsStream("/wrong.mid");
		try {
			wrongPlayer = Manager.createPlayer(is, "audio/midi");
		} catch (MediaException me) {
			System.out.println(me);
		} catch (IOException ioe) {
			System.out.println(ioe);
		} catch (IllegalArgumentException iae) {
			System.out.println(iae);
		} finally {
			is = null;
		}

		// The slot number passed to each put is the one the take calls below use to fetch that
		// image.
		imageStore = new SlotCache(35);
		imageStore.put(loadImage("/a1.png"), 0);
		imageStore.put(loadImage("/a2.png"), 1);
		imageStore.put(loadImage("/hp1.png"), 2);
		imageStore.put(loadImage("/hp2.png"), 3);
		imageStore.put(loadImage("/hp3.png"), 4);
		imageStore.put(loadImage("/hp4.png"), 5);
		imageStore.put(loadImage("/qp1.png"), 6);
		imageStore.put(loadImage("/qp2.png"), 7);
		imageStore.put(loadImage("/qp3.png"), 8);
		imageStore.put(loadImage("/qp4.png"), 9);
		imageStore.put(loadImage("/qp5.png"), 10);
		imageStore.put(loadImage("/qp8.png"), 13);
		imageStore.put(loadImage("/qp9.png"), 14);
		imageStore.put(loadImage("/rp1.png"), 15);
		imageStore.put(loadImage("/rp2.png"), 16);
		imageStore.put(loadImage("/rp3.png"), 17);
		imageStore.put(loadImage("/rp4.png"), 18);
		imageStore.put(loadImage("/rp5.png"), 19);
		imageStore.put(loadImage("/rp8.png"), 21);
		imageStore.put(loadImage("/rp9.png"), 22);
		imageStore.put(loadImage("/a3.png"), 23);
		imageStore.put(loadImage("/a4.png"), 24);
		imageStore.put(loadImage("/hp5.png"), 25);
		imageStore.put(loadImage("/pmC.png"), 26);
		imageStore.put(loadImage("/common.png"), 27);
		imageStore.put(loadImage("/comm0.png"), 28);
		imageStore.put(loadImage("/comm1.png"), 29);
		imageStore.put(loadImage("/comm2.png"), 30);
		imageStore.put(loadImage("/comm3.png"), 31);
		imageStore.put(loadImage("/rp10.png"), 32);
		imageStore.put(loadImage("/rp11.png"), 33);
		imageStore.put(loadImage("/rp11.png"), 34);
		
		// For example, slot 15 holds "/rp1.png", so logoImage comes from that file, or is null if
		// it could not be loaded.
		logoImage = (Image)imageStore.take(15);
		bannerImage = (Image)imageStore.take(17);
		buttonImage = (Image)imageStore.take(18);

		// The four key images come from slots 0, 1, 23 and 24, that is a1, a2, a3 and a4.
		keyImages = new Image[4];
		keyImages[0] = (Image)imageStore.take(0);
		keyImages[1] = (Image)imageStore.take(1);
		keyImages[2] = (Image)imageStore.take(23);
		keyImages[3] = (Image)imageStore.take(24);

		iconImage = (Image)imageStore.take(19);
		
		this.sound = (Sound)soundStore.take(3);
		
		overlayImage = (Image)imageStore.take(32);
		background = (Image)imageStore.take(4);
		leftSoftKeyImage = (Image)imageStore.take(5);
		rightSoftKeyImage = (Image)imageStore.take(14);
		backSoftKeyImage = (Image)imageStore.take(25);

		// The first two lines end in carriage returns, the same delimiter split uses above.
		aboutLines = new String[3];
		aboutLines[0] = getAppProperty("MIDlet-Name") + " " + getAppProperty("MIDlet-Version") + "\r";
		aboutLines[1] = getAppProperty("MIDlet-Vendor") + "\r\r";
		aboutLines[2] = getAppProperty("copyright");
	}

	/**
	 * Default startApp method. Instantiates a splash screen.
	 */
	public void startApp() {		
		// On resume the display still holds the screen that was showing, so a new splash screen is
		// built only when nothing is current, which is on first start.
		display = Display.getDisplay(this);
		Displayable current = display.getCurrent();
		
		if (current == null) {
			splashScreen = new SplashMenuScreen(this);
			display.setCurrent(splashScreen);
		} else {
			display.setCurrent(current);
		}
		
	}

	/**
	 * Default pauseApp method.
	 */
	public void pauseApp() {
		// Pausing only silences the players; screens and game state are left as they are.
		stopSounds();
	}

	public void destroyApp(boolean unconditional) {}

	/**
	 * Default quit method.
	 */
	protected void quit() {
		// destroyApp does nothing here, so this pair simply tells the platform the MIDlet has
		// ended; the constructor calls it when reading the text resource fails.
		destroyApp(false);
		notifyDestroyed();
	}
	
	/**
	 * Loads an image while handling the IOException and NullPointerException.
	 * 
	 * @param fileName name of the image to load
	 * @return an image object represented by the file name, if any
	 */
	public static Image loadImage(String fileName) {
		// Returns null instead of throwing when the file is missing or the name is null, so
		// callers must handle a null image.
		Image image = null;
		try {
			image = Image.createImage(fileName);
		} catch (NullPointerException npe) {
		} catch (IOException ioe) {
		}
		return image; 
	}

	/**
	 * Plays the specified sound offered.
	 */
	public void playSound(int i) {
		// Everything is stopped first so a new sound does not overlap one still playing; realize
		// must come before start, and an index outside 0 to 3 starts nothing.
		if (soundOn) {
			stopSounds();
			try {
				switch(i) {
					case 0:
						introPlayer.realize();
						introPlayer.start();
						break;
					case 1:
						timerPlayer.realize();
						timerPlayer.start();
						break;
					case 2:
						correctPlayer.realize();
						correctPlayer.start();
						break;
					case 3:
						wrongPlayer.realize();
						wrongPlayer.start();
						break;
				}
			} catch (MediaException me) {
				System.out.println(me);
			} catch (IllegalStateException ise) {
				System.out.println(ise);
			} catch (NullPointerException npe) {
				// a sound whose player could not be created stays silent
			}
		}
	}

	/**
	 * Stops sounds that are currently playing.
	 */
	public void stopSounds() {
		// A MediaException or IllegalStateException from one player is printed and the players
		// after it in this order are left running.
		try {
			if (soundOn) {
				// a player that could not be created is null
				if (introPlayer != null) introPlayer.stop();
				if (timerPlayer != null) timerPlayer.stop();
				if (correctPlayer != null) correctPlayer.stop();
				if (wrongPlayer != null) wrongPlayer.stop();
			}
		} catch (MediaException me) {
			System.out.println(me);
		} catch (IllegalStateException ise) {
			System.out.println(ise);
		}
	}

}
