/*
 * Runs a timed round of ten multiple-choice questions and shows an intro, win or lose text before
 * and after it. The constructor parses texts into the shared extra store, start() takes texts and
 * images out of the slot caches, and releaseResources() puts them back. Keys go through keyPressed
 * and handleKey. A Countdown thread ticks the clock and repaints its dial, and an answer or a
 * timeout starts a worker (run) that shows feedback, waits and loads the next question. paint
 * switches on inPlay and phase (-1 question, 0 correct, 1 wrong, 2 correct answer shown, 3 time
 * up). The position in the question list is kept in a record store between sessions.
 */
package com.dratavo.quiz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;

public class QuizScreen extends BaseCanvas implements Runnable {
    private String[] weightTemplates;
    /**
     * Points a correct answer adds; nextQuestion parses it from the first character of the
     * question text.
     */
    private int weight;
    private String weightLabel;
    private String winText;
    private String[] loseTexts;
    private String instructions;
    private Image overlayImage;
    private Image selectorImage;
    /**
     * Selected answer button, 0 to 3.
     */
    private int selectedIndex;
    /**
     * True while questions are on screen; false while the intro or end text is shown.
     */
    private boolean inPlay;
    /**
     * Set when the screen is hidden or the pause menu opens; Countdown spins without advancing
     * while it is true.
     */
    public boolean paused;
    private String[] questions;
    /**
     * Parallel to questions: each entry holds the choices separated by '^', and a choice whose
     * first character is 'C' is the correct one.
     */
    private String[] answerSets;
    private String[] choices;
    private String[] choiceLines;
    private String[] questionLines;
    /**
     * Position in questions; it wraps to 0 and is saved under "QIndex" so the next session
     * continues from it.
     */
    private int questionIndex;
    /**
     * Count of questions asked in this round; the round ends after the tenth.
     */
    private int questionNumber;
    /**
     * Cycles 1 to 5 and picks which correct or wrong reply text is shown.
     */
    private int setIndex;
    /**
     * Number of 14-px lines the question view is scrolled; nine lines fit.
     */
    private int scrollOffset;
    /**
     * Total wrapped lines of the question and its choices, recounted on each paint and used as the
     * scroll limit.
     */
    private int lineCount;
    /**
     * Capped at 9, and reaching 9 wins the round.
     */
    private int score;
    private Countdown countdown;
    private Thread worker;
    private static int initialTime = 20;
    private int timeLeft;
    /**
     * Sweep of the clock arc, stepped by Countdown from 0 to -360.
     */
    private int arcAngle;
    private int phase;
    private String[] correctTexts;
    private String[] textLines;
    private String[] feedbackLines;
    private String[] wrongTexts;
    private String[] timeUpLines;
    /**
     * Holds one key pressed while input was busy, replayed at the end of the next paint.
     */
    private boolean keyPending;
    private int pendingKey;
    /**
     * Slot 0 holds the parsed questions and slot 1 the answer sets, so starting again on this
     * instance skips reparsing.
     */
    private SlotCache stateStore;
    private SlotCache sessionStore;
    private SlotCache textStore;
    private String instructionTemplate;
    private Image portraitImage;
    private int visibleEnd;
    private String[] displayLines;
    /**
     * First visible line of the intro or end text, which shows nine lines at a time.
     */
    private int firstLine;
    private String missionName;
    
    /**
     * The text slots filled here are the ones that start() takes and releaseResources() puts back,
     * so their numbering must match in all three places. Texts marked by '\r' are split, and the
     * others are wrapped to 144 px.
     */
    public QuizScreen(AnxaMIDlet midlet) {
        this.missionName = "Mission 1";
        this.midlet = midlet;
        this.sessionStore = midlet.soundStore;
        final TagParser tags = new TagParser(midlet.tags.getTag("game"));
        midlet.extraStore = new SlotCache(13);
        textStore = midlet.extraStore;
        textStore.put(TextUtils.split(tags.getTag("bravo"), "\r"), 0);
        textStore.put(TextUtils.wrap(tags.getTag("correct_ans"), 144, this.plainFont), 1);
        textStore.put(TextUtils.split(tags.getTag("wrong_ans"), "\r"), 2);
        textStore.put(TextUtils.wrap(tags.getTag("time_is_up"), 144, this.plainFont), 3);
        textStore.put(TextUtils.split(tags.getTag("weight"), "\r"), 4);
        textStore.put(tags.getTag("win"), 5);
        textStore.put(TextUtils.split(tags.getTag("lose"), "\r"), 6);
        textStore.put(tags.getTag("win2"), 7);
        textStore.put(TextUtils.split(tags.getTag("win3"), "\r"), 8);
        textStore.put(tags.getTag("total_score"), 9);
        textStore.put(tags.getTag("g1_subtitle"), 10);
        textStore.put(tags.getTag("g2_subtitle"), 11);
        textStore.put(tags.getTag("g3_subtitle"), 12);
        this.instructions = tags.getTag("inst");
        tags.clear();
        this.stateStore = new SlotCache(2);
    }
    
