/*
 * Shows an in-game pause menu over whatever screen opened it. The chosen item leads back to that
 * screen, to the main menu, to help, sound settings, standings or name entry, or to a quit
 * confirmation. The opener sets mode before showing the menu. showNotify then builds the item list
 * from the "help" tag section, paint draws it and keyPressed acts on the selected index. Leaving
 * for good sets mode to -1 and clears the midlet's pauseMenu reference, while help and sound keep
 * the menu alive so it can be shown again.
 */
package com.dratavo.quiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;

public class PauseMenu extends BaseCanvas {
   /**
    * Menu labels in display order. The index in this array is the action number keyPressed
    * switches on, so index 5 (rank) and 6 (change) can only be chosen when showNotify made the
    * array long enough.
    */
   private String[] items;
   /**
    * Highlighted index, kept between 0 and items.length - 1 by the up/down handling and reset to 0
    * on each show.
    */
   private int selected;
   // screen the menu was opened from; -1 once the menu has been left
   public int mode;
   /**
    * True while the quit confirmation is on screen; it switches paint to the confirmation box and
    * makes up and down do nothing.
    */
   private boolean confirmQuit;

   public PauseMenu(AnxaMIDlet midlet) {
      this.midlet = midlet;
   }

   public void paint(Graphics g) {
      g.setFont(this.boldFont);
      // The full background, title and separator are drawn only while dirty is false, and dirty is
      // then set true; any change of layout sets dirty false before repainting so the old content
      // is wiped.
      if(!this.dirty) {
         g.setColor(16777215);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(0);
         g.fillRect(0, this.screenHeight - this.midlet.leftSoftKeyImage.getHeight(), this.screenWidth, this.midlet.leftSoftKeyImage.getHeight());
         g.setColor(16734464);
         // Anchor 24 is RIGHT|TOP in MIDP, so the title ends flush against the right edge at y 5.
         g.drawString(this.midlet.titleText, this.screenWidth, 5, 24);
         g.setColor(0);
         g.drawLine(0, 23, this.screenWidth - 3, 23);
         this.dirty = true;
      }

      if(!this.confirmQuit) {
         for(int i = 0; i < this.items.length; ++i) {
            g.setColor(i == this.selected?16734464:0);
            // Items are centred (anchor 17, HCENTER|TOP) and spaced 16 px apart from y 45, so item
            // 3 sits at y 93; the selected one gets the highlight colour.
            g.drawString(this.items[i], this.screenWidth / 2, 45 + i * 16, 17);
         }

         g.setColor(0);
         // The soft-key bar is cleared on every paint because a plain repaint skips the background
         // block, and the key image would otherwise be drawn over its earlier pixels.
         g.fillRect(0, this.screenHeight - this.midlet.leftSoftKeyImage.getHeight(), this.screenWidth, this.midlet.leftSoftKeyImage.getHeight());
         g.drawImage(this.midlet.leftSoftKeyImage, -2, this.screenHeight, 36);
      } else {
         // every take from the image store is paired with a put of the same slot after drawing
         this.backdrop = (Image)this.midlet.imageStore.take(3);
         g.drawImage(this.backdrop, this.screenWidth / 2, this.screenHeight / 2, 3);
         this.midlet.imageStore.put(this.backdrop, 3);
         g.setColor(0);
         // The confirmation text is wrapped to 110 px and each line is bottom-anchored (33,
         // HCENTER|BOTTOM) at 150 plus 14 per line; lines are nulled after drawing so they can be
         // collected.
         String[] lines = TextUtils.wrap(this.midlet.sureText, 110, this.boldFont);

         for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], this.screenWidth / 2, 150 + i * 14, 33);
            lines[i] = null;
         }

         lines = null;
         System.gc();
         // Both soft keys are shown in confirm mode: the left one confirms the quit and the right
         // one cancels.
         Image leftKey = (Image)this.midlet.imageStore.take(21);
         g.drawImage(leftKey, -2, this.screenHeight, 36);
         this.midlet.imageStore.put(leftKey, 21);
         Image rightKey = (Image)this.midlet.imageStore.take(22);
         g.drawImage(rightKey, this.screenWidth + 2, this.screenHeight, 40);
         this.midlet.imageStore.put(rightKey, 22);
      }

   }

   protected void keyPressed(int keyCode) {
      // inputBusy blocks re-entry while a key is handled. Branches that switch screens return with
      // it still set, and showNotify clears it when this menu is shown again
      if(!this.inputBusy) {
         this.inputBusy = true;
         // Up and down move the highlight only outside the confirmation and stop at the first and
         // last item rather than wrapping.
         if(keyCode == UP && !this.confirmQuit) {
            if(this.selected > 0) {
               --this.selected;
            }

            this.repaint();
         } else if(keyCode == DOWN && !this.confirmQuit) {
            if(this.selected < this.items.length - 1) {
               ++this.selected;
            }

            this.repaint();
         } else if(keyCode != softKeyLeft && keyCode != FIRE && keyCode != eightKey) {
            if(keyCode == softKeyRight && this.confirmQuit) {
               this.selected = 0;
               this.confirmQuit = false;
               this.dirty = false;
               this.repaint();
            }
         } else if(this.selected == 0) {
            if(this.mode == 0) {
               this.midlet.display.setCurrent(this.midlet.splashScreen);
            } else if(this.mode == 1) {
               this.midlet.display.setCurrent(this.midlet.nameScreen);
            } else if(this.mode != 2 && this.mode != 3) {
               if(this.mode == 4) {
                  this.midlet.display.setCurrent(this.midlet.codeScreen);
               } else if(this.mode == 5) {
                  this.midlet.display.setCurrent(this.midlet.quizScreen2);
               } else if(this.mode == 6) {
                  if(this.midlet.standingsScreen == null) {
                     this.midlet.standingsScreen = new StandingsScreen(this.midlet);
                  }

                  this.midlet.display.setCurrent(this.midlet.standingsScreen);
               } else if(this.mode == 7) {
                  this.midlet.display.setCurrent(this.midlet.quizScreen3);
               }
            } else {
               // A missing quiz screen is created and started before it is shown; an existing one
               // is shown without calling start.
               if(this.midlet.quizScreen == null) {
                  this.midlet.quizScreen = new QuizScreen(this.midlet);

                  this.midlet.quizScreen.start();
                  this.midlet.display.setCurrent(this.midlet.quizScreen);
                  this.mode = -1;
                  this.clearItems();
                  return;
               }

               this.midlet.display.setCurrent(this.midlet.quizScreen);
            }

            // Resuming ends the menu: mode -1 tells SoundScreen not to come back here, and
            // clearItems drops the midlet's reference.
            this.mode = -1;
            this.clearItems();
            return;
         } else if(this.selected == 1) {
            // Main menu: the screen named by mode releases its resources first (mode 7 saves its
            // state instead), then the splash screen is shown; modes without a branch here release
            // nothing.
            if(this.mode == 1) {
               this.midlet.nameScreen.releaseResources();
            } else if(this.mode == 2 || this.mode == 3) {
               this.midlet.quizScreen.releaseResources();
            } else if(this.mode == 4) {
               this.midlet.codeScreen.releaseResources();
            } else if(this.mode == 5) {
               this.midlet.quizScreen2.releaseResources();
            } else if(this.mode == 6) {
               this.midlet.standingsScreen.releaseScores();
            } else if(this.mode == 7) {
               this.midlet.quizScreen3.saveState();
            }

            this.mode = -1;
            this.midlet.display.setCurrent(this.midlet.splashScreen);
            this.clearItems();
            return;
         } else if(this.selected == 2) {
            // Controls: a new ArticleScreen shows entry "2" of the "popup" tag section. The menu
            // is not cleared, so mode stays set.
            String popup = this.midlet.tags.getTag("popup");
            this.midlet.articleScreen = new ArticleScreen(this.midlet);
            this.midlet.articleScreen.loadArticle(this.midlet.articleTitle, TagParser.getTagValue(popup, "2"), 1, 4);
            this.midlet.display.setCurrent(this.midlet.articleScreen);
            return;
         } else if(this.selected == 3) {
            // Sound: an existing sound screen is reused. It returns here because mode is still
            // non-negative.
            if(this.midlet.soundScreen == null) {
               this.midlet.soundScreen = new SoundScreen(this.midlet);
            }

            this.midlet.display.setCurrent(this.midlet.soundScreen);
            return;
         } else if(this.selected == 4) {
            // first press asks for confirmation, second press quits
            if(!this.confirmQuit) {
               this.confirmQuit = true;
            } else {
               // On the second press each existing screen that holds resources is released or
               // saved before the midlet quits.
               if(this.midlet.quizScreen != null) {
                  this.midlet.quizScreen.releaseResources();
               }

               if(this.midlet.codeScreen != null) {
                  this.midlet.codeScreen.releaseResources();
               }

               if(this.midlet.quizScreen3 != null) {
                  this.midlet.quizScreen3.saveState();
               }

               this.midlet.quit();
            }

            // Both presses force a full redraw, so after the first press paint shows the
            // confirmation box; inputBusy is cleared below.
            this.dirty = false;
            this.repaint();
         } else if(this.selected == 5) {
            // Rank: standings open with origin 1 so their back keys return here. gameFinished is
            // cleared so the table acts as a plain view, and scores are reloaded from the store
            // each time.
            if(this.midlet.standingsScreen == null) {
               this.midlet.standingsScreen = new StandingsScreen(this.midlet);
            }

            this.midlet.standingsScreen.origin = 1;
            this.midlet.gameFinished = false;
            this.midlet.standingsScreen.loadScores();
            this.midlet.display.setCurrent(this.midlet.standingsScreen);
            return;
         } else if(this.selected == 6) {
            // Change: present only in mode 2. It releases the quiz, drops this menu and restarts
            // name entry at stage 0.
            if(this.midlet.quizScreen != null) {
               this.midlet.quizScreen.releaseResources();
            }

            this.midlet.pauseMenu = null;
            if(this.midlet.nameScreen == null) {
               this.midlet.nameScreen = new NameEntryScreen(this.midlet);
            }

            this.midlet.nameScreen.stage = 0;
            this.midlet.display.setCurrent(this.midlet.nameScreen);
            return;
         }

         // Reached by the up, down, cancel, quit and ignored-key paths, which all stay on this
         // menu and accept the next key.
         this.inputBusy = false;
      }

   }

   /**
    * Runs on each show. It resets input and selection and rebuilds the labels from the "help" tag
    * section, so labels cleared by clearItems return on the next show.
    */
   protected void showNotify() {
      this.inputBusy = false;
      this.selected = 0;
      this.resourceReader = new TagParser(this.midlet.tags.getTag("help"));
      // Mode 2 gets seven items including change. Other modes get six, or five without rank once
      // the game is finished.
      if(this.mode != 2) {
         if(!this.midlet.gameFinished) {
            this.items = new String[6];
            this.items[0] = this.resourceReader.getTag("resume");
            this.items[1] = this.resourceReader.getTag("menu");
            this.items[2] = this.resourceReader.getTag("controls");
            this.items[3] = this.resourceReader.getTag("option");
            this.items[4] = this.resourceReader.getTag("quit");
            this.items[5] = this.resourceReader.getTag("rank");
         } else {
            this.items = new String[5];
            this.items[0] = this.resourceReader.getTag("resume");
            this.items[1] = this.resourceReader.getTag("menu");
            this.items[2] = this.resourceReader.getTag("controls");
            this.items[3] = this.resourceReader.getTag("option");
            this.items[4] = this.resourceReader.getTag("quit");
         }
      } else if(this.mode == 2) {
         this.items = new String[7];
         this.items[0] = this.resourceReader.getTag("resume");
         this.items[1] = this.resourceReader.getTag("menu");
         this.items[2] = this.resourceReader.getTag("controls");
         this.items[3] = this.resourceReader.getTag("option");
         this.items[4] = this.resourceReader.getTag("quit");
         this.items[5] = this.resourceReader.getTag("rank");
         this.items[6] = this.resourceReader.getTag("change");
      }

      // dirty false makes the next paint draw the full background; the tag reader is dropped once
      // the labels are copied out.
      this.dirty = false;
      this.resourceReader.clear();
      this.resourceReader = null;
      System.gc();
   }

   /**
    * Called when leaving the menu for good. Afterwards items stays null until showNotify runs
    * again, and the midlet's reference is dropped so callers create a new menu.
    */
   protected void clearItems() {
      for(int i = this.items.length - 1; i >= 0; --i) {
         this.items[i] = null;
      }

      this.items = null;
      this.midlet.pauseMenu = null;
      System.gc();
   }
}
