/*
 * Lets the player turn sound on or off with left and right, and return with the left soft key. The
 * constructor reads its label from the "sound" tag section. paint draws the label, an indicator
 * image and the on/off word from the midlet's soundOn flag, and keyPressed changes that flag
 * directly. Leaving clears the labels and the midlet's reference, so the next visit builds a new
 * instance.
 */
package com.dratavo.quiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dratavo.TagParser;
import com.dratavo.TextUtils;

public class SoundScreen extends BaseCanvas {
   private String[] labels;

   public SoundScreen(AnxaMIDlet midlet) {
      this.midlet = midlet;
      this.resourceReader = new TagParser(midlet.tags.getTag("sound"));
      // Labels are the "menu" tag split on carriage returns; only the first one is drawn.
      this.labels = TextUtils.split(this.resourceReader.getTag("menu"), "\r");
      this.resourceReader.clear();
      this.resourceReader = null;
      System.gc();
   }

   public void paint(Graphics g) {
      this.backdrop = (Image)this.midlet.imageStore.take(3);
      g.drawImage(this.backdrop, this.screenWidth / 2, this.screenHeight / 2, 3);
      this.midlet.imageStore.put(this.backdrop, 3);
      g.setFont(this.boldFont);
      g.setColor(0);
      g.drawString(this.labels[0] + " : ", this.screenWidth / 2 - 40, 165, 20);
      // The indicator image and the text colour follow soundOn. choices[0] is drawn when sound is
      // on and choices[1] when it is off, centred 25 px right of the middle at y 165.
      if(this.midlet.soundOn) {
         g.drawImage(this.midlet.keyImages[2], this.screenWidth / 2 + 10, 165, 24);
         g.setColor(96786);
      } else {
         g.drawImage(this.midlet.keyImages[3], this.screenWidth / 2 + 40, 165, 20);
         g.setColor(16711680);
      }

      g.drawString(this.midlet.soundOn?this.midlet.choices[0]:this.midlet.choices[1], this.screenWidth / 2 + 25, 165, 17);
      g.drawImage(this.midlet.leftSoftKeyImage, -2, this.screenHeight, 36);
   }

   public void keyPressed(int keyCode) {
      if(!this.inputBusy) {
         this.inputBusy = true;
         if(keyCode == softKeyLeft) {
            // go back to the pause menu if it is still active, otherwise to the main menu
            if(this.midlet.pauseMenu != null && this.midlet.pauseMenu.mode >= 0) {
               this.clearLabels();
               this.midlet.display.setCurrent(this.midlet.pauseMenu);
            } else {
               this.clearLabels();
               this.midlet.display.setCurrent(this.midlet.splashScreen);
            }

            // inputBusy stays set here; showNotify clears it on the next show
            return;
         }

         // right only switches sound on and left only off; pressing either in its own state just
         // repaints
         if(keyCode == LEFT || keyCode == RIGHT) {
            if(keyCode == RIGHT && !this.midlet.soundOn) {
               this.midlet.soundOn = true;
            } else if(keyCode == LEFT && this.midlet.soundOn) {
               this.midlet.soundOn = false;
            }

            this.repaint();
         }

         this.inputBusy = false;
      }

   }

   /**
    * After this the instance cannot be painted, which is why PauseMenu builds a new one whenever
    * the reference is null.
    */
   public void clearLabels() {
      for(int i = 0; i < this.labels.length; ++i) {
         this.labels[i] = null;
      }

      this.labels = null;
      this.midlet.soundScreen = null;
      System.gc();
   }

   /**
    * Clears the busy flag that the soft-key return path leaves set.
    */
   protected void showNotify() {
      this.inputBusy = false;
      this.dirty = false;
   }
}
