package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OverlayLayer {
    public Point anchor;

    public final void init() {
    }

    public final void reset() {
    }

    public final void update(int dt) {
    }

    public final void render(Graphics g) {
    }
}
