package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that runs a gameplay round: track, player, timer and gauge.
 */
public final class GameplayScreen extends Scene implements Stage {
    /**
     * The resource identifiers for the graphics of the scene.
     */
    private static final long[] imageIds = {
        1402960026833L,
        1461882091564L,
        1645743366390L,
        1709474991511L,
        1777406515887L,
        1841267910678L,
        1905273094605L,
        1971034521426L,
        2035097198056L,
        2035097198056L,
        2096416262882L,
        2164489253255L,
        439082956782L
    };

    /**
     * The resource identifiers for the sounds of the scene.
     */
    public static final long[] soundIds = {
        77417924077L
    };

    /**
     * The index into SoundPlayer's MIME types of each sound.
     */
    public static final int[] soundTypes = {
        1
    };

    /**
     * The points awarded for each hit grade, before the multiplier.
     */
    public static final int[] gradePoints = {
        0, 10, 20, 40
    };

    /**
     * Gauge percentages above which each multiplier is reached.
     */
    public static final int[][] thresholds = {
        {0, 1}, {60, 2}, {80, 3}, {90, 4}
    };

    /**
     * The change to the score for each hit grade.
     */
    public static final int[] gradeScoreDeltas = {
        FixedPoint.parse("-9"),
        FixedPoint.parse("0"),
        FixedPoint.parse("1"),
        FixedPoint.parse("3")
    };

    /**
     * The maximum score.
     */
    public static final int scoreCap = FixedPoint.parse("100");

    /**
     * The score at the start of the attempt.
     */
    public static final int startScore = FixedPoint.parse("50");

    /**
     * Provides access to the singleton instance of the scene.
     */
    public static GameplayScreen instance;

    /**
     * The foreground displayed image.
     */
    private Image foregroundImage;

    /**
     * The midground displayed image.
     */
    private Image midgroundImage;

    /**
     * The horizon displayed image.
     */
    private Image horizonImage;

    /**
     * The image that fills the gauge.
     */
    private Image fillImage;

    /**
     * The gauge displayed image.
     */
    private Image gaugeImage;

    /**
     * The particle emitter shown at the gauge level.
     */
    private ParticleEmitter sparkEmitter;

    /**
     * The sky displayed image.
     */
    private Image skyImage;

    /**
     * The starting vertical position of the grade text.
     */
    public int gradeTop = Scene.screenHeight - 50;

    /**
     * The horizontal position of the grade text.
     */
    public int gradeX = Scene.screenWidth - 80;

    /**
     * The delay before the grade text starts moving.
     */
    public int windowStart = 500;

    /**
     * The duration of the grade text movement.
     */
    public int windowLength = 1000;

    /**
     * The amount of time since the fall started.
     */
    public int elapsed;

    /**
     * The current state of the game.
     */
    private int phase;

    /**
     * The current gauge score.
     */
    private int score;

    /**
     * The starting vertical position of the camera when falling.
     */
    private int fallFrom;

    /**
     * The target vertical position of the camera when falling.
     */
    private int fallTo;

    /**
     * The vertical position of the foreground image.
     */
    private int foregroundY;

    /**
     * The vertical position of the midground image.
     */
    private int midgroundY;

    /**
     * How far the horizon image is raised from the bottom of the screen.
     */
    private int horizonRise;

    /**
     * The score multiplier.
     */
    private int multiplier;

    /**
     * The grade of the most recent marker, 0 to 3, or -1 before any.
     */
    private int lastGrade;

    /**
     * The time since that grade was given.
     */
    private int gradeTicks;

    /**
     * The vertical position of the grade text.
     */
    private int gradeY;

    /**
     * The round timer.
     */
    public CountdownTimer timer;

    /**
     * The backdrop layer drawn behind the track.
     */
    public Backdrop backdrop;

    /**
     * The player sprite.
     */
    public PlayerSprite player;

    /**
     * The marker track.
     */
    public MarkerTrack track;

    /**
     * The overlay drawn over the background.
     */
    public OverlayLayer overlay;

    /**
     * Creates the gameplay scene.
     */
    public GameplayScreen(int levelIndex) {
        // Publishes this object through the static instance field before anything else is built,
        // so code that reads GameplayScreen.instance (such as PlayerSprite.update while gliding)
        // finds it.
        super(levelIndex);
        instance = this;
        backdrop = new Backdrop();
        player = new PlayerSprite();
        timer = new CountdownTimer();
        overlay = new OverlayLayer();
    }

