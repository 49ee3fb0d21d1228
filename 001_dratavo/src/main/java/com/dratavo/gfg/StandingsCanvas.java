/*
 * Shows a scrollable list of pairs and scores read from a "Standings" record store, three entries
 * at a time, plus a question screen reached from it. The constructor loads the screen's labels
 * from the midlet's content. paint and the scroll keys read line, which only getRecords fills.
 * paint uses firstLineIndex and midlet.standingsIndex to pick and highlight the visible entries.
 * keyPressed scrolls, or switches to the homepage, help or a new GameOneCanvas depending on
 * question, alreadySC and actionPage. dispose drops the arrays and the midlet's reference, and
 * showNotify resets the flags so the next paint redraws everything.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class StandingsCanvas extends AnxaCanvas {
    
    /**
     * paint uses element 0 as the title, 1 and 2 as column headings and 3 as the question text.
     */
    public String content1[];
    /**
     * One string per record in "first&second^score" form, kept in record ID order with no sorting.
     */
    public String line[];
    /**
     * Index of the top visible entry; the scroll keys keep it between 0 and line.length - 3.
     */
    public int firstLineIndex;
    /**
     * Exclusive end of the entries paint draws, recomputed on each paint.
     */
    public int displayLimit;
    public int actionPage;//1 help, 0 homepage
    /**
     * question selects the question screen over the list; alreadySC picks the second command label
     * and whether the select keys open the question or leave.
     */
    public boolean question, alreadySC;
    
    public StandingsCanvas(AnxaMIDlet midlet) {
        this.midlet = midlet;
        String c = AnXaMLParser.getContent(midlet.content, "standings");
        // Each carriage return in the content starts a new element of content1.
        content1 = StringParser.getLineArray(c, "\r");
    }
    
    public void getRecords() {
        try {
            Vector receive = new Vector(1);
            RecordStore recordstore = RecordStore.openRecordStore("Standings", true);
            // Seeding happens only while the store is empty, so the three defaults appear once and
            // stored results are kept afterwards.
            if (recordstore.getNumRecords() == 0) {
                try {                //seed default standings
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    // writeUTF prefixes two length bytes that readUTF below relies on, and the &
                    // and ^ separators are what paint splits on.
                    dos.writeUTF("Tom&Obi-Wan^48");
                    byte[] b = baos.toByteArray();
                    recordstore.addRecord(b, 0, b.length);
                    baos.close();
                    dos.close();
                    baos = null;
                    b = null;
                    dos = null;
                    System.gc();
                    // Fresh streams for each seed make every record hold exactly one UTF string.
                    baos = new ByteArrayOutputStream();
                    dos = new DataOutputStream(baos);
                    dos.writeUTF("Lena&Yoda^32");
                    b = baos.toByteArray();
                    recordstore.addRecord(b, 0, b.length);
                    baos.close();
                    dos.close();
                    baos = null;
                    b = null;
                    dos = null;
                    System.gc();
                    baos = new ByteArrayOutputStream();
                    dos = new DataOutputStream(baos);
                    dos.writeUTF("Hugo&Queen Amidala^19");
                    b = baos.toByteArray();
                    recordstore.addRecord(b, 0, b.length);
                    baos.close();
                    dos.close();
                    baos = null;
                    b = null;
                    dos = null;
                    System.gc();
                } catch (RecordStoreException rse) {
                } catch (IOException ioe) {
                }
            }
            // One 40-byte buffer serves every record: getRecord copies each record to its start,
            // and bais.reset() rewinds the stream so the next readUTF starts again at offset 0.
            byte receiveSet[] = new byte[40];
            ByteArrayInputStream bais = new ByteArrayInputStream(receiveSet);
            DataInputStream dis = new DataInputStream(bais);
            int numrec = recordstore.getNumRecords();
            // Record IDs are taken as 1 to getNumRecords(), the order in which the seeds were
            // added.
            for (int i = 1; i <= numrec; i++) {
                recordstore.getRecord(i, receiveSet, 0);
                receive.addElement(dis.readUTF());
                bais.reset();
            }
            line = new String[receive.size()];
            receive.copyInto(line);
            bais.close();
            dis.close();
            bais = null;
            dis = null;
            recordstore.closeRecordStore();
            recordstore = null;
        } catch (RecordStoreException rse) {
        } catch (Exception ex) {
        }
    }
    
    public void paint(Graphics g) {
        System.gc();
        Runtime.getRuntime().gc();
        try {
            g.setColor(0x000000);
            // When scrolling repaints only the list area, the clip limits this fill to that area.
            g.fillRect(0, 0, scrWidth, scrHeight);
            g.setColor(0xffffff);
            g.setFont(fontBold);
            if (!question) {
                // Background image, commands, titles and divider are drawn once per showing; later
                // paints only clear the list rows from y 38 to 108.
                if (!isDisplayed) {
                    midlet.soundPlay(4);
                    g.drawImage(midlet.hp2, scrWidth / 2, scrHeight + 5, Graphics.BOTTOM | Graphics.HCENTER);
                    addcommand(midlet.button[0], " ");
                    if (alreadySC) {
                        addcommand(midlet.button[0], midlet.button[2]);
                    } else {
                        addcommand(midlet.button[0], midlet.button[1]);
                    }
                    //draw titles
                    g.setColor(0xffdd00);
                    g.drawString(content1[0], scrWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
                    g.setColor(0xffffff);
                    g.drawString(content1[1], 31, 20, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(content1[2], 105, 20, Graphics.TOP | Graphics.HCENTER);
                    g.setColor(0x0000ff);
                    g.drawLine(0, 17, scrWidth - 3, 17);
                    isDisplayed = true;
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 38, scrWidth, 71);
                }
                // At most three entries show at once. Example: with five entries and
                // firstLineIndex 1, displayLimit is 4, so entries 1 to 3 are drawn.
                if (line.length < 3) {
                    displayLimit = line.length;
                } else {
                    displayLimit = firstLineIndex + 3;
                }
                int row = 0;
                // Each entry takes two 12-pixel rows: the first name plus " and", then the second
                // name below, with the score right-aligned at x 111 on the first row. Visible
                // entries therefore start at y 38, 62 and 86.
                for (int i = firstLineIndex; i < displayLimit; i++) {
                    g.setColor(0xffffff);
                    // The entry at midlet.standingsIndex is drawn in orange.
                    if (i == midlet.standingsIndex) {
                        g.setColor(0xff6600);
                    }
                    g.drawString(line[i].substring(0, line[i].indexOf("&")) + " and", 15, 38 + 12 * row, 20);
                    g.drawString(line[i].substring(line[i].indexOf("&") + 1, line[i].indexOf("^")), 15, 38 + 12 * (row + 1), 20);
                    g.drawString(line[i].substring(line[i].indexOf("^") + 1), 111, 38 + 12 * row, Graphics.RIGHT | Graphics.TOP);
                    row += 2;
                }
                row = 0;
                // A second pass draws the 1-based rank numbers at the same rows and in the same
                // colours.
                for (int i = firstLineIndex; i < displayLimit; i++) {
                    g.setColor(0xffffff);
                    if (i == midlet.standingsIndex) {
                        g.setColor(0xff6600);
                    }
                    g.drawString(Integer.toString(i + 1) + ". ", 2, 38 + 12 * row, 20);
                    row += 2;
                }
                // Arrows appear only when the list can scroll: up when entries lie above the
                // window, down when entries lie below it.
                if (line.length > 3) {
                    if (firstLineIndex > 0) {
                        g.drawImage(midlet.arrow[0], scrWidth - 1, 42, Graphics.TOP | Graphics.RIGHT);
                    }
                    if (firstLineIndex < line.length - 3) {
                        g.drawImage(midlet.arrow[1], scrWidth - 1, 104, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
            } else if (question && alreadySC) {
                g.drawImage(midlet.rw1, scrWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(midlet.hp2, scrWidth / 2, scrHeight + 5, Graphics.BOTTOM | Graphics.HCENTER);
                addcommand(midlet.choice[0], midlet.choice[1]);
                String paramText[] = StringParser.getLineDisplay(content1[3], 100, fontPlain);
                for (int i = 0; i < paramText.length; i++) {
                    g.drawString(paramText[i], scrWidth / 2, 68 + 13 * i, Graphics.TOP | Graphics.HCENTER);
                    paramText[i] = null;
                }
                paramText = null;
                System.gc();
            }
        } catch (Exception e) {
        }
    }
    
    protected void keyPressed(int keyCode) {
        try {
            // Ignores further keys until this one finishes, or fails.
            if (!keyPress) {
                keyPress = true;
                // Key code -7 stops the sound and leaves. From the list without alreadySC it
                // returns to the screen picked by actionPage and disposes. With alreadySC it opens
                // help with midlet.actionPage 6 and keeps this canvas. From the question screen it
                // shows the homepage with its menu open.
                if (keyCode == -7) {
                    midlet.soundStop();
                    if (!question) {
                        if (!alreadySC) {
                            if (actionPage == 0) {
                                AnxaMIDlet.display.setCurrent(midlet.hp);
                            } else if (actionPage == 1) {
                                AnxaMIDlet.display.setCurrent(midlet.help);
                            }
                            dispose();
                        } else {
                            if (midlet.help == null) {
                                midlet.help = new HelpCanvas(midlet);
                            }
                            midlet.actionPage = 6;
                            AnxaMIDlet.display.setCurrent(midlet.help);
                        }
                    } else {
                        dispose();
                        if (midlet.hp == null) {
                            midlet.hp = new HomepageCanvas(midlet);
                        }
                        midlet.hp.menuShown = true;
                        AnxaMIDlet.display.setCurrent(midlet.hp);
                    }
                    // leave keyPress set until the canvas is shown again
                    return;
                } else if (keyCode == -2) {
                    // -2 moves the window down one entry and -1 moves it up. Both act only while
                    // question is false and repaint only the list area, so the titles stay.
                    if (firstLineIndex < line.length - 3 && (!question || (question && !question && alreadySC))) {
                        firstLineIndex++;
                        repaint(0, 38, scrWidth, 71);
                    }
                } else if (keyCode == -1) {
                    if (firstLineIndex > 0 && (!question || (question && !question && alreadySC))) {
                        firstLineIndex--;
                        repaint(0, 38, scrWidth, 71);
                    }
                } else if (keyCode == -6
                        || keyCode == -5
                        || keyCode == KEY_NUM8) {
                    // From the question screen these keys start a new GameOneCanvas. Without
                    // alreadySC they leave like -7. Otherwise they switch to the question screen.
                    midlet.soundStop();
                    if (question) {
                        dispose();
                        midlet.g1 = new GameOneCanvas(midlet);
                        AnxaMIDlet.display.setCurrent(midlet.g1);
                        return;
                    } else if (!alreadySC) {
                        if (actionPage == 0) {
                            AnxaMIDlet.display.setCurrent(midlet.hp);
                        } else if (actionPage == 1) {
                            AnxaMIDlet.display.setCurrent(midlet.help);
                        }
                        dispose();
                        return;
                    } else {
                        question = true;
                        repaint();
                    }
                }
                // Only paths that stay on this canvas reach here; the leaving paths return with
                // keyPress still set.
                keyPress = false;
            }
        } catch (Exception e) {
            // A failure releases the guard so later keys are handled again.
            keyPress = false;
        }
    }
    
    /**
     * Nulls the arrays and midlet.sc so the canvas can be collected; afterwards paint and
     * scrolling have no data, and here it is called only on key paths that switch away.
     */
    public void dispose() {
        for (int i = 0; i < content1.length; i++) {
            content1[i] = null;
        }
        content1 = null;
        if (line != null) {
            for (int i = 0; i < line.length; i++) {
                line[i] = null;
            }
            line = null;
        }
        midlet.sc = null;
        System.gc();
    }
    
    /**
     * Clearing keyPress ends the guard left set by the leaving key paths, and clearing isDisplayed
     * makes the next paint redraw the titles and commands.
     */
    protected void showNotify() {
        if (midlet.lightOn) {
        }
        keyPress = false;
        isDisplayed = false;
    }
}
