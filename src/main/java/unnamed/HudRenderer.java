package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer extends Widget {
    public static HudRenderer current;
    public int state;
    public int activeState;
    public Image snapshot;

    public HudRenderer() {
        current = this;
    }

    public final void tick() {
    }

    public final void handleKey(int dt) {
    }

    public final void paint(Graphics g) {
    }

    public final void show(ScrollingMessage screen) {
    }

    public final void hide(ScrollingMessage screen) {
    }

    public final void drawTop(Graphics g, int frame) {
    }

    public final void drawBottom(Graphics g, int frame) {
    }

    public final Button findButton(int focus) {
        return null;
    }

    public final void setButtonState(Button button, int state) {
    }

    public final void levelEnded(int id) {
    }
}
