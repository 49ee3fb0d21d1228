/*
 * Runs a timed multiple-choice quiz on a MIDP canvas. It shows an intro page, then questions
 * answered with keys 1-4 or left/right plus select, each followed by a reply screen, and finally a
 * score breakdown that is entered into a standings record store of at most ten entries. loadState
 * takes text and images from the midlet's slot caches, and saveState puts them back into the same
 * slots. Three threads share the fields: the UI thread paints and handles keys, a worker runs the
 * timed reply sequence in run, and CountdownThread drives the clock; they coordinate through
 * phase, paused, inputBusy and dirty. The question position persists in the "Q3Index" record
 * store.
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

/**
 * Implements Runnable so the reply sequence in run can sleep on its own worker thread while paint
 * and key events continue on the UI thread.
 */
public class QuizScreen3 extends BaseCanvas implements Runnable {
  private String[] questionTexts;
   private String[] answerTexts;
    private String introText;
      /**
       * Becomes true when the final score breakdown is shown; on the end screens the first select
       * sets it and the second leaves for the standings.
       */
      private boolean explainMode;
      /**
       * -1 shows the question, 0 the reply to a correct answer, 1 the reply to a wrong one, 2 the
       * right answer with result lines, and 3 the time-out summary; paint and run both branch on
       * it.
       */
      private int phase;
        private String[] correctReplies;
          private String[] wrongReplies;
   private String[] summaryLines;
   /**
    * Position in questionTexts, persisted through "Q3Index"; -1 means no saved position, so the
    * first nextQuestion lands on 0.
    */
   private int questionIndex;
   /**
    * Questions asked in this session; run stops asking once it reaches questionTexts.length.
    */
   private int questionCount;
   private int score;
   private boolean quizActive;
   /**
    * Cycles 1..5 and selects which of the selected character's five replies is shown.
    */
   private int roundNumber;
        private String[] questionLines;
        private String[] currentChoices;
         private String[] centeredLines;
      private String[] resultLines;
   private int selectedOption;
   /**
    * Together with queuedKey, holds at most one key pressed while input was busy on the question
    * screen; the end of paint replays it.
    */
   private boolean keyQueued;
   private int queuedKey;
   private Image cursorImage;
      private Image overlayImage;
         private Image portraitImage;
        private String[] introTexts;
        private String[] hudTexts;
        private String resultTemplate;
   private String scoreLabel;
      /**
       * Two slots that keep the question and answer arrays between visits, so starting again does
       * not re-parse the tag.
       */
      private SlotCache savedState;
      private SlotCache settings;
        private SlotCache gameState;
        private String[] pageLines;
        private int pageOffset;
         private int visibleEnd;
   private String missionName = "Mission 3";
   /**
    * Starting count of the clock; the count drops by one per full sweep of the arc.
    */
   private static int sweepLimit = 90;
   private int countdown;
   /**
    * Current sweep angle, from 0 down to -360; the negative value makes fillArc draw clockwise.
    */
   private int arcSweep;
        private String[] wrappedLines;
   private int scrollOffset;
   /**
    * Total rows of the question plus its wrapped choices. paint sets it, and handleKey uses
    * lineCount - 9 as the scroll limit because nine rows fit.
    */
   private int lineCount;
   /**
    * While true, CountdownThread spins without advancing. run, hideNotify and the pause soft key
    * set it.
    */
   public boolean paused;
   private Thread worker;
   private CountdownThread countdownThread;

