package com.dratavo.gfg;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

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

    /** Starts the MIDlet, says No to sound and waits until the main menu takes keys. */
    public static AnxaMIDlet toMenu() throws InterruptedException {
        AnxaMIDlet m = start();
        if (!waitFor(8000, () -> !m.first && ((AnxaCanvas) current()).selectKey != null)) {
            throw new AssertionError("no sound question");
        }
        press(-7);
        menu();
        return m;
    }

    /** Waits until the main menu is shown and takes keys. */
    public static HomepageCanvas menu() throws InterruptedException {
        if (!waitFor(8000, () -> current() instanceof HomepageCanvas && ((HomepageCanvas) current()).menuShown
                && ((HomepageCanvas) current()).thread == null && !((HomepageCanvas) current()).keyPress)) {
            throw new AssertionError("no main menu");
        }
        return (HomepageCanvas) current();
    }

    /** Moves the main menu down to the item with the given label. */
    public static HomepageCanvas item(String label) throws InterruptedException {
        HomepageCanvas hp = (HomepageCanvas) current();
        for (int i = 0; i < 7 && !label.equals(hp.menuList[hp.menuIndex]); i++) {
            press(-2);
        }
        if (!label.equals(hp.menuList[hp.menuIndex])) {
            throw new AssertionError("no menu item " + label);
        }
        return hp;
    }

    /** From the main menu: Play, the playmate (counted from 0), no name ("X"), then Game One's intro. */
    public static GameOneCanvas toGameOne(int playmate) throws InterruptedException {
        press(-6);
        for (int i = 0; i < playmate; i++) {
            press(-4);
        }
        press(-6, -6, -6);
        if (!waitFor(3000, () -> current() instanceof GameOneCanvas && !((AnxaCanvas) current()).keyPress)) {
            throw new AssertionError("no Game One");
        }
        return (GameOneCanvas) current();
    }

    public static AnxaMIDlet midlet() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m instanceof AnxaMIDlet ? (AnxaMIDlet) m : null;
    }

    public static Displayable current() {
        return AnxaMIDlet.display.getCurrent();
    }

    /** The text the current screen draws when it is painted now, in reading order. */
    public static String text() throws InterruptedException {
        final List<int[]> at = new ArrayList<int[]>();
        final List<String> strings = new ArrayList<String>();
        final AnxaCanvas canvas = (AnxaCanvas) current();
        J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        final J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                at.add(new int[] {y, x, strings.size()});
                strings.add(s);
                super.drawString(s, x, y, anchor);
            }
        };
        serially(() -> canvas.paint(g));
        at.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        StringBuilder text = new StringBuilder();
        for (int[] a : at) {
            text.append(strings.get(a[2])).append(' ');
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Runs on the display's event thread, as a phone delivers key, command and paint events one
     * after another (MicroEmulator would call a soft key's command on the caller's thread).
     */
    private static void serially(Runnable runnable) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        AnxaMIDlet.display.callSerially(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Index of the right answer: the choice marked with 'C'. */
    public static int right(String[] choices) {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].charAt(0) == 'C') {
                return i;
            }
        }
        throw new AssertionError("no right answer");
    }

    /** Picks the right choice, or the one after it, with its digit key and presses fire. */
    public static void answer(String[] choices, boolean right) throws InterruptedException {
        int r = right(choices);
        press(49 + (right ? r : (r + 1) % choices.length), -5);
    }

    /** The records of a record store, as written with writeUTF; empty if there is none. */
    public static List<String> records(String store) throws Exception {
        List<String> list = new ArrayList<String>();
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                list.add(new DataInputStream(new ByteArrayInputStream(rs.getRecord(i))).readUTF());
            }
            rs.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            // no store: no records
        }
        return list;
    }

    /** Replaces a record store's records. */
    public static void store(String store, String... values) throws Exception {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (RecordStoreNotFoundException e) {
            // nothing to replace
        }
        RecordStore rs = RecordStore.openRecordStore(store, true);
        for (String value : values) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        rs.closeRecordStore();
    }

    /**
     * Presses a key as a user does. The soft keys -6 and -7 are the buttons that carry the
     * canvas's select and back commands (the phone chooses the side by the command's type); a
     * command just added may take a moment to reach its button.
     */
    public static void press(int keyCode) throws InterruptedException {
        serially(push(keyCode));
        Thread.sleep(200);
    }

    /**
     * Presses a soft key as MicroEmulator's window does: the button's command is called on the
     * thread that presses it, here the test's own.
     */
    public static void click(int keyCode) throws InterruptedException {
        push(keyCode).run();
        Thread.sleep(200);
    }

    private static Runnable push(int keyCode) throws InterruptedException {
        J2SEButton button = null;
        for (int tries = 0; button == null && tries < 20; tries++) {
            if (tries > 0) {
                Thread.sleep(50);
            }
            button = button(keyCode);
        }
        if (button == null) {
            throw new IllegalStateException("no button for key " + keyCode);
        }
        final J2SEButton pressed = button;
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        return () -> {
            input.buttonPressed(pressed, '\0');
            input.buttonReleased(pressed, '\0');
        };
    }

    private static J2SEButton button(int keyCode) {
        Command command = null;
        if (current() instanceof AnxaCanvas && (keyCode == -6 || keyCode == -7)) {
            AnxaCanvas canvas = (AnxaCanvas) current();
            command = keyCode == -6 ? canvas.selectKey : canvas.backKey;
        }
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            boolean soft = button instanceof SoftButton && command != null;
            if (soft ? ((SoftButton) button).getCommand() == command : button.getKeyCode() == keyCode) {
                return button;
            }
        }
        return null;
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
