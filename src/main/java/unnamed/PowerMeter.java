package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Swing power gauge. Each swing starts full and every update of the swing takes drain from it;
 * each fire press puts level back (capped at full) and pushes the hero. The gauge counts as
 * empty only while it is at 0, so a press late in the swing still saves the landing.
 */
public final class PowerMeter {
    private static final int full = 100;
    /**
     * Taken on every update, so a full gauge lasts 20 updates (1 s at 50 ms), a bit less than one
     * swing.
     */
    private static final int drain = 5;
    private static final int width = 100;
    private static final int height = 8;
    /** Speed added to the swing by each press. */
    private static final int push = FixedPoint.parse("0.01");

    public boolean held;

    private int value = full;
    /** What one press puts back: 25 at the lowest difficulty down to 10 at the highest. */
    private int level = 25;
    /** The hero's place on the swing, 0 at the left end to 180 at the right. */
    private int angle;
    private int x;
    private int y;

    public final void load() {
        // Centred: on a 240-wide screen x is 70.
        x = (Scene.screenWidth - width) / 2;
        y = Scene.screenHeight - 24;
        // Restores every default, so a new run starts like the first.
        level = 25;
        value = full;
        held = false;
        angle = 90;
    }

    /**
     * One update of the swing: the gauge drains first, so a press on the last update before the
     * launch still leaves level in it. held lasts from a press until its key comes up.
     */
    public final void update() {
        value -= drain;
        // Clamped, so a press from empty always adds the whole level.
        if (value < 0) {
            value = 0;
        }
        // A fresh press of key 16 alone. Any other key held at the same time means no push.
        // Clearing keyState makes one press count once.
        if (Engine.keyState == 1 && Engine.keys == 16) {
            Engine.keyState = 0;
            held = true;
            value += level;
            if (value > full) {
                value = full;
            }
            ArenaScene.instance.hero.addVelocity(push);
        } else if ((Engine.keys & 16) == 0) {
            held = false;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(x - 2, y - 2, width + 4, height + 4);
        g.setColor(0xFFFFFF);
        g.fillRect(x - 1, y - 1, width + 2, height + 2);
        g.setColor(0);
        g.fillRect(x, y, width, height);
        // The fill turns red in its last quarter, five updates from empty.
        if (value > full / 4) {
            g.setColor(0x30D030);
        } else {
            g.setColor(0xE03020);
        }
        // width and full are both 100, so value maps one to one onto pixels.
        g.fillRect(x, y, GameUtil.lerp(0, width, 0, full, value), height);
        // angle 90 puts the marker at x + 50, the gauge centre.
        int markerX = x + GameUtil.lerp(0, width, 0, 180, angle);
        g.setColor(0xFFFF00);
        g.drawLine(markerX, y - 4, markerX, y + height + 3);
    }

    /**
     * A gauge at 5 before an update is empty after it, unless that same update has a press.
     */
    public final boolean isEmpty() {
        return value <= 0;
    }

    /**
     * Called on each landing, so it also starts the next swing with a full gauge.
     */
    public final void setLevel(int level) {
        this.level = level;
        value = full;
        held = false;
    }

    /**
     * Player2 passes 180 minus the swing angle, which passes 0 or 180 by a few degrees on the
     * update that launches the hero, so the marker is kept at the gauge ends.
     */
    public final void setAngle(int angle) {
        if (angle < 0) {
            angle = 0;
        }
        if (angle > 180) {
            angle = 180;
        }
        this.angle = angle;
    }
}