   /**
    * Parses the "g3" tag once: the "q" part yields one question per "\r"-separated line, and the
    * "c" part yields the answer list at the same index. The parser is then released.
    */
   public QuizScreen3(AnxaMIDlet midlet) {
    this.midlet = midlet;
    this.settings = midlet.soundStore;
    this.savedState = new SlotCache(2);
    this.resourceReader = new TagParser(midlet.tags.getTag("g3"));
    this.questionTexts = TextUtils.split(this.resourceReader.getTag("q"), "\r");
    this.answerTexts = TextUtils.split(this.resourceReader.getTag("c"), "\r");
    this.resourceReader.clear();
    this.resourceReader = null;
   }

   
   /**
    * Resets the per-session flags and takes text and images from the midlet caches. saveState puts
    * each slot back under the same number, so the numbers in both methods must stay paired. The
    * portrait slot is offset by the character, e.g. character 2 uses slot 30. Ends by loading the
    * stored question position.
    */
   public void loadState() {
    this.phase = -1;
    this.quizActive = false;
    this.dirty = false;
    this.keyQueued = false;
    this.questionCount = 0;
    this.roundNumber = 0;
    this.paused = false;
    this.score = 0;
    this.selectedOption = 0;
    this.scrollOffset = 0;
    this.inputBusy = false;
    this.gameState = this.midlet.extraStore;
    this.correctReplies = (String[])this.gameState.take(0);
    this.resultLines = (String[])this.gameState.take(1);
    this.wrongReplies = (String[])this.gameState.take(2);
    this.summaryLines = (String[])this.gameState.take(3);
    this.hudTexts = (String[])this.gameState.take(4);
    this.introTexts = (String[])this.gameState.take(8);
    this.resultTemplate = (String)this.gameState.take(9);
    this.introText = (String)this.gameState.take(12);
    this.backdrop = (Image)this.midlet.imageStore.take(6);
    this.overlayImage = (Image)this.midlet.imageStore.take(10);
    this.cursorImage = (Image)this.midlet.imageStore.take(13);
    this.portraitImage = (Image)this.midlet.imageStore.take(28 + this.midlet.selectedCharacter);
    this.loadProgress();
   }

   
   /**
    * While dirty is false the static quiz frame is redrawn in full and the flag is set; later
    * paints only refresh the clock and text area. Question and intro paints end by replaying a
    * queued key or releasing inputBusy. Reply screens (phase 0 and above) return before that step,
    * so run releases input for them.
    */
   public void paint(Graphics g) {
      if(!dirty) {
         g.setClip(0, 0, screenWidth, screenHeight);
         dirty = true;

         if(quizActive) {
            g.drawImage(backdrop, 0, 0, 20);
            g.drawImage(overlayImage, 0, 0, 20);
            // The cursor moves 43 px per option: option 2 sits at x = 3 + 2*43 = 89, under the
            // number centred at 24 + 2*43 = 110.
            g.drawImage(cursorImage, 3+selectedOption*43, 171, 20);
            g.setFont(boldFont);

            /* Draw the 4 answer numbers */
            int x;
            for(x = 0; x < 4; ++x) {
               // The selected number is drawn black over the cursor, the others white.
               g.setColor(x == selectedOption? 0:16777215);
               g.drawString(Integer.toString(x+1), 24+x*43, 172, 17);
            }

            /* Draw the score gauge at the right */
            g.setColor(3293813);
            g.drawRect(151, 41, 21, 124);
            g.setColor(0);
            g.fillRect(152, 44, 20, 119);
            g.setColor(1579128);
            g.drawLine(154, 44, 154, 162);
            g.drawLine(169, 44, 169, 162);
            g.setColor(16777215);
            g.drawLine(155, 54, 168, 54);
            g.setColor(16734464);

            /* One bar per point scored, at most 36 bars */
            int bars = score<36? score:36;
            for(x = 0; x < bars; ++x) {
               // Bars rise 3 px apart from y = 161; bar index 35, the 36th, lands at y = 56.
               g.fillRect(156, 161-3*x, 13, 2);
            }

            g.setColor(16777215);
            g.drawString(Integer.toString(score), 162, 42, 17);
            g.setColor(16777215);

            /* Weight label above the question area */
            g.drawString(this.scoreLabel, 74, 33, 33);

            /* soft key images */
            g.drawImage(this.midlet.leftSoftKeyImage, -2, screenHeight, 36);
            g.drawImage(this.midlet.rightSoftKeyImage, screenWidth+2, screenHeight, 40);
         }
      }

      if(!quizActive) {

         /* Intro / explanation / result screen */
         g.drawImage(this.midlet.background, 0, 0, 20);
         g.drawImage(this.midlet.bannerImage, 0, 0, 20);
         g.drawImage(this.portraitImage, screenWidth-5, 0, 24);
         g.drawImage(this.midlet.leftSoftKeyImage, -2, screenHeight, 36);
         g.drawImage(this.midlet.rightSoftKeyImage, screenWidth+2, screenHeight, 40);
         g.setFont(boldFont);
         g.setColor(16777215);
         StringBuffer text = new StringBuffer("");

         // The intro text shows only before anything has happened (no score and phase still -1).
         // After the quiz, one of two introTexts is chosen instead.
         if(score == 0 && phase < 0) {
            text.append(introText);
            pageLines = TextUtils.wrapOnDelimiter(text.toString(), "\r", screenWidth-10, boldFont);
         } else if(!explainMode) {
            // A score of 0 or 1 picks entry 0, and 2 or more picks entry 1.
            text.append(introTexts[score>1? 1:0]);
            pageLines = TextUtils.wrapOnDelimiter(text.toString(), "^", screenWidth-10, boldFont);
         } else {
            // resultTemplate holds five "^"-separated parts: a wrapped heading, a plain line, then
            // three lines whose "$score$" marker is replaced by bonus, score and total.
            pageLines = TextUtils.split(resultTemplate, "^");
            int row = 0;
            String[] wrapped = TextUtils.wrapOnDelimiter(pageLines[0], "\r", screenWidth-10, boldFont);
            int pos;
            for(pos = 0; pos < wrapped.length; ++pos) {
               g.drawString(wrapped[pos], 6, 70+pos*14, 20);
               ++row;
            }

            ++row;
            g.drawString(pageLines[1], 6, 70+row*14, 20);
            ++row;
            pos = pageLines[2].indexOf("$score$");
            text = new StringBuffer(pageLines[2].substring(0, pos));
            // The +7 skips the seven characters of "$score$".
            text.append(midlet.bonus).append(pageLines[2].substring(pageLines[2].indexOf("$score$")+7));
            g.drawString(text.toString(), 6, 70+row*14, 20);
            ++row;
            pos = pageLines[3].indexOf("$score$");
            text = new StringBuffer(pageLines[3].substring(0, pos));
            text.append(score).append(pageLines[3].substring(pageLines[3].indexOf("$score$")+7));
            // Pluralises the line for a score above 1.
            if(score > 1) {
               text.append("s");
            }

            g.drawString(text.toString(), 6, 70+row*14, 20);
            ++row;
            g.setColor(16737792);
            pos = pageLines[4].indexOf("$score$");
            text = new StringBuffer(pageLines[4].substring(0, pos));
            // Uses the same formula as recordStanding; e.g. bonus 4 and score 3 give 9 + 4 + 3 =
            // 16.
            int total = 9+midlet.bonus+score;
            String totalText = Integer.toString(total);
            text.append(totalText).append(pageLines[4].substring(pageLines[4].indexOf("$score$")+7));
            g.drawString(text.toString(), 7, 70+row*14, 20);
         }

         // pageLines is drawn for the intro and the first end page; the breakdown page was already
         // drawn directly above.
         if(score == 0 && phase < 0 || (score != 0 || phase >= 0) && !explainMode) {
            int lineIndex;
            if(pageLines.length<9) {
               visibleEnd = pageLines.length;
            } else {
               visibleEnd = pageOffset+9;
            }

            for(lineIndex = pageOffset; lineIndex<visibleEnd; ++lineIndex) {
               String line = pageLines[lineIndex];
               g.setColor(16777215);
               // the mission name is marked as $name$ and is drawn quoted in orange
               if(line.indexOf("$"+missionName+"$") != -1) {
                  g.drawString(line.substring(0, line.indexOf("$"+missionName+"$")), 7, 80+(lineIndex-pageOffset)*14, 20);
                  g.setColor(16737792);
                  // The x positions of the quoted name and of the tail come from boldFont widths
                  // of the text before the marker, adjusted for the quote characters drawn in
                  // place of the '$' marks.
                  g.drawString("\""+missionName+"\"", 7+boldFont.stringWidth(line.substring(0, line.indexOf('$')))+2*boldFont.stringWidth("\"")-boldFont.stringWidth("$"), 80+(lineIndex-pageOffset)*14, 20);
                  g.setColor(16777215);
                  g.drawString(line.substring(line.indexOf("$"+missionName+"$")+("$"+missionName+"$").length()), 7+boldFont.stringWidth(line.substring(0, line.indexOf("$"+missionName+"$")+("$"+missionName+"$").length()))+boldFont.stringWidth("\"")+2*boldFont.stringWidth("\"")-2*boldFont.stringWidth("$"), 80+(lineIndex-pageOffset)*14, 20);
               } else {
                  g.drawString(line, 7, 80+(lineIndex-pageOffset)*14, 20);
               }
            }

            // scroll arrows for the intro screen
            if(pageLines.length>9) {
               if(pageOffset>0) {
                  g.drawImage(this.midlet.keyImages[0], screenWidth, this.midlet.bannerImage.getHeight()-20, 24);
               }

               // The down arrow shows while lines remain below the nine-row window.
               if(pageOffset<pageLines.length-9) {
                  g.drawImage(this.midlet.keyImages[1], screenWidth, 181, 40);
               }
            }

            g.drawImage(this.midlet.leftSoftKeyImage, -2, screenHeight, 36);
            g.drawImage(this.midlet.rightSoftKeyImage, screenWidth+2, screenHeight, 40);
         }
      } else {
         g.setFont(plainFont);
         // The disc colour alternates per tick, white on odd counts and orange on even ones; the
         // swept arc below uses the other colour.
         g.setColor(!(countdown%2==0)?16777215:16734464);
         g.fillArc(149, 3, 25, 25, 0, 360);
         int top;
         int idx;
         if(countdown%2==0) {
            g.setColor(16777215);
            // CountdownThread sets flashing. Clearing countdownThread here makes the time-out fire
            // only once, on the first even paint after the count reaches 0.
            if(flashing && countdown==0 && countdownThread != null) {
               // time is up: stop the timer and show the time-out text
               g.fillArc(149, 3, 25, 25, 90, 360);
               g.setColor(0);
               g.setFont(boldFont);
               g.drawString(Integer.toString(countdown), 162, 10, 17);
               countdownThread.stopped = true;
               countdownThread = null;
               playSound(1);
               phase = 3;
               worker = null;
               // The worker runs the same sequence as after an answer: the time-out summary for
               // phase 3, then phase 2.
               this.worker = new Thread(this);
               this.worker.start();
               return;
            }
         } else {
            g.setColor(16734464);
         }

         // The sweep starts at 93 degrees and grows clockwise as arcSweep goes negative.
         g.fillArc(149, 3, 25, 25, 93, arcSweep);
         g.setColor(0);
         g.setFont(boldFont);
         g.drawString(Integer.toString(countdown), 162, 10, 17);
         g.setColor(0);
         // Clears the question area, then clips to it so scrolled text cannot spill onto the frame
         // or the clock.
         g.fillRect(1, 34, 150, 136);
         g.setClip(1, 38, 150, 128);
         g.setColor(16777215);

         if(phase==-1) { /* draw the question and the choices, scrolled by scrollOffset */

            // Rows are 14 px from y = 40, shifted up by whole rows; with scrollOffset 2 the first
            // line sits at y = 12, outside the clip.
            top = 40-scrollOffset*14;
            g.setFont(plainFont);

            for(idx = 0; idx<questionLines.length; ++idx) {
               g.drawString(this.questionLines[idx], 2, top+idx*14, 20);
            }

            lineCount = questionLines.length;
            // Choices start on the row after the last question line.
            top = 40+(questionLines.length-scrollOffset)*14;

            for(idx = 0; idx<currentChoices.length; ++idx) {
               // the first character of a choice is its marker, the text starts after it
               this.wrappedLines = TextUtils.wrap(this.currentChoices[idx].substring(1), 119, plainFont);

               g.drawString(Integer.toString(idx+1)+". ", 3, top, 20);
               for(int k = 0; k<this.wrappedLines.length; ++k) {
                  g.drawString(this.wrappedLines[k], 17, top+k*14, 20);
                  // Wrapped strings are dropped after drawing; every paint rebuilds them.
                  this.wrappedLines[k] = null;
               }
               top += this.wrappedLines.length*14;
               lineCount += this.wrappedLines.length;
               this.wrappedLines = null;
            }

            if(scrollOffset>0) {
               g.drawImage(this.midlet.keyImages[0], 147, 40, 24);
            }

            // The down arrow shows while more than nine rows lie from scrollOffset onward.
            if(scrollOffset<lineCount-9) {
               g.drawImage(this.midlet.keyImages[1], 147, 160, 40);
            }

         } else {

            if(phase!=0 && phase!=1) {
               if(phase == 2) {
                  // show the correct answer above the result lines, bottom up
                  top = 0;
                  g.setFont(boldFont);
                  // Result view is built bottom up in 12 px rows starting just above the portrait
                  // top at y = 162 - portrait height.
                  idx = currentChoices.length-1;
                  // Scans from the last choice and draws only the first 'C' choice it meets.
                  for(; idx >= 0; --idx) {
                     if(this.currentChoices[idx].charAt(0) == 'C') {
                        this.wrappedLines = TextUtils.wrap(this.currentChoices[idx].substring(1), 144, boldFont);
                        for(int k = this.wrappedLines.length-1; k >= 0; --k) {
                           // Anchor 33 is HCENTER|BOTTOM, so each increment of top moves the next
                           // row 12 px higher.
                           g.drawString(this.wrappedLines[k], 74, 162-this.portraitImage.getHeight()-top*12, 33);
                           ++top;
                           this.wrappedLines[k] = null;
                        }

                        this.wrappedLines = null;
                        break;
                     }
                  }

                  // Leaves two empty rows between the correct answer and the result lines above
                  // it.
                  top += 2;
                  g.setFont(plainFont);

                  for(idx = this.resultLines.length-1; idx >= 0; --idx) {
                     g.drawString(this.resultLines[idx], 74, 162-this.portraitImage.getHeight()-top*12, 17);
                     ++top;
                  }
               } else if(phase == 3) {
                  g.setFont(boldFont);
                  // Puts the summary block so its last row starts at y = 80 - 12; e.g. 3 lines
                  // give top 44 and rows at 44, 56 and 68.
                  top = 80-this.summaryLines.length*12;

                  for(idx = this.summaryLines.length-1; idx >= 0; --idx) {
                     g.drawString(this.summaryLines[idx], 74, top+idx*12, 17);
                  }
               }
            } else {
               String reply;
               if(phase==0 ) {
                  playSound(0);
                  // Five replies per character, chosen by round 1..5: character 2, round 3 gives
                  // index 2*5+3-1 = 12.
                  reply = this.correctReplies[roundNumber-1+midlet.selectedCharacter*5];
               } else {
                  playSound(1);
                  reply = this.wrongReplies[roundNumber-1+midlet.selectedCharacter*5];
               }

               // Everything from '<' through '>' is replaced, so the marker text itself never
               // shows.
               if(reply.indexOf('<') != -1) { // the <...> placeholder is replaced by the player's name
                  this.centeredLines = TextUtils.wrap((new StringBuffer("")).append(reply.substring(0, reply.indexOf('<'))).append(midlet.playerName).append(reply.substring(reply.indexOf('>')+1, reply.length())).toString(), 144, boldFont);
               } else {
                  this.centeredLines = TextUtils.wrap(reply, 144, boldFont);
               }

               g.setFont(boldFont);
               // Centres the reply on y = 80 with integer halving: 3 lines give 80 - 1*12 = 68 and
               // rows at 68, 80 and 92.
               top = 80-this.centeredLines.length/2*12;

               for(idx = this.centeredLines.length-1; idx >= 0; --idx) {
                  g.drawString(this.centeredLines[idx], 74, top+idx*12, 17);
                  this.centeredLines[idx] = null;
               }

               this.centeredLines = null;
            }
         }

         if(phase>=0) {
            // The portrait is centred in the 151 px question area. Returning here leaves inputBusy
            // set; run clears it.
            g.drawImage(portraitImage, (151-portraitImage.getWidth())/2, 110, 20);
            return;
         }
      }

      if(keyQueued) {
         handleKey(queuedKey);
         keyQueued = false;
      } else {
         inputBusy = false;
      }

   }

