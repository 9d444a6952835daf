package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scenery behind the player at the left of the screen: three layers, each repeated in tiles
 * bounds.width wide, three across and down the screen, and scrolled by its share of
 * Camera.position.y, so the far layers move less as the player climbs.
 */
public final class Backdrop {
    public Bounds bounds;

    public static final class Bounds {
        public int width;
    }

    private static final int columns = 3;

    /**
     * The far layer moves 1 pixel for every 4 the camera moves, and the middle layer 1 for every
     * 2.
     */
    private static final int farParallax = FixedPoint.parse("0.25");
    private static final int midParallax = FixedPoint.parse("0.5");
    private static final int nearParallax = FixedPoint.fromInt(1);

    private Image farImage;
    private Image midImage;
    private Image nearImage;
    /** How far the far layer has crept down since reset, in ms; it moves 1 pixel per 40 ms. */
    private int drift;

    public final void load() {
        ResourceLoader resources = Engine.resources;
        farImage = resources.getImage(1645743366390L);
        midImage = resources.getImage(1709474991511L);
        nearImage = resources.getImage(2164489253255L);
        bounds = new Bounds();
        // At most a sixth of the screen, so the tiles cover half of it at most and the overlay's
        // lower bound, (width - 9) * 3, stays under its upper one, screenWidth - 20.
        bounds.width = Math.min(nearImage.getWidth(), Scene.screenWidth / 6);
    }

    public final void reset() {
        drift = 0;
    }

    public final void update(int dt) {
        drift += dt;
        // Wraps after the time the far layer takes to creep one tile height, which looks the same.
        if (drift >= farImage.getHeight() * 40) {
            // Subtracting instead of zeroing keeps the spare milliseconds, so the creep speed
            // stays even.
            drift -= farImage.getHeight() * 40;
        }
    }

    public final void paint(Graphics g) {
        // Tiles are bounds.width apart, so a wider image runs under the next tile; the clip cuts
        // off the last one.
        g.setClip(0, 0, columns * bounds.width, Scene.screenHeight);
        // drift / 40 turns milliseconds into pixels: 400 ms is 10 pixels.
        paintLayer(g, farImage, farParallax, -(drift / 40));
        paintLayer(g, midImage, midParallax, 0);
        paintLayer(g, nearImage, nearParallax, 0);
        // The clip is reset to the whole screen so later painting is not cut to the backdrop's
        // width.
        g.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);
    }

    private void paintLayer(Graphics g, Image image, int parallax, int offset) {
        int tileHeight = image.getHeight();
        // For example, camera y 100 at 0.25 gives a shift of 25 on the far layer.
        int shift = FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(Camera.position.y), parallax)) + offset;
        // Java's % keeps the sign of shift, so a negative shift gives y above 0.
        int y = -(shift % tileHeight);
        if (y > 0) {
            // For example, a shift of -10 with 64-pixel tiles gives 10, and this moves it to -54
            // so the top row is covered.
            y -= tileHeight;
        }
        for (; y < Scene.screenHeight; y += tileHeight) {
            for (int column = 0; column < columns; column++) {
                g.drawImage(image, column * bounds.width, y, 0);
            }
        }
    }
}