    /**
     * Add any assets required by the scene to the resource loader queue.
     */
    public final void loadAssets() {
        // Only queues the resources; images and sounds are fetched from the loader in start, so
        // that runs only after loading has finished.
        Engine.resources.addToQueue(imageIds);
        Engine.resources.addToQueue(soundIds);
    }

    /**
     * Loads initialized objects from loaded resources.
     */
    public final void start() {
        backdrop.load();
        player.loadSprites();
        ResourceLoader resources = Engine.resources;
        // The track is created here instead of in the constructor because it takes this scene as
        // its owner and start runs after the loader has finished.
        track = new MarkerTrack(this);
        foregroundImage = resources.getImage(1402960026833L);
        midgroundImage = resources.getImage(1461882091564L);
        horizonImage = resources.getImage(1905273094605L);
        fillImage = resources.getImage(1971034521426L);
        gaugeImage = resources.getImage(2035097198056L);
        skyImage = resources.getImage(2096416262882L);
        // The emitter is sized from fillImage below, so it has to be created after that image is
        // fetched.
        sparkEmitter = new ParticleEmitter(20, resources.getSprite(379981978859L));
        sparkEmitter.spawnPerFrame = 1;
        sparkEmitter.maxAge = 1000;
        sparkEmitter.size = new Point(fillImage.getWidth(), 10);
        sparkEmitter.screenSpace = true;
        sparkEmitter.frameIndex = 4;
        // Channels are reserved before the sounds are loaded, one for each entry of soundIds, so
        // soundIds and soundTypes must stay the same length.
        GameState.soundPlayer.allocate(soundIds.length);
        GameState.soundPlayer.load(Engine.resources, soundIds, soundTypes);
        scoreLabel = new ScoreLabel(GameState.mainFont);
        overlay.xRange = new Point((backdrop.bounds.width - 9) * 3, Scene.screenWidth - 20);
        overlay.init();
        // resetRound sets phase to 1, so phase is set back to 0 after it, leaving the round
        // waiting for the start key.
        resetRound();
        scoreLabel.reset();
        phase = 0;
        timer.setCountDown(true);
    }

    /**
     * Resets the track and player.
     */
    private void resetRound() {
        player.resetPosition();
        Camera.position.x = 0;
        // Places the camera so the bottom of the walk frame sits 5 pixels above the bottom edge of
        // the screen.
        Camera.position.y = player.position.y - Scene.screenHeight +
            player.walkSprite.getFrameHeight(0) + 5;
        track.targetY = player.position.y;
        track.spawnXRange = new Point(player.position.x - 25, player.position.x + 35);
        backdrop.reset();
        // Lets paint draw the HUD; nothing in this class clears the flag again.
        overlayVisible = true;
        lastGrade = -1;
        track.reset();
        timer.duration = 60000;
        // A fixed-point value; the gauge starts at half of scoreCap (50 of 100).
        score = startScore;
        horizonRise = Scene.screenHeight - horizonImage.getHeight();
        foregroundY = -Camera.position.y / 20;
        midgroundY = -Camera.position.y / 16 + 60;
        sparkEmitter.reset();
        multiplier = 1;
        // Set to 1 here but changed back to 0 by start; a reset after a fall leaves it at 1, so
        // play carries on without waiting for a key.
        phase = 1;
        overlay.reset();

        // Advances the player, camera, track and backdrop in 50 ms steps until the player is above
        // y = -200, so a round starts with the scene already in motion. This ends only while the
        // player's vertical velocity is negative (walkSpeed is set in resetPosition).
        while (player.position.y > -200) {
            player.update(50);
            Camera.position.y = player.position.y - Scene.screenHeight +
                player.walkSprite.getFrameHeight(0) + 5;
            track.advance(50);
            backdrop.update(50);
        }
    }

    /**
     * Updates the scene each frame.
     * @param delta Amount of time, in milliseconds, since last update.
     */
    public final void update(int delta) {
        handleInput(delta);
        updatePhase(delta);
        updateWorld(delta);
    }

