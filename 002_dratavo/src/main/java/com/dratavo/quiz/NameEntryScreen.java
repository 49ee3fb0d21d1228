package com.dratavo.quiz;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;
import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Player picks a character (0-3) and types in their name using T9 keypad
// Then a message scrolls up before the quiz starts
public class NameEntryScreen extends BaseCanvas {

    // set to 154 in the constructor, not read
    private int inputBoxY;

    // T9 keypad layout: digit -> chars it maps to
    // e.g. key 2 = 'a','b','c','2', key 3 = 'd','e','f','3', etc.
    private char keyLetters[][] = {
        {' ', '0'},
        {'1'},
        {'a', 'b', 'c', '2'},
        {'d', 'e', 'f', '3'},
        {'g', 'h', 'i', '4'},
        {'j', 'k', 'l', '5'},
        {'m', 'n', 'o', '6'},
        {'p', 'q', 'r', 's', '7'},
        {'t', 'u', 'v', '8'},
        {'w', 'x', 'y', 'z', '9'},
    };

    private Image buttonBackground; // background drawn behind each char button
    private Image selectorImage;    // highlight drawn over the selected button
    public String introLines[];     // after char selection
    private Image headerImage;      // shown during char selection
    private String instructionLines[]; // instruction text lines
    private StringBuffer typedName; // name being typed
    private int typedNameWidth;     // pixel width of typed name (for overflow check)
    private int selectedButton;     // 0-3 char buttons

    // last digit key pressed, so repeated presses cycle through its T9 chars
    private int lastKey;

    // T9 cycle index within the current key
    private int charIndex;


    // T9 key timeout while typing, scroll thread afterwards
    private KeyTimer keyTimer;

    // 0 = choose character, 1 = type name, 2 = end message sequence
    public int stage;

    // true while typing: the timer thread acts as the T9 key timeout instead of scrolling
    public boolean timedMode;

    // vertical scroll offset in pixels (for the wrapped name message)
    public int scrollOffset;

    // toggled to stop the scroll thread from advancing
    public boolean cancelled;

    // positions of the char buttons
    private int buttonX[];
    private int buttonY[];

    // stopped and returned to the sound store when leaving the screen
    private Sound sound;

    // name string after $name$ tag is replaced with the typed name
    private String nameLines[];

    // the 4 image buttons for chars 0-3
    private Image buttonImages[];

    public NameEntryScreen(AnxaMIDlet midlet) {
        this.midlet = midlet;
        resourceReader = new TagParser(midlet.tags.getTag("registration"));

        // parse instruction lines
        instructionLines = TextUtils.split(resourceReader.getTag("inst"), "\r");

        // Image slots 26, 27, 33 and 28-31 are put back under the same numbers in
        // releaseResources.
        selectorImage = (Image) midlet.imageStore.take(26);
        buttonBackground = (Image) midlet.imageStore.take(27);
        headerImage = (Image) midlet.imageStore.take(33);

        // load the 4 char-select button images
        buttonImages = new Image[4];
        for (int i = 0; i < buttonImages.length; i++) {
            buttonImages[i] = (Image) midlet.imageStore.take(28 + i);
        }

        // lay out the char buttons in a 2x2 grid.
        // Top row: buttons 0, 1. Bottom row: buttons 2, 3.
        buttonX = new int[(buttonImages.length)];
        // Two buttons plus a 5px gap are centered. With a 176px screen and 60px-wide buttons, x is
        // 25 and 90.
        buttonX[0] = (screenWidth - (2 * buttonImages[0].getWidth() + 5)) / 2;
        buttonX[1] = buttonX[0] + buttonImages[0].getWidth() + 5;
        buttonX[2] = buttonX[0];
        buttonX[3] = buttonX[1];

        // rows centered in the 157px area below the header
        buttonY = new int[(buttonImages.length)];
        // The first row starts below the header and its 2px rule, centered in 157px. With a 33px
        // header and 60px buttons, y is 35 + 16 = 51 and the second row is at 116.
        buttonY[0] = (headerImage.getHeight() + 2) + (157 - (2 * buttonImages[0].getHeight() + 5)) / 2;
        buttonY[1] = buttonY[0];

        buttonY[2] = buttonY[0] + buttonImages[0].getHeight() + 5;
        buttonY[3] = buttonY[2];

        inputBoxY = 154;
        typedName = new StringBuffer();
    }

