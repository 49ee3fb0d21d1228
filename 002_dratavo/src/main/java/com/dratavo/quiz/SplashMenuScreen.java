/*
 * Runs the start screen in three phases: a logo for 5 seconds, a sound on/off prompt, then a
 * 5-second splash before a circular main menu built from the "menu" tag of the homepage popup. The
 * constructor builds the menu items and starts a thread on run(). run() and keyPressed share
 * logoDone, splashPending, menuVisible and inputBusy. These flags decide what paint draws and
 * which keys count. Menu choices open the name entry, archive, standings or article screens
 * through midlet fields. The last entry shows a confirmation text, and a second press there quits.
 */
package com.dratavo.quiz;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashMenuScreen extends BaseCanvas implements Runnable {

  // menu info outputs
  private String[] items;

  // current selection
  private int selected = 2;

  private boolean menuVisible, logoDone;

  /**
   * Set while the splash wait runs, during which paint draws image 3 over the screen.
   */
  public boolean splashPending;

  /**
   * Value of the homepage "popup" tag; it holds the "menu" list and each article body under its
   * one-based number.
   */
  private String popupKey;

  private Image leftKeyImage;
  private Image rightKeyImage;

  private boolean showingInfo;

  private Thread timer;

  public SplashMenuScreen(AnxaMIDlet midlet) {
    // store game instance
    this.midlet = midlet;
    resourceReader = new TagParser(midlet.tags.getTag("homepage"));
    popupKey = resourceReader.getTag("popup");

    // extract menuitems from article
    String[] menubuffer = TextUtils.split(TagParser.getTagValue(popupKey,
        "menu"),
                                          "\r");
    // move/fill out array for circular menu
    items = new String[ (menubuffer.length + 4)];
    for (int i = 0; i < menubuffer.length; i++) {
      items[i + 2] = menubuffer[i];
      menubuffer[i] = null;
    }
    menubuffer = null;

    // add duplicates for scrolling wraparound
    items[0] = items[items.length - 4];
    items[1] = items[items.length - 3];
    items[items.length - 2] = items[2];
    items[items.length - 1] = items[3];

    // Set title for about
    midlet.articleTitle = items[4];

    // store title of the article that gets copyright info
    midlet.copyrightTitle = items[3];

    // store archive title
    midlet.titleText = items[6];

    // start logo timer
    timer = new Thread(this);
    // logoDone is still false here, so this thread performs the logo wait in run().
    timer.start();
  }

  public void paint(Graphics g) {
    if (!logoDone) {
      // Image 2 is taken from the image store for this paint only and put back afterwards, with
      // the "logo" text 15 px below it.
      Image logo = (Image) midlet.imageStore.take(2);
      // Paint logo
      g.setColor(0x000000);
      g.fillRect(0, 0, screenWidth, screenHeight);
      g.drawImage(logo, screenWidth / 2, screenHeight / 2 - 10,
                  Graphics.VCENTER | Graphics.HCENTER);
      g.setColor(midlet.primaryColor);
      g.setFont(boldFont); // Paint logo text.
      g.drawString(resourceReader.getTag("logo"), screenWidth / 2,
                   (screenHeight + logo.getHeight()) / 2 + 15,
                   Graphics.HCENTER | Graphics.TOP);
      midlet.imageStore.put(logo, 2);
      return;
    }

    // Background, the "activate" prompt and softkey images 21 and 22 are drawn once per showing,
    // until showNotify clears dirty.
    if (!dirty) {
      g.drawImage(midlet.background, screenWidth / 2, screenHeight / 2,
                  Graphics.VCENTER | Graphics.HCENTER);
      g.setColor(midlet.primaryColor);
      g.setFont(plainFont);
      g.drawString(resourceReader.getTag("activate"), screenWidth / 2, 100,
                   Graphics.HCENTER | Graphics.TOP);
      leftKeyImage = (Image) midlet.imageStore.take(21);
      g.drawImage(leftKeyImage, -2, screenHeight,
                  Graphics.BOTTOM | Graphics.LEFT);
      midlet.imageStore.put(leftKeyImage, 21);
      rightKeyImage = (Image) midlet.imageStore.take(22);
      g.drawImage(rightKeyImage, screenWidth + 2, screenHeight,
                  Graphics.BOTTOM | Graphics.RIGHT);
      midlet.imageStore.put(rightKeyImage, 22);
      dirty = true;
    }

    if (splashPending) {
      backdrop = (Image) midlet.imageStore.take(3);
      g.drawImage(backdrop, screenWidth / 2, screenHeight / 2,
                  Graphics.VCENTER | Graphics.HCENTER);
      midlet.imageStore.put(backdrop, 3);

    }

    if (!menuVisible) {
      return;
    }

    backdrop = (Image) midlet.imageStore.take(3);
    g.drawImage(backdrop, screenWidth / 2, screenHeight / 2,
                Graphics.VCENTER | Graphics.HCENTER);
    midlet.imageStore.put(backdrop, 3);

    // paint menu
    g.setColor(0);
    g.setFont(boldFont);

    if (!showingInfo) {
      // Five rows are drawn 14 px apart from y 130, with the selected entry in the middle row, at
      // ypos + 28, in orange.
      final int ypos = 130;
      g.setColor(0x000000);
      g.drawString(items[selected - 2], screenWidth / 2, ypos,
                   Graphics.HCENTER | Graphics.TOP);
      g.drawString(items[selected - 1], screenWidth / 2, ypos + 14,
                   Graphics.HCENTER | Graphics.TOP);

      g.drawString(items[selected + 1], screenWidth / 2, ypos + 42,
                   Graphics.HCENTER | Graphics.TOP);
      g.drawString(items[selected + 2], screenWidth / 2, ypos + 56,
                   Graphics.HCENTER | Graphics.TOP);

      g.setColor(0xff5900);
      g.drawString(items[selected], screenWidth / 2, ypos + 28,
                   Graphics.HCENTER | Graphics.TOP);
      g.drawImage(midlet.leftSoftKeyImage, -2, screenHeight,
                  Graphics.BOTTOM | Graphics.LEFT);
      g.drawImage(midlet.backSoftKeyImage, screenWidth + 2, screenHeight,
                  Graphics.BOTTOM | Graphics.RIGHT);
    }
    else {
      // The confirmation text is wrapped to 110 px and drawn bottom-anchored from y 150 in 14 px
      // steps.
      String[] temp = TextUtils.wrap(midlet.sureText, 110, boldFont);
      for (int i = 0; i < temp.length; i++) {
        g.drawString(temp[i], screenWidth / 2, 150 + (i * 14),
                     Graphics.HCENTER | Graphics.BOTTOM);
        temp[i] = null;
      }
      temp = null;
      System.gc();
      leftKeyImage = (Image) midlet.imageStore.take(21);
      g.drawImage(leftKeyImage, -2, screenHeight,
                  Graphics.BOTTOM | Graphics.LEFT);
      midlet.imageStore.put(leftKeyImage, 21);
      rightKeyImage = (Image) midlet.imageStore.take(22);
      g.drawImage(rightKeyImage, screenWidth + 2, screenHeight,
                  Graphics.BOTTOM | Graphics.RIGHT);
      midlet.imageStore.put(rightKeyImage, 22);
    }
  }

  public void keyPressed(int keyCode) {
    // Keys do nothing during the logo phase or while a wait or handler is running.
    if (inputBusy || !logoDone) {
      return;
    }
    inputBusy = true;
    if (!menuVisible) {
      // Sound prompt: the left key turns sound on and plays sound 0, and the right key turns it
      // off; any other key is ignored.
      if (keyCode == softKeyLeft) {
        midlet.soundOn = true;
        midlet.playSound(0);
      }
      else if (keyCode == softKeyRight) {
        midlet.soundOn = false;
      }
      else {
        inputBusy = false;

        return;
      }

      // A new thread runs the splash wait; run() skips the logo wait because logoDone is already
      // set. Keys stay blocked until run() clears inputBusy at the end of the wait.
      splashPending = true;
      timer = new Thread(this);
      timer.start();
      repaint();
      return;
    }
    else {
      if (keyCode == softKeyRight) {
        midlet.stopSounds(); // stop any playing audio
        // From the menu this replays the greeter, hides the menu and reruns the splash wait; from
        // the confirmation text it just closes it.
        if (!showingInfo) {
          midlet.playSound(0); // play greeter again
          menuVisible = false;
          splashPending = true;
          timer = new Thread(this);
          timer.start();
          repaint();
          return;
        }
        else {
          showingInfo = false;
          repaint();
        }
      }
      else if ( (keyCode == UP) && (!showingInfo)) { // up
        // Valid selections run from 2 to items.length - 3, the real entries. UP from 2 wraps to
        // the last entry, and DOWN from the last entry wraps to 2.
        if (selected > 2) {
          selected -= 1;
        }
        else {
          selected = items.length - 3;
        }
        repaint();
      }
      else if ( (keyCode == DOWN) && (!showingInfo)) { // down
        if (selected < (items.length - 3)) {
          selected += 1;
        }
        else {
          selected = 2;
        }
        repaint();
      }
      else if (keyCode == softKeyLeft || keyCode == FIRE || keyCode == eightKey) {
        midlet.stopSounds();
        // Index 2 is the first entry (name entry), 6 is archives and 7 is standings. Others before
        // the last entry open an article; the last entry falls to the about case. These branches
        // return with inputBusy still set, and showNotify clears it when this screen returns.
        if (selected == 2) {
          if (midlet.nameScreen == null) {
            midlet.nameScreen = new NameEntryScreen(midlet);
          }

          midlet.display.setCurrent(midlet.nameScreen);
          return;
        } else if (selected == 6) {
          // show Archives
          if (midlet.pauseMenu == null) {
            midlet.pauseMenu = new PauseMenu(midlet);
          }
          midlet.pauseMenu.mode = 0; //Archives Mode
          midlet.display.setCurrent(midlet.pauseMenu);
          return;
        } else if (selected == 7) {
          // show Standings
          if (midlet.standingsScreen == null) {
            midlet.standingsScreen = new StandingsScreen(midlet);
          }
          midlet.standingsScreen.loadScores();
          midlet.gameFinished = false;
          midlet.standingsScreen.origin = 0;
          midlet.display.setCurrent(midlet.standingsScreen);
          return;
        } else if ( (selected > 2) && (selected < items.length - 3)) {

          // show selected article
          if (midlet.articleScreen != null) {
            midlet.articleScreen = null;
            midlet.articleScreen = new ArticleScreen(midlet);
          }
          else {
            midlet.articleScreen = new ArticleScreen(midlet);
          }
          midlet.articleScreen.loadArticle(items[selected],
                               TagParser.getTagValue(popupKey,
              Integer.toString(selected - 2)), 0, selected);
          midlet.display.setCurrent(midlet.articleScreen);
          return;
        }
        else { // about
          if (!showingInfo) {
            showingInfo = true;
          }
          else { // quit
            midlet.quit();
          }
          repaint();
        }
      }
    }
    inputBusy = false;
  }

  public void run() {
    // Keys stay blocked for the whole wait.
    inputBusy = true;
    // The first thread does only the logo wait, because splashPending is still false and keys are
    // ignored until logoDone is set. Later threads skip straight to the splash wait.
    if (!logoDone) {
      try {
        Thread.sleep(5000);
      }
      catch (InterruptedException ex) {}
      ;
      logoDone = true;
      timer = null;
      repaint();
      inputBusy = false;
    }

    if (splashPending) {
      try {
        Thread.sleep(5000);
      }
      catch (InterruptedException ex) {}
      ;
      splashPending = false;
      menuVisible = true;
      timer = null;
      repaint();
      inputBusy = false;
    }
  }

  protected void showNotify() {
    // Clears the inputBusy flag left set by transitions away from this screen and forces a full
    // redraw.
    inputBusy = false;
    dirty = false;
  }

  protected void hideNotify() {
    // Stops sounds when another screen replaces this one.
    midlet.stopSounds();
    System.gc();
  }

}