    private void updateWorld(int delta) {
        gradeTicks += delta;

        // The grade text stays where it is for windowStart ms after a grade is given, then eases
        // down 60 pixels over windowLength ms. Outside that window gradeY keeps its last
        // value.
        if (lastGrade != -1 && gradeTicks > windowStart &&
                gradeTicks < windowStart + windowLength) {
            gradeY = GameUtil.easeOut(gradeTop, gradeTop + 60, 0, 
                    windowLength, gradeTicks - windowStart);
        }

        // During a fall the camera holds still for 2 s, then pans 400 pixels down over 4 s;
        // updatePhase restarts the round at 6 s.
        if (phase == 2) {
            if (elapsed >= 2000) {
                Camera.position.y = GameUtil.lerp(fallFrom, fallTo, 0, 4000, 
                        elapsed - 2000);
            }
        } else {
            Camera.position.y = player.position.y - Scene.screenHeight +
                player.walkSprite.getFrameHeight(0) + 5;
            // The horizon sinks as the timer runs down: at 60000 ms remaining horizonRise is the
            // full image height, and at 0 it is 0.
            horizonRise = GameUtil.easeOut(0, horizonImage.getHeight(), 0, 60000,
                    timer.remaining);
        }

        foregroundY = -Camera.position.y / 20;
        midgroundY = -Camera.position.y / 16 + 60;
        backdrop.update(delta);
        overlay.update(delta);
    }

    private void updateMultiplier() {
        // Scores are fixed-point; the clamp keeps the gauge from going past full.
        if (score > scoreCap) {
            score = scoreCap;
        }

        int scoreInt = FixedPoint.toInt(score);

        // A score of zero or less ends the attempt with a fall, and the multiplier is not updated
        // for that grade.
        if (scoreInt <= 0) {
            startFall();
            return;
        }

        // Maps the score to 0..100. Example: a score of 85 with a cap of 100 gives a progress of
        // 85.
        int progress = GameUtil.lerp(0, 100, 0,
            FixedPoint.toInt(scoreCap), FixedPoint.toInt(score));

        // Thresholds are in ascending order, so the last one that progress exceeds sets the
        // multiplier. Example: 85 passes 0, 60 and 80, which gives 3. Progress must be greater
        // than a threshold, so exactly 60 stays at 2.
        for (int i = 0; i < thresholds.length; i++) {
            if (progress > thresholds[i][0]) {
                multiplier = thresholds[i][1];
            }
        }
    }

    private void updatePhase(int delta) {
        switch (phase) {
            case 1:
                track.advance(delta);
                player.update(delta);
                track.targetY = player.position.y;
                sparkEmitter.update(delta);
                timer.tick(delta);

                if (!timer.running) {
                    // Sent every frame once the timer has stopped, not only once.
                    notifyListeners(0);
                }

                break;
            case 2:
                elapsed += delta;

                // After 6 s of falling the round starts again. The update below then runs on the
                // state that was just reset.
                if (elapsed >= 6000) {
                    resetRound();
                }

                player.update(delta);
                timer.tick(delta);

                if (!timer.running) {
                    notifyListeners(0);
                }

                break;
        }
    }

    public final CountdownTimer getTimer() {
      return timer;
    }
    
    public final void onEvent(Event event) {
        // The score changes by gradeScoreDeltas[grade] before the multiplier is worked out, so the
        // points added below use the multiplier after this grade. The grade must be 0..3, or the
        // array access throws.
        score += gradeScoreDeltas[event.level];
        updateMultiplier();
        lastGrade = event.level;
        gradeTicks = 0;
        gradeY = gradeTop;
        // Example: grade 3 while the multiplier is 4 adds 40 × 4 = 160 points.
        scoreLabel.score += gradePoints[event.level] * multiplier;

        // Grade 0 only changes the score; any other grade moves the player toward the event point.
        if (event.level != 0) {
            player.beginTransition(event.position.x);
        }
    }

    private void startFall() {
        phase = 2;
        // The fall target is 400 pixels below the camera position at the moment the fall starts.
        // Both values are used by updateWorld during phase 2.
        fallFrom = Camera.position.y;
        fallTo = fallFrom + 400;
        score = 0;
        elapsed = 0;
        player.startGliding();
    }

