package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameStage extends Scene {
    public static GameStage stage;
    public Actor actor;

    public GameStage(int layer) {
        super(layer);
        stage = this;
    }

    public final void loadAssets() {
    }

    public final void start() {
    }

    public final void update(int deltaTicks) {
    }

    public final void paint(Graphics g) {
    }

    public final void release() {
    }

    public final void advance() {
    }

    public final void retreat() {
    }
}
