/*
 * Base class for the game's full-screen canvases. It caches a plain and a bold small system font
 * and the screen size at construction. It also holds the key codes, the redraw and input flags,
 * and the status fields that its subclasses share.
 */
package com.dratavo.quiz;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dratavo.TagParser;

public class BaseCanvas extends FullCanvas
{
    public AnxaMIDlet midlet;
    public Image backdrop;
    /**
     * QuizScreen clears this to ask for a full redraw of the static layer on the next paint, and
     * paint sets it again once that layer is drawn.
     */
    public boolean dirty;
    public boolean inputBusy;
    public boolean flashing;
    public String statusText;
    public TagParser resourceReader;
    public final Font plainFont;
    public final Font boldFont;
    /**
     * Negative raw key codes for the arrows, select and the two soft keys, compared against what
     * FullCanvas passes to keyPressed.
     */
    public final int UP = -1;
    public final int DOWN = -2;
    public final int LEFT = -3;
    public final int RIGHT = -4;
    public final int FIRE = -5;
    public final int softKeyLeft = -6;
    public final int softKeyRight = -7;
    public final int eightKey = KEY_NUM8;
    public final int starKey = KEY_STAR;
    public final int screenWidth;
    public final int screenHeight;
    
    public BaseCanvas() {
        this.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
    }
    
    public void paint(final Graphics graphics) {
    }
}
