/*
 * Starts the game when the platform first calls startApp: it builds the AppHolder view, creates
 * GameUtil and GameState, shows the view and starts it. destroyApp shuts the Engine down and drops
 * the view, and quitApp runs destroyApp before notifyDestroyed.
 */
package CGX;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppHolder;
import unnamed.Engine;
import unnamed.GameState;
import unnamed.GameUtil;

public class MainMidlet
    extends MIDlet {

    private MainMidlet app = this;
    private AppHolder gameView = null;

    public final void startApp() {

        // The null check makes a later startApp, such as one after a pause, keep the existing view
        // instead of building a second one.
        if (gameView == null) {
            gameView = new AppHolder(app);
            gameView.setMidlet(app);

             new GameUtil();
             new GameState();

            Display.getDisplay(this).setCurrent(gameView);
            gameView.start();
        }

    }

    public final void destroyApp(boolean b) {

        if (gameView != null) {
            Engine.shutdown();

        }
        gameView = null;

    }

    public final void pauseApp() {
        gameView.pause();

    }

    public final void quitApp() {

        app.destroyApp(false /* unconditional */);
        app.notifyDestroyed();
        app = null;

    }

}
