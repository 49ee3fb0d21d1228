package com.dratavo.gfg;

import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: MicroEmulator, headless with RMS in memory, starts the MIDlet with the
 * JAR's attributes (MANIFEST.MF) and takes key presses on its buttons.
 */
public class Phone {

    public interface Condition {
        boolean holds();
    }

    public static AnxaMIDlet start() {
        Headless.main(new String[] {"--usesystemclassloader", "-d", "gfg/device.xml",
                AnxaMIDlet.class.getName(), "--propertiesjad", "MANIFEST.MF"});
        return midlet();
    }

    /** Starts the MIDlet anew on the same phone: the old one is destroyed, RMS stays. */
    public static AnxaMIDlet restart() throws Exception {
        Method instance = Common.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        start.setAccessible(true);
        start.invoke(instance.invoke(null), AnxaMIDlet.class, MIDletBridge.getMIDletAccess());
        return midlet();
    }

    public static AnxaMIDlet midlet() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m instanceof AnxaMIDlet ? (AnxaMIDlet) m : null;
    }

    public static Displayable current() {
        return AnxaMIDlet.display.getCurrent();
    }

    /**
     * Presses a key as a user does. The soft keys -6 and -7 are the buttons that carry the
     * canvas's select and back commands (the phone chooses the side by the command's type).
     */
    public static void press(int keyCode) throws InterruptedException {
        Command command = null;
        if (current() instanceof AnxaCanvas && (keyCode == -6 || keyCode == -7)) {
            AnxaCanvas canvas = (AnxaCanvas) current();
            command = keyCode == -6 ? canvas.selectKey : canvas.backKey;
        }
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            boolean soft = button instanceof SoftButton && command != null;
            if (soft ? ((SoftButton) button).getCommand() == command : button.getKeyCode() == keyCode) {
                J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                Thread.sleep(200);
                return;
            }
        }
        throw new IllegalStateException("no button for key " + keyCode);
    }

    public static void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            press(keyCode);
        }
    }

    /** Waits up to the given time for the condition; false if it never held. */
    public static boolean waitFor(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
