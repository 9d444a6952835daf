package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArenaScene extends Scene implements Stage {

  private static final long[] assetIds = {
    2485114988982L, 2548303671252L, 2420489719613L, 2611995911204L,
    2677075333377L, 2743740553727L, 1402960026833L, 1461882091564L,
    2806225994490L, 2871437704631L, 2096416262882L, 439082956782L
  };
  public static final long[] musicIds = {
    77417924077L
  };
  public static final int[] flags = {1};
  private Image cloudImage, hillImage;
  /**
   * Scroll speed is fixed point; at 40 ticks the step is 10, so each scroll value moves 0.1 per
   * update.
   */
  private int cloudX, hillX, scrollSpeed = FixedPoint.parse("0.01");
  public int score, multiplier;
  private int state;
  /**
   * True while the power meter input is held and scoring is in progress.
   */
  private boolean inputLocked;
  private boolean introPending;
  public static ArenaScene instance;
  public Player2 hero;
  public Parallax terrain;
  public PowerMeter meter;
  public QuizPanel quiz;
  public CountdownTimer timer;
  private IntroBanner dialog;
  public OverlayLayer particles;
  /**
   * Weights are indexed by scoreChoice: both hits, left only, neither, right only.
   */
  public static final int[] choiceWeights = {
    FixedPoint.parse("1"),
    FixedPoint.parse("-0.5"),
    FixedPoint.parse("-1.0"),
    FixedPoint.parse("0")
  };

  public ArenaScene(int layer) {

    super(layer);
    ArenaScene.instance = this;
    this.hero = new Player2();
    this.terrain = new Parallax();
    this.meter = new PowerMeter();
    this.quiz = new QuizPanel(this);
    this.quiz.slotCount = 8;
    this.timer = new CountdownTimer();
    this.timer.duration = 90000;
    this.particles = new OverlayLayer();

  }

  public final void loadAssets() {

    Engine.resources.addToQueue(ArenaScene.assetIds);
    Engine.resources.addToQueue(ArenaScene.musicIds);

  }

  public final void start() {

    this.hero.initSprite();
    this.terrain.load();
    this.meter.load();
    this.quiz.init();
    ResourceLoader resources = Engine.resources;
    this.cloudImage = resources.getImage(1402960026833L);
    this.hillImage = resources.getImage(1461882091564L);
    this.scoreLabel = new ScoreLabel(GameState.cursorSprite);
    this.scorePopup = new ScorePopup(GameState.cursorSprite, this.scoreLabel);
    this.scorePopup.soundId = 0;
    this.dialog = new IntroBanner(GameState.iconSprite);
    this.dialog.centerX = (Scene.screenHeight / 2) + 20;
    GameState.hud.allocate(ArenaScene.musicIds.length);
    GameState.hud.load(Engine.resources, ArenaScene.musicIds, ArenaScene.flags);
    this.particles.init();
    // Both anchor coordinates are derived from screenWidth.
    this.particles.anchor = new Point((Scene.screenWidth / 2) - 40, (Scene.screenWidth / 2) + 40);
    this.state = 0;
    this.resetRound();
    Camera.position = new Point();
    this.update(0);

  }

  private void resetRound() {

    this.hero.reset();
    this.terrain.reset();
    this.timer.setCountDown(true);
    this.quiz.reset();
    this.ready = true;
    this.cloudX = FixedPoint.fromInt(-10);
    this.hillX = FixedPoint.fromInt(Scene.screenWidth - 50);
    this.scoreLabel.reset();
    this.scorePopup.reset();

    // The score starts at 2 in fixed point, giving a starting multiplier of 1.
    this.score = FixedPoint.fromInt(2);

    this.multiplier = FixedPoint.fromInt(1);

    this.introPending = true;
    this.particles.reset();

  }

  public final void update(int deltaTicks) {

    this.checkStart();

    this.updateRound(deltaTicks);

    this.updateCamera(deltaTicks);

  }

  private void updateCamera(int deltaTicks) {

    Camera.position.y = this.hero.position.y - (Scene.screenHeight / 2);
    Camera.position.x = -(Scene.screenWidth / 2);

    // The camera may not rise so far that the sky image no longer covers the top of the screen.
    int limitY = -Scene.screenHeight + this.terrain.skyImage.getHeight();

    if (Camera.position.y > limitY) {

      Camera.position.y = limitY;

    }

    this.terrain.update(deltaTicks);

    this.dialog.update(deltaTicks);

    this.scorePopup.tick(deltaTicks);

    this.scorePopup.labelX = this.hero.position.x - Camera.position.x;
    this.scorePopup.labelY = (this.hero.position.y - Camera.position.y) - GameState.cursorSprite.height - 20;

    if (this.state != 0) {

      // The tick count is divided by 4 in integers, so updates shorter than 4 ticks move nothing.
      int stepFixed = FixedPoint.fromInt(deltaTicks / 4);

      this.cloudX += FixedPoint.multiply(stepFixed, this.scrollSpeed);

      this.hillX -= FixedPoint.multiply(stepFixed, this.scrollSpeed);

    }

    this.particles.update(deltaTicks);

  }

  private void updateRound(int deltaTicks) {

    if (this.state != 0) {

      this.timer.tick(deltaTicks);

      if (!(this.timer.running)) {

        this.notifyListeners(0);

      }
      this.hero.update(deltaTicks);

      switch (this.hero.state) {

        case 0:
          this.state = 0;
          break;

        case 1:
          if (!(this.introPending)) {

            this.meter.release();

          }
          break;

        case 2:
          this.quiz.update(deltaTicks);
          break;

      }

    }

  }

  /**
   * amount is read as a percentage: with 50 and weight -0.5, the score drops by 0.25.
   */
  private void scoreChoice(
          boolean leftHit, boolean rightHit,
          int amount) {

    int index = 0;

    if (leftHit && rightHit) {

      index = 0;

    } else if (leftHit && !rightHit) {

      index = 1;

    } else if (!leftHit && !rightHit) {

      index = 2;

    } else if (!leftHit && rightHit) {

      index = 3;

    }

    this.score += FixedPoint.multiply(
            ArenaScene.choiceWeights[index],
            FixedPoint.divide(FixedPoint.fromInt(amount),
                    FixedPoint.fromInt(100)));

    // The score is clamped to the range 1 to slotCount, in fixed point.
    if (this.score > FixedPoint.fromInt(this.quiz.slotCount)) {
      this.score = FixedPoint.fromInt(this.quiz.slotCount);
    }
    if (this.score < FixedPoint.fromInt(1)) {
      this.score = FixedPoint.fromInt(1);
    }

    // The multiplier is half the score, at least 1; with score 5 the label shows X 2 once
    // truncated.
    this.multiplier = FixedPoint.divide(this.score, FixedPoint.fromInt(2));

    if (this.multiplier < FixedPoint.fromInt(1)) {
      this.multiplier = FixedPoint.fromInt(1);
    }

    int points = FixedPoint.toInt(this.multiplier);

    Text label = new Text(ResourceLoader.texts[48].bytes);

    label.append(new Text(" X " + points));

    if (leftHit && rightHit) {
      this.dialog.start(label);
    }

  }

  public final void handleHold(int deltaTicks) {

    // Scoring runs once per hold. inputLocked stays set until releaseMeter, and the first call
    // after a reset only clears introPending.
    if (!(this.inputLocked) && !(this.introPending)) {

      this.inputLocked = true;

      if (!(this.meter.held)) {

        this.scorePopup.startPopup();

      }
      this.scoreChoice(this.quiz.isInputOpen(),
              !(this.meter.isEmpty()),
              deltaTicks);

    }

    if (this.introPending) {

      this.introPending = false;

    }

  }

  public final void releaseMeter() {

    // A higher score gives a lower meter level, linearly from 25 at score 1 to 10 at slotCount.
    this.meter.setLevel(GameUtil.lerp(
            25, 10, 1, this.quiz.slotCount,
            FixedPoint.toInt(this.score)));

    this.inputLocked = false;

  }

  public final CountdownTimer getTimer() {

    return this.timer;

  }

  public final void onEvent(Event s) {

    // Only slot state 3, a correct answer, adds to the bonus: 50 times the multiplier.
    if (s.state == 3) {

      int pts = FixedPoint.multiply(FixedPoint.fromInt(50),
              this.multiplier);

      this.scorePopup.score += FixedPoint.toInt(pts);

    }

  }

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

    this.terrain.paintHills(g);

    this.hero.paint(g);

    this.terrain.paintTrees(g);

    if (this.ready) {

      this.drawOverlay(g);

    }

  }

  private void drawOverlay(Graphics g) {

    switch (this.state) {

      case 0: // WAIT_START
        int x = Scene.screenWidth / 2;
        int y = Scene.screenHeight / 2;

        GameUtil.drawItemWithOutline(g,
                GameState.badgeSprite,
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

          this.quiz.paint(g);
        }
        break;

    }

    this.timer.paint(g);

    this.dialog.render(g);

    this.scorePopup.paint(g);

    this.scoreLabel.paint(g);

  }

  public final void release() {

    Engine.resources.removeEntries(ArenaScene.assetIds);
    Engine.resources.removeEntries(ArenaScene.musicIds);
    GameState.hud.unload();
    ArenaScene.instance = null;

  }
}
