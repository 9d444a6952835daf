package unnamed;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs CGX.MainMidlet inside MicroEmulator without a display, on a 240x320 screen, and plays it
 * with keys: its own loop is stopped and each frame is stepped here and painted off screen.
 */
public final class GameRun {
    /**
     * Key codes handed straight to the view's keyPressed and keyReleased.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public final List platformRequests = new CopyOnWriteArrayList();
    /**
     * Static because the Message listener below is registered once per class load; start clears it
     * before each MIDlet start.
     */
    private static final List errors = new CopyOnWriteArrayList();
    static {
        Message.addListener((level, title, text, t) -> {
            if (level == Message.ERROR) {
                errors.add(title + ": " + text + " / " + t);
            }
        });
    }
    private J2SEInputMethod inputMethod;
    private Image screen;
    public final File records;
    public AppHolder view;

    public GameRun(File records) {
        this.records = records;
    }

    /** Started on fresh record stores and led to the main menu in English, sound off. */
    public static GameRun atMenu() throws Exception {
        // A new temp folder per run, so record stores never carry over between tests.
        GameRun game = new GameRun(java.nio.file.Files.createTempDirectory("rms").toFile()).start();
        game.toMenu(0);
        return game;
    }

    /** Starts the MIDlet (stopping one that runs) with its record stores in the folder given. */
    public GameRun start() throws Exception {
        // Only one MIDlet runs at a time, so a running one is destroyed first.
        stop();
        inputMethod = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent display = new NoUiDisplayComponent();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                // Resources are looked up relative to whichever MIDlet is current.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            // Requests are only recorded and reported as not handled; nothing is opened.
            public boolean platformRequest(String url) {
                platformRequests.add(url);
                return false;
            }
        };
        Common common = new Common(context) {
            {
                // Set on the JAD before the MIDlet starts, so the MIDlet finds these attributes.
                jad.getMainAttributes().putValue("MIDlet-Version", "1.0.7");
                jad.getMainAttributes().putValue("RP-GetMoreGames", "1");
                jad.getMainAttributes().putValue("RP-GetMoreGamesURL", "http://localhost/more");
            }
        };
        common.setRecordStoreManager(new FileRecordStoreManager() {
            protected File getSuiteFolder() { return records; }
        });
        // The system class loader makes statics such as Engine and GameState the same classes the
        // tests read.
        List args = new ArrayList(Arrays.asList("--resizableDevice", "240", "320", "--usesystemclassloader", "CGX.MainMidlet"));
        common.initParams(args, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        errors.clear();
        common.initMIDlet(true);
        // Any error reported while starting fails the start instead of surfacing later.
        if (!errors.isEmpty()) {
            throw new IllegalStateException("MicroEmulator: " + errors);
        }
        // Read only after initMIDlet, which is what sets it.
        view = Engine.view;
        screen = Image.createImage(240, 320);
        // Its own loop is stopped, so from here only frame advances the game; the pause gives its
        // thread time to finish a step in progress.
        view.stop();
        Thread.sleep(100);
        return this;
    }

