package com.dratavo.quiz;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArticleScreen extends BaseCanvas {

  private Image header;

  /**
   * Parses the ctrl tag value: "gms" gives the button labels, "inst" the instruction text, and
   * "gm1", "gm2", and so on give the page for each button.
   */
  private TagParser control;
  private String guideButtons[];
  private boolean guideOpen;

  /**
   * Wrapped rows for the text view: the plain article, or the page of the chosen guide button once
   * one is opened.
   */
  private String lines[];
  private boolean hasControl;
  /**
   * Index of the first row drawn; the text view shows 11 rows, so scrolling keeps this between 0
   * and lines.length - 11.
   */
  private int scrollTop;

  // 0=return to the main menu
  // 1=return to the pause menu
  private int mode;

  //  position of article in the menu
  private int position;

  // currently selected guidebutton
  private int selected;

  private int visibleEnd;

  public ArticleScreen(AnxaMIDlet midlet) {
    this.midlet = midlet;
    header = (Image) midlet.imageStore.take(34);
  }

  public void loadArticle(String articleTitle, String article, int mode,
                          int position) {
    dirty = false;
    scrollTop = 0;
    guideOpen = false;
    statusText = articleTitle;
    this.mode = mode;
    this.position = position;
    // Add copyright info
    if (articleTitle.equals(midlet.copyrightTitle)) {
      if (midlet.aboutLines[2] != null) {
        article = midlet.aboutLines[0] + '\u00A9' + " " + midlet.aboutLines[1]
            + '\u00A9' + " " + midlet.aboutLines[2] + "\r\r" + article;
      }
      else {
        article = midlet.aboutLines[0] + midlet.aboutLines[1] + article;
      }
    }
    if (TagParser.getTagValue(article, "ctrl").equals("")) {
      hasControl = false;
      lines = TextUtils.wrapOnDelimiter(article, "\r", screenWidth - 31,
                                        plainFont);
    }
    else {
      hasControl = true;
      // lines is not filled here; paint does not read it while the guide menu is shown, and
      // keyPressed fills it when a button is opened.
      control = new TagParser(
          (TagParser.getTagValue(article, "ctrl")));
      guideButtons = TextUtils.split(control.getTag("gms"), "\r");
    }
    selected = 0;
  }

  public void paint(Graphics g) {
    /* Paint Titlebar and background */
    g.setColor(0x000000);

    // Full draw: background, header image, a red rule two pixels below the header, and the title
    // right-aligned at y 10. Later paints only clear the content area.
    if (!dirty) {
      g.drawImage(midlet.background, 0, 0, Graphics.TOP | Graphics.LEFT);
      // Header
      g.drawImage(header, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xff0000);
      g.drawLine(0, header.getHeight() + 2, screenWidth,
                 header.getHeight() + 2);
      g.setColor(0xffffff);
      g.setFont(boldFont);
      g.drawString(statusText, screenWidth, 10,
                   Graphics.TOP | Graphics.RIGHT); // header text
      dirty = true;
    }
    else {
      g.setColor(0x000000);
      if (!hasControl)
        g.fillRect(12, 30, screenWidth - 12, screenHeight - 53);
      else
        g.fillRect(12, 30, screenWidth - 12, screenHeight - 53);
    }

    // The condition reduces to hasControl && !guideOpen, which selects the guide menu.
    if (hasControl && (!hasControl || !guideOpen)) {
      g.setColor(0x000000);
      g.fillRect(0, 30, screenWidth, screenHeight - 53);
      g.setFont(plainFont);
      g.setColor(midlet.primaryColor);

      String[] inst = TextUtils.wrapOnDelimiter(control.getTag("inst"), "\r",
          screenWidth - 15, plainFont);
      for (int i = 0; i < inst.length; i++) {
        g.drawString(inst[i], 12, 65 + i * 12,
                     Graphics.TOP | Graphics.LEFT);
      }

      g.setFont(boldFont);
      for (int i = 0; i < guideButtons.length; i++) {
        g.setColor(i == selected ? 0xff5900 : midlet.primaryColor);
        // Instruction rows are 12 px apart from y 65, and buttons start one blank row below them,
        // 14 px apart, each with a 3x4 marker. With two instruction rows the first button label
        // sits at y 65 + 3 * 12 = 101.
        g.fillRect(12, 66 + (inst.length + 1) * 12 + i * 14 + 2, 3, 4);
        g.drawString(guideButtons[i], 18,
                     65 + (inst.length + 1) * 12 + i * 14,
                     Graphics.TOP | Graphics.LEFT);
      }

      // Draw softkeys
      g.drawImage(midlet.leftSoftKeyImage, -2, screenHeight,
                  Graphics.BOTTOM | Graphics.LEFT);
      g.drawImage(midlet.backSoftKeyImage, screenWidth + 2, screenHeight,
                  Graphics.BOTTOM | Graphics.RIGHT);
    }
    else {
      /* ------------------ Article Screen -------------- */
      g.setColor(0x000000);
      g.fillRect(0, 30, screenWidth, screenHeight - 53);
      g.setFont(plainFont);

      // Shows at most 11 rows; for example, with 20 lines and scrollTop 9 it draws rows 9 to 19.
      if (lines.length < 11) {
        visibleEnd = lines.length;
      }
      else {
        visibleEnd = scrollTop + 11;
      }

      for (int i = scrollTop; i < visibleEnd; i++) {
        // On an opened guide page, row 0 (its first line) is drawn in orange when scrolled to the
        // top.
        if ( (guideOpen) && (i == 0)) {
          g.setColor(0xff5900);
        }
        else {
          g.setColor(midlet.primaryColor);
        }
        g.drawString(lines[i], 12, 30 + (i - scrollTop) * 14,
                     Graphics.TOP | Graphics.LEFT);
      }

      // Paint scrollbar
      if (lines.length > 11) {
        g.setColor(0xff5900);
        // The thumb runs in the track between the arrow images at y 33 and y 183. Its top moves
        // down one pixel per scroll step and its height shrinks by one pixel per line beyond 11.
        // At the last scroll position, lines.length - 11, its bottom lands at 183 minus the lower
        // arrow's height.
        g.fillRect(screenWidth - midlet.keyImages[0].getWidth() + 2,
                   33 + midlet.keyImages[0].getHeight() + scrollTop,
                   midlet.keyImages[0].getWidth() - 4,
                   screenHeight - 33 - (midlet.keyImages[0].getHeight()) -
                   midlet.keyImages[1].getHeight() - (screenHeight - 183) -
                   (lines.length - 11));
        g.drawImage(midlet.keyImages[0], screenWidth, 33,
                    Graphics.TOP | Graphics.RIGHT);
        g.drawImage(midlet.keyImages[1], screenWidth, 183,
                    Graphics.BOTTOM | Graphics.RIGHT);
      }

      // Draw softkeys
      g.setColor(0x000000);
      // The text view has only the back key, so the left softkey corner is blanked.
      g.fillRect(0, screenHeight - 12, 30, 12);
      g.drawImage(midlet.backSoftKeyImage, screenWidth + 2, screenHeight,
                  Graphics.BOTTOM | Graphics.RIGHT);
    }
    // Clearing inputBusy here re-enables keys once the requested repaint has run.
    inputBusy = false;
  }

  public void keyPressed(int keyCode) {
    if (!inputBusy) {
      inputBusy = true;
      if (hasControl && (!hasControl || !guideOpen)) {
        // guide menu
        if (keyCode == softKeyLeft || keyCode == FIRE || keyCode == eightKey) {
          scrollTop = 0;

          // The button index is one-based in the tag name, so selected 0 opens "gm1".
          lines = TextUtils.wrapOnDelimiter(control.getTag("gm" +
              Integer.toString(selected + 1)), "\r", screenWidth - 31,
                                            plainFont);
          guideOpen = true;
          repaint();
        }
        else if (keyCode == softKeyRight) { // softkey2
          // The new screen is made current before releaseContent drops this screen's text and
          // header image.
          if (mode == 0) {
            if (midlet.splashScreen == null) {
              midlet.splashScreen = new SplashMenuScreen(midlet);
            }
            midlet.display.setCurrent(midlet.splashScreen);
            releaseContent();
            return;
          }
          if (mode == 1) {
            if (midlet.pauseMenu == null) {
              midlet.pauseMenu = new PauseMenu(midlet);
            }
            midlet.display.setCurrent(midlet.pauseMenu);
            releaseContent();
            return;
          }
        }
        else if ( (keyCode == UP) && (selected > 0)) { // up
          selected -= 1;
          repaint();
        }
        else if ( (keyCode == DOWN) && (selected < (guideButtons.length - 1))) { // down
          selected += 1;
          repaint();
        }
      }
      else if (keyCode == softKeyRight) { // softkey2
        // Back from an opened guide page returns to the guide menu; control and guideButtons are
        // kept, so no reload is needed.
        if ( (hasControl) && (guideOpen)) {
          // back to the guide menu
          guideOpen = false;
          repaint();
        }
        else {
          if (mode == 0) {
            if (midlet.splashScreen == null) {
              midlet.splashScreen = new SplashMenuScreen(midlet);
            }
            midlet.display.setCurrent(midlet.splashScreen);
          }
          else if (mode == 1) {
            if (midlet.pauseMenu == null) {
              midlet.pauseMenu = new PauseMenu(midlet);
            }
            midlet.display.setCurrent(midlet.pauseMenu);
          }
          releaseContent();
        }
      }
      else if ( (keyCode == DOWN) && (scrollTop < (lines.length - 11))) { // down
        scrollTop += 1;
        repaint();
      }
      else if ( (keyCode == UP) && (scrollTop > 0)) { // up
        scrollTop -= 1;
        repaint();
      }
      inputBusy = false;
    }
  }

  protected void showNotify() {
    // Forces the next paint to redraw the full background and header after the screen becomes
    // visible again.
    dirty = false;
  }

  /**
   * Drops the text arrays and returns header image 34 to the image store; lines and guideButtons are
   * null afterwards.
   */
  private void releaseContent() {
    // After this, loadArticle must run again before the next paint, because it sets statusText and
    // lines.
    statusText = null;
    int i;
    if (lines != null) {
      for (i = lines.length - 1; i >= 0; i--) {
        lines[i] = null;
      }
      lines = null;
    }

    if (guideButtons != null) {
      for (i = guideButtons.length - 1; i >= 0; i--) {
        guideButtons[i] = null;
      }

      guideButtons = null;
    }

    midlet.imageStore.put(header, 34);

    System.gc();
  }

}