   /**
    * Lets through one key at a time. A key arriving while busy on the question screen is queued if
    * none is waiting; other keys arriving while busy are dropped.
    */
   public void keyPressed(int keyCode) {
     if(inputBusy && !keyQueued && phase<0) {
        keyQueued = true;
        queuedKey = keyCode;
     } else if(!inputBusy && !keyQueued) {
        handleKey(keyCode);
     }

   }

   /**
    * Locks input first. Branches that repaint leave inputBusy for paint to release, and branches
    * that change nothing release it themselves. FIRE, the left soft key and eightKey all act as
    * select.
    */
   private void handleKey(int keyCode) {
      this.inputBusy = true;
      if(keyCode != FIRE && keyCode != softKeyLeft && keyCode != eightKey) {
         // A keyCode strictly between KEY_NUM0 and KEY_NUM5 is key 1 to 4; key '3' (51) minus
         // KEY_NUM1 (49) gives option 2.
         if(quizActive && keyCode > KEY_NUM0 && keyCode < KEY_NUM5) {
            // keys 1-4 select an answer directly
            selectedOption = keyCode - KEY_NUM1;
            dirty = false;
            // Only the answer strip is repainted; clearing dirty makes paint redraw the static
            // frame.
            repaint(3, 173, 170, 21);
         } else if(quizActive && keyCode == RIGHT && selectedOption < 3) {
            ++selectedOption;
            dirty = false;
            repaint(3, 173, 170, 21);
         } else if(quizActive && keyCode == LEFT && selectedOption > 0) {
            --selectedOption;
            dirty = false;
            repaint(3, 173, 170, 21);
         } else if(keyCode == DOWN) {
            if(quizActive) {
               if(scrollOffset<lineCount-9) {
                  ++scrollOffset;
                  repaint();
               } else {
                  // Nothing to scroll, so input is released here because no paint will follow.
                  inputBusy = false;
               }
            } else if(pageOffset<this.pageLines.length - 9) {
               ++pageOffset;
               repaint();
            } else {
               inputBusy = false;
            }
         } else if(keyCode == UP) {
            if(quizActive) {
               if(scrollOffset>0) {
                  --scrollOffset;
                  repaint();
               } else {
                  inputBusy = false;
               }
            } else if(pageOffset>0) {
               --pageOffset;
               repaint();
            } else {
               inputBusy = false;
            }
         } else if(keyCode == softKeyRight) {
            paused = true; // pauses the countdown while the menu is shown
            midlet.pauseApp();
            if(midlet.pauseMenu == null) {
               midlet.pauseMenu = new PauseMenu(midlet);
            }

            midlet.gameFinished = false;
            midlet.pauseMenu.mode = 7;
            midlet.display.setCurrent(midlet.pauseMenu);
            // Returns with inputBusy still set; showNotify releases it when this screen comes back
            // with paused true.
            return;
         }
      } else if(quizActive) {
         // a choice starting with 'C' is the correct one
         if(currentChoices[selectedOption].charAt(0) == 'C') {
            ++score;
            phase = 0;
         } else {
            phase = 1;
         }

         // The worker shows the reply, then either moves to the next question or ends the quiz.
         this.worker = null;
         System.gc();
         this.worker = new Thread(this);
         this.worker.start();
      } else {
         // On the end screens, the first select shows the breakdown; the second saves, records the
         // standing and switches to the standings screen.
         if(score != 0 || phase >= 0) {
            if(!explainMode) {
               explainMode = true;
               dirty = false;
               repaint();
               return;
            }

            saveState();

            if(midlet.standingsScreen == null) {
               midlet.standingsScreen = new StandingsScreen(midlet);
            }

            midlet.standingsScreen.loadScores();
            recordStanding();
            // Called again after recordStanding has rewritten the "Standings" store.
            midlet.standingsScreen.loadScores();
            midlet.gameFinished = true;
            midlet.display.setCurrent(midlet.standingsScreen);
            return;
         }

         quizActive = true;
         phase = -1;
         // Reuses arrays cached by an earlier saveState; otherwise parses the tag again.
         if((questionTexts = (String[])savedState.take(0)) == null) {
            resourceReader = new TagParser(midlet.tags.getTag("g3"));
            questionTexts = TextUtils.split(this.resourceReader.getTag("q"), "\r");
            answerTexts = TextUtils.split(this.resourceReader.getTag("c"), "\r");
            resourceReader.clear();
            resourceReader = null;
         } else {
            answerTexts = (String[])this.savedState.take(1);
         }
         dirty = false;
         nextQuestion();
         repaint();
         // Each start gets a new clock. run continues to the next question only while this
         // reference is set.
         countdownThread = new CountdownThread();
         countdownThread.start();
      }

      inputBusy = false;
   }