    public boolean exited() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    /**
     * Safe to call when nothing runs; errors from destroyApp are ignored so cleanup always goes
     * on.
     */
    public void stop() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        if (access != null) {
            try {
                access.destroyApp(true);
            } catch (Exception ignored) {
            }
            MIDletBridge.destroyMIDletContext(MIDletBridge.getMIDletContext());
        }
        MIDletBridge.clear();
        if (inputMethod != null) {
            inputMethod.dispose();
            try {
                // The key-release timer is cancelled too, so no timer thread outlives the run.
                Field f = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
                f.setAccessible(true);
                ((Timer) f.get(inputMethod)).cancel();
            } catch (ReflectiveOperationException ignored) {
            }
            inputMethod = null;
        }
    }

    /** One frame of dt ms, painted. */
    public void frame(int dt) {
        // Once the launcher is current the MIDlet has exited, and its view is no longer stepped.
        if (exited()) {
            return;
        }
        view.step(dt);
        Graphics g = screen.getGraphics();
        // Painting into an off-screen image still runs all paint code each frame.
        view.paint(g);
    }

    /** Frames of 50 ms for ms milliseconds. */
    public void run(int ms) {
        // Rounds up to whole 50 ms frames: run(120) gives 3 frames, run(0) none.
        for (int t = 0; t < ms; t += 50) {
            frame(50);
        }
    }

    /** A key pressed for one frame, then released, then a few frames more. */
    public void key(int keyCode) {
        // Held for exactly one frame; the 100 ms after the release lets the game react before the
        // next key.
        view.keyPressed(keyCode);
        frame(50);
        view.keyReleased(keyCode);
        run(100);
    }

    /** A key pressed for one frame, then released, with no frames after it. */
    public void tap(int keyCode) {
        view.keyPressed(keyCode);
        frame(50);
        view.keyReleased(keyCode);
    }

    private int held;

    /** Keeps the key given held down (0 for none), letting go of the one held before. */
    public void hold(int keyCode) {
        // Only a change presses or releases, so a key held across frames is not pressed again.
        if (keyCode != held) {
            if (held != 0) view.keyReleased(held);
            if (keyCode != 0) view.keyPressed(keyCode);
            held = keyCode;
        }
    }

    /** A field of the object, private or not. */
    public static Object field(Object o, String name) throws Exception {
        // Looks only at the runtime class, so a field declared in a superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static int intField(Object o, String name) throws Exception {
        return ((Integer) field(o, name)).intValue();
    }

    /** The key that pushes the gauge's needle toward the centre, only until it heads back, since nothing brakes it; 0 for none. */
    public static int steer(SteeringGauge gauge) throws Exception {
        int offset = intField(gauge, "offset"), velocity = intField(gauge, "velocity");
        // Example: offset 40, velocity 0 gives 0 > -10, so LEFT; at velocity -12 the needle
        // already heads back, so 0.
        return offset > 0 && velocity > -offset / 4 ? LEFT : offset < 0 && velocity < -offset / 4 ? RIGHT : 0;
    }

    public void keys(int[] keyCodes) {
        for (int i = 0; i < keyCodes.length; i++) {
            key(keyCodes[i]);
        }
    }

    /** Frames until the loader is idle again. */
    public void loaded() {
        // State 2 is the idle loader; stops after 400 frames (20 s) even if it never gets there.
        for (int i = 0; i < 400 && Engine.resources.state != 2; i++) {
            frame(50);
        }
    }

    public Widget current() throws Exception {
        Field f = AppHolder.class.getDeclaredField("current");
        f.setAccessible(true);
        return (Widget) f.get(view);
    }

    /** On the menu shown, moves the focus to the Button given and chooses it. */
    public void choose(int button) {
        // Counts DOWN presses from the current focus; none are pressed if focus is already at or
        // past the button.
        for (int i = GameState.focus; i < button; i++) {
            key(DOWN);
        }
        key(SOFT_LEFT);
        // Two seconds let the next screen take over.
        run(2000);
    }

    /** From the main menu: the event of that level started from the practice menu, its start prompt passed. */
    public GameScreen4 practice(int level) throws Exception {
        choose(1);
        choose(level);
        GameScreen4 screen = (GameScreen4) current();
        loaded();
        // The first FIRE starts the event and the second passes its start prompt.
        key(FIRE);
        key(FIRE);
        return screen;
    }

    /** Plays keys in turn, one every 300 ms, until the event hands back to the menus. */
    public void playOut(int[] keyCodes) throws Exception {
        // Each turn is 300 ms: a 50 ms press, 100 ms after it, then 150 ms more. At most 2000 keys
        // are played.
        for (int i = 0; i < 2000 && !(current() instanceof HudRenderer); i++) {
            key(keyCodes[i % keyCodes.length]);
            run(150);
        }
    }

    /** From the start to the main menu: language index given, sound off. */
    public void toMenu(int language) throws Exception {
        run(200);
        loaded();
        for (int i = 0; i < language; i++) {
            key(DOWN);
        }
        key(FIRE);
        // SOFT_RIGHT answers the sound question with sound off.
        key(SOFT_RIGHT);
        run(7000);
        loaded();
        run(1000);
    }
}
