package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import CGX.MainMidlet;

/**
 * The full-screen Canvas: runs the game loop over the current Widget and leads from one Widget to
 * the next when they report their events.
 */
public final class AppHolder extends Canvas implements Runnable {

    public static int languageIndex;
    public static MIDlet midlet;
    private Widget current;
    private HudRenderer menus;
    private boolean running;

    public AppHolder(MIDlet app) {
        setFullScreenMode(true);
        Engine.screenWidth = getWidth();
        Engine.screenHeight = getHeight();
        Engine.view = this;
        Engine.resources = new ResourceLoader();
        // The index file, 200 cached entries, and a scratch buffer for the largest image or text table.
        Engine.resources.open(4096, 200, 16384, "M_3D");
    }

    public final void setMidlet(MIDlet app) {
        midlet = app;
        // The attribute may be missing, and then the default "" stays.
        String version = app.getAppProperty("MIDlet-Version");
        if (version != null) {
            Engine.midletVersion = version;
        }
    }

    public final void start() {
        show(new LanguageMenu());
        // This is set before the thread starts, or run() could see false and end at once.
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }

    /** Lets the current Widget pause itself (a level opens its menu) and pauses the sound. */
    public final synchronized void pause() {
        current.pause();
        GameState.soundPlayer.pause();
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            // dt is wall time since the last frame, so it includes the painting and the 30 ms
            // sleep.
            step((int) (now - last));
            last = now;
            // A stop() during the step ends the loop without one more paint.
            if (!running) {
                break;
            }
            repaint();
            // This waits for the paint, so no two frames' paints queue up.
            serviceRepaints();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame of dt milliseconds. */
    public final synchronized void step(int dt) {
        // The Widget goes first, so that what a new Widget queues starts loading before it is painted.
        current.update(dt);
        Engine.resources.update();
        GameState.soundPlayer.update();
    }

    protected final synchronized void paint(Graphics g) {
        current.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        int bits = 0;
        // -6 and -7 are taken as the left and right soft keys, matching the 0x100 and 0x200 bits.
        if (keyCode == -6) {
            bits = 0x100;
        } else if (keyCode == -7) {
            bits = 0x200;
        } else {
            switch (getGameAction(keyCode)) {
                case UP: bits = 1; break;
                case DOWN: bits = 2; break;
                case LEFT: bits = 4; break;
                case RIGHT: bits = 8; break;
                case FIRE: bits = 16; break;
            }
        }
        // Keys with no bit leave any pending press untouched.
        if (bits != 0) {
            Engine.keys = bits;
            Engine.keyState = 1;
        }
    }

    protected final void keyReleased(int keyCode) {
        // Any release clears the press, even the release of a different key.
        Engine.keyState = 0;
        Engine.keys = 0;
    }

    private void show(Widget next) {
        next.addListener(this);
        current = next;
    }

    public final void handleEvent(Widget source, int id, Object data) {
        if (source instanceof LanguageMenu) {
            if (id == 2) {
                ((MainMidlet) midlet).quitApp();
                return;
            }
            // data is the chosen language index, boxed as an Integer.
            languageIndex = ((Integer) data).intValue();
            Engine.resources.languageIndex = languageIndex;
            show(new AudioPromptScene());
        } else if (source instanceof AudioPromptScene) {
            GameState.soundMode = ((Integer) data).intValue();
            GameState.loadSettings();
            GameState.loadScores();
            GameState.loadRankings();
            AudioPromptScene.release();
            show(new SplashScreen2());
            GameState.queueResources();
        } else if (source instanceof SplashScreen2) {
            // The splash reports on every frame once its slides are over; it hands on once the
            // texts and shared sprites have loaded.
            if (Engine.resources.state != 2) {
                return;
            }
            GameState.loadSprites();
            ((SplashScreen2) source).onExit();
            ((SplashScreen2) source).releaseSlides(true);
            // The last slide shows the language menu's background, so it is freed only now.
            LanguageMenu.releaseResources(true);
            menus = new HudRenderer();
            show(menus);
        } else if (source == menus) {
            // 1003: an event starts.
            current = (Widget) data;
            // The one GameScreen4 is handed over for every event, so it is subscribed only once
            // and never reports twice.
            if (!current.listeners.contains(this)) {
                current.addListener(this);
            }
        } else {
            // A level has ended (1002) or was quit (1001).
            current = menus;
            menus.levelEnded(id);
        }
    }
}
