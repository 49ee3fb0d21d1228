package com.dratavo.quiz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.dratavo.TextUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Shows a scrollable message, then a list of up to 4 choices.
// Confirming a choice saves the updated code to RMS and starts QuizScreen2.
public class CodeScreen extends BaseCanvas {
    // slots[0] keeps the words array between visits
    private SlotCache slots;
    private SlotCache sharedSlots;
    // the words array from the game XML ("set" resource)
    private String words[];
    // wrapped lines of the banner text
    private String textLines[];

    // the stored code: one digit per word
    private String codeDigits;
    // the words offered as choices
    private String items[];
    // tracks which index in 'words' each item in 'items' maps to (used to rotate the code digit)
    private int[] digitPositions;

    // portrait of the chosen character, drawn top-right
    private Image portraitImage;

    // top header
    private Image headerImage;

    // tag ("Mission 2") marked with $...$ in the text; drawn quoted in orange
    private String missionTag ;

    // whether we're showing the list of choices (true) or the main info screen (false)
    private boolean showingChoices;

    // currently highlighted item (in the list of choices)
    private int selectedIndex;

    // title shown in the header of the list
    public String titleText;

    // text taken from the extra store (slot 11)
    private String bannerText;


    public CodeScreen(AnxaMIDlet midlet) {
        missionTag = "Mission 2" ;
        this.midlet = midlet;

        // A single slot, holding the words array.
        slots = new SlotCache(1);
        sharedSlots = midlet.soundStore;
    }

    public void prepare() {
        bannerText = (String) midlet.extraStore.take(11);

        portraitImage = (Image) midlet.imageStore.take(28 + midlet.selectedCharacter);
        headerImage = (Image) midlet.imageStore.take(33);

        showingChoices = false;
        selectedIndex = 0;

        // take the cached words array
        words = (String[]) slots.take(0);
        // The words array is kept in slot 0 between visits and put back below, so the set resource
        // is split only when the slot is empty.
        if (words == null) {
            // get the word list from the game XML ("set" section, words split by \r)
            words = TextUtils.split(midlet.tags.getTag("set"), "\r");
        }

        int c = 0;

        // allocate arrays sized for at most 4 items
        items = new String[4];
        digitPositions = new int[4];

        loadCode();

        // words whose digit in codeDigits is '0' become the visible choices
        for (int i = 0; i < words.length; i++) {
            // Only words whose digit is '0' are taken, in word order. The break after the fourth
            // keeps items and digitPositions within their 4 entries.
            if (codeDigits.charAt(i) == '0') {
                items[c] = words[i];
                digitPositions[c] = i;
                if (c == 3) {
                    break;
                }
                c++;
            }
        }

        // put the words array back in the slot
        slots.put(words, 0);

        // wrap the banner text into display lines
        StringBuffer sb = new StringBuffer("");
        sb = sb.append(bannerText);
        // The banner text goes back to text slot 11 right after it is copied.
        midlet.extraStore.put(bannerText, 11);
        textLines = TextUtils.wrapOnDelimiter(sb.toString(), "\r", (screenWidth - 10), boldFont);
        sb = null;
        System.gc();
    }