    /**
     * Must run before the screen is shown, since paint and handleKey rely on the texts and images
     * it takes. readIndex restores questionIndex, or sets it to -1 when nothing is saved, so that
     * the first nextQuestion lands on index 0.
     */
    public void start() {
        this.phase = -1;
        this.inPlay = false;
        this.dirty = false;
        this.keyPending = false;
        this.questionNumber = 0;
        this.setIndex = 0;
        this.paused = false;
        this.score = 0;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.inputBusy = false;
        this.correctTexts = (String[])this.textStore.take(0);
        this.feedbackLines = (String[])this.textStore.take(1);
        this.wrongTexts = (String[])this.textStore.take(2);
        this.timeUpLines = (String[])this.textStore.take(3);
        this.weightTemplates = (String[])this.textStore.take(4);
        this.winText = (String)this.textStore.take(5);
        this.loseTexts = (String[])this.textStore.take(6);
        this.instructionTemplate = (String)this.textStore.take(10);
        // There is one portrait per character, from slot 28 upward.
        this.portraitImage = (Image)this.midlet.imageStore.take(28 + this.midlet.selectedCharacter);
        this.backdrop = (Image)this.midlet.imageStore.take(6);
        this.overlayImage = (Image)this.midlet.imageStore.take(8);
        this.selectorImage = (Image)this.midlet.imageStore.take(13);
        this.readIndex();
    }
    
