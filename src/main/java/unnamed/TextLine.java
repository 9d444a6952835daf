package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text in a bitmap font whose characters ripple up and down as time passes.
 */
public final class TextLine {
    private Font2 font;
    private Text text;
    public int width;
    private int elapsed;

    public TextLine(Font2 font, Text text) {
        this.font = font;
        this.text = text;
        this.width = font.stringWidth(text);
    }

    public final void advance(int dt) {
        elapsed += dt;
        if (elapsed >= 1000) {
            // Wraps into 0..999 even when dt spans several seconds: 2500 becomes 500.
            elapsed -= elapsed / 1000 * 1000;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        // Each character is 30 degrees further along the wave than the one before it.
        int phase = GameUtil.lerp(0, 360, 0, 1000, elapsed);
        for (int i = 0; i < text.bytes.length; i++) {
            // The sine is scaled by 2 and cut to whole pixels.
            int lift = FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(phase + i * 30), FixedPoint.fromInt(2)));
            font.drawChar(g, x, y - lift, text.bytes[i]);
            // Steps by each character's own width, so proportional fonts line up.
            x += font.measureChar(text.bytes[i]);
        }
    }
}
