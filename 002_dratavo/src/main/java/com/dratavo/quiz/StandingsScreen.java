/*
 * Shows a high-score table kept in the "Standings" record store and, after a finished game, offers
 * to play again. loadScores reads each record as a UTF string of name, conjunction, partner, "^"
 * and score, and seeds three defaults when the store is empty. paint splits each string into two
 * lines with a rank in front. keyPressed moves between the table, the play-again prompt
 * (showAgain), the pause menu, name entry and the screen named by origin. releaseScores drops the
 * midlet's reference so the next use builds a new instance, and loadScores must run before the
 * table is painted.
 */
package com.dratavo.quiz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;

public class StandingsScreen extends BaseCanvas {
    /**
     * True while the play-again prompt replaces the table. It is set only after a finished game
     * and never cleared on this instance; both ways out of the prompt discard the screen instead.
     */
    public boolean showAgain;
    /**
     * Index of the first entry shown, kept between 0 and scores.length - 5 by the up and down
     * keys.
     */
    public int scrollOffset;
    // 0 when opened from the main menu, 1 when opened from the pause menu
    public int origin;
    /**
     * Exclusive end of the drawn entries, recomputed on every paint.
     */
    public int visibleEnd;
    /**
     * Word joining the two names, set only for EN, DE, ES, FR and PL. It is written into seeded
     * entries and searched for when paint splits them.
     */
    public String conjunction;
    private String[] scores;
    private Image header;

    public StandingsScreen(AnxaMIDlet midlet) {
        this.midlet = midlet;
        if (midlet.language.equals("EN")) {
            this.conjunction = "&";
        } else if (midlet.language.equals("DE")) {
            this.conjunction = "und";
        } else if (midlet.language.equals("ES")) {
            this.conjunction = "y";
        } else if (midlet.language.equals("FR")) {
            this.conjunction = "et";
        } else if (midlet.language.equals("PL")) {
            this.conjunction = "i";
        }

        // The reader stays open for the screen's lifetime because paint fetches the "again",
        // "name" and "score" texts from it on every draw.
        this.resourceReader = new TagParser(midlet.tags.getTag("standings"));
    }

    public void loadScores() {
        // an empty table stands when the store cannot be read
        this.scores = new String[0];
        try {
            Vector entries = new Vector(1);
            RecordStore store = RecordStore.openRecordStore("Standings", true);
            if (store.getNumRecords() == 0) {
                // seed an empty table with default entries of the form "<name> <conjunction><partner>^<score>"
                try {
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream out1 = new DataOutputStream(byteOut);
                    // For EN this stores "Sam &Obi-Wan^48", with no space after the conjunction;
                    // paint adds a space before it.
                    out1.writeUTF("Sam " + this.conjunction + "Obi-Wan^48");
                    byte[] bytes = byteOut.toByteArray();
                    store.addRecord(bytes, 0, bytes.length);
                    byteOut.close();
                    out1.close();
                    bytes = null;
                    byteOut = null;
                    out1 = null;
                    System.gc();

                    byteOut = new ByteArrayOutputStream();
                    out1 = new DataOutputStream(byteOut);
                    out1.writeUTF("Lena " + this.conjunction + "Yoda^32");
                    bytes = byteOut.toByteArray();
                    store.addRecord(bytes, 0, bytes.length);
                    byteOut.close();
                    out1.close();
                    bytes = null;
                    byteOut = null;
                    out1 = null;
                    System.gc();

                    byteOut = new ByteArrayOutputStream();
                    out1 = new DataOutputStream(byteOut);
                    out1.writeUTF("Hugo " + this.conjunction
                            + "Queen Amidala^19");
                    bytes = byteOut.toByteArray();
                    store.addRecord(bytes, 0, bytes.length);
                    byteOut.close();
                    out1.close();
                    bytes = null;
                    byteOut = null;
                    out1 = null;
                    System.gc();
                } catch (RecordStoreException e) {
                } catch (IOException e) {
                }
            }

            // Every record is read into the same 40-byte buffer. writeUTF put a two-byte length
            // first, so a stored string over 38 bytes does not fit, and the resulting exception
            // leaves the table empty.
            byte[] buffer = new byte[40];
            ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
            DataInputStream in = new DataInputStream(byteIn);
            int count = store.getNumRecords();

            // Record ids are taken as 1 to count, which matches the ids addRecord hands out in a
            // store from which no record has been deleted.
            for (int i = 1; i <= count; ++i) {
                store.getRecord(i, buffer, 0);
                entries.addElement(in.readUTF());
                // reset rewinds the stream to the buffer's start so that readUTF parses the record
                // just copied in.
                byteIn.reset();
            }

            // Reached only when every record was read; any exception before this keeps the empty
            // table set at the top.
            this.scores = new String[entries.size()];
            entries.copyInto(this.scores);
            byteIn.close();
            in.close();
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        }

    }

