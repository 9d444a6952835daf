package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font: frame n of the glyph sprite is the character with code n + 32.
 */
public final class Font2 {
    private SpriteSequence glyphs;
    /** Fixed advance of every character, or 0 to take each glyph's own width. */
    private int charWidth;
    public int height;
    /** Extra pixels after each character. */
    public int charSpacing;
    /** 1 draws a one-pixel outline around each glyph. */
    public int outlined;

    public final void setGlyphs(SpriteSequence glyphs, int charWidth, int height) {
        setGlyphs(glyphs, charWidth, height, 0);
    }

    /**
     * A height of 0 takes the height of the first glyph.
     */
    public final void setGlyphs(SpriteSequence glyphs, int charWidth, int height, int charSpacing) {
        this.glyphs = glyphs;
        this.charWidth = charWidth;
        this.charSpacing = charSpacing;
        // A height of 0 takes the first glyph's height, which is the frame for code 32.
        this.height = height != 0 ? height : glyphs.getFrameHeight(0);
    }

    public final int measureChar(byte c) {
        if (charWidth != 0) {
            // With a fixed width, every character advances the same amount, spacing included.
            return charWidth + charSpacing;
        }
        return glyphs.getFrameWidth(frameOf(c)) + charSpacing;
    }

    public final int stringWidth(Text text) {
        int width = 0;
        // The total includes charSpacing after the last character too.
        for (int i = 0; i < text.bytes.length; i++) {
            width += measureChar(text.bytes[i]);
        }
        return width;
    }

    public final int getTextHeight(Text text) {
        return height;
    }

    public final void drawChar(Graphics g, int x, int y, byte c) {
        int frame = frameOf(c);
        if (outlined != 0) {
            // The four shifted copies are drawn first, and the glyph on top of them last.
            glyphs.drawFrame(g, x - 1, y, frame);
            glyphs.drawFrame(g, x + 1, y, frame);
            glyphs.drawFrame(g, x, y - 1, frame);
            glyphs.drawFrame(g, x, y + 1, frame);
        }
        glyphs.drawFrame(g, x, y, frame);
    }

    public final void drawText(Graphics g, int x, int y, Text text) {
        for (int i = 0; i < text.bytes.length; i++) {
            drawChar(g, x, y, text.bytes[i]);
            // The same advance stringWidth() counts, so measured and drawn widths agree.
            x += measureChar(text.bytes[i]);
        }
    }

    private static int frameOf(byte c) {
        // & 0xFF maps bytes 128 to 255 to frames 96 to 223. Codes under 32 all draw frame 0.
        int frame = (c & 0xFF) - 32;
        return frame < 0 ? 0 : frame;
    }
}
