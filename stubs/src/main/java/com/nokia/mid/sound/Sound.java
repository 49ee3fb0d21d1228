/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound), which no registry serves: only the
 * members that 002_dratavo calls. It lives on the phone's side of the class path, not in the
 * MIDlet JAR.
 */
package com.nokia.mid.sound;

/** A sound on the phone's own player; this stand-in plays nothing, so stopping it has no work. */
public class Sound
{
    public void stop()
    {
    }
}