    public void paint(Graphics g) {
        g.drawImage(this.midlet.background, 0, 0, 20);
        // The outer test reduces to showAgain alone. With showAgain set but no finished game, only
        // the background is drawn.
        if (this.showAgain && (this.showAgain || !this.midlet.gameFinished)) {
            if (this.showAgain && this.midlet.gameFinished) {
                // The prompt plays sound 0 on each repaint, then draws the wrapped "again" text
                // from y 165 with both soft keys: left starts a new game and right goes to the
                // main menu.
                this.midlet.playSound(0);
                this.backdrop = (Image) this.midlet.imageStore.take(3);
                g.drawImage(this.backdrop, this.screenWidth / 2, this.screenHeight / 2, 3);
                this.midlet.imageStore.put(this.backdrop, 3);
                g.setFont(this.boldFont);
                g.setColor(0);
                String[] lines = TextUtils.wrap(this.resourceReader.getTag("again"), 80, this.plainFont);

                for (int i = 0; i < lines.length; ++i) {
                    g.drawString(lines[i], this.screenWidth / 2, 165 + i * 14, 17);
                }

                Image leftKey = (Image) this.midlet.imageStore.take(21);
                g.drawImage(leftKey, -2, this.screenHeight, 36);
                this.midlet.imageStore.put(leftKey, 21);
                Image rightKey = (Image) this.midlet.imageStore.take(22);
                g.drawImage(rightKey, this.screenWidth + 2, this.screenHeight, 40);
                this.midlet.imageStore.put(rightKey, 22);
            }

        } else {
            g.setColor(this.midlet.primaryColor);
            this.header = (Image) this.midlet.imageStore.take(16);
            g.drawImage(this.header, 0, 0, 20);
            this.midlet.imageStore.put(this.header, 16);
            g.setFont(this.boldFont);
            g.drawString(this.resourceReader.getTag("name"), 47, 27, 17);
            g.drawString(this.resourceReader.getTag("score"), 131, 27, 17);
            int row;
            // At most five entries fit. With 8 entries and scrollOffset 3, entries 3 to 7 are
            // drawn with ranks 4 to 8.
            if (this.scores.length < 5) {
                this.visibleEnd = this.scores.length;
            } else {
                this.visibleEnd = this.scrollOffset + 5;
            }

            row = 0;

            // each entry takes two lines: name with conjunction, then partner; score on the first line
            for (int i = this.scrollOffset; i < this.visibleEnd; ++i) {
                // rankIndex is compared with the 0-based index, while the printed rank is i + 1
                g.setColor(i == this.midlet.rankIndex ? 16734464 : 16777215);
                // For "Sam &Obi-Wan^48" the first line is "Sam  &", the second is "Obi-Wan", and
                // "48" is right-aligned at x 140 on the first line. indexOf finds the first match,
                // so the split falls at the conjunction's earliest occurrence in the entry.
                g.drawString(this.scores[i].substring(0, this.scores[i].indexOf(this.conjunction)) + " " + this.conjunction, 31,
                        45 + row * 14, 20);
                g.drawString(
                        this.scores[i].substring(this.scores[i].indexOf(this.conjunction) + this.conjunction.length(),
                                this.scores[i].indexOf("^")),
                        31, 45 + (row + 1) * 14, 20);
                g.drawString(this.scores[i].substring(this.scores[i].indexOf("^") + 1), 140, 45 + row * 14,
                        24);
                row += 2;
            }

            int rankRow = 0;

            // Rank numbers come from a second pass over the same window, one per two-line entry.
            for (int i = this.scrollOffset; i < this.visibleEnd; ++i) {
                g.setColor(i == this.midlet.rankIndex ? 16734464 : 16777215);
                g.drawString(Integer.toString(i + 1) + ". ", 10, 45 + rankRow * 14, 20);
                rankRow += 2;
            }

            // Scroll arrows appear only when there are more than five entries: the upper one when
            // entries lie above the window, the lower one when entries lie below it.
            if (this.scores.length > 5) {
                if (this.scrollOffset > 0) {
                    g.drawImage(this.midlet.keyImages[0], this.screenWidth, 45, 24);
                }

                if (this.scrollOffset < this.scores.length - 5) {
                    g.drawImage(this.midlet.keyImages[1], this.screenWidth, 182, 40);
                }
            }

            g.drawImage(this.midlet.leftSoftKeyImage, -2, this.screenHeight, 36);
            // The right soft-key image follows gameFinished, matching the two right-key branches
            // in keyPressed.
            if (this.midlet.gameFinished) {
                g.drawImage(this.midlet.rightSoftKeyImage, this.screenWidth + 2, this.screenHeight, 40);
            } else {
                g.drawImage(this.midlet.backSoftKeyImage, this.screenWidth + 2, this.screenHeight, 40);
            }

        }
    }

