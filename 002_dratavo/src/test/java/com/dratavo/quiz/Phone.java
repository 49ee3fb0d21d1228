package com.dratavo.quiz;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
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
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208",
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
     * Presses a key as a user does and waits until the screen has handled it; on the full-screen
     * canvas the soft keys come as -6 and -7.
     */
    public static void press(int keyCode) throws InterruptedException {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            if (button.getKeyCode() == keyCode) {
                J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                settle();
                Thread.sleep(50);
                return;
            }
        }
        throw new IllegalStateException("no button for key " + keyCode);
    }

    /** Waits until the phone's event queue has handled everything put in it so far (not after a quit). */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AnxaMIDlet.display.callSerially(done::countDown);
        done.await(2, TimeUnit.SECONDS);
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

    public static void await(long millis, String what, Condition condition) throws InterruptedException {
        if (!waitFor(millis, condition)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** A field of a screen, private ones included. */
    public static Object get(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static int num(Object owner, String name) {
        return (Integer) get(owner, name);
    }

    public static boolean is(Object owner, String name) {
        return (Boolean) get(owner, name);
    }

    /** Paints the whole current screen on the event thread; each string drawn, with its colour. */
    public static Map<String, Integer> drawn() throws InterruptedException {
        final Map<String, Integer> texts = new LinkedHashMap<>();
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 176, 208);
        final J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                texts.put(s, getColor());
                super.drawString(s, x, y, anchor);
            }
        };
        final BaseCanvas canvas = (BaseCanvas) current();
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        AnxaMIDlet.display.callSerially(() -> {
            try {
                canvas.dirty = false;
                canvas.paint(g);
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS) || failure[0] != null) {
            throw new AssertionError("paint failed", failure[0]);
        }
        return texts;
    }

    /** The text on screen, its lines joined by spaces so that wrapped text reads as written. */
    public static String text() throws InterruptedException {
        StringBuilder all = new StringBuilder();
        for (String s : drawn().keySet()) {
            all.append(s.isEmpty() || all.length() == 0 ? "" : " ").append(s);
        }
        return all.toString();
    }

    /** The strings on screen drawn in the given colour, such as the orange of a highlight. */
    public static List<String> colored(int rgb) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : drawn().entrySet()) {
            if ((e.getValue() & 0xFFFFFF) == rgb) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    public static List<String> records(String name) throws Exception {
        List<String> out = new ArrayList<>();
        RecordStore rs = RecordStore.openRecordStore(name, true);
        for (int i = 1; i <= rs.getNumRecords(); i++) {
            out.add(new DataInputStream(new ByteArrayInputStream(rs.getRecord(i))).readUTF());
        }
        rs.closeRecordStore();
        return out;
    }

    public static void addRecords(String name, String... entries) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        for (String s : entries) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(s);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        rs.closeRecordStore();
    }

    /** Starts the MIDlet and goes through the logo and the sound question (off) to the main menu. */
    public static AnxaMIDlet toMenu() throws InterruptedException {
        final AnxaMIDlet m = start();
        await(5000, "the splash", () -> current() instanceof SplashMenuScreen);
        await(8000, "the sound question", () -> is(m.splashScreen, "logoDone") && !m.splashScreen.inputBusy);
        press(-7);
        await(8000, "the menu", () -> is(m.splashScreen, "menuVisible") && !m.splashScreen.inputBusy);
        return m;
    }

    /** Opens main menu item n (1 to 7) from the first item. */
    public static void open(int item) throws InterruptedException {
        for (int i = 1; i < item; i++) {
            press(-2);
        }
        press(-5);
    }

    /** From the menu: the first character, name "A", the message skipped: Quiz 1's instructions. */
    public static QuizScreen toQuizOne(AnxaMIDlet m) throws InterruptedException {
        open(1);
        await(3000, "name entry", () -> current() instanceof NameEntryScreen);
        press(-5, 50, -5, -5);
        await(3000, "Quiz 1", () -> current() instanceof QuizScreen);
        return m.quizScreen;
    }

    /**
     * Answers the question on screen, right or wrong, by its digit and select. False once the round
     * is over (the screen's active flag down after an answer).
     */
    public static boolean answer(final Object s, final String active, String options, boolean right)
            throws InterruptedException {
        await(30000, "a question", () -> !((BaseCanvas) s).inputBusy
                && (is(s, active) ? num(s, "phase") == -1 : num(s, "phase") >= 0));
        if (!is(s, active)) {
            return false;
        }
        String[] o = (String[]) get(s, options);
        int i = 0;
        while ((o[i].charAt(0) == 'C') != right) {
            i++;
        }
        press(49 + i, -5);
        await(5000, "the answer", () -> num(s, "phase") != -1);
        return true;
    }

    /** Starts Quiz 1 from its instructions and answers right until the round is won. */
    public static void winQuizOne(QuizScreen q) throws InterruptedException {
        press(-5);
        while (answer(q, "inPlay", "choices", true)) {
        }
    }
}
