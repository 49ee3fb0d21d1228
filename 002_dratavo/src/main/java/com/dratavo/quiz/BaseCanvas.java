package com.dratavo.quiz;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dratavo.TagParser;

/**
 * Full-screen canvas base that holds the shared fonts, key codes and screen size for the game
 * screens.
 */
public class BaseCanvas extends FullCanvas
{
    public AnxaMIDlet midlet;
    public Image backdrop;
    public boolean dirty;
    public boolean inputBusy;
    public boolean flashing;
    public String statusText;
    public TagParser resourceReader;
    public final Font plainFont;
    public final Font boldFont;
    public final int UP;
    public final int DOWN;
    public final int LEFT;
    public final int RIGHT;
    public final int FIRE;
    public final int softKeyRight;
    public final int menuKey;
    public final int eightKey;
    public final int starKey;
    public final int screenWidth;
    public final int screenHeight;
    
    public BaseCanvas() {
        // Small system fonts: face 0 is system, style 0 is plain and 1 is bold, and size 8 is
        // small.
        this.plainFont = Font.getFont(0, 0, 8);
        this.boldFont = Font.getFont(0, 1, 8);
        // Key codes as the device reports them: negative for navigation and soft keys, character
        // codes for 8 and *.
        this.UP = -1;
        this.DOWN = -2;
        this.LEFT = -3;
        this.RIGHT = -4;
        this.FIRE = -5;
        this.softKeyRight = -6;
        this.menuKey = -7;
        this.eightKey = 56;
        this.starKey = 42;
        // Screen size is read once, at construction.
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
    }
    
    public void paint(final Graphics graphics) {
    }
}
