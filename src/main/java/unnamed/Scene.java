/*
 * Base for level scenes: it holds the score widgets, the overlay flag, screen size constants and a
 * listener list. Subclasses implement the lifecycle loadAssets, start, update, paint and release,
 * and report level events with notifyListeners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

  public Vector listeners = new Vector();
  public boolean overlayVisible;
  /**
   * Read once when the class is initialised and shared by all scenes.
   */
  public static final int screenWidth = Engine.getScreenWidth();
  public static final int screenHeight = Engine.getScreenHeight();
  public ScoreLabel scoreLabel;
  public ScorePopup scorePopup;
  public int levelIndex;

  /**
   * Listeners must be GameScreen4 instances, because notifyListeners casts every element to that
   * type.
   */
  public final void addListener(GameScreen4 l) {

    this.listeners.addElement(l);

  }

  public final void removeListener(GameScreen4 l) {

    this.listeners.removeElement(l);

  }

  /**
   * Listeners are called in the order they were added, each getting this scene and the id.
   */
  public final void notifyListeners(int id) {

    for (int i = 0; i < this.listeners.size(); i++) {

      GameScreen4 l = (GameScreen4) this.listeners.elementAt(i);

      l.onLevelEvent(this, id);

    }

  }

  public Scene(int levelIndex) {

    this.levelIndex = levelIndex;

  }

  public abstract void loadAssets();

  public abstract void start();

  public abstract void update(int deltaTicks);

  public abstract void paint(Graphics g);

  public abstract void release();
}
