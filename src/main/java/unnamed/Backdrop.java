package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Backdrop {
    public Bounds bounds;

    public static final class Bounds {
        public int width;
    }

    public final void load() {
    }

    public final void reset() {
    }

    public final void update(int dt) {
    }

    public final void paint(Graphics g) {
    }
}
