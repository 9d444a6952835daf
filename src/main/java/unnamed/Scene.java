package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

  public Vector listeners = new Vector();
  public boolean ready;
  public static final int screenWidth = Engine.getWidth();
  public static final int screenHeight = Engine.getHeight();
  public ScoreLabel effectLayer;
  public ScorePopup hud;
  public int layer;

  /**
   * Listeners must be GameScene4 instances, because notifyListeners casts every element to that
   * type.
   */
  public final void addListener(GameScene4 l) {

    this.listeners.addElement(l);

  }

  public final void removeListener(GameScene4 l) {

    this.listeners.removeElement(l);

  }

  public final void notifyListeners(int id) {

    // The size is read on each pass, so listeners added during dispatch are also called.
    for (int i = 0; i < this.listeners.size(); i++) {

      GameScene4 l = (GameScene4) this.listeners.elementAt(i);

      l.onLevelEvent(this, id);

    }

  }

  public Scene(int layer) {

    this.layer = layer;

  }

  public abstract void loadAssets();

  public abstract void start();

  public abstract void update(int deltaTicks);

  public abstract void paint(Graphics g);

  public abstract void release();
}
