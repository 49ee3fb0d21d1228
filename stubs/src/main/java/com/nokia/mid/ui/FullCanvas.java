/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
 * members that 002_dratavo calls. It lives on the phone's side of the class path, not in the
 * MIDlet JAR.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas in full-screen mode. It has no Commands, so the soft keys reach keyPressed as raw key
 * codes: the left one as -6, the right one as -7.
 */
public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
