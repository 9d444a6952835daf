/*
 * Base for screen elements. Subclasses supply pause, update and paint. notifyListeners passes the
 * sender, id and data to each AppHolder added with addListener, in the order added.
 * paintBackground fills the screen with a vertical orange gradient.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen element with a loaded flag and listeners told of events through notifyListeners.
 */
public abstract class Widget {
    public boolean loaded;
    /**
     * Both sizes are read from Engine once, when the class is initialised.
     */
    public static final int SCREEN_HEIGHT = Engine.getScreenHeight();
    public static final int SCREEN_WIDTH = Engine.getScreenWidth();
    /**
     * Built on the first paintBackground call and reused afterwards.
     */
    public static int GRADIENT_COLORS[] = null;
    public Vector listeners;

    public Widget() {
        loaded = false;
        listeners = new Vector();
    }

    public abstract void pause();

    public abstract void update(int dt);

    public abstract void paint(Graphics g);

    public static void paintBackground(Graphics g) {
        if (GRADIENT_COLORS == null) {
            GRADIENT_COLORS = GameUtil.gradientColors(0xd26024, 0xfca104, 40);
        }
        // Each two-pixel band takes its colour from the 40-step table, indexed by GameUtil.lerp of
        // y across the screen height.
        for (int y = 0; y < SCREEN_HEIGHT; y += 2) {
            g.setColor(GRADIENT_COLORS[GameUtil.lerp(0, 40, 0, SCREEN_HEIGHT, y)]);
            g.fillRect(0, y, SCREEN_WIDTH, 2);
        }
    }

    public final void addListener(AppHolder listener) {
        listeners.addElement(listener);
    }

    public final void notifyListeners(int id, Object data) {
        for (int index = 0; index < listeners.size(); index++) {
            ((AppHolder) listeners.elementAt(index)).handleEvent(this, id, data);
        }

    }
}
