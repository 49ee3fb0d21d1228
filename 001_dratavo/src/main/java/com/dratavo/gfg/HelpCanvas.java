/*
 * Implements a pause/help menu canvas that lets the player resume the screen it was opened from,
 * go to the homepage, read help text, change sound settings, open standings or quit. showNotify
 * builds the menu and copies midlet.actionPage, and keyPressed uses that page number to choose
 * which canvas to show or dispose. The set and exit flags pick one of three views, which paint
 * draws and keyPressed navigates. A keyPress flag shared by paint and keyPressed lets one key act
 * per repaint.
 */
package com.dratavo.gfg;

import com.dratavo.AnXaMLParser;
import com.dratavo.StringParser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpCanvas extends AnxaCanvas{

    /**
     * set shows the sound settings view instead of the menu; exit shows the quit confirmation
     * inside the menu view; turnOn is set by forSettings and the vibration toggle and cleared on
     * each accepted key.
     */
    public boolean set, exit, turnOn;
    public String sure;
    /**
     * status[0] holds the on/off label drawn for the sound option; setPhone holds the fourth sound
     * line wrapped to 112 pixels; tempSet holds the three "1"/"0" flags that are saved.
     */
    public String[] menu, menuSnd, status, setPhone, tempSet;
    /**
     * menuIndex is the highlighted menu row, menuIndex1 is the settings row, and actionPage copies
     * midlet.actionPage to say which screen opened this canvas.
     */
    public int menuIndex, menuIndex1, actionPage;

    public HelpCanvas(AnxaMIDlet m){
        this.midlet = m;
    }

    public void forSettings(){
        // The "sound" content is split on carriage returns, and it needs at least four lines
        // because menuSnd[3] is read below.
        menuSnd = StringParser.getLineArray(AnXaMLParser.getContent(midlet.content, "sound"), "\r");
        status = new String[menuSnd.length-1];
        setPhone = StringParser.getLineDisplay(menuSnd[3], 112, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        turnOn = true;
        set = true;
        menuIndex1 = 0;
        tempSet = new String[3];
        System.gc();
    }

    /**
     * Exceptions are swallowed, so a failed draw also leaves keyPress set until the next key press
     * clears it.
     */
    public void paint(Graphics g){
        Runtime.getRuntime().gc();
        try{
            g.setColor(0x000000);
            g.fillRect(0, 0, scrWidth, scrHeight);
            g.drawImage(midlet.hp2, scrWidth/2, scrHeight, Graphics.BOTTOM|Graphics.HCENTER);

            g.setColor(0x000000);
            // Blanks a 10-pixel band from y 31 to 41 over the background image.
            g.fillRect(0, 31, scrWidth, 10);
            g.setFont(fontBold);
            g.setColor(0xffffff);
            
            if (!set){

            if (!exit){
                addcommand(midlet.button[0]," ");
                g.setFont(fontPlain);
                for (int i=0; i<menu.length; i++){
                    g.setColor(0xffffff);
                    if (i == menuIndex)
                        g.setColor(0xff6600);
                    // Rows are 13 pixels apart from y 25, so row 2 is drawn at y 51 in orange when
                    // highlighted.
                    g.drawString(menu[i], scrWidth/2, 25+(i*13), Graphics.TOP|Graphics.HCENTER);
                }
            }

            if (exit){
                for (int i=0; i<midlet.sure.length; i++){
                    // The confirmation lines start at y 43, and the soft key labels are swapped to
                    // the two choice strings.
                    g.drawString(midlet.sure[i], scrWidth/2, 43+(i*13), Graphics.TOP|Graphics.HCENTER);
                }
                addcommand(midlet.choice[0], midlet.choice[1]);
            }

            } else {
                g.drawImage(midlet.rw1, 0, 0, Graphics.TOP|Graphics.LEFT);
                addcommand(midlet.button[0]," ");
                // The label follows midlet.enable on every paint, so a left/right toggle shows up
                // after the repaint.
                if (midlet.enable)
                     status[0] = midlet.choice[0];
                else status[0] = midlet.choice[1];
                g.setColor(0xff6600);
                // The label and value straddle the screen centre; on a 176-pixel screen they start
                // at x 38 and x 93.
                g.drawString(menuSnd[0], (scrWidth/2)-50, 68, Graphics.TOP|Graphics.LEFT);
                g.drawString(": < "+status[0]+" >", (scrWidth/2)+5, 68, Graphics.TOP|Graphics.LEFT);
            }

            // Clearing the flag here lets keyPressed accept the next key only after this frame has
            // been drawn.
            keyPress = false;

        } catch (Exception e){}
    }

    protected void keyPressed(int keyCode){
        try{
            // A key that arrives before paint has cleared the flag is ignored and only resets the
            // flag, so the key after it is accepted.
            if (!keyPress){
                keyPress = true;
                turnOn = false;

                // Codes -1 and -2 move the highlight up and down, clamped to the menu bounds, and
                // are ignored while the quit prompt is showing.
                if (keyCode==-1 && !exit){
                    if (!set && menuIndex>0)
                        menuIndex--;
                    else if (set && menuIndex1>0)
                        menuIndex1=0;
                }
                else if (keyCode==-2 && !exit){
                    if (!set && menuIndex<menu.length-1)
                        menuIndex++;
                    else if (set && menuIndex1<menuSnd.length-2)
                        menuIndex1=0;
                }
                else if (keyCode==-7 && exit)
                        exit = false;
                else if (keyCode==-6 || keyCode==-5 || keyCode==KEY_NUM8){
                    if (!set){

                        if (menuIndex == 0){
                            // Resume: actionPage 0 is the homepage, 2 and 3 share GameOneCanvas,
                            // which is created on demand, 4 to 7 are the other game and standings
                            // canvases, and other values change no screen.
                            if (actionPage == 0){
                                if (midlet.hp == null)
                                    midlet.hp = new HomepageCanvas(midlet);
                                midlet.hp.menuShown = true;
                                AnxaMIDlet.display.setCurrent(midlet.hp);
                            }
                            else if (actionPage == 2 || actionPage == 3){
                                if (midlet.g1 == null){
                                    midlet.g1 = new GameOneCanvas(midlet);
                                    AnxaMIDlet.display.setCurrent(midlet.g1);
                                }
                                else AnxaMIDlet.display.setCurrent(midlet.g1);
                            }
                            else if (actionPage == 4)
                                    AnxaMIDlet.display.setCurrent(midlet.g2c);
                            else if (actionPage == 5)
                                    AnxaMIDlet.display.setCurrent(midlet.g2);
                            else if (actionPage == 6){
                                if (midlet.sc == null)
                                    midlet.sc = new StandingsCanvas(midlet);
                                AnxaMIDlet.display.setCurrent(midlet.sc);
                            }
                            else if (actionPage == 7)
                                    AnxaMIDlet.display.setCurrent(midlet.g3);
                            // These returns skip the repaint at the end, since another canvas is
                            // now current.
                            dispose();
                            return;
                        }

                        else if (menuIndex == 1){
                            // Going home first disposes the canvas of the interrupted screen, then
                            // shows the homepage with hpCounter set to 2.
                            if (actionPage == 2 || actionPage == 3){
                                if (midlet.g1 != null)
                                    midlet.g1.dispose();
                            }
                            else if (actionPage == 4)
                                    midlet.g2c.dispose();
                            else if (actionPage == 5)
                                    midlet.g2.dispose();
                            else if (actionPage == 6)
                                    midlet.sc.dispose();
                            else if (actionPage == 7)
                                    midlet.g3.dispose();
                            if (midlet.hp == null)
                                midlet.hp = new HomepageCanvas(midlet);
                            midlet.hp.menuShown = true;
                            midlet.hpCounter = 2;
                            AnxaMIDlet.display.setCurrent(midlet.hp);
                            dispose();
                            return;
                        }

                        else if (menuIndex == 2){
                            String temp = AnXaMLParser.getContent(midlet.content, "popup");
                            if (midlet.cc == null)
                                midlet.cc = new ContentCanvas(midlet);
                            AnxaMIDlet.display.setCurrent(midlet.cc);
                            // Shows entry "2" of the "popup" content in the content canvas,
                            // passing mode 1.
                            midlet.cc.initialize(midlet.controls, AnXaMLParser.getContent(temp, Integer.toString(2)), 1);
                            repaint();
                            return;
                        }

                        else if (menuIndex == 3)
                            forSettings();
                        else if (menuIndex == 4){
                            // The first confirm on row 4 only raises the prompt; a second confirm
                            // while it shows disposes the game canvases that exist and quits.
                            if (exit){
                                if (midlet.g1 != null)
                                    midlet.g1.dispose();
                                if (midlet.g2c != null)
                                    midlet.g2c.dispose();
                                if (midlet.g3 != null)
                                    midlet.g3.dispose();
                                midlet.exit();
                                return;
                            }
                            exit = true;
                        }
                        else if (menuIndex == 5){
                            // Row 5 exists only when showNotify built six entries, that is, when
                            // the standings canvas had not already been shown.
                            if (midlet.sc == null)
                                midlet.sc = new StandingsCanvas(midlet);
                            midlet.sc.getRecords();
                            midlet.sc.alreadySC = false;
                            midlet.sc.actionPage = 1;
                            AnxaMIDlet.display.setCurrent(midlet.sc);
                            return;
                        }

                    } else { //for Sound Settings
                        if (midlet.enable)
                            tempSet[0] = "1";
                        else tempSet[0] = "0";
                        if (midlet.lightOn)
                            tempSet[1] = "1";
                        else tempSet[1] = "0";
                        if (midlet.vibEnable)
                            tempSet[2] = "1";
                        else tempSet[2] = "0";
                        // The three flags are saved under keys "4", "5" and "6" in the order
                        // sound, light, vibration.
                        for (int i=0; i<tempSet.length; i++)
                            this.recordQIndex(Integer.toString(i+4), tempSet[i]);
                        // Leaving settings returns to the homepage when help was opened from
                        // there; otherwise it falls back to the menu list.
                        if (actionPage == 0){
                            if (midlet.hp == null)
                                midlet.hp = new HomepageCanvas(midlet);
                            midlet.hp.menuShown = true;
                            AnxaMIDlet.display.setCurrent(midlet.hp);
                            dispose();
                            return;
                        } else set = false;
                     }
                }
                else if ((keyCode==-3 || keyCode==-4) && set){
                    // Left or right flips the boolean for the current settings row; only row 2,
                    // vibration, also sets turnOn.
                    if (menuIndex1 == 0){
                        if (midlet.enable)
                            midlet.enable = false;
                        else midlet.enable = true;
                    }
                    else if (menuIndex1 == 1){
                        if (midlet.lightOn)
                            midlet.lightOn = false;
                        else midlet.lightOn = true;
                    }
                    else if (menuIndex1 == 2){
                        if (midlet.vibEnable)
                            midlet.vibEnable = false;
                        else midlet.vibEnable = true;
                        turnOn = true;
                    }
                }
                repaint();
            }
            else keyPress = false;
        } catch (Exception e){}
    }

    protected void dispose(){
        // Clearing set means the next showNotify starts in the menu view rather than settings.
        set = false;
        System.gc();
    }

    protected void showNotify(){
        if (midlet.lightOn)
        {
        }
        // The page is copied on every show, so the resume and home actions always target the
        // screen that opened help most recently.
        actionPage = midlet.actionPage;
        String[] mn = StringParser.getLineArray(AnXaMLParser.getContent(midlet.content, "help"), "\r");

        if (midlet.sc == null)
            midlet.sc = new StandingsCanvas(midlet);

        // The last help line, the standings entry, is left out when the standings canvas has
        // already been shown, giving five entries instead of six.
        if (!midlet.sc.alreadySC)
            menu = new String[6];
        else menu = new String[5];

        // The "help" content needs at least as many lines as menu has entries, because this copy
        // is not guarded.
        for (int i=0; i<menu.length; i++)
            menu[i] = mn[i];

        // Only the local array slots are cleared; menu still refers to the same strings.
        for (int i=0; i<mn.length; i++)
            mn[i] = null;        

        mn = null;
        System.gc();
    }

}
