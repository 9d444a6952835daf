/*
 * Loads one image from the engine's resources when built and draws it at the screen's top-left
 * corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
    private Image splashImage = Engine.resources.getImage(3255659151919L);

    public final void draw(Graphics g) {
        g.drawImage(splashImage, 0, 0, 0);
    }
}
