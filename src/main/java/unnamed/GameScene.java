/*
 * Runs a timed level in which a player moves along a track while a combo counter builds up a
 * pending score. Phase 0 waits for key 16; after that the player and timer advance, and the
 * steering gauge updates and draws whenever the player's phase is 2. boostCombo adds a growing
 * amount to the popup score, bankCombo starts the popup and drops the combo back to 1, and
 * loseCombo drops the pending score as well. Listeners get event 0 when the timer stops or the
 * track is past its finish. The camera follows the player each tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScene extends Scene {

  private static final long[] assetIds = {
    3514074190677L, 3450102741239L, 3646002695239L, 3709562816575L,
    1162634490814L, 3771124675679L, 3578390383583L, 1523799279894L,
    1582723063436L
  };
  public static final long[] soundIds = {
    77417924077L
  };
  public static final int[] soundTypes = {1};
  public static GameScene instance;
  private int phase;
  public int combo;
  public PlayerController player;
  public StageLayout track;
  public Scenery scenery;

  public SteeringGauge gauge;
  public CountdownTimer timer;

  /**
   * Only the player and track are built here; the scenery, gauge, timer and score widgets are
   * built in start, so resetLevel, update and paint need start to have run.
   */
  public GameScene(int levelIndex) {

    super(levelIndex);
    instance = this;
    this.player = new PlayerController();
    this.track = new StageLayout();

  }

  public final void loadAssets() {

    Engine.resources.addToQueue(GameScene.assetIds);
    Engine.resources.addToQueue(GameScene.soundIds);

  }

  public final void start() {

    this.player.loadAnimations();
    this.track.initialize();
    Camera.position = new Point();
    this.scenery = new Scenery();
    this.scoreLabel = new ScoreLabel(GameState.mainFont);
    this.scorePopup = new ScorePopup(GameState.mainFont, this.scoreLabel);
    this.scorePopup.soundId = 0;

    // The gauge takes scorePopup, so the popup must be built first.
    this.gauge = new SteeringGauge(this.scorePopup);

    this.scorePopup.duration = 1000;

    this.timer = new CountdownTimer();
    this.timer.duration = 90000;
    this.timer.setCountDown(true);

    this.gauge.initialize();
    // Uses panelWidth, so it must run after gauge.initialize.
    this.gauge.panelX = (Scene.screenWidth / 2) - (this.gauge.panelWidth / 2);
    this.gauge.panelY = (Scene.screenHeight / 4);

    // The sound player's tables are sized from the sound id count so they line up with the ids
    // loaded on the next line.
    GameState.soundPlayer.allocate(GameScene.soundIds.length);
    GameState.soundPlayer.load(Engine.resources, GameScene.soundIds, GameScene.soundTypes);
    resetLevel();
    // One zero-length update places the camera and scorePopup before the first paint.
    this.update(0);

  }

  private void resetLevel() {

    this.player.reset();

    this.timer.setCountDown(true);
    this.scenery.resetPositions();
    this.scoreLabel.reset();
    this.scorePopup.reset();

    this.overlayVisible = true;
    this.phase = 0;
    // The combo starts at 1, so the first boost adds 20 points.
    this.combo = 1;

    this.gauge.reset();

  }

  public final void update(int deltaTicks) {

    this.handleInput();

    this.updateGameplay(deltaTicks);

    this.updateWorld(deltaTicks);

  }

  private void updateWorld(int deltaTicks) {

    // Runs even in phase 0, so the track and scenery move before the start key is pressed.
    this.track.advanceBob(deltaTicks);

    this.scenery.scroll();

    this.scorePopup.tick(deltaTicks);

    // This is checked every tick, so listeners can get event 0 repeatedly once the finish is
    // passed.
    if (this.track.isPastFinish()) {

      this.notifyListeners(0);

    }

  }

  private void updateGameplay(int deltaTicks) {

    // Phase 0 waits for key 16; the player and timer only advance once it has been pressed.
    if (this.phase != 0) {

      this.player.update(deltaTicks);

      this.timer.tick(deltaTicks);

      if (!(this.timer.running)) {

        this.notifyListeners(0);

      }

    }

    // The gauge check does not depend on the scene phase.
    if (this.player.phase == 2) {

      this.gauge.update(deltaTicks);

    }

    // The camera keeps the player a quarter screen from the left, with its y a quarter screen up
    // from the bottom.
    Camera.position.x = this.player.position.x - (Scene.screenWidth / 4);
    // With screenHeight 320, the camera y is the player's y minus 240, so the player's y lands at
    // screen y 240.
    Camera.position.y = (this.player.position.y - Scene.screenHeight) + (Scene.screenHeight / 4);
    // The popup sits one frame width left of the player and above the frame height, the font
    // height and a 40-pixel gap.
    this.scorePopup.labelX = (this.player.position.x - Camera.position.x) - this.player.animator.getFrameWidth(0);
    this.scorePopup.labelY = (this.player.position.y - Camera.position.y) - this.player.animator.getFrameHeight(0) - GameState.mainFont.height - 40;

  }

  private void handleInput() {

    int keys = Engine.keys;

    switch (this.phase) {

      case 0:
        // Clearing keyState consumes the press so no later handler in this tick sees it.
        if ((keys == 16) && (Engine.keyState == 1)) {
          Engine.keyState = 0;
          this.phase = 1;
          this.timer.start();
        }
        break;

    }

  }

  public final void resetGauge() {

    this.gauge.reset();

  }

  /**
   * At combo 1 this adds 20, then 40 at combo 2, so two boosts bank 60 points.
   */
  public final void boostCombo() {

    this.scorePopup.score += 20 * this.combo;
    this.combo++;

  }

  public final void bankCombo() {

    this.scorePopup.startPopup();
    this.combo = 1;

  }

  /**
   * Clears the pending popup score as well as the combo.
   */
  public final void loseCombo() {

    this.combo = 1;

    this.scorePopup.score = 0;

  }

  /**
   * Drawn back to front: scenery, track, player, then the overlay.
   */
  public final void paint(Graphics g) {

    this.scenery.render(g);
    this.track.render(g);
    this.player.render(g);

    if (this.overlayVisible) {

      this.drawOverlay(g);

    }

  }

  private void drawOverlay(Graphics g) {

    switch (this.phase) {

      case 0:
        int x = Scene.screenWidth / 2;
        int y = Scene.screenHeight / 2;

        GameUtil.drawItemWithOutline(g,
                GameState.textFont,
                ResourceLoader.texts[23],
                x, y,
                true);

        break;

    }

    if (this.combo != 1) {

      // The multiplier label appears only above x1, just under the scorePopup.
      Text multiplierText = new Text("X" + this.combo);
      int multiplierX = this.scorePopup.labelX;
      int multiplierY = (this.scorePopup.labelY + GameState.mainFont.height) + 2;
      GameState.mainFont.drawText(g, multiplierX, multiplierY, multiplierText);
    }

    if (this.player.phase == 2) {

      this.gauge.draw(g);

    }
    this.timer.paint(g);

    this.scoreLabel.paint(g);

    this.scorePopup.paint(g);

  }

  /**
   * Undoes loadAssets and the sound load in start, and clears the static instance.
   */
  public final void release() {

    Engine.resources.removeEntries(GameScene.assetIds);
    Engine.resources.removeEntries(GameScene.soundIds);
    GameState.soundPlayer.unload();
    GameScene.instance = null;

  }
}