    public void paint(Graphics g) {
        g.drawImage(midlet.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(midlet.leftSoftKeyImage, -2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(midlet.rightSoftKeyImage, screenWidth + 2, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        if (!showingChoices) {
            // message screen
            g.drawImage(midlet.bannerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // mini portrait of chosen character in top-right
            g.drawImage(portraitImage, screenWidth - 5, 0, Graphics.TOP | Graphics.RIGHT);
            g.setFont(boldFont);

            g.setColor(0xffffff);

            // if fewer than 9 lines, show all; otherwise show a 9-line window starting at firstVisible
            if (textLines.length < 9) {
                // At most 9 lines are shown, 14px apart from y 80. With 12 lines, firstVisible
                // runs from 0 to 3.
                visibleEnd = textLines.length;
            } else {
                visibleEnd = firstVisible + 9;
            }
            for (int i = firstVisible; i < visibleEnd; i++) {
                String text = textLines[i];
                g.setColor(0xffffff);
                // the $missionTag$ part is drawn quoted in orange
                if (text.indexOf("$" + missionTag + "$") != -1) {
                    // The $tag$ must lie within one wrapped line. If wrapping splits it, the line
                    // is drawn as is, dollar signs included.
                    g.drawString(text.substring(0, text.indexOf("$" + missionTag + "$")), 7, 80 + (i - firstVisible) * 14, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xff6600); // orange
                    // draw the quoted mission name
                    g.drawString(new StringBuffer().append('"').append(missionTag).append('"').toString(),
                                 7 + boldFont.stringWidth(text.substring(0, text.indexOf('$'))) +
                                 2 * boldFont.stringWidth("\"") -
                                 boldFont
                                 .stringWidth("$"), 80 + (i - firstVisible) * 14, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.drawString(text.substring(text.indexOf(("$" + missionTag + "$")) + ("$" + missionTag + "$").length()),
                                 7 + boldFont.stringWidth(text.substring(0, text.indexOf(("$" + missionTag + "$")) + ("$" + missionTag + "$").length()))
                                 +
                                 boldFont.stringWidth("\"") +
                                 2 * boldFont.stringWidth("\"") -
                                 2 * boldFont.stringWidth("$"), 80 + (i - firstVisible) * 14, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(text, 7, 80 + (i - firstVisible) * 14, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (textLines.length > 9) {
                // up arrow if we can scroll up
                if (firstVisible > 0) {
                    g.drawImage(midlet.keyImages[0], screenWidth, midlet.bannerImage.getHeight() - 20, Graphics.TOP | Graphics.RIGHT);
                }
                // down arrow if more content below
                if (firstVisible < (textLines.length - 9)) {
                    g.drawImage(midlet.keyImages[1], screenWidth, (181), Graphics.BOTTOM | Graphics.RIGHT);
                }
            }

        } else if (showingChoices) {
            g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xff0000);
            g.drawLine(0, headerImage.getHeight() + 2, screenWidth, headerImage.getHeight() + 2);
            g.setColor(0xff6600);
            g.setFont(boldFont);
            g.drawString(titleText, 5, 10, Graphics.TOP | Graphics.LEFT);
            g.setFont(boldFont);
            int yPos = 65;
            for (int i = 0; i < items.length; i++) {
                // highlight the currently selected item bullet
                g.setColor(i == selectedIndex ? 0xff6600 : midlet.primaryColor);
                g.fillRect(3, yPos + 2, 5, 5);
                String[] lines = TextUtils.wrap(items[i], screenWidth - 21, boldFont);
                for (int l = 0; l < lines.length; l++) {
                    g.drawString(lines[l], 13, yPos, Graphics.TOP | Graphics.LEFT);
                    yPos += 14;
                }
            }
        }
        inputBusy = false;
    }

    protected void keyPressed(int key) {
        if (inputBusy) {
            // A key arriving while busy is dropped but clears the flag; paint clears it as well.
            inputBusy = false;
            return;
        }
        inputBusy = true;
        // Besides the left soft key and fire, the 8 key also confirms, in both views.
        if (showingChoices) {
            if (key == UP) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    repaint(0, 65, screenWidth, 126);
                }
            } else if (key == DOWN) {
                if (selectedIndex < items.length - 1) {
                    selectedIndex++;
                    repaint(0, 65, screenWidth, 126);
                }
            } else if (key == softKeyRight) {
                // open pause menu
                if (midlet.pauseMenu == null) {
                    midlet.pauseMenu = new PauseMenu(midlet);
                }

                midlet.pauseMenu.mode = 4;
                AnxaMIDlet.display.setCurrent(midlet.pauseMenu);
                // Returns with inputBusy set; showNotify clears it when this screen is shown
                // again.
                return;
            } else if (key == softKeyLeft || key == FIRE || key == eightKey) {
                // confirm: shift every digit 1-4 down by one, then mark the chosen word
                codeDigits = codeDigits.replace('1', '0');
                // The replaces run from '1' upward so each digit drops by exactly one. In the
                // reverse order every digit would cascade down to '0'.
                codeDigits = codeDigits.replace('2', '1');
                codeDigits = codeDigits.replace('3', '2');
                codeDigits = codeDigits.replace('4', '3');

                // mark the chosen word's digit as '4' in codeDigits
                StringBuffer sb4 = new StringBuffer(codeDigits);
                // Worked example from "00001234" choosing index 1: the replaces give "00000123",
                // and this step gives "04000123". Four '0's and one each of 1-4 remain, so a word
                // picked in any of the last four confirms is not offered.
                sb4.setCharAt(digitPositions[selectedIndex], '4');
                codeDigits = sb4.toString();
                sb4 = null;
                System.gc();

                // Levels count from 1: the word at index 0 starts level 1.
                int c = digitPositions[selectedIndex] + 1;

                // save the updated codeDigits to RMS
                saveCode();
                // Must come after saveCode and after c is read, since it nulls codeDigits and
                // digitPositions.
                releaseResources();

                // start QuizScreen2 at the chosen word's level
                if (midlet.quizScreen2 == null) {
                    midlet.quizScreen2 = new QuizScreen2(midlet);
                }
                midlet.quizScreen2.startLevel(c);
                AnxaMIDlet.display.setCurrent(midlet.quizScreen2);
                return;
            }

        } else if (key == softKeyLeft || key == FIRE || key == eightKey) {
            // confirm on first screen → open the list of choices
            showingChoices = true;
            midlet.stopSounds();
            repaint();

        } else if (key == softKeyRight) {
            // open pause menu
            midlet.stopSounds();
            if (midlet.pauseMenu == null) {
                midlet.pauseMenu = new PauseMenu(midlet);
            }
            midlet.gameFinished = false;
            midlet.pauseMenu.mode = 4;

            AnxaMIDlet.display.setCurrent(midlet.pauseMenu);

            return;
        } else if (key == DOWN) {
            // Same bound as the down arrow: scrolling stops once the last line is inside the
            // 9-line window.
            if (firstVisible < (textLines.length - 9)) {
                firstVisible++;
                repaint();
            } else {
                inputBusy = false;
            }
        } else if (key == UP) {
            if (firstVisible > 0) {
                firstVisible--;
                repaint();
            } else {
                inputBusy = false;
            }
        }
        inputBusy = false;
    }

    // scroll position for first screen
    private int firstVisible;
    // end of the visible line range on the first screen
    private int visibleEnd;

    protected void showNotify() {
        inputBusy = false;
        dirty = false;
    }

    protected void hideNotify() {
        midlet.stopSounds();
        System.gc();
    }

    public void releaseResources() {
        midlet.imageStore.put(headerImage, 33);
        midlet.imageStore.put(portraitImage, 28 + midlet.selectedCharacter);
        digitPositions = null;
        codeDigits = null;
        midlet.codeScreen = null;
        System.gc();
    }

    public void saveCode() {
        try {
            // open (or create) the code RecordStore
            RecordStore rs = RecordStore.openRecordStore("G2Index", true);
            // reset the store if it already has records
            if (rs.getNumRecords() > 0) {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("G2Index");
                rs = null;
                rs = RecordStore.openRecordStore("G2Index", true);
            }
            // serialize codeDigits with writeUTF
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(codeDigits);
            byte[] data = baos.toByteArray();
            // write as record 1
            rs.addRecord(data, 0, data.length);

            baos.close();
            dos.close();
            baos = null;
            dos = null;
            data = null;
            rs.closeRecordStore();
            rs = null;
            System.gc();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
    }

    private void loadCode() {
        // Any failure here is swallowed, and codeDigits keeps the value it had before.
        try {
            // open the code RecordStore
            RecordStore rs = RecordStore.openRecordStore("G2Index", true);
            // if the store is empty (first run), initialize with default code
            if (rs.getNumRecords() == 0) {
                // First run: words 0-3 are offered and words 4-7 hold 1-4. codeDigits needs a
                // digit for every entry in words, or charAt in prepare throws.
                codeDigits = "00001234";
                rs.closeRecordStore();
                return;
            }
            // read record 1 and deserialize with readUTF
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            rs = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            codeDigits = dis.readUTF();
            bais.close();
            dis.close();
            bais = null;
            dis = null;
            System.gc();
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        }
    }

}