   /**
    * Moves questionIndex forward cyclically and roundNumber through 1..5. It then builds the
    * wrapped header, the choice list and scoreLabel for the question screen.
    */
   private void nextQuestion() {
      if(dirty) {
        questionLines = null;
        currentChoices = null;
      }

        ++questionCount;
        ++questionIndex;
        StringBuffer text;
        // Wraps to the first question; e.g. with 36 questions, index 35 becomes 36 and then 0.
        if(questionIndex == questionTexts.length) {
            questionIndex = 0;
        }

        ++roundNumber;
        if(this.roundNumber > 5) {
            this.roundNumber = 1;
        }
        /* question header, e.g. "1/36 : ..." */
        text = new StringBuffer(Integer.toString(questionCount)).append("/36 : ");
        text.append(questionTexts[questionIndex]);
        questionLines = TextUtils.wrap(text.toString(), 132, plainFont);

        // The answer entry at the same index splits on "^". Each choice's first character is its
        // marker, and 'C' marks the correct one.
        currentChoices = TextUtils.split(answerTexts[this.questionIndex], "^");
        
        // Prints the 1-based number of the last 'C' choice to standard output.
        for (int choice = currentChoices.length - 1; choice >= 0; --choice) {
            if (this.currentChoices[choice].charAt(0) == 'C') {
                System.out.println(choice+1);
                break;
            }
        }
        
        text = null;
        // The "$weight$" marker is 8 characters long and is replaced by "1".
        text = new StringBuffer(hudTexts[0].substring(0, hudTexts[0].indexOf("$weight$")));
        text.append("1").append(hudTexts[0].substring(hudTexts[0].indexOf("$weight$")+8));
        scoreLabel = text.toString();
    }

