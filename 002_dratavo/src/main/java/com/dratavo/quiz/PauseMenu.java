package com.dratavo.quiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;

/**
 * pause overlay opened over another screen; mode picks both the item list and where resume goes.
 * Leaving through resume or menu detaches it from the midlet, so the next pause builds a new one
 */
public class PauseMenu extends BaseCanvas {
   private String[] items;
   private int selected;
   // screen the menu was opened from; -1 once the menu has been left
   public int mode;
   private boolean confirmQuit;

   public PauseMenu(AnxaMIDlet midlet) {
      this.midlet = midlet;
   }

   public void paint(Graphics g) {
      g.setFont(this.font);
      // page, bottom bar and title are drawn once after showNotify or a switch of the quit dialog;
      // later paints only redraw the items over them
      if(!this.backgroundDrawn) {
         g.setColor(16777215);
         g.fillRect(0, 0, this.width, this.height);
         g.setColor(0);
         g.fillRect(0, this.height - this.midlet.leftSoftKeyImage.getHeight(), this.width, this.midlet.leftSoftKeyImage.getHeight());
         g.setColor(16734464);
         g.drawString(this.midlet.title, this.width, 5, 24);
         g.setColor(0);
         g.drawLine(0, 23, this.width - 3, 23);
         this.backgroundDrawn = true;
      }

      if(!this.confirmQuit) {
         for(int i = 0; i < this.items.length; ++i) {
            // each item is redrawn at the same place, so changing its colour moves the highlight
            // without clearing the page
            g.setColor(i == this.selected?16734464:0);
            g.drawString(this.items[i], this.width / 2, 45 + i * 16, 17);
         }

         g.setColor(0);
         g.fillRect(0, this.height - this.midlet.leftSoftKeyImage.getHeight(), this.width, this.midlet.leftSoftKeyImage.getHeight());
         g.drawImage(this.midlet.leftSoftKeyImage, -2, this.height, 36);
      } else {
         // every cache get is paired with a release of the same index once the image is drawn
         this.dialogImage = (Image)this.midlet.imageCache.get(3);
         g.drawImage(this.dialogImage, this.width / 2, this.height / 2, 3);
         this.midlet.imageCache.release(this.dialogImage, 3);
         g.setColor(0);
         // quit text is wrapped to 110 pixels and anchored bottom-centre, so line bottoms sit at
         // 150, 164, 178 and so on
         String[] lines = TextUtils.wrap(this.midlet.quitMessage, 110, this.font);

         for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], this.width / 2, 150 + i * 14, 33);
            lines[i] = null;
         }

         lines = null;
         System.gc();
         Image leftKey = (Image)this.midlet.imageCache.get(21);
         g.drawImage(leftKey, -2, this.height, 36);
         this.midlet.imageCache.release(leftKey, 21);
         Image rightKey = (Image)this.midlet.imageCache.get(22);
         g.drawImage(rightKey, this.width + 2, this.height, 40);
         this.midlet.imageCache.release(rightKey, 22);
      }

   }

   protected void keyPressed(int keyCode) {
      // keyBusy blocks re-entry while a key is handled. Branches that switch screens return with
      // it still set, and showNotify clears it when this menu is shown again
      if(!this.keyBusy) {
         this.keyBusy = true;
         // up and down are ignored while the quit confirmation is up, and the selection stays
         // within the item range
         if(keyCode == -1 && !this.confirmQuit) {
            if(this.selected > 0) {
               --this.selected;
            }

            this.repaint();
         } else if(keyCode == -2 && !this.confirmQuit) {
            if(this.selected < this.items.length - 1) {
               ++this.selected;
            }

            this.repaint();
         } else if(keyCode != -6 && keyCode != -5 && keyCode != 56) {
            if(keyCode == -7 && this.confirmQuit) {
               this.selected = 0;
               this.confirmQuit = false;
               this.backgroundDrawn = false;
               this.repaint();
            }
         } else if(this.selected == 0) {
            if(this.mode == 0) {
               this.midlet.display.setCurrent(this.midlet.mainMenu);
            } else if(this.mode == 1) {
               this.midlet.display.setCurrent(this.midlet.nameEntry);
            } else if(this.mode != 2 && this.mode != 3) {
               if(this.mode == 4) {
                  this.midlet.display.setCurrent(this.midlet.challengeScreen);
               } else if(this.mode == 5) {
                  this.midlet.display.setCurrent(this.midlet.summaryScreen);
               } else if(this.mode == 6) {
                  if(this.midlet.standings == null) {
                     this.midlet.standings = new StandingsScreen(this.midlet);
                  }

                  this.midlet.display.setCurrent(this.midlet.standings);
               } else if(this.mode == 7) {
                  this.midlet.display.setCurrent(this.midlet.bonusScreen);
               }
            } else {
               // with no quiz yet, one is created and started before it is shown
               if(this.midlet.quiz == null) {
                  if(this.midlet.quiz == null) {
                     this.midlet.quiz = new QuizScreen(this.midlet);
                  }

                  this.midlet.quiz.start();
                  this.midlet.display.setCurrent(this.midlet.quiz);
                  return;
               }

               this.midlet.display.setCurrent(this.midlet.quiz);
            }

            // -1 tells the sound screen this menu is no longer active; clearItems also drops the
            // midlet's reference to it
            this.mode = -1;
            this.clearItems();
            return;
         } else if(this.selected == 1) {
            if(this.mode == 1) {
               this.midlet.nameEntry.releaseResources();
            } else if(this.mode == 2 || this.mode == 3) {
               this.midlet.quiz.releaseResources();
            } else if(this.mode == 4) {
               this.midlet.challengeScreen.releaseResources();
            } else if(this.mode == 5) {
               this.midlet.summaryScreen.releaseResources();
            } else if(this.mode == 6) {
               this.midlet.standings.releaseScores();
            } else if(this.mode == 7) {
               this.midlet.bonusScreen.releaseResources();
            }

            this.mode = -1;
            this.midlet.display.setCurrent(this.midlet.mainMenu);
            this.clearItems();
            return;
         } else if(this.selected == 2) {
            // item 2 shows the controls text, tag "2" of "popup"; items are kept, so this menu can
            // be shown again afterwards
            String popup = this.midlet.texts.getText("popup");
            this.midlet.article = new ArticleScreen(this.midlet);
            this.midlet.article.loadArticle(this.midlet.articleTitle, TagParser.getTagValue(popup, Integer.toString(2)), 1, 4);
            this.midlet.display.setCurrent(this.midlet.article);
            return;
         } else if(this.selected == 3) {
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
               if(this.midlet.quiz != null) {
                  this.midlet.quiz.releaseResources();
               }

               if(this.midlet.challengeScreen != null) {
                  this.midlet.challengeScreen.releaseResources();
               }

               if(this.midlet.bonusScreen != null) {
                  this.midlet.bonusScreen.releaseResources();
               }

               this.midlet.exit();
            }

            // full repaint, because the dialog and the list share the same area
            this.backgroundDrawn = false;
            this.repaint();
         } else if(this.selected == 5) {
            if(this.midlet.standings == null) {
               this.midlet.standings = new StandingsScreen(this.midlet);
            }

            // origin 1 makes the standings' back keys return here, and gameFinished false makes
            // them show the table with a back key instead of the replay prompt
            this.midlet.standings.origin = 1;
            this.midlet.gameFinished = false;
            this.midlet.standings.loadScores();
            this.midlet.display.setCurrent(this.midlet.standings);
            return;
         } else if(this.selected == 6) {
            if(this.midlet.quiz != null) {
               this.midlet.quiz.releaseResources();
            }

            this.midlet.pauseMenu = null;
            if(this.midlet.nameEntry == null) {
               this.midlet.nameEntry = new NameEntryScreen(this.midlet);
            }

            this.midlet.nameEntry.step = 0;
            this.midlet.display.setCurrent(this.midlet.nameEntry);
            return;
         }

         this.keyBusy = false;
      }

   }

   /**
    * items are rebuilt on every show, and their order must match the selected indices handled in
    * keyPressed. Mode 2 adds "change" at index 6; a finished game leaves out "rank", leaving
    * indices 0 to 4
    */
   protected void showNotify() {
      this.keyBusy = false;
      this.selected = 0;
      this.tags = new TagParser(this.midlet.texts.getText("help"));
      if(this.mode != 2) {
         if(!this.midlet.gameFinished) {
            this.items = new String[6];
            this.items[0] = this.tags.getTag("resume");
            this.items[1] = this.tags.getTag("menu");
            this.items[2] = this.tags.getTag("controls");
            this.items[3] = this.tags.getTag("option");
            this.items[4] = this.tags.getTag("quit");
            this.items[5] = this.tags.getTag("rank");
         } else {
            this.items = new String[5];
            this.items[0] = this.tags.getTag("resume");
            this.items[1] = this.tags.getTag("menu");
            this.items[2] = this.tags.getTag("controls");
            this.items[3] = this.tags.getTag("option");
            this.items[4] = this.tags.getTag("quit");
         }
      } else if(this.mode == 2) {
         this.items = new String[7];
         this.items[0] = this.tags.getTag("resume");
         this.items[1] = this.tags.getTag("menu");
         this.items[2] = this.tags.getTag("controls");
         this.items[3] = this.tags.getTag("option");
         this.items[4] = this.tags.getTag("quit");
         this.items[5] = this.tags.getTag("rank");
         this.items[6] = this.tags.getTag("change");
      }

      this.backgroundDrawn = false;
      // the parser is only needed while the labels are read
      this.tags.clear();
      this.tags = null;
      System.gc();
   }

   protected void clearItems() {
      for(int i = this.items.length - 1; i >= 0; --i) {
         this.items[i] = null;
      }

      this.items = null;
      this.midlet.pauseMenu = null;
      System.gc();
   }
}
