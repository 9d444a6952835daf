/*
 * Runs one timed round in which the player starts play with key 16 and the hero then switches
 * between a power meter and a quiz panel. Hero state 1 feeds the meter and hero state 2 feeds the
 * quiz; when a launch is scored, the quiz result and the meter decide a change to the difficulty.
 * The multiplier is derived from that difficulty and scales the points for each correct quiz slot.
 * The lifecycle runs in this order: loadAssets queues resources, start builds the widgets and
 * reads the images, update and paint run each tick, and release frees everything and clears the
 * static instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArenaScene extends Scene implements Stage {

  /**
   * Queued in loadAssets and removed in release; start reads the cloud and hill images by two ids
   * taken from this list.
   */
  private static final long[] assetIds = {
    2485114988982L, 2548303671252L, 2420489719613L, 2611995911204L,
    2677075333377L, 2743740553727L, 1402960026833L, 1461882091564L,
    2806225994490L, 2871437704631L, 2096416262882L, 439082956782L
  };
  public static final long[] soundIds = {
    77417924077L
  };
  /**
   * One type per entry of soundIds, in the same order; the two arrays are passed together to
   * soundPlayer.load.
   */
  public static final int[] soundTypes = {1};
  private Image cloudImage, hillImage;
  /**
   * cloudX, hillX and scrollSpeed all hold fixed-point values; paint truncates the positions with
   * toInt.
   */
  private int cloudX, hillX, scrollSpeed = FixedPoint.parse("0.01");
  public int difficulty, multiplier;
  /**
   * 0 waits for the start key and 1 is in play; checkStart sets 1, and updateRound returns it to 0
   * when hero.state becomes 0.
   */
  private int state;
  /**
   * Set once a launch has been scored; onLanding clears it.
   */
  private boolean launchScored;
  /**
   * Set by resetRound; while set, the meter is neither updated nor painted, and scoreLaunch only
   * clears it.
   */
  private boolean introPending;
  public static ArenaScene instance;
  public Player2 hero;
  public Parallax terrain;
  public PowerMeter meter;
  public QuizPanel quizPanel;
  public CountdownTimer timer;
  private IntroBanner banner;
  public OverlayLayer particles;
  /**
   * Weights are indexed by scoreChoice: both quizPassed and powerLeft, quizPassed only, neither,
   * powerLeft only.
   */
  public static final int[] choiceWeights = {
    FixedPoint.parse("1"),
    FixedPoint.parse("-0.5"),
    FixedPoint.parse("-1.0"),
    FixedPoint.parse("0")
  };

  /**
   * Registers itself as the static instance before start runs, so other code can reach the live
   * scene as soon as it is built.
   */
  public ArenaScene(int levelIndex) {

    super(levelIndex);
    ArenaScene.instance = this;
    this.hero = new Player2();
    this.terrain = new Parallax();
    this.meter = new PowerMeter();
    this.quizPanel = new QuizPanel(this);
    // Must be set before quizPanel.init in start, which sizes its slot array from slotCount and
    // also bounds the difficulty.
    this.quizPanel.slotCount = 8;
    this.timer = new CountdownTimer();
    this.timer.duration = 90000;
    this.particles = new OverlayLayer();

  }

  public final void loadAssets() {

    Engine.resources.addToQueue(ArenaScene.assetIds);
    Engine.resources.addToQueue(ArenaScene.soundIds);

  }

  /**
   * The order matters: scoreLabel is built before scorePopup, which takes it; quizPanel.init must
   * run before resetRound, whose reset reads the sprite sheet and slots; and Camera.position must
   * exist before update(0) writes its fields.
   */
  public final void start() {

    this.hero.initSprite();
    this.terrain.load();
    this.meter.load();
    this.quizPanel.init();
    ResourceLoader resources = Engine.resources;
    this.cloudImage = resources.getImage(1402960026833L);
    this.hillImage = resources.getImage(1461882091564L);
    this.scoreLabel = new ScoreLabel(GameState.mainFont);
    this.scorePopup = new ScorePopup(GameState.mainFont, this.scoreLabel);
    this.scorePopup.soundId = 0;
    this.banner = new IntroBanner(GameState.bannerFont);
    this.banner.centerY = (Scene.screenHeight / 2) + 20;
    GameState.soundPlayer.allocate(ArenaScene.soundIds.length);
    GameState.soundPlayer.load(Engine.resources, ArenaScene.soundIds, ArenaScene.soundTypes);
    this.particles.init();
    // Both xRange bounds are derived from screenWidth.
    this.particles.xRange = new Point((Scene.screenWidth / 2) - 40, (Scene.screenWidth / 2) + 40);
    this.state = 0;
    this.resetRound();
    Camera.position = new Point();
    this.update(0);

  }

  private void resetRound() {

    this.hero.reset();
    this.terrain.reset();
    this.timer.setCountDown(true);
    this.quizPanel.reset();
    this.overlayVisible = true;
    // Both positions are in fixed point; the hill starts 50 pixels left of the right edge.
    this.cloudX = FixedPoint.fromInt(-10);
    this.hillX = FixedPoint.fromInt(Scene.screenWidth - 50);
    this.scoreLabel.reset();
    this.scorePopup.reset();

    // The difficulty starts at 2 in fixed point, giving a starting multiplier of 1.
    this.difficulty = FixedPoint.fromInt(2);

    this.multiplier = FixedPoint.fromInt(1);

    this.introPending = true;
    this.particles.reset();

  }

  /**
   * Input is checked first, so a start press takes effect in the same tick's round and world
   * updates.
   */
  public final void update(int deltaTicks) {

    this.checkStart();

    this.updateRound(deltaTicks);

    this.updateWorld(deltaTicks);

  }

  private void updateWorld(int deltaTicks) {

    // The camera centres the hero vertically, but its y is capped at limitY; with screenHeight 320
    // and a sky image 400 high, the camera y never exceeds 80.
    Camera.position.y = this.hero.position.y - (Scene.screenHeight / 2);
    Camera.position.x = -(Scene.screenWidth / 2);

    int limitY = -Scene.screenHeight + this.terrain.skyImage.getHeight();

    if (Camera.position.y > limitY) {

      Camera.position.y = limitY;

    }

    this.terrain.update(deltaTicks);

    this.banner.update(deltaTicks);

    this.scorePopup.tick(deltaTicks);

    this.scorePopup.labelX = this.hero.position.x - Camera.position.x;
    this.scorePopup.labelY = (this.hero.position.y - Camera.position.y) - GameState.mainFont.height - 20;

    if (this.state != 0) {

      // The integer division means any deltaTicks below 4 moves nothing; with 40 ticks the step is
      // 10, and each layer moves by 0.1, the clouds rightward and the hills leftward.
      int stepFixed = FixedPoint.fromInt(deltaTicks / 4);

      this.cloudX += FixedPoint.multiply(stepFixed, this.scrollSpeed);

      this.hillX -= FixedPoint.multiply(stepFixed, this.scrollSpeed);

    }

    this.particles.update(deltaTicks);

  }

  private void updateRound(int deltaTicks) {

    if (this.state != 0) {

      // Once started, listeners get event 0 on every tick after the timer has stopped running.
      this.timer.tick(deltaTicks);

      if (!(this.timer.running)) {

        this.notifyListeners(0);

      }
      this.hero.update(deltaTicks);

      // Other hero states update neither the meter nor the quiz.
      switch (this.hero.state) {

        case 0:
          this.state = 0;
          break;

        case 1:
          if (!(this.introPending)) {

            this.meter.update();

          }
          break;

        case 2:
          this.quizPanel.update(deltaTicks);
          break;

      }

    }

  }

  /**
   * amount is read as a percentage: with 50 and weight -0.5, the difficulty drops by 0.25.
   */
  private void scoreChoice(
          boolean quizPassed, boolean powerLeft,
          int amount) {

    int index = 0;

    // With quizPassed true and powerLeft false, index is 1, so weight -0.5 applies.
    if (quizPassed && powerLeft) {

      index = 0;

    } else if (quizPassed && !powerLeft) {

      index = 1;

    } else if (!quizPassed && !powerLeft) {

      index = 2;

    } else if (!quizPassed && powerLeft) {

      index = 3;

    }

    this.difficulty += FixedPoint.multiply(
            ArenaScene.choiceWeights[index],
            FixedPoint.divide(FixedPoint.fromInt(amount),
                    FixedPoint.fromInt(100)));

    // The difficulty is clamped to the range 1 to slotCount, in fixed point.
    if (this.difficulty > FixedPoint.fromInt(this.quizPanel.slotCount)) {
      this.difficulty = FixedPoint.fromInt(this.quizPanel.slotCount);
    }
    if (this.difficulty < FixedPoint.fromInt(1)) {
      this.difficulty = FixedPoint.fromInt(1);
    }

    // The multiplier is half the difficulty, at least 1; with difficulty 5 the label shows X 2
    // once truncated.
    this.multiplier = FixedPoint.divide(this.difficulty, FixedPoint.fromInt(2));

    if (this.multiplier < FixedPoint.fromInt(1)) {
      this.multiplier = FixedPoint.fromInt(1);
    }

    // toInt truncates, so a multiplier of 2.5 shows as 2.
    int shownMultiplier = FixedPoint.toInt(this.multiplier);

    Text label = new Text(ResourceLoader.texts[48].bytes);

    label.append(new Text(" X " + shownMultiplier));

    // The banner with the multiplier label appears only for index 0, the single case that raises
    // the difficulty.
    if (quizPassed && powerLeft) {
      this.banner.start(label);
    }

  }

  public final void scoreLaunch(int amount) {

    // Scoring runs once per launch. launchScored stays set until onLanding, and the first call
    // after a reset only clears introPending.
    if (!(this.launchScored) && !(this.introPending)) {

      this.launchScored = true;

      // The popup is skipped while the meter is held, but scoring still happens.
      if (!(this.meter.held)) {

        this.scorePopup.startPopup();

      }
      // quizPassed needs the round finished with no wrong answer; powerLeft means the meter is not
      // empty.
      this.scoreChoice(this.quizPanel.isPassed(),
              !(this.meter.isEmpty()),
              amount);

    }

    if (this.introPending) {

      this.introPending = false;

    }

  }

  public final void onLanding() {

    // A higher difficulty gives a lower meter level, linearly from 25 at difficulty 1 to 10 at
    // slotCount.
    this.meter.setLevel(GameUtil.lerp(
            25, 10, 1, this.quizPanel.slotCount,
            FixedPoint.toInt(this.difficulty)));

    this.launchScored = false;

  }

  public final CountdownTimer getTimer() {

    return this.timer;

  }

  /**
   * QuizPanel calls this for each picked slot; only state 3, a matching answer, scores. With
   * multiplier 2, each slot adds 100 points.
   */
  public final void onEvent(Event slot) {

    if (slot.state == 3) {

      int pts = FixedPoint.multiply(FixedPoint.fromInt(50),
              this.multiplier);

      this.scorePopup.score += FixedPoint.toInt(pts);

    }

  }

  /**
   * A start press needs keyState 1, key code 16 and state 0; clearing keyState keeps the same
   * press from reaching the quiz panel in this tick.
   */
  private void checkStart() {

    int keys = Engine.keys;

    if (Engine.keyState == 1) {

      switch (this.state) {

        case 0:
          if (keys == 16) {

            Engine.keyState = 0;
            this.state = 1;
            this.hero.state = 1;
            this.timer.start();

          }
          break;

      }

    }

  }

  /**
   * Layers are drawn back to front; the cloud and hill sit at fixed world heights offset by the
   * camera y.
   */
  public final void paint(Graphics g) {

    this.terrain.paintGround(g);

    g.drawImage(this.cloudImage,
            FixedPoint.toInt(this.cloudX),
            -200 - Camera.position.y,
            0);

    g.drawImage(this.hillImage,
            FixedPoint.toInt(this.hillX),
            -140 - Camera.position.y,
            0);

    this.particles.render(g);

    this.terrain.paintClouds(g);

    this.hero.paint(g);

    this.terrain.paintTrees(g);

    if (this.overlayVisible) {

      this.drawOverlay(g);

    }

  }

  /**
   * In state 0 a centred prompt shows; in state 1 the meter or quiz is drawn according to hero
   * state; the timer, banner, popup and label are drawn in every state.
   */
  private void drawOverlay(Graphics g) {

    switch (this.state) {

      case 0: // WAIT_START
        int x = Scene.screenWidth / 2;
        int y = Scene.screenHeight / 2;

        GameUtil.drawItemWithOutline(g,
                GameState.textFont,
                ResourceLoader.texts[23],
                x, y,
                true);

        break;

      case 1:
        if (this.hero.state == 1) {

          if (!(this.introPending)) {

            this.meter.paint(g);

          }

        } else if (this.hero.state == 2) {

          this.quizPanel.paint(g);
        }
        break;

    }

    this.timer.paint(g);

    this.banner.render(g);

    this.scorePopup.paint(g);

    this.scoreLabel.paint(g);

  }

  /**
   * Removes the ids queued in loadAssets and unloads the sounds loaded in start.
   */
  public final void release() {

    Engine.resources.removeEntries(ArenaScene.assetIds);
    Engine.resources.removeEntries(ArenaScene.soundIds);
    GameState.soundPlayer.unload();
    ArenaScene.instance = null;

  }
}