   /**
    * Worker sequence after an answer or a time-out. Setting paused freezes the clock while the
    * reply shows for 2 s. A wrong answer or a time-out then shows phase 2 for 4 s and stops the
    * clock, ending the quiz. Only a correct answer leaves countdownThread set, which is the only
    * way to reach the next question.
    */
   public void run() {
        paused = true;
        dirty = false;
        inputBusy = true;
        repaint(0, 35, screenWidth, 136);

        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }

        if(phase!= 0) {
            if (phase == 1 || phase == 3) {
                phase = 2;
                repaint(1, 35, 146, 136);

                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                }

            }
        }

        if(phase == 2) {
            if(countdownThread != null) {
                countdownThread.stopped = true;
                countdownThread = null;
                System.gc();
            }

            dirty = false;
            quizActive = false;
        }
        inputBusy = false;
        // Continues while questions remain and the clock is still registered.
        if(questionCount<questionTexts.length&& countdownThread != null) {
            playSound(5);
            nextQuestion();
            selectedOption = 0;
            scrollOffset = 0;
            dirty = false;
            phase = -1;
            inputBusy = true;
            repaint();
        } else {
            if(countdownThread != null) {
                countdownThread.stopped = true;
                countdownThread = null;
            }

            // With no score, the end goes straight to the breakdown page instead of the intro-text
            // end page.
            if(score == 0) {
                explainMode = true;
            }
            quizActive = false;
            dirty = false;
            inputBusy = true;
            repaint();
        }
        // Resumes the clock for the next question; the count carries on from where it stopped
        // rather than restarting.
        paused = false;
    }

   /**
    * Persists the question position, stops the clock, and returns every cached string and image to
    * the slot loadState took it from.
    */
   public void saveState() {
        saveProgress();
        scoreLabel = null;
        
        // Caches the question arrays only once the quiz has started, for reuse by the next start
        // in handleKey.
        if(quizActive || phase>= 0) {
            savedState.put(questionTexts, 0);
            savedState.put(answerTexts, 1);
        }

       currentChoices = null;
       wrappedLines = null;
       questionLines = null;
       if(countdownThread != null) {
           countdownThread.stopped = true;
           countdownThread = null;
       }

       this.worker = null;
       gameState.put(correctReplies, 0);
       gameState.put(resultLines, 1);
       gameState.put(wrongReplies, 2);
       gameState.put(summaryLines, 3);
       gameState.put(hudTexts, 4);
       gameState.put(introTexts, 8);
       gameState.put(resultTemplate, 9);
       gameState.put(introText, 12);
       midlet.imageStore.put(backdrop, 6);
       midlet.imageStore.put(overlayImage, 10);
       midlet.imageStore.put(cursorImage, 13);
       midlet.imageStore.put(portraitImage, 28 + midlet.selectedCharacter);
              // Clears the midlet's reference to this screen.
              midlet.quizScreen3 = null;
       System.gc();
    }

   
   
    /**
     * After a pause, unlocks input and resumes the clock. Clearing dirty forces the next paint to
     * redraw the full frame.
     */
    protected void showNotify() {
        if (paused) {
            inputBusy = false;
            paused = false;
        }

        dirty = false;
    }

    /**
     * Freezes the clock whenever the canvas is hidden. The midlet's pauseApp is called only while
     * no standings screen exists.
     */
    protected void hideNotify() {
        paused = true;
            if(midlet.standingsScreen == null) {
                midlet.pauseApp();
            }

    }

   /**
    * Record 1 holds questionIndex as a decimal string written with writeUTF. Any failure leaves
    * questionIndex as it was.
    */
   private void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore("Q3Index", true);
            if (store.getNumRecords() == 0) {
                this.questionIndex = -1; /* no saved position yet */
                store.closeRecordStore();
                return;
            }

            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytesIn);
            questionIndex = Integer.parseInt(in.readUTF());
            bytesIn.close();
            in.close();
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Writes questionIndex into a store holding just one record.
     */
    public void saveProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore("Q3Index", true);
         if (store.getNumRecords() > 0) { // recreate the store so it holds only the current index
                store.closeRecordStore();
                RecordStore.deleteRecordStore("Q3Index");
                store = null;
                store = RecordStore.openRecordStore("Q3Index", true);

            }
            
            
         ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytesOut);
         out.writeUTF(Integer.toString(this.questionIndex));
         byte[] data = bytesOut.toByteArray();
         // In a newly created store this becomes record 1, which loadProgress reads.
         store.addRecord(data, 0, data.length);
         bytesOut.close();
         out.close();
         bytesOut = null;
         out = null;
         data = null;
         store.closeRecordStore();
         store = null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

    }

   /**
    * Inserts "playerName&characterName^points" into a list sorted by points, highest first, and
    * keeps at most ten entries. E.g. with stored points 30, 20 and 10, a new 20 goes in at
    * position 1, rankIndex becomes 1 and the list becomes 30, 20 (new), 20, 10. If ten entries all
    * score higher, nothing changes and rankIndex stays -1.
    */
   private void recordStanding() {
        int points = 9+midlet.bonus+score;

        try {
            RecordStore store = RecordStore.openRecordStore("Standings", true);
            int count = store.getNumRecords();
            if(count == 0) {
                try {
                    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytesOut);
                    out.writeUTF((new StringBuffer()).append(midlet.playerName).append("&").append(midlet.names[midlet.selectedCharacter]).append("^").append(points).toString());
                    byte[] data = bytesOut.toByteArray();
                    store.addRecord(data, 0, data.length);
                    bytesOut.close();
                    out.close();
                } catch (RecordStoreException e) {
                } catch (IOException e) {
                }

                store.closeRecordStore();
                store = null;
            } else {
                midlet.rankIndex = -1;
                Vector entries = new Vector(1);
                boolean inserted = false;
                // Every record is read into this 40-byte buffer. reset rewinds the stream over it
                // so the next record is read from the start.
                byte[] buffer = new byte[40];
                ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
                DataInputStream in = new DataInputStream(bytesIn);

                // entries are "name&level^points", kept sorted by points, highest first
                for(int n = 1; n <= count; ++n) {
                    store.getRecord(n, buffer, 0);
                    String entry = in.readUTF();
                    // The >= places the new entry above an older entry with equal points.
                    if(points >= Integer.parseInt(entry.substring(entry.indexOf("^") + 1)) && !inserted) {
                        midlet.rankIndex = n - 1;
                        entries.addElement((new StringBuffer()).append(midlet.playerName).append("&").append(midlet.names[midlet.selectedCharacter]).append("^").append(points).toString());
                        entries.addElement(entry);
                        inserted = true;
                    } else {
                        entries.addElement(entry);
                    }

                    entry = null;
                    bytesIn.reset();
                }

                // Appends at the bottom only while the table has fewer than ten entries.
                if(!inserted && count<10) {
                    midlet.rankIndex = count;
                    entries.addElement((new StringBuffer()).append(midlet.playerName).append("&").append(midlet.names[midlet.selectedCharacter]).append("^").append(points).toString());
                    inserted = true;
                }

                bytesIn.close();
                in.close();
                store.closeRecordStore();
                store = null;
                if(inserted) {
                    // The store is rebuilt from scratch, so record IDs run 1..n again, which the
                    // read loop above relies on.
                    RecordStore.deleteRecordStore("Standings");
                    store = null;
                    store = RecordStore.openRecordStore("Standings", true);
                    int limit;
                    if(entries.size() > 10) {
                        limit = 10;
                    } else {
                        limit = entries.size();
                    }

                    for(int n = 0; n < limit; ++n) {
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytesOut);
                        out.writeUTF(entries.elementAt(n).toString());
                        byte[] data = bytesOut.toByteArray();
                        store.addRecord(data, 0, data.length);
                        bytesOut.close();
                        out.close();
                        bytesOut = null;
                        out = null;
                        data = null;
                    }

                    store.closeRecordStore();
                    store = null;
                }
            }
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }

    }

   /**
    * Maps screen sound ids to the midlet's sounds: 0 (correct), 1 (wrong or time-out) and 5 (tick
    * or next question). Other ids, or sound switched off, play nothing.
    */
   public void playSound(int sfx) { 
      if(midlet.soundOn) {
         if(sfx == 0) {
            midlet.playSound(2);
         } else if(sfx == 1) {
            midlet.playSound(3);
         } else if (sfx == 5) {
            midlet.playSound(1);
        }
      }

   }

   /* Timer thread: counts down from the limit and sweeps the clock arc on every tick */
   private class CountdownThread extends Thread {
      boolean stopped;

      /**
       * Runs the whole quiz clock once: each tick sets countdown and sweeps arcSweep through a
       * full circle. The stopped flag is checked every step, and paused holds the sweep in place.
       */
      public void run() {
         if(midlet.soundOn && !paused) {
            playSound(5);
         }

         flashing = true;
         int tick;
         // 91 ticks, from 90 down to 0; paint detects the time-out once countdown reads 0.
         for(tick = sweepLimit; tick >= 0; --tick) {
            countdown = tick;
            if(midlet.soundOn) {
               playSound(5);
            }

            // 37 steps of 10 degrees at 28 ms each, about 1.04 s per tick.
            for(int angle = 0; angle >= -360; angle -= 10) {
               while(paused) {

                  try {
                     sleep(1L);
                  } catch (InterruptedException e) {
                  }
               }
               arcSweep = angle;
               if (this.stopped) {
                  return;
               }

               // Skips clock repaints while a key or reply is being handled.
               if (!inputBusy) {
                  repaint(149, 3, 25, 25);
               }

               try {
                  if(arcSweep%90> 0) {
                     sleep(28L);
                  } else {
                     sleep(28L);
                  }
               } catch (InterruptedException e) {
               }
            }
         }
      }
   }

}