    public void paint(Graphics g) {
        g.drawImage(midlet.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(midlet.leftSoftKeyImage, -2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(midlet.rightSoftKeyImage, screenWidth + 2, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

        if (stage == 0) {
            g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xff0000);
            g.drawLine(0, headerImage.getHeight() + 2, screenWidth, headerImage.getHeight() + 2);
            g.setColor(0xff6600);
            g.setFont(boldFont);
            // The inst tag must hold at least two \r-separated lines: [0] is used here and [1] in
            // stage 1.
            g.drawString(instructionLines[0], 5, 10, Graphics.TOP | Graphics.LEFT);

            // draw each char button (image + background)
            for (int i = 0; i < buttonImages.length; i++) {
                g.drawImage(buttonBackground, buttonX[i], buttonY[i], Graphics.TOP | Graphics.LEFT);
                g.drawImage(buttonImages[i], buttonX[i], buttonY[i], Graphics.TOP | Graphics.LEFT);
            }

            // selection highlight offset
            g.drawImage(selectorImage, buttonX[selectedButton] - 1, buttonY[selectedButton] - 2, Graphics.TOP | Graphics.LEFT);

            g.setColor(0xffcc00);
            // draw char name below buttons
            g.drawString(midlet.names[selectedButton], (screenWidth / 2), getHeight() - 25, Graphics.HCENTER | Graphics.BOTTOM);
        }
        else if (stage == 1) {
            g.drawImage(midlet.bannerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // mini portrait of chosen char in top-right
            g.drawImage(buttonImages[midlet.selectedCharacter], screenWidth - 5, 0, Graphics.TOP | Graphics.RIGHT);
            g.setColor(0x000000);
            g.setFont(boldFont);
            // Rows are 14px apart. With 3 intro lines, instructionLines[1] sits at startY+56, the
            // typed name at startY+77 and its underline at startY+91.
            int startY = midlet.bannerImage.getHeight() - 24;
            g.setColor(midlet.primaryColor);
            for (int i = 0; i < introLines.length; i++) {
                g.drawString(introLines[i], 7, (startY + i * 14), Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0xff6600);
            g.drawString(instructionLines[1], (screenWidth / 2), (startY + (introLines.length + 1) * 14), Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xff6600);
            g.setFont(boldFont);
            g.drawString(typedName.toString() + "_", (screenWidth / 2), (startY + (introLines.length + 1 + 1) * 14) + 7, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffffff);

            // draw the input box underline
            g.drawLine((screenWidth / 3), (startY + (introLines.length + 1 + 2) * 14) + 7, (2 * screenWidth) / 3, (startY + (introLines.length + 1 + 2) * 14) + 7);
        } else {
            g.drawImage(midlet.bannerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // selectedCharacter picks both this portrait and image slot 28 + n, which CodeScreen
            // takes for its own portrait.
            g.drawImage(buttonImages[midlet.selectedCharacter], screenWidth - 5, 0, Graphics.TOP | Graphics.RIGHT);
            g.setFont(boldFont);
            g.setColor(0xffffff);
            g.drawImage(midlet.leftSoftKeyImage, -2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            // The message starts at y 183, just under this clip's bottom edge (59 + 125 = 184),
            // and scrolls up into view.
            g.setClip(0, 59, screenWidth, 125);

            // draw the message scrolling upward (scrollOffset increases)
            for (int i = 0; i < nameLines.length; i++) {
                g.drawString(nameLines[i], 7, (183 + i * 14) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    protected void keyPressed(int key) {
        // Keys are dropped while inputBusy is set. It is cleared at the end of this method or in
        // showNotify.
        if (inputBusy) {
            return;
        }

        inputBusy = true;

        // stage 0: character selection screen
        if (stage == 0) {
            if (key == softKeyLeft || key == FIRE) {
                // Player confirmed character — save choice, show intro message
                midlet.selectedCharacter = selectedButton;

                String introTag = resourceReader.getTag("intro");
                StringBuffer introSb = new StringBuffer("");
                // The intro tag must contain $name$, which is replaced by the chosen character's
                // name. Without it, indexOf returns -1 and substring throws.
                introSb = introSb.append(introTag.substring(0, introTag.indexOf("$name$")));
                introSb = introSb.append(midlet.names[midlet.selectedCharacter]);
                introSb = introSb.append(introTag.substring(introTag.indexOf("$name$") + "$name$".length(), introTag.length()));
                introTag = null;
                System.gc();
                introLines = TextUtils.wrapOnDelimiter(introSb.toString(), "\r", (screenWidth - 10), boldFont);
                stage++;
                // From here on each KeyTimer acts only as the one-second T9 timeout.
                timedMode = true;
                repaint();
            } else {
                // arrow navigation on the 2x2 button grid
                if (key == RIGHT) {
                    // Right and left step through 0-3 in order and wrap around. Up and down move
                    // between rows by 2 and do not wrap.
                    if (selectedButton < (buttonImages.length - 1)) {
                        selectedButton++;
                    } else {
                        selectedButton = 0;
                    }
                    repaint(0, 33, screenWidth, screenHeight - 33);
                } else if (key == LEFT) {
                    if (selectedButton > 0) {
                        selectedButton--;
                    } else {
                        selectedButton = buttonImages.length - 1;
                    }
                    repaint(0, 33, screenWidth, screenHeight - 33);
                } else if (key == UP) {
                    if (selectedButton >= (buttonImages.length / 2)) {
                        selectedButton -= 2;
                    }
                    repaint(0, 33, screenWidth, screenHeight - 33);
                } else if (key == DOWN) {
                    if (selectedButton < (buttonImages.length / 2)) {
                        selectedButton += 2;
                    }
                    repaint(0, 33, screenWidth, screenHeight - 33);
                }
            }
        } else {
            // stage 1: T9 name-entry screen ---------------------------------------------
            if (stage == 1) {
                // handle key press during T9 entry

                if ((key == LEFT || key == -8) && typedName.length() > 0) {
                    // delete last char
                    typedName.deleteCharAt(typedName.length() - 1);
                    // the next press starts a new letter
                    lastKey = -1;
                    typedNameWidth = boldFont.charsWidth(typedName.toString().toCharArray(), 0, typedName.length());
                    repaint(0, 163, screenWidth, 20);
                } else if (key == softKeyLeft || key == FIRE) {
                    // empty name → use "X" as placeholder
                    if (typedName.length() == 0) {
                        typedName.append("X");
                    }
                    midlet.playerName = typedName.toString();
                    // build the closing message with the typed name
                    String introTag = resourceReader.getTag("p1");
                    // Same $name$ substitution as the intro, this time with the typed name in the
                    // p1 tag.
                    StringBuffer introSb = new StringBuffer("");
                    introSb = introSb.append(introTag.substring(0, introTag.indexOf("$name$")));
                    introSb = introSb.append(midlet.playerName);
                    introSb = introSb.append(introTag.substring(introTag.indexOf("$name$") + "$name$".length(), introTag.length()));
                    introTag = null;
                    System.gc();
                    nameLines = TextUtils.wrapOnDelimiter(introSb.toString(), "\r", (screenWidth - 10), boldFont);
                    stage++;
                    // timedMode must be false before the new KeyTimer starts, or run() takes the
                    // one-second timeout branch instead of scrolling.
                    timedMode = false;
                    repaint(0, 33, screenWidth, screenHeight - 33);	// repaint from bottom half

                    // A true cancelled would end the scroll loop before the first step.
                    cancelled = false;
                    keyTimer = new KeyTimer();
                    keyTimer.start();
                } else if (key > 0x2f &&
                         key < 0x3a &&
                         (typedNameWidth < 60 ||
                          (typedNameWidth > 59 && typedNameWidth < 68 && lastKey == key))) {
                    // a real T9 key pressed
                    if (keyTimer != null) {
                        // Flags the pending timeout so that when its sleep ends it leaves lastKey
                        // alone; otherwise an older timer could end the new key's cycle early.
                        keyTimer.stopRequested = true;	// cancel the pending key timeout
                        keyTimer = null;
                    }
                    // The same key pressed before the timeout cycles through its letters and
                    // replaces the last character. On key 2, charIndex goes 1, 2, 3, 4, 1, giving
                    // a, b, c, 2, a.
                    if (lastKey == key) {
                        // same key pressed again quickly → advance to next char in T9 group
                        if (charIndex < keyLetters[key - 0x30].length) {
                            charIndex++;
                        } else {
                            charIndex = 1;
                        }

                        // Removes the character added by this key's previous press, so cycling
                        // never lengthens the name.
                        typedName.deleteCharAt(typedName.length() - 1);	// remove previous T9 char
                    } else {
                        lastKey = key;
                        charIndex = 1;
                    }
                    cancelled = false;
                    keyTimer = new KeyTimer();
                    keyTimer.start();
                    if ((charIndex - 1) < keyLetters[key - 0x30].length) {
                        // first char uppercased
                        if (typedName.length() == 0) {
                            // Tested after the cycled character was removed, so cycling the first
                            // letter keeps it uppercase: pressing 2 twice gives 'B'.
                            typedName.append(Character.toUpperCase(keyLetters[key - 0x30][charIndex - 1]));
                        } else {
                            typedName.append((keyLetters[key - 0x30][charIndex - 1]));
                        }
                    }
                    // This width drives the digit filter. Under 60px a new character is added.
                    // From 60 to 67px only another press of the same key, which replaces the last
                    // character, is taken. At 68px or more digits are ignored.
                    typedNameWidth = boldFont.charsWidth(typedName.toString().toCharArray(), 0, typedName.length());
                    repaint(0, 163, screenWidth, 20);
                }
            } else {
                if (key == softKeyLeft || key == FIRE) {
                    if (sound != null) {
                        sound.stop();
                        midlet.soundStore.put(sound, 2);
                    }


                    // Stops the scroll loop before the quiz is started from here. The thread
                    // starts the quiz only when its offset reached the end.
                    cancelled = true;
                    releaseResources();
                    System.gc();
                    if (midlet.quizScreen == null) {
                        midlet.quizScreen = new QuizScreen(midlet);
                    }
                    midlet.quizScreen.start();
                    AnxaMIDlet.display.setCurrent(midlet.quizScreen);
                    return;

                }
            }
        }


        // common: right soft key to pause
        if (key == softKeyRight) {
            if (sound != null) {
                sound.stop();
                midlet.soundStore.put(sound, 2);
            }
            // Stops the stage 2 scroll loop so it cannot reach the end and start the quiz while
            // the pause menu is up.
            if (stage == 2) {
                cancelled = true;
            }

            if (midlet.pauseMenu == null) {
                midlet.pauseMenu = new PauseMenu(midlet);
            }
            midlet.gameFinished = false;

            midlet.pauseMenu.mode = 1;
            AnxaMIDlet.display.setCurrent(midlet.pauseMenu);

            // Returns with inputBusy still set; showNotify clears it when this screen is shown
            // again.
            return;
        }
        inputBusy = false;
    }

    protected void showNotify() {
        inputBusy = false;
        // -1 matches no digit key, so the first digit after showing starts a new character.
        // typedNameWidth is zeroed even when typedName keeps its text; it is recomputed on the
        // next digit or delete.
        lastKey = -1;
        charIndex = 0;
        typedNameWidth = 0;
        // A scroll interrupted by pause or hideNotify resumes here from the kept scrollOffset.
        // timedMode is false in stage 2, so the new timer scrolls.
        if (cancelled) {
            cancelled = false;
            keyTimer = new KeyTimer();
            keyTimer.start();
        }
        dirty = false;
    }

    protected void hideNotify() {
        if (stage == 2) {
            cancelled = true;
        }
        if (keyTimer != null) {
            // stopRequested is read only by the timeout branch; the scroll loop is stopped through
            // cancelled.
            keyTimer.stopRequested = true;
            keyTimer = null;
        }

        midlet.stopSounds();
        System.gc();
    }

    public void releaseResources() {
        // return all images to the image store
        for (int i = 0; i < buttonImages.length; i++) {
            midlet.imageStore.put(buttonImages[i], 28 + i);
        }
        midlet.imageStore.put(selectorImage, 26);
        midlet.imageStore.put(buttonBackground, 27);
        midlet.imageStore.put(headerImage, 33);

        // After this, typedName and resourceReader are null, so stages 0 and 1 cannot run on this
        // instance again.
        typedName = null;

        if (keyTimer != null) {
            keyTimer.stopRequested = true;
            keyTimer = null;
        }
        midlet.nameScreen = null;


        resourceReader.clear();
        resourceReader = null;
        System.gc();
    }

    // while typing: after one second without a new key, ends the T9 cycle;
    // afterwards: scrolls the closing message and then starts the quiz
    private class KeyTimer extends Thread {
        public boolean stopRequested;

        public void run() {
            if (timedMode) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (!stopRequested) {
                    // Ends the current T9 cycle, so the next press of the same key starts a new
                    // character instead of replacing the last one.
                    lastKey = -1;
                    keyTimer = null;
                }
            } else {

                midlet.playSound(0);
                // Runs until the last line has left the clip. Line i is drawn at 183 + 14*i -
                // scrollOffset, so with 5 lines the loop stops at offset 195, where the last
                // line's bottom (y 58) is just above the clip top at 59. At one pixel per 25 ms
                // that takes at least 4.9 seconds.
                while (scrollOffset < (nameLines.length * 14 + 125) && !cancelled) {
                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                    }
                    scrollOffset++;
                    repaint();
                }
                keyTimer = null;
                // Only a completed scroll starts the quiz. If cancelled ended the loop, the thread
                // just exits, and showNotify later starts a new one that resumes from the kept
                // scrollOffset.
                if (scrollOffset >= (nameLines.length * 14 + 125)) {
                    midlet.stopSounds();
                    cancelled = true;
                    releaseResources();
                    System.gc();

                    if (midlet.quizScreen == null) {
                        midlet.quizScreen = new QuizScreen(midlet);
                    }
                    midlet.quizScreen.start();
                    AnxaMIDlet.display.setCurrent(midlet.quizScreen);
                    return;
                }
            }
        }
    }
}
