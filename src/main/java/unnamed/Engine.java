package unnamed;

/**
 * What the whole game shares: the screen size, the one ResourceLoader and the key last pressed.
 */
public final class Engine {
    /**
     * These defaults hold only until AppHolder reads the canvas size.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static ResourceLoader resources;
    /** 1 while a key press waits to be handled; set on press, cleared on release or when used. */
    public static int keyState;
    /** The key's bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 0x100 left soft key, 0x200 right soft key. */
    public static int keys;
    public static boolean cancelRequested;
    /** The MIDlet's version, put where text 81 has a '#'. */
    public static String midletVersion = "";
    public static AppHolder view;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void shutdown() {
        // This only clears the loop's flag, and the loop ends at its next check.
        view.stop();
        GameState.soundPlayer.unload();
        resources.release();
    }
}
