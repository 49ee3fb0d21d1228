/*
 * Drives a phone home-screen canvas through several phases: a splash screen on first launch, a
 * sound on/off prompt, a scrolling menu that wraps around with an exit confirmation, and a
 * registration flow. In registration the player picks a picture, types a name by multi-tap and
 * watches a text scroll before a game canvas takes over. showNotify calls loadHP, which parses the
 * "homepage" content and starts a three-second thread whose run ends the first-launch state and
 * turns the post-prompt splash into the menu. paint and keyPressed branch on the same shared flags
 * (register, counter, menuShown, soundFin, exit). keyPress is set while a key is handled, so
 * further presses are ignored until the handler or paint clears it.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HomepageCanvas extends AnxaCanvas implements Runnable
{
	 public Thread thread;
	 public boolean menuShown, exit, soundFin;
	 /**
	  * Index of the highlighted entry in menuList; real entries start at 2 because two padding
	  * entries come before them.
	  */
	 public int menuIndex=2;
	 public String popStr;
	 public String[] menuList;
	 public AnXaMLParser content1;
	 public Image popup;
	 
	 public StringBuffer name;
	 public int nameWidth;
	 public CommonThread commonThread;
	 /**
	  * prevKey holds the digit key code while its multi-tap window is open and -1 otherwise;
	  * pressCount is the 1-based position in that key's row of pressedChar.
	  */
	 public int prevKey, pressCount;
	 // multi-tap characters for the number keys 0-9
	 public char[][] pressedChar = {
	              {' ', '0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
	              {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
	              {'w', 'x', 'y', 'z', '9'},};
	 public String line[];
	 public int firstLineIndex, displayLimit, selectIndex;
	 public int[] xCoords, yCoords;
	 public String introTxt[];
	 /**
	  * counter is the registration phase (0 picture choice, 1 name entry, otherwise the scrolling
	  * text); increment is how many pixels that text has moved up.
	  */
	 public int counter, increment;
	 public String[]inst;
	 /**
	  * registered is true only during name entry and tells each new CommonThread which of its two
	  * jobs to do; stopThread ends the scrolling loop early.
	  */
	 public boolean register, registered, stopThread;

	public HomepageCanvas(AnxaMIDlet m){
		midlet=m;
		
	}

	public void loadHP()
	{
		keyPress=true;
		content1=new AnXaMLParser(AnXaMLParser.getContent(midlet.content, "homepage"));

		popStr=content1.getContent("popup");
		String str=AnXaMLParser.getContent(popStr, "menu");
		 
		// Each carriage-return-separated line of the menu section becomes one entry.
		String[] temp=StringParser.getLineArray(str, "\r");
		str=null;
		
		// Example: five menu lines give an array of nine, with the entries at indices 2 to 6.
		menuList=new String[temp.length+4];
		for (int i=0; i<temp.length; i++) 
		{
			menuList[i+2]=temp[i];
			temp[i]=null;
		}
		temp=null;
		
		// pad both ends so the scrolling menu wraps around
		menuList[0]=menuList[menuList.length-4];
		// With nine slots, indices 0 and 1 copy entries 5 and 6 and indices 7 and 8 copy entries 2
		// and 3, so menuIndex-2 to menuIndex+2 stays in bounds for any real entry.
		menuList[1]=menuList[menuList.length-3];
		menuList[menuList.length-2]=menuList[2];
		menuList[menuList.length-1]=menuList[3]; 
		
		// Taken from fixed positions, so the menu needs at least three lines.
		midlet.controls = menuList[4];
		midlet.aboutStr=menuList[3];
		
		thread=new Thread(this);
		thread.start();
		
		// On first launch, settings 0 to 2 are initialised from the values stored under keys "4",
		// "5" and "6".
		if (midlet.first) {
            for (int i = 0; i < 3; i++) {
                setSettings(i, getQIndex(Integer.toString(i + 4)));
            }
        }
	}

	public void registering()
	{
		content1=new AnXaMLParser(AnXaMLParser.getContent(midlet.content, "registration"));
		inst=StringParser.getLineArray(content1.getContent("inst"), "\r");
		name=new StringBuffer();
		keyPress=false;
		prevKey=-1;
		pressCount=0;
		nameWidth=0;
		// Pictures load only once, while the first slot is still empty.
		if (midlet.pics[0]==null) {
			for (int z=0;z<midlet.pics.length;z++) {
				midlet.pics[z]=loadImage("/comm"+z+".png");
			}
		}
		
		xCoords=new int[midlet.pics.length];
		// Centres two pictures with a 5-pixel gap; for example a 128-pixel screen and 40-pixel
		// pictures give columns at 21 and 66, and the first four pictures form a 2x2 grid.
		xCoords[0]=(scrWidth-(2*midlet.pics[0].getWidth()+5))/2;
		xCoords[1]=xCoords[0]+midlet.pics[0].getWidth()+5;
		xCoords[2]=xCoords[0];
		xCoords[3]=xCoords[1];
		
		yCoords=new int[midlet.pics.length];
		// Centres the two rows inside a 105-pixel band placed below the title text and its rule
		// line.
		yCoords[0]=(105-(2*midlet.pics[0].getHeight()+5))/2+fontBold.getHeight()+2-7;
		yCoords[1]=yCoords[0];
		yCoords[2]=yCoords[0]+midlet.pics[0].getHeight()+4;
		yCoords[3]=yCoords[2];
	}
	
	public void paint(Graphics g)
	{
		System.gc();
		Runtime.getRuntime().gc();
		try
		{
			g.setClip(0,0,scrWidth,scrHeight);
			g.setColor(0x000000);
			g.fillRect(0,0,scrWidth,scrHeight);
			g.setColor(0xffffff);
			g.setFont(fontBold);

			// Until loadHP has run, only the black background is drawn.
			if(content1!=null)
			{
				if (!register) {
					if (midlet.first)
					{
						// The first-launch splash returns before keyPress is cleared, and
						// keyPressed also ignores keys while midlet.first is set.
						g.drawImage(midlet.hp1,scrWidth/2,scrHeight/2,3);
						g.drawString(content1.getContent("logo"),scrWidth/2,scrHeight/2+40,17);
						midlet.loadCanvas();
						return;
					}
					else
					{
						// The sound prompt stays until a key sets isDisplayed.
						if (!isDisplayed)
						{
							g.drawImage(midlet.hp2,scrWidth/2,scrHeight+5,33);
							g.drawString(content1.getContent("activate"),scrWidth/2,scrHeight/2,17);
							addcommand(midlet.choice[0],midlet.choice[1]);
						}
						// After the prompt, or after -7 in the menu, hp3 is shown until run flips
						// soundFin to menuShown.
						if(soundFin) {
							g.drawImage(midlet.hp3,scrWidth/2,scrHeight/2,3);
							addcommand(" "," ");
							return;
						}
						else if (menuShown) {
							if(!exit)
							{
								g.drawImage(midlet.hp3,scrWidth/2,scrHeight/2,3);
								addcommand(midlet.button[0],midlet.button[1]);
								// Five entries are drawn 10 pixels apart, with the highlighted one
								// in the middle row in orange.
								int y=58;

								g.setColor(0x000000);
								g.drawString(menuList[menuIndex-2],scrWidth/2,y,17);
								g.drawString(menuList[menuIndex-1],scrWidth/2,y+10,17);

								g.drawString(menuList[menuIndex+1] ,scrWidth/2,y+30,17);
								g.drawString(menuList[menuIndex+2] ,scrWidth/2,y+40,17);

								g.setColor(0xff6600);
								g.drawString(menuList[menuIndex] ,scrWidth/2,y+20,17);
							}
							else 
							{
								g.drawImage(midlet.rw1,scrWidth/2,0,17);
								g.drawImage(midlet.hp2,scrWidth/2,scrHeight+5,33);
								
								g.setFont(fontBold);
								// The confirmation lines are spaced 13 pixels apart, starting at y
								// 63.
								for (int i=0;i<midlet.sure.length ;i++) 
								{
									g.drawString(midlet.sure[i],scrWidth/2,i*13+63,17);
								}
								addcommand(midlet.choice[0],midlet.choice[1]);
							}
						}
					}
				}
				
				else
				{
					g.drawImage(midlet.hp2,scrWidth/2,scrHeight+5,33);
					addcommand(midlet.button[0]," ");
					
					if (counter==0) {
						g.setColor(0xff6600);
						g.drawString(inst[0],5,2,20);
						g.setColor(0xff0000);
						g.drawLine(0,fontBold.getHeight()+2,scrWidth,fontBold.getHeight()+2);
						for (int i=0;i<midlet.pics.length;i++) {
							g.drawImage(midlet.pics[i],xCoords[i],yCoords[i],20);
						}
						// The selection frame sits 2 pixels up and left of the selected picture.
						g.drawImage(midlet.pmC,xCoords[selectIndex]-2,yCoords[selectIndex]-2,20);
						g.setColor(0xffcc00);
						g.drawString(midlet.playMates[selectIndex],scrWidth/2,scrHeight-9,33);
					}
					else if (counter==1) {
						g.drawImage(midlet.rw1,0,0,20);
						g.drawImage(midlet.pics[midlet.playMate],scrWidth,0,24);
						// Text starts just below the chosen picture's height.
						int y=midlet.pics[midlet.playMate].getHeight();
						g.setFont(fontPlain);
						for (int i = 0; i < introTxt.length; i++) {
							g.drawString(introTxt[i],1,y+i*12,20);
						}
						g.setColor(0xff6600);
						g.drawString(inst[1], scrWidth / 2, y + (introTxt.length) * 12 + 1, 17);
						g.setColor(0xff6600);
						g.setFont(fontBold);
						// The trailing underscore acts as the cursor.
						g.drawString(name.toString() + "_", scrWidth / 2, y + (introTxt.length +1) * 12 + 2, 17);
						g.setColor(0xffffff);
						g.drawLine(scrWidth / 4, y + 2 + (introTxt.length + 2) * 12, scrWidth * 3 / 4, y + 2 + (introTxt.length +2) * 12);
					}
					else {
						g.drawImage(midlet.rw1,0,0,20);
						g.drawImage(midlet.pics[midlet.playMate],scrWidth,0,24);
						// Drawing is clipped to a 78-pixel band from y 38; lines start at y 110
						// and move up by increment.
						g.setClip(0,38,scrWidth,78);
						g.setFont(fontPlain);
						for(int i=0;i<line.length;i++)
						{
							g.drawString(line[i],1,110+i*12-increment,20);
						}
					}
				}
			}
			// Any exception above skips this line, so keyPress stays set in that case.
			keyPress=false;
		}
		
		catch(Exception e) { }
	}

	protected void keyPressed(int keyCode)
	{
		try
		{
			// While a key is being handled, or during the first-launch splash, presses are
			// dropped.
			if(keyPress||midlet.first)	return;
			keyPress=true;
			
			if (!register) {
				if ((menuShown) || (soundFin)) {
					if (!exit) {
						// Code -7 in the menu replays sound 4 and shows the hp3 splash again for
						// three seconds through a new run thread.
						if (keyCode == -7) {
							midlet.soundStop();
							midlet.soundPlay(4);
							menuShown = false;
							soundFin = true;
							thread = new Thread(this);
							thread.start();
							repaint();
						}
						else if(keyCode==-1)
							{
								// Moving back from the first entry (2) jumps to length-3, the last
								// real entry; -2 wraps the other way.
								if(menuIndex>2)
									menuIndex--;
								else
									menuIndex=menuList.length-3;
								midlet.hpCounter=menuIndex;
								// Only the menu band is repainted.
								repaint(26,65,70,53);
							}
						else if(keyCode==-2)
						{
							if(menuIndex<menuList.length-3)
								menuIndex++;
							else
								menuIndex=2;
							midlet.hpCounter=menuIndex;
							repaint(26,65,70,53);
						}
						else if (keyCode==-6 || keyCode==-5|| keyCode==KEY_NUM8)
						{
							midlet.soundStop();

							// Entries are chosen by position: 2 starts registration, 6 opens help,
							// 7 opens standings, the last entry asks to exit, and the others open
							// content pages.
							if(menuIndex==2) {
								registering();
								register=true;
								repaint();
							}

							else if(menuIndex==6)
							{
								midlet.actionPage=0;
								if (midlet.help==null)
								{
									midlet.help=new HelpCanvas(midlet);
								}
								midlet.help.forSettings();
								AnxaMIDlet.display.setCurrent(midlet.help);
								increment=0;
								return;
							}
							
							else if(menuIndex==7)
							{
								if (midlet.sc==null)
								{
									midlet.sc=new StandingsCanvas(midlet);
								}
								midlet.sc.getRecords();
								midlet.sc.actionPage=0;
								AnxaMIDlet.display.setCurrent(midlet.sc);
								return;
							}

							else if (menuIndex>2 && menuIndex <menuList.length-3)
							{
								if (midlet.cc!=null)
								{
									midlet.cc=null;
									midlet.cc=new ContentCanvas(midlet);
								}
								else
									midlet.cc=new ContentCanvas(midlet);
								AnxaMIDlet.display.setCurrent(midlet.cc);
								// The content section key is menuIndex-2 as text; for example,
								// menuIndex 4 reads section "2".
								midlet.cc.initialize(menuList[menuIndex],AnXaMLParser.getContent(popStr,Integer.toString(menuIndex-2)),0);
								repaint();
								increment=0;
								return;
							}

							else if (menuIndex == menuList.length - 3) {
								exit=true;
								repaint();
							}
						}
					}
					else
					{
						if (keyCode==-7) {
							midlet.soundStop();
							exit=false;
							repaint();
						}

						else if(keyCode==-6)
						{
							midlet.exit();
						}
					}
				}
				
				else
				{
					// Code -7 turns sound off and stores "0" under key "4", while confirm keys
					// turn it on, play sound 4 and store "1"; both then show the splash before the
					// menu.
					if (keyCode == -7) {
						midlet.enable = false;
						recordQIndex("4", "0");
						isDisplayed=true;
						soundFin=true;
    					thread=new Thread(this);
    					thread.start();
    					repaint();
					}
					
					else if (keyCode == KEY_NUM8 || keyCode == -6 || keyCode==-5) {
						midlet.enable = true;
						midlet.soundPlay(4);
						recordQIndex("4", "1");
						isDisplayed=true;
						soundFin=true;
    					thread=new Thread(this);
    					thread.start();
    					repaint();
					}
					else keyPress=false;
				}
			}

			else {
				if(counter==0)
				{
					if(keyCode==-6|| keyCode==-5|| keyCode == KEY_NUM8)
					{
						midlet.playMate=selectIndex;
						String intro=content1.getContent("intro");

						StringBuffer buff=new StringBuffer("");
						// Replaces the first $name$ with the chosen name; if the placeholder is
						// absent, substring throws and the catch only clears keyPress.
						buff.append(intro.substring(0,intro.indexOf("$name$")));
						buff.append(midlet.playMates[midlet.playMate]);
						buff.append(intro.substring(intro.indexOf("$name$")+"$name$".length(), intro.length()));
						intro=null;

						System.gc();
						introTxt=StringParser.getLineDisplay(buff.toString(),"\r",scrWidth-3,fontPlain);
						counter++;
						// Makes later CommonThread instances run in multi-tap mode.
						registered=true;
						repaint();
					}
					else if(keyCode>-1||keyCode<-4)
						keyPress=false;
					else
					{
						if(keyCode==-4)
						{
							if(selectIndex<midlet.pics.length-1) selectIndex++;
							else selectIndex=0;
						}
						else if(keyCode==-3)
						{
							if(selectIndex>0) selectIndex--;
							else selectIndex=midlet.pics.length-1;
						}
						else if(keyCode==-1)
						{
							// Moves from the bottom row to the top; with four pictures, 2 and 3
							// become 0 and 1, and the top row does not move.
							if(selectIndex>=midlet.pics.length/2)
								selectIndex-= 2 ;
						}
						else if(keyCode==-2)
						{
							if(selectIndex<midlet.pics.length/2)
								selectIndex +=2;
						}
						repaint(1,16,128,105);
					}
				}
				
				else if (counter == 1) {
					// Deleting a character also closes the multi-tap window.
					if (keyCode == -3 && name.length() > 0) {
						name.deleteCharAt(name.length() - 1);
						// The next press starts a new letter.
						prevKey = -1;
						nameWidth = fontPlain.charsWidth(name.toString().toCharArray(), 0, name.length());
						repaint(scrWidth / 4, 40 + (introTxt.length + 1) * 12, scrWidth / 2, 14);
					}

					else if (keyCode == -6 || keyCode == -5) {
						// An empty name is stored as "X".
						if (name.length() == 0)
							name.append("X");
						midlet.name = name.toString();
						String intro = content1.getContent("p1");

						StringBuffer buff = new StringBuffer("");
						buff.append(intro.substring(0, intro.indexOf("$name$")));
						buff.append(midlet.name);
						buff.append(intro.substring(intro.indexOf("$name$") + "$name$".length(), intro.length()));
						intro = null;

						System.gc();

						line = StringParser.getLineDisplay(buff.toString(), "\r", scrWidth - 10, fontPlain);
						counter++;
						// With registered false, the CommonThread started below scrolls the text
						// instead.
						registered = false;
						repaint(0, 33, scrWidth, scrHeight - 33);
						stopThread = false;
						commonThread = new CommonThread(this);
						commonThread.start();
					}

					else if (keyCode > 47 && keyCode < 58) {
						// Because && binds tighter than ||, a new letter is allowed only below 40
						// pixels of name width, and cycling the same key is still allowed below
						// 49.
						if (nameWidth < 40 || nameWidth > 39 && nameWidth < 49 && prevKey == keyCode) {
							// Tells the old timer not to clear prevKey, because this press
							// restarts the one-second window. The timer checks the flag under the
							// same lock, so it cannot clear prevKey after this press.
							synchronized (this) {
								if (commonThread != null) {
									commonThread.threadNull = true;
									commonThread = null;
								}
							}

							// repeated press of the same key cycles through its characters
							if (prevKey == keyCode) {
								// Example: key 2 has four characters, so repeated presses give
								// pressCount 1, 2, 3, 4, 1, and the previous character is removed
								// before each new one is added.
								if (pressCount < pressedChar[keyCode - KEY_NUM0].length)
									pressCount++;
								else
									pressCount = 1;
								name.deleteCharAt(name.length() - 1);
							}
							else {
								prevKey = keyCode;
								pressCount = 1;
							}
							commonThread = new CommonThread(this);
							commonThread.start();

							if (pressCount - 1 < pressedChar[keyCode - KEY_NUM0].length) {
								// The first letter of the name is capitalised.
								if (name.length() == 0)
									name.append(Character.toUpperCase(pressedChar[keyCode - KEY_NUM0][pressCount - 1]));
								else
									name.append(pressedChar[keyCode - KEY_NUM0][pressCount - 1]);
							}

							nameWidth = fontPlain.charsWidth(name.toString().toCharArray(), 0, name.length());

							repaint(scrWidth / 4, 40 + (introTxt.length + 1) * 12, scrWidth / 2, 14);
						}
						else
							keyPress = false;
					}
					else
						keyPress = false;

				}

				else
				{
					// Confirming stops the scroll, starts the game canvas and resets phase and
					// menu position for the next showing.
					if(keyCode==-6|| keyCode==-5|| keyCode == KEY_NUM8)
					{
						midlet.soundStop();
						stopThread=true;
						increment=0;
						System.gc();
						midlet.g1=new GameOneCanvas(midlet);
						AnxaMIDlet.display.setCurrent(midlet.g1);
						register=false;
						menuIndex=2;
						counter=0;
						return;
					}
					else keyPress=false;
				}
			}
			keyPress=false;
		}
		
		catch(Exception e) { keyPress=false; }
	}

	/**
	 * Keeps keys blocked for three seconds; paint clears keyPress when the final repaint draws.
	 */
	public void run()
	{
		keyPress=true;
		
		try
		{
			Thread.sleep(3000);
		}
		catch(InterruptedException ie){}
		
		if(midlet.first) midlet.first=false;

		if(soundFin){
			soundFin=false;
			menuShown=true;
		}

		thread=null;
		repaint();
	}

	/**
	 * Runs on every showing, so content is parsed again and a new three-second thread starts each
	 * time.
	 */
	protected void showNotify()
	{
		loadHP();
		if (midlet.lightOn) {
		}
		
		if (menuShown) {
			isDisplayed=true;
			soundFin=false;
		}
		
		// Once the first launch is over, the canvas goes straight to the menu.
		if (!midlet.first)
		{
			isDisplayed=true;
			menuShown=true;
		}
	}
	
	// while entering the name it ends the multi-tap window; afterwards it scrolls the intro text
	static class CommonThread extends Thread {
		/**
		 * Set by keyPressed under the owner's lock, so this instance leaves prevKey unchanged when
		 * its second ends.
		 */
		public boolean threadNull;
		private final HomepageCanvas owner;
		CommonThread(HomepageCanvas owner)
		{
			this.owner=owner;
		}

		public void run() {
			// In multi-tap mode, the key's window closes after one second unless a later press
			// cancelled this instance.
			if (owner.registered) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				synchronized (owner) {
					if (!threadNull) {	
						owner.prevKey = -1;
						owner.commonThread = null;
					}
				}
			}
			else
			{
				owner.midlet.soundPlay(4);
				// Example: ten lines give a threshold of 100 pixels, about 2.5 seconds at one
				// pixel per 25 ms, followed by up to 16 more pixels.
				int threshold=owner.line.length * 12 - 20;
				while (owner.increment < threshold && !owner.stopThread) {
					try {
				        sleep(25);
				    }
				    catch (InterruptedException ie) {}
					owner.increment++;
					owner.repaint();
				}
				for (int i = 0; i <= 15 && !owner.stopThread; i++) {
					try {
				        sleep(25);
				    }
				    catch (InterruptedException ie) {}
					owner.increment++;
					owner.repaint();
				}
				owner.commonThread = null;
			}
		}
	}
}
