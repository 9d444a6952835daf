/*
 * Shows two queued slides on white, then a third image over the shared widget background, each for
 * just over two seconds. After that, listeners get event 1001. Slide timing comes only from the
 * deltas passed to update, and releaseSlides drops the first two images from the loader.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen2 extends Widget {

    private int elapsedMs;
    private int slideIndex;
    public final long[] slideIds = {4418438166114L, 4483878025997L};

    public final void pause() {
    }

    public SplashScreen2() {
        Engine.resources.addToQueue(slideIds);
        elapsedMs = 0;
        slideIndex = 0;
    }

    public final void onExit() {
        Engine.resources.getImage(982900468268L);
    }

    public final void update(int delta) {
        elapsedMs += delta;
        // Leftover time past 2000 ms is discarded on each switch, so no slide lasts less than 2000
        // ms.
        if (elapsedMs > 2000) {
            ++slideIndex;
            elapsedMs = 0;
        }

        // Event 1001 fires on every update once slideIndex passes 2, not only on the first.
        if (slideIndex > 2) {
            notifyListeners(1001, null);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        int width = Engine.getScreenWidth();
        int height = Engine.getScreenHeight();
        long imageId = 0L;
        if (slideIndex == 0) {
            g.fillRect(0, 0, width, height);
            imageId = 4418438166114L;
        } else if (slideIndex == 1) {
            g.fillRect(0, 0, width, height);
            imageId = 4483878025997L;
        } else if (slideIndex == 2) {
            Widget.paintBackground(g);
            imageId = 501161002575L;
        }

        Image image = Engine.resources.getImage(imageId);
        // Centres the image; in MIDP an anchor of 0 is treated as top-left.
        g.drawImage(image, width / 2 - image.getWidth() / 2, height / 2 - image.getHeight() / 2, 0);
    }

    public final void releaseSlides(boolean release) {
        if (release) {
            Engine.resources.removeEntries(slideIds);
        }
    }
}
