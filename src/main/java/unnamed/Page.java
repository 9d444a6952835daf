package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen with a load bar at its foot; progress is the load progress, 100 when done.
 */
public abstract class Page {
    public boolean dirty = true;
    public int progress;

    public final void drawLoadBar(Graphics g, int x, int y, int width) {
        g.setColor(0xFFFFFF);
        g.drawRect(x, y - 6, width, 6);
        g.setColor(0x000000);
        // With progress 50 and a width of 101, this fills 50 px inside the 1 px frame.
        g.fillRect(x + 1, y - 5, GameUtil.lerp(0, width - 1, 0, 100, progress), 5);
    }
}