    /**
     * Handles user input for the scene.
     * @param delta Amount of time, in milliseconds, since last update.
     */
    private void handleInput(int delta) {
        int keyCode = Engine.keys;

        switch (phase) {
            case 0:
                // The key is cleared here so the same press is not handled again on a later frame.
                if (keyCode == 16 && Engine.keyState == 1) {
                    Engine.keyState = 0;
                    phase = 1;
                    timer.start();
                }

                break;
            case 1:
                track.handleInput();
                break;
        }
    }

    /**
     * Draws the contents of the scene.
     * @param graphics Graphics context to use for drawing.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);
        // The order of these calls sets the layering: background first, then overlay, backdrop,
        // track and player, with the HUD drawn on top.
        paintBackground(graphics);
        overlay.render(graphics);
        backdrop.paint(graphics);
        track.draw(graphics);
        player.paint(graphics);

        if (overlayVisible) {
            paintHud(graphics);
        }
    }

    private void paintHud(Graphics graphics) {
        Font2 font = GameState.textFont;
        paintGauge(graphics);
        Text text;

        switch (phase) {
            case 0:
                GameUtil.drawItemWithOutline(graphics, font, 
                    ResourceLoader.texts[23], Scene.screenWidth / 2,
                    Scene.screenHeight / 2, true);
                break;
        }

        if (lastGrade != -1) {
            text = null;

            // Grades 0..3 map to texts 29..26 in reverse order.
            switch (lastGrade) {
                case 0:
                    text = ResourceLoader.texts[29];
                    break;
                case 1:
                    text = ResourceLoader.texts[28];
                    break;
                case 2:
                    text = ResourceLoader.texts[27];
                    break;
                case 3:
                    text = ResourceLoader.texts[26];
                    break;
            }

            GameState.bannerFont.outlined = 1;
            GameState.bannerFont.drawText(graphics, gradeX, gradeY, text);
            GameState.bannerFont.outlined = 0;
        }

        timer.paint(graphics);
        scoreLabel.paint(graphics);
    }

    private void paintGauge(Graphics graphics) {
        int gaugeWidth = gaugeImage.getWidth();
        int gaugeHeight = gaugeImage.getHeight();
        // The gauge sits 20 pixels above the bottom of the screen and 6 pixels from the right
        // edge.
        int baseY = Scene.screenHeight - 20 - gaugeHeight;
        int x = Scene.screenWidth - gaugeWidth - 6;
        int height = GameUtil.lerp(0, gaugeHeight, 0, 
            FixedPoint.toInt(scoreCap), FixedPoint.toInt(score));
        // The clip shows only the bottom part of fillImage, in proportion to the score, so the
        // gauge fills from the bottom up.
        int gaugeY = baseY + gaugeHeight - height;
        graphics.drawImage(gaugeImage, x, baseY, 0);
        graphics.setClip(x, gaugeY, gaugeWidth, height);
        graphics.drawImage(fillImage, x, baseY, 0);
        // Resets the clip to the full screen so later drawing is not cut off.
        graphics.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);
        // Sparks come from the current fill level, so they follow the gauge.
        sparkEmitter.origin = new Point(FixedPoint.fromInt(x),
            FixedPoint.fromInt(gaugeY));
        sparkEmitter.draw(graphics);
        Text text = new Text("X" + multiplier);
        int textWidth = GameState.mainFont.stringWidth(text);
        GameState.mainFont.drawText(graphics,
            x + gaugeImage.getWidth() / 2 - textWidth / 2,
            gaugeY - GameState.mainFont.height, text);
    }

    private void paintBackground(Graphics graphics) {
        for (int x = Scene.screenWidth - horizonImage.getWidth();
                x < Scene.screenWidth; x += 2) {
            graphics.drawImage(skyImage, x, 0, 0);
        }

        graphics.drawImage(horizonImage,
            Scene.screenWidth - horizonImage.getWidth(), 
            Scene.screenHeight - horizonRise, 0);
        graphics.drawImage(foregroundImage, Scene.screenWidth - 90, foregroundY, 0);
        graphics.drawImage(midgroundImage, Scene.screenWidth - 40, midgroundY, 0);
    }

    /**
     * Frees any resources being used by the screen.
     */
    public final void release() {
        Engine.resources.removeEntries(imageIds);
        Engine.resources.removeEntries(soundIds);
        GameState.soundPlayer.unload();
        // Clears the static reference, so PlayerSprite code that reads GameplayScreen.instance
        // must not run after release.
        instance = null;
    }
}