    public void paint(final Graphics g) {
        // The static layer (buttons, score bars, weight label, soft keys) is drawn only when dirty
        // is false. The dial and the text area below are drawn on every call, including the small
        // repaints that Countdown requests.
        if (!this.dirty) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.dirty = true;
            if (this.inPlay) {
                g.drawImage(this.backdrop, 0, 0, 20);
                g.drawImage(this.overlayImage, 0, 0, 20);
                // Buttons are 43 px apart; selectedIndex 2 puts the selector at x = 3 + 86 = 89.
                g.drawImage(this.selectorImage, 3 + this.selectedIndex * 43, 171, 20);
                g.setFont(this.boldFont);
                for (int i = 0; i < 4; ++i) {
                    g.setColor((i != this.selectedIndex) ? 16777215 : 0);
                    g.drawString(Integer.toString(i + 1), 24 + i * 43, 172, 17);
                }
                g.setColor(16734464);
                // One bar per point, stacked upward from y 156; score 3 fills y 156, 142 and 128.
                int bars = (this.score < 9) ? this.score : 9;
                for (int j = 0; j < bars; ++j) {
                    g.fillRect(155, 156 - j * 14, 14, 7);
                }
                g.setColor(16777215);
                g.drawString(this.weightLabel, 74, 33, 33);
                g.drawImage(this.midlet.leftSoftKeyImage, -2, this.screenHeight, 36);
                g.drawImage(this.midlet.rightSoftKeyImage, this.screenWidth + 2, this.screenHeight, 40);
            }
        }
        if (!this.inPlay) {
            g.drawImage(this.midlet.background, 0, 0, 20);
            g.drawImage(this.midlet.bannerImage, 0, 0, 20);
            g.drawImage(this.portraitImage, this.screenWidth - 5, 0, 24);
            g.drawImage(this.midlet.leftSoftKeyImage, -2, this.screenHeight, 36);
            g.drawImage(this.midlet.rightSoftKeyImage, this.screenWidth + 2, this.screenHeight, 40);
            final StringBuffer sb = new StringBuffer("");
            String[] lines;
            // Score 0 with phase below 0 only holds before any answer has been given, so the intro
            // is shown. After a round, a score under 9 shows the lose text and a score of 9 shows
            // the win text.
            if (this.score == 0 && this.phase < 0) {
                // The template must contain "$name$"; its first occurrence is replaced by the
                // player name.
                sb.append(this.instructionTemplate.substring(0, this.instructionTemplate.indexOf("$name$"))).append(this.midlet.playerName).append(this.instructionTemplate.substring(this.instructionTemplate.indexOf("$name$") + "$name$".length(), this.instructionTemplate.length()));
                lines = TextUtils.wrapOnDelimiter(sb.toString(), "\r", this.screenWidth - 10, this.boldFont);
            }
            else if (this.score < 9) {
                sb.append(this.loseTexts[0]);
                lines = TextUtils.wrapOnDelimiter(sb.toString(), "^", this.screenWidth - 10, this.boldFont);
            }
            else {
                final String winText = this.winText;
                // The win text must contain "$name$" followed later by "$score$"; both are
                // replaced in that order.
                sb.append(winText.substring(0, winText.indexOf("$name$"))).append(this.midlet.playerName).append(winText.substring(winText.indexOf("$name$") + "$name$".length(), winText.indexOf("$score$"))).append(Integer.toString(this.score)).append(winText.substring(winText.indexOf("$score$") + "$score$".length(), winText.length()));
                lines = TextUtils.wrapOnDelimiter(sb.toString(), "^", this.screenWidth - 10, this.boldFont);
            }
            this.displayLines = lines;
            System.gc();
            g.setFont(this.boldFont);
            g.setColor(16777215);
            // With nine or fewer lines all are shown; otherwise a window of nine lines starts at
            // firstLine.
            if (this.displayLines.length < 9) {
                this.visibleEnd = this.displayLines.length;
            }
            else {
                this.visibleEnd = this.firstLine + 9;
            }
            int lineShift;
            // The win text is drawn 20 px lower than the other texts.
            if (this.score < 9) {
                lineShift = 0;
            }
            else {
                lineShift = 20;
            }
            for (int k = this.firstLine; k < this.visibleEnd; ++k) {
                final String s = this.displayLines[k];
                g.setColor(16777215);
                // the mission name placeholder is drawn quoted and highlighted
                if (s.indexOf("$" + this.missionName + "$") != -1) {
                    g.drawString(s.substring(0, s.indexOf("$" + this.missionName + "$")), 7, 80 + (k - this.firstLine) * 14, 20);
                    g.setColor(16734464);
                    g.drawString("\"" + this.missionName + '\"', 7 + this.boldFont.stringWidth(s.substring(0, s.indexOf('$'))) + 2 * this.boldFont.stringWidth("\"") - this.boldFont.stringWidth("$"), 80 + (k - this.firstLine) * 14, 20);
                    g.setColor(16777215);
                    g.drawString(s.substring(s.indexOf("$" + this.missionName + "$") + ("$" + this.missionName + "$").length()), 7 + this.boldFont.stringWidth(s.substring(0, s.indexOf("$" + this.missionName + "$") + ("$" + this.missionName + "$").length())) + this.boldFont.stringWidth("\"") + 2 * this.boldFont.stringWidth("\"") - 2 * this.boldFont.stringWidth("$"), 80 + (k - this.firstLine) * 14, 20);
                }
                else {
                    // Ordinary lines start at y 60 (80 for the win text), while mission-name lines
                    // use y 80, with a 14-px pitch in both cases.
                    g.drawString(s, 7, 60 + lineShift + (k - this.firstLine) * 14, 20);
                }
            }
            // Up and down arrows appear only when lines lie above or below the nine-line window.
            if (this.displayLines.length > 9) {
                if (this.firstLine > 0) {
                    g.drawImage(this.midlet.keyImages[0], this.screenWidth, this.midlet.bannerImage.getHeight() - 20, 24);
                }
                if (this.firstLine < this.displayLines.length - 9) {
                    g.drawImage(this.midlet.keyImages[1], this.screenWidth, 181, 40);
                }
            }
        }
        else {
            g.setFont(this.plainFont);
            // The dial alternates between white and the highlight colour every second, so an even
            // timeLeft gives a highlighted disc with a white sweep.
            g.setColor((this.timeLeft % 2 == 0) ? 16734464 : 16777215);
            g.fillArc(149, 3, 25, 25, 0, 360);
            if (this.timeLeft % 2 == 0) {
                g.setColor(16777215);
                // The timeout is raised here, when Countdown has reached 0. It stops the
                // countdown, sets phase 3 and hands over to a worker whose run repaints the
                // time-up text, so this frame stops early.
                if (this.flashing && this.timeLeft == 0 && this.countdown != null) {
                    g.fillArc(149, 3, 25, 25, 90, 360);
                    g.setColor(0);
                    g.setFont(this.boldFont);
                    g.drawString(Integer.toString(this.timeLeft), 162, 10, 17);
                    this.countdown.cancelled = true;
                    this.countdown = null;
                    this.playCue(1);
                    this.phase = 3;
                    this.inputBusy = true;
                    this.worker = null;
                    (this.worker = new Thread(this)).start();
                    return;
                }
            }
            else {
                g.setColor(16734464);
            }
            // The arc starts near 12 o'clock (93 degrees) and sweeps by arcAngle; a negative angle
            // runs clockwise in MIDP.
            g.fillArc(149, 3, 25, 25, 93, this.arcAngle);
            g.setColor(0);
            g.setFont(this.boldFont);
            g.drawString(Integer.toString(this.timeLeft), 162, 10, 17);
            g.setColor(0);
            // Clears the question area and clips to it so that scrolled text cannot spill over the
            // buttons or the dial.
            g.fillRect(1, 34, 150, 136);
            g.setClip(1, 38, 150, 128);
            g.setColor(16777215);
            if (this.phase == -1) {
                // With scrollOffset 2, top is 12 and the first two lines fall above the clip.
                int top = 40 - this.scrollOffset * 14;
                g.setFont(this.plainFont);
                for (int j = 0; j < this.questionLines.length; ++j) {
                    g.drawString(this.questionLines[j], 2, top + j * 14, 20);
                }
                this.lineCount = this.questionLines.length;
                top = 40 + (this.questionLines.length - this.scrollOffset) * 14;
                for (int idx = 0; idx < this.choices.length; ++idx) {
                    // Each choice is rewrapped on every paint to 119 px after its marker character
                    // is dropped. Its number is drawn at x 3 and its text at x 17.
                    this.choiceLines = TextUtils.wrap(this.choices[idx].substring(1), 119, this.plainFont);
                    g.drawString(new StringBuffer().append(Integer.toString(idx + 1)).append(". ").toString(), 3, top, 20);
                    for (int k = 0; k < this.choiceLines.length; ++k) {
                        g.drawString(this.choiceLines[k], 17, top + k * 14, 20);
                        this.choiceLines[k] = null;
                    }
                    top += this.choiceLines.length * 14;
                    this.lineCount += this.choiceLines.length;
                    this.choiceLines = null;
                }
                if (this.scrollOffset > 0) {
                    g.drawImage(this.midlet.keyImages[0], 147, 40, 24);
                }
                // With 12 lines in all, offsets 0 to 3 are allowed and the down arrow shows until
                // the offset reaches 3.
                if (this.scrollOffset < this.lineCount - 9) {
                    g.drawImage(this.midlet.keyImages[1], 147, 160, 40);
                }
            }
            else if (this.phase == 0 || this.phase == 1) {
                String reply;
                if (this.phase == 0) {
                    System.out.println("play");
                    this.playCue(0);
                    // There are five texts per character, picked by setIndex 1 to 5. For character 2
                    // and setIndex 3 the index is 12.
                    reply = this.correctTexts[this.setIndex - 1 + this.midlet.selectedCharacter * 5];
                }
                else {
                    this.playCue(1);
                    reply = this.wrongTexts[this.setIndex - 1 + this.midlet.selectedCharacter * 5];
                }
                // text between '<' and '>' is replaced by the player's name
                if (reply.indexOf('<') != -1) {
                    this.textLines = TextUtils.wrap(new StringBuffer("").append(reply.substring(0, reply.indexOf('<'))).append(this.midlet.playerName).append(reply.substring(reply.indexOf('>') + 1, reply.length())).toString(), 144, this.boldFont);
                }
                else {
                    this.textLines = TextUtils.wrap(reply, 144, this.boldFont);
                }
                g.setFont(this.boldFont);
                // Roughly centres the reply on y 80; three lines give top = 80 - 12 = 68.
                int top = 80 - this.textLines.length / 2 * 12;
                for (int idx = this.textLines.length - 1; idx >= 0; --idx) {
                    g.drawString(this.textLines[idx], 74, top + idx * 12, 17);
                    this.textLines[idx] = null;
                }
                this.textLines = null;
            }
            else if (this.phase == 2) {
                int top = 0;
                g.setFont(this.boldFont);
                // Finds the correct choice searching from the end, and draws its lines bottom up
                // with a bottom-centre anchor so the last line sits just above the portrait.
                for (int idx = this.choices.length - 1; idx >= 0; --idx) {
                    if (this.choices[idx].charAt(0) == 'C') {
                        this.choiceLines = TextUtils.wrap(this.choices[idx].substring(1), 144, this.boldFont);
                        for (int k = this.choiceLines.length - 1; k >= 0; --k) {
                            // Lines are drawn bottom up above the portrait, so the answer ends just
                            // above it.
                            g.drawString(this.choiceLines[k], 74, 162 - this.portraitImage.getHeight() - top * 12, 33);
                            ++top;
                            this.choiceLines[k] = null;
                        }
                        this.choiceLines = null;
                        break;
                    }
                }
                // Leaves two lines of gap before the feedback lines, which continue upward above
                // the answer.
                top += 2;
                g.setFont(this.plainFont);
                for (int idx = this.feedbackLines.length - 1; idx >= 0; --idx) {
                    g.drawString(this.feedbackLines[idx], 74, 162 - this.portraitImage.getHeight() - top * 12, 17);
                    ++top;
                }
            }
            else if (this.phase == 3) {
                g.setFont(this.boldFont);
                // Three time-up lines start at y 80 - 36 = 44.
                int top = 80 - this.timeUpLines.length * 12;
                for (int idx = this.timeUpLines.length - 1; idx >= 0; --idx) {
                    g.drawString(this.timeUpLines[idx], 74, top + idx * 12, 17);
                }
            }
            // Result phases return here without clearing inputBusy, so input stays blocked until
            // the worker moves on.
            if (this.phase >= 0) {
                // Centres the portrait in the 151-px question area.
                g.drawImage(this.portraitImage, (151 - this.portraitImage.getWidth()) / 2, 110, 20);
                return;
            }
        }
        // A buffered key is handled once the frame is drawn; otherwise input reopens here after a
        // repaint.
        if (this.keyPending) {
            this.handleKey(this.pendingKey);
            this.keyPending = false;
        }
        else {
            this.inputBusy = false;
        }
    }
    
    public void keyPressed(final int keyCode) {
        // Only one key is buffered, and only while phase is below 0; keys pressed during result
        // phases are dropped while busy.
        if (this.inputBusy && !this.keyPending && this.phase < 0) {
            this.keyPending = true;
            this.pendingKey = keyCode;
        }
        else if (!this.inputBusy && !this.keyPending) {
            this.handleKey(keyCode);
        }
    }
    
    /**
     * Sets inputBusy first. Each branch then either triggers a repaint whose paint clears it,
     * hands work to a thread or another screen, or falls through to the clear at the end.
     */
    private void handleKey(final int keyCode) {
        this.inputBusy = true;
        // Fire, the left soft key and 8 confirm. They answer during play, and otherwise start or
        // leave the round.
        if (keyCode == FIRE || keyCode == softKeyLeft || keyCode == eightKey) {
            if (this.inPlay) {
                this.countdown.cancelled = true;
                this.countdown = null;
                if (this.choices[this.selectedIndex].charAt(0) == 'C') {
                    // With score 8 and weight 3 the sum is 11, which is capped at 9.
                    this.score += this.weight;
                    if (this.score > 9) {
                        this.score = 9;
                    }
                    this.phase = 0;
                }
                else {
                    this.phase = 1;
                }
                // run shows the result, waits and then moves on, off the input thread; it clears
                // inputBusy when the next question is up.
                this.worker = null;
                System.gc();
                (this.worker = new Thread(this)).start();
                return;
            }
            else if (this.score != 0 || this.phase >= 0) {
                if (this.score == 9) {
                    this.releaseResources();
                    if (this.midlet.codeScreen == null) {
                        (this.midlet.codeScreen = new CodeScreen(this.midlet)).titleText = this.instructions;
                    }
                    this.midlet.codeScreen.prepare();
                    AnxaMIDlet.display.setCurrent(this.midlet.codeScreen);
                    return;
                }
                if (this.score < 9) {
                    this.releaseResources();
                    if (this.midlet.standingsScreen == null) {
                        this.midlet.standingsScreen = new StandingsScreen(this.midlet);
                    }
                    this.midlet.standingsScreen.showAgain = true;
                    this.midlet.gameFinished = true;
                    AnxaMIDlet.display.setCurrent(this.midlet.standingsScreen);
                    return;
                }
            }
            else {
                this.inPlay = true;
                this.phase = -1;
                // Reuses the question data kept by a previous releaseResources when present;
                // otherwise parses the "q" and "c" lists from the "g1" tag.
                if ((this.questions = (String[])this.stateStore.take(0)) == null) {
                    this.resourceReader = new TagParser(this.midlet.tags.getTag("g1"));
                    this.questions = TextUtils.split(this.resourceReader.getTag("q"), "\r");
                    this.answerSets = TextUtils.split(this.resourceReader.getTag("c"), "\r");
                    this.resourceReader.clear();
                    this.resourceReader = null;
                }
                else {
                    this.answerSets = (String[])this.stateStore.take(1);
                }
                this.dirty = false;
                // nextQuestion must run before the repaint so the question and its choices exist
                // when paint draws them; the countdown starts only after that.
                this.nextQuestion();
                this.repaint();
                (this.countdown = new Countdown(this)).start();
            }
        }
        else {
            // KEY_NUM1 to KEY_NUM4 are consecutive character codes, so subtracting KEY_NUM1 gives
            // buttons 0 to 3. Only the button strip is repainted.
            if (this.inPlay && keyCode > KEY_NUM0 && keyCode < KEY_NUM5) {
                this.selectedIndex = keyCode - KEY_NUM1;
                this.dirty = false;
                this.repaint(3, 173, 170, 21);
            }
            else if (this.inPlay && keyCode == RIGHT && this.selectedIndex < 3) {
                ++this.selectedIndex;
                this.dirty = false;
                this.repaint(3, 173, 170, 21);
            }
            else if (this.inPlay && keyCode == LEFT && this.selectedIndex > 0) {
                --this.selectedIndex;
                this.dirty = false;
                this.repaint(3, 173, 170, 21);
            }
            else if (keyCode == DOWN) {
                if (this.inPlay) {
                    // When no scroll happens no repaint follows, so input must be reopened here.
                    if (this.scrollOffset < this.lineCount - 9) {
                        ++this.scrollOffset;
                        this.repaint();
                    }
                    else {
                        this.inputBusy = false;
                    }
                }
                else if (this.firstLine < this.displayLines.length - 9) {
                    ++this.firstLine;
                    this.repaint();
                }
                else {
                    this.inputBusy = false;
                }
            }
            else if (keyCode == UP) {
                if (this.inPlay) {
                    if (this.scrollOffset > 0) {
                        --this.scrollOffset;
                        this.repaint();
                    }
                    else {
                        this.inputBusy = false;
                    }
                }
                else if (this.firstLine > 0) {
                    --this.firstLine;
                    this.repaint();
                }
                else {
                    this.inputBusy = false;
                }
            }
            else if (keyCode == softKeyRight) {
                this.paused = true;
                this.midlet.pauseApp();
                if (this.midlet.pauseMenu == null) {
                    this.midlet.pauseMenu = new PauseMenu(this.midlet);
                }
                this.midlet.pauseMenu.mode = 2;
                AnxaMIDlet.display.setCurrent(this.midlet.pauseMenu);
                return;
            }
        }
        this.inputBusy = false;
    }
    
    private void nextQuestion() {
        if (this.dirty) {
            this.questionLines = null;
            this.choices = null;
        }
        ++this.questionNumber;
        // The list is used as a ring across rounds: with 25 questions, index 24 moves on to 0.
        ++this.questionIndex;
        if (this.questionIndex == this.questions.length) {
            this.questionIndex = 0;
        }
        ++this.setIndex;
        if (this.setIndex > 5) {
            this.setIndex = 1;
        }
        // The heading counts this round, for example "3/10 : " followed by the question text
        // without its weight digit.
        this.questionLines = TextUtils.wrap(new StringBuffer().append(Integer.toString(this.questionNumber)).append("/10 : ").append(this.questions[this.questionIndex].substring(1)).toString(), 132, this.plainFont);
        this.choices = TextUtils.split(this.answerSets[this.questionIndex], "^");
        for (int i = this.choices.length - 1; i >= 0; --i) {
            if (this.choices[i].charAt(0) == 'C') {
                System.out.println(i + 1);
                break;
            }
        }
        // the first character of a question is its weight
        this.weight = Integer.parseInt(this.questions[this.questionIndex].substring(0, 1));
        this.weightLabel = null;
        if (this.weight > 1) {
            // Weights above 1 use template 1 and the others template 0; 8 is the length of
            // "$weight$".
            this.weightLabel = new StringBuffer().append(this.weightTemplates[1].substring(0, this.weightTemplates[1].indexOf("$weight$"))).append(this.weight).append(this.weightTemplates[1].substring(this.weightTemplates[1].indexOf("$weight$") + 8)).toString();
        }
        else {
            this.weightLabel = new StringBuffer().append(this.weightTemplates[0].substring(0, this.weightTemplates[0].indexOf("$weight$"))).append(this.weight).append(this.weightTemplates[0].substring(this.weightTemplates[0].indexOf("$weight$") + 8)).toString();
        }
    }
    
    /**
     * Worker started after an answer or a timeout. It shows the result for 2 s. A correct answer
     * then ends the round on score 9 or on the tenth question, or loads the next question. A wrong
     * answer or a timeout becomes phase 2, which shows the correct answer for 4 s more before
     * ending or continuing.
     */
    public void run() {
        this.dirty = false;
        this.inputBusy = true;
        // Stops the clock so its thread no longer repaints the dial or waits on a cancelled
        // question.
        if (this.countdown != null) {
            this.countdown.cancelled = true;
            this.countdown = null;
        }
        this.repaint();
        try {
            Thread.sleep(2000L);
        }
        catch (InterruptedException e) {}
        if (this.phase == 0) {
            if (this.score == 9) {
                this.inPlay = false;
                this.dirty = false;
                this.repaint();
                this.inputBusy = false;
                this.firstLine = 0;
                return;
            }
            if (this.questionNumber == 10 && this.score < 9) {
                this.dirty = false;
                this.firstLine = 0;
                this.inPlay = false;
                this.repaint();
                this.inputBusy = false;
                return;
            }
            this.nextQuestion();
            this.selectedIndex = 0;
            this.scrollOffset = 0;
            this.dirty = false;
            this.phase = -1;
            // The new Countdown and the reset timeLeft are set before the repaint so the dial
            // shows full time. inputBusy is cleared only after the new question is ready.
            this.countdown = new Countdown(this);
            this.timeLeft = QuizScreen.initialTime;
            this.repaint();
            this.countdown.start();
            this.inputBusy = false;
            this.paused = false;
            return;
        }
        if (this.phase == 1 || this.phase == 3) {
            this.phase = 2;
        }
        if (this.phase == 2) {
            this.repaint();
            try {
                Thread.sleep(4000L);
            }
            catch (InterruptedException e) {}
            if (this.questionNumber == 10 && this.score < 9) {
                this.dirty = false;
                this.firstLine = 0;
                this.inPlay = false;
                this.repaint();
                this.inputBusy = false;
                return;
            }
            this.nextQuestion();
            this.selectedIndex = 0;
            this.scrollOffset = 0;
            this.dirty = false;
            this.phase = -1;
            this.countdown = new Countdown(this);
            this.timeLeft = QuizScreen.initialTime;
            this.repaint();
            this.countdown.start();
            this.inputBusy = false;
            this.paused = false;
        }
    }
    
    /**
     * Saves questionIndex, keeps the question data in stateStore once a round has started, and
     * returns each text and image to the same slot start() took it from. Clearing
     * midlet.quizScreen means the next visit builds a new instance.
     */
    public void releaseResources() {
        this.writeIndex();
        this.weightLabel = null;
        if (this.inPlay || this.phase >= 0) {
            this.stateStore.put(this.questions, 0);
            this.stateStore.put(this.answerSets, 1);
        }
        this.choices = null;
        this.choiceLines = null;
        this.questionLines = null;
        if (this.countdown != null) {
            this.countdown.cancelled = true;
            this.countdown = null;
        }
        this.worker = null;
        this.textStore.put(this.correctTexts, 0);
        this.textStore.put(this.feedbackLines, 1);
        this.textStore.put(this.wrongTexts, 2);
        this.textStore.put(this.timeUpLines, 3);
        this.textStore.put(this.weightTemplates, 4);
        this.textStore.put(this.winText, 5);
        this.textStore.put(this.loseTexts, 6);
        this.textStore.put(this.instructionTemplate, 10);
        this.midlet.imageStore.put(this.backdrop, 6);
        this.midlet.imageStore.put(this.overlayImage, 8);
        this.midlet.imageStore.put(this.selectorImage, 13);
        this.midlet.imageStore.put(this.portraitImage, 28 + this.midlet.selectedCharacter);
        this.midlet.quizScreen = null;
        System.gc();
    }
    
    protected void showNotify() {
        // Coming back from pause reopens input, and clearing dirty forces a full redraw.
        if (this.paused) {
            this.inputBusy = false;
            this.paused = false;
        }
        this.dirty = false;
    }
    
    protected void hideNotify() {
        // Marks the game paused so Countdown waits, and pauses the MIDlet unless the standings
        // screen has been created.
        this.paused = true;
        if (this.midlet.standingsScreen == null) {
            this.midlet.pauseApp();
        }
    }
    
    /**
     * Record 1 holds questionIndex as a decimal string written by writeUTF. An empty store gives
     * -1; any failure leaves questionIndex as it was.
     */
    private void readIndex() {
        try {
            final RecordStore store = RecordStore.openRecordStore("QIndex", true);
            if (store.getNumRecords() == 0) {
                this.questionIndex = -1;
                store.closeRecordStore();
                return;
            }
            final byte[] record = store.getRecord(1);
            store.closeRecordStore();
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            this.questionIndex = Integer.parseInt(dataStream.readUTF());
            byteStream.close();
            dataStream.close();
        }
        catch (RecordStoreException e) {}
        catch (Exception e) {}
    }
    
    public void writeIndex() {
        try {
            RecordStore store = RecordStore.openRecordStore("QIndex", true);
            // A new store starts record IDs at 1 again, which is the record readIndex reads.
            if (store.getNumRecords() > 0) {
                // recreate the store so it only holds the new record
                store.closeRecordStore();
                RecordStore.deleteRecordStore("QIndex");
                store = RecordStore.openRecordStore("QIndex", true);
            }
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
            dataOutputStream.writeUTF(Integer.toString(this.questionIndex));
            final byte[] byteArray = byteStream.toByteArray();
            store.addRecord(byteArray, 0, byteArray.length);
            byteStream.close();
            dataOutputStream.close();
            store.closeRecordStore();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Plays only when sound is on: cue 0 plays sound 2, cue 1 sound 3 and cue 5 sound 1, while any
     * other cue plays nothing.
     */
    public void playCue(final int cue) {
        if (this.midlet.soundOn) {
            if (cue == 0) {
                this.midlet.playSound(2);
            }
            else if (cue == 1) {
                this.midlet.playSound(3);
            }
            else if (cue == 5) {
                this.midlet.playSound(1);
            }
        }
    }
    
    /** Counts down the answer time and animates the clock arc. */
    private class Countdown extends Thread {
        /**
         * Set by the screen to stop this thread; it is checked before every step of the dial.
         */
        boolean cancelled;
        private final QuizScreen screen;
        
        Countdown(final QuizScreen screen) {
            this.screen = screen;
        }
        
        /**
         * Each second, from initialTime down to 0, sets timeLeft, plays the tick cue and sweeps
         * the arc in 37 steps of 10 degrees, 28 ms apart, about 1.04 s in all. It repaints only
         * the dial, and only while input is free; the timeout itself is raised by paint when
         * timeLeft reaches 0.
         */
        @Override
        public void run() {
            this.screen.flashing = true;
            for (int n = QuizScreen.initialTime; n >= 0; --n) {
                this.screen.timeLeft = n;
                if (this.screen.midlet.soundOn && !this.screen.paused) {
                    this.screen.playCue(5);
                }
                for (int i = 0; i >= -360; i -= 10) {
                    // While paused the thread waits in 1-ms sleeps without advancing the arc or
                    // the second count.
                    while (this.screen.paused) {
                        try {
                            sleep(1L);
                        }
                        catch (InterruptedException e) {}
                    }
                    this.screen.arcAngle = i;
                    if (this.cancelled) {
                        return;
                    }
                    if (!this.screen.inputBusy) {
                        this.screen.repaint(149, 3, 25, 25);
                    }
                    try {
                        if (this.screen.arcAngle % 90 > 0) {
                            sleep(28L);
                        }
                        else {
                            sleep(28L);
                        }
                    }
                    catch (InterruptedException e) {}
                }
            }
        }
    }
}
