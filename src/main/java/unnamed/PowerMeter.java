package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PowerMeter {
    public boolean held;

    public final void load() {
    }

    public final void release() {
    }

    public final void paint(Graphics g) {
    }

    public final boolean isEmpty() {
        return true;
    }

    public final void setLevel(int level) {
    }

    public final void setAngle(int angle) {
    }
}
