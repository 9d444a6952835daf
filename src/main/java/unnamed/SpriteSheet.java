/*
 * Cuts an image into a grid of equal cells numbered row by row from the top left. It advances a
 * frame index over time and draws one cell by clipping to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    public static final int screenHeight = Engine.getScreenHeight();
    public static final int screenWidth = Engine.getScreenWidth();

    private Image image;

    public int frameDuration = 200;
    public int frameIndex;
    public int frameCount;
    public int cellWidth;
    public int cellHeight;
    public int columns;
    public int rows;

    private int elapsed = 0;


    public SpriteSheet(Image image, int cols, int rows)
    {
        super();
        cellWidth = image.getWidth() / cols;
        // Cell sizes use integer division, so a 100-pixel-wide image with 3 columns gives 33-pixel
        // cells.
        cellHeight = image.getHeight() / rows;
        columns = cols;
        this.rows = rows;
        frameCount = columns * this.rows;
        this.image = image;
    }


    public final void advance(int time)
    {
        elapsed += time;

        if (elapsed > frameDuration)
        {
            int times = elapsed / frameDuration;
            elapsed -= times * frameDuration;
            // At most one frame advances per call: with frameDuration 200 and elapsed 450, two
            // whole durations are removed but frameIndex rises by only one.
            frameIndex++;

            if (frameIndex > frameCount - 1) frameIndex = 0;
        }
    }


    public final void draw(Graphics g, int x, int y)
    {
        drawFrame(g, frameIndex, x, y);
    }


    public final void drawFrame(Graphics g, int frame, int x, int y)
    {
        // Locate the frame's cell in the sheet and clip the drawing to it
        int row = frame / columns;
        // Example: frame 7 with 3 columns is row 2, column 1.
        int col = frame - (row * columns);

        int offsetY = row * cellHeight;
        int offsetX = col * cellWidth;
        g.clipRect(x, y, cellWidth, cellHeight);
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        // clipRect narrows the current clip, and afterwards the clip is set to the whole screen
        // whatever it was before.
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