    public void keyPressed(int keyCode) {
        if (!this.inputBusy) {
            this.inputBusy = true;
            // Select keys: on the prompt they start a new game at name entry, on a plain view they
            // go back to origin, and after a finished game they first switch to the prompt.
            if (keyCode == softKeyLeft || keyCode == FIRE || keyCode == eightKey) {
                if (this.showAgain) {
                    this.releaseScores();
                    if (this.midlet.nameScreen == null) {
                        this.midlet.nameScreen = new NameEntryScreen(this.midlet);
                    }

                    this.midlet.nameScreen.stage = 0;
                    this.midlet.display.setCurrent(this.midlet.nameScreen);
                    return;
                }

                if (!this.midlet.gameFinished) {
                    if (this.origin == 0) {
                        this.midlet.display.setCurrent(this.midlet.splashScreen);
                    } else if (this.origin == 1) {
                        this.midlet.display.setCurrent(this.midlet.pauseMenu);
                    }

                    return;
                }

                this.showAgain = true;
                this.repaint();
            } else if (keyCode == softKeyRight) {
                if (!this.showAgain) {
                    if (!this.midlet.gameFinished) {
                        if (this.origin == 0) {
                            this.midlet.display.setCurrent(this.midlet.splashScreen);
                        } else if (this.origin == 1) {
                            this.midlet.display.setCurrent(this.midlet.pauseMenu);
                        }

                        return;
                    }

                    if (this.midlet.pauseMenu == null) {
                        this.midlet.pauseMenu = new PauseMenu(this.midlet);
                    }

                    this.midlet.pauseMenu.mode = 6;
                    this.midlet.display.setCurrent(this.midlet.pauseMenu);
                    return;
                } else {
                    this.releaseScores();
                    this.midlet.display.setCurrent(this.midlet.splashScreen);
                    return;
                }
            } else if (keyCode == DOWN && this.scrollOffset < this.scores.length - 5 && (!this.showAgain || !this.showAgain && this.midlet.gameFinished)) {
                ++this.scrollOffset;
                this.repaint(1, 41, 175, 143);
            } else if (keyCode == UP && this.scrollOffset > 0 && (!this.showAgain || !this.showAgain && this.midlet.gameFinished)) {
                --this.scrollOffset;
                this.repaint(1, 41, 175, 143);
            }

            // Paths that change screens return with inputBusy still set; showNotify clears it.
            this.inputBusy = false;
        }

    }

    protected void showNotify() {
        this.inputBusy = false;
        // The test reduces to !showAgain, so showing the table plays the sound but showing the
        // prompt does not.
        if (!this.showAgain || !this.showAgain && this.midlet.gameFinished) {
            this.applySound();
        }

        this.dirty = false;
    }

    /**
     * Sounds stop whenever another screen takes over.
     */
    protected void hideNotify() {
        this.midlet.stopSounds();
        System.gc();
    }

    public void applySound() {
        if (this.midlet.soundOn) {
            this.midlet.playSound(0);
        }

    }

    /**
     * Drops the midlet's reference and the entries, so the next caller builds a new screen and has
     * to load the scores again.
     */
    public void releaseScores() {
        this.midlet.standingsScreen = null;
        this.scores = null;
        System.gc();
    }
}
