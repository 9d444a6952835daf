/*
 * Runs a timed round in which power is charged, spent on a throw and drained, and draws a
 * background, the thrower, a power gauge with coin markings, a timer and scores. loadAssets queues
 * the images and a sound, and start fetches them before building the helpers. update handles
 * input, advances the round and then the blink timer. State 0 waits for key 16, state 1 runs a
 * two-minute countdown, and launch turns the current power into a flight whose power falls back to
 * zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene2 extends Scene
{
    /**
     * Points at the most recently constructed scene until release sets it to null.
     */
    public static GameScene2   instance;

    private Image    frameImage;
    private Image    gaugeImage;
    private Image    coinImage;

    private int      elapsed;
    private int      launchPower;
    private int      flightTime;
    private int      state;
    private boolean  launched;
    private int      power;
    private int      blinkTimer;

    private static final long[] assetIds = 
    { 
        3322694054928L, 
        3255659151919L, 
        2035097198056L, 
        1971034521426L,
        1523799279894L,
        3385810553627L,
    };
    /**
     * soundIds and soundTypes are parallel arrays: entry k of soundTypes belongs to entry k of
     * soundIds when both go to soundPlayer.load.
     */
    public static final long[] soundIds = 
    {
        77417924077L,
    };
    public static final int[] soundTypes = 
    {
        1,
    };

    private static final int maxPower = FixedPoint.fromInt(100);
    private static final int throwRatio = FixedPoint.parse("0.25");

    /**
     * Each charge or drain moves power by 3 whole units. From 0, nine charges reach 27 and pass
     * the throw threshold of 25, and the 34th reaches 102, which is clamped to 100.
     */
    private static final int upStep = FixedPoint.fromInt(3);
    private static final int downStep = FixedPoint.fromInt(-3);
    private static final int flightTimeScale = FixedPoint.parse("100");

    public static int blinkPeriod = 500;

    public TurretController player;
    public CountdownTimer timer;
    public SplashScreen background;
    public RouletteMenu wheel;
    public SteeringGauge gauge;


    public GameScene2(int levelIndex)
    {
        super(levelIndex);
        instance = this;

        player = new TurretController();
    }


    public final void loadAssets()
    {
        ResourceLoader resources = Engine.resources;
        resources.addToQueue(GameScene2.assetIds);
        resources.addToQueue(GameScene2.soundIds);
    }


    public final void start()
    {
        player.loadAnimations();
        Camera.position = new Point();
        ResourceLoader resources = Engine.resources;

        gaugeImage = resources.getImage(1971034521426L);
        frameImage = resources.getImage(2035097198056L);
        coinImage = resources.getImage(3385810553627L);

        background = new SplashScreen();
        scoreLabel = new ScoreLabel(GameState.mainFont);
        timer = new CountdownTimer();
        wheel = new RouletteMenu();
        wheel.loadAssets();

        // scorePopup is built on the scoreLabel created above it, and gauge is built on
        // scorePopup, so these steps must stay in this order.
        scorePopup = new ScorePopup(GameState.mainFont, scoreLabel);
        scorePopup.soundId = 0;
        gauge = new SteeringGauge(scorePopup);
        gauge.initialize();
        // Two minutes is 120000 ms. setCountDown has to come after this so that remaining is
        // loaded from the new duration and not from the default of 60000.
        timer.duration = 2 * 60 * 1000;
        timer.setCountDown(true);
        GameState.soundPlayer.allocate(GameScene2.soundIds.length);
        GameState.soundPlayer.load(resources, GameScene2.soundIds, GameScene2.soundTypes);

        // reset uses gauge, timer, scoreLabel and player, so it can only run after they are built.
        reset();
        update(0);
    }


    private void reset()
    {
        player.reset();
        timer.setCountDown(true);
        scoreLabel.reset();
        overlayVisible = true;
        state = 0;
        power = 0;
        gauge.reset();
        blinkTimer = 0;
    }


    public final void charge()
    {
        power += upStep;

        // power is fixed point and is capped at maxPower, the same maximum the gauge uses to
        // scale its fill.
        if (power > maxPower) power = maxPower;
    }


    public final void drain()
    {
        power += downStep;

        // When power runs out, the wheel restarts.
        if (power < 0)
        {
            power = 0;
            wheel.reset();
        }
    }


    public final void update(int time)
    {
        handleInput();
        // Input is handled first, so a round started or a throw begun by this frame's key is
        // already processed by updateRound in the same update.
        updateRound(time);
        advanceBlinkTimer(time);
    }


    private void advanceBlinkTimer(int time)
    {
        blinkTimer += time;

        // blinkTimer loops from 0 to blinkPeriod; paintGauge uses its second half to blink the
        // gauge.
        if (blinkTimer > blinkPeriod) blinkTimer = 0;
    }


    private void updateRound(int time)
    {
        if (state == 1)
        {
            if (launched)
            {
                // Power falls along a line from launchPower toward 0 as elapsed grows; once it goes
                // negative the throw ends and every dependent object is told.
                power = FixedPoint.fromInt(GameUtil.lerp(launchPower, 0, 0, flightTime, elapsed));
                gauge.update(time);
                // elapsed grows after power is computed, so each frame uses the time reached by
                // the frame before. The first update after launch uses elapsed 0 and gives
                // launchPower.
                elapsed += time;

                if (power < 0)
                {
                    power = 0;
                    launched = false;
                    // Clearing launched ends this block until launch runs again, and paintRound
                    // stops drawing the SteeringGauge.
                    player.finishAction();
                    scorePopup.settle();
                    wheel.reset();
                }
            }
            player.updateThrow(time);
            timer.tick(time);
            scorePopup.tick(time);
            scorePopup.labelX = player.position.x - Camera.position.x;
            scorePopup.labelY = player.position.y - Camera.position.y - GameState.mainFont.height - 80;

            if (player.throwState == 0) wheel.update(time);

            // Once the countdown has ended, this sends event 0 on every later update while state
            // stays 1.
            if (!timer.running) notifyListeners(0);
        }
    }


    private void handleInput()
    {
        int buttons = Engine.keys;

        if (Engine.keyState == 1)
        {
            if (state == 0)
            {

                // Button code 16 starts the round; the key is consumed so it does not also trigger
                // a throw in the same update.
                if (buttons == 16)
                {
                    Engine.keyState = 0;
                    state = 1;
                    timer.start();
                    wheel.reset();
                }
            }
            else if (state == 1)
            {
                // A throw needs power above a quarter of maxPower, the same threshold marked on
                // the gauge.
                int throwThreshold = FixedPoint.multiply(maxPower, throwRatio);

                // If any condition fails, the key is left unconsumed and keyState stays 1.
                if (buttons == 16 && power > throwThreshold && player.throwState == 0)
                {
                    Engine.keyState = 0;
                    player.startThrow();
                }
            }
        }
    }


    public final void launch()
    {
        launched = true;
        // flightTime is power scaled by flightTimeScale and launchPower is power itself, both as
        // whole numbers; these are the endpoints updateRound interpolates between.
        flightTime = FixedPoint.toInt(FixedPoint.multiply(power, flightTimeScale));
        launchPower = FixedPoint.toInt(power);
        elapsed = 0;
        gauge.reset();
    }


    public final void paint(Graphics g)
    {
        background.draw(g);
        player.render(g);

        if (overlayVisible)
        {
            paintRound(g);
        }
    }


    private void paintRound(Graphics g)
    {
        if (launched) gauge.draw(g);
        timer.paint(g);
        scoreLabel.paint(g);
        scorePopup.paint(g);
        paintGauge(g);

        if (state == 0)
        {
            GameUtil.drawItemWithOutline(g, GameState.textFont, ResourceLoader.texts[23], Scene.screenWidth / 2, Scene.screenHeight / 2, true);
        }
        else if (state == 1)
        {
            if (player.throwState == 0) wheel.render(g);
        }
    }


    private void paintGauge(Graphics g)
    {
        // Gauge
        int frameWidth = frameImage.getWidth();
        int frameHeight = frameImage.getHeight();
        // The frame sits 6 pixels from the right edge and 20 from the bottom. fillHeight grows
        // with power, so a 100-pixel frame at power 50 of 100 fills 50 pixels up from its bottom.
        int positionY = Scene.screenHeight - 20 - frameHeight;
        int positionX = Scene.screenWidth - frameWidth - 6;
        int maxLevel = FixedPoint.toInt(GameScene2.maxPower);
        int level = FixedPoint.toInt(power);
        int fillHeight = GameUtil.lerp(0, frameHeight, 0, maxLevel, level);
        int fillY = positionY + frameHeight - fillHeight;
        g.drawImage(frameImage, positionX, positionY, 0);

        // Filling
        g.setClip(positionX, fillY, frameWidth, fillHeight);
        int throwThreshold = FixedPoint.multiply(maxPower, throwRatio);

        // The fill is skipped during the second half of each blinkTimer cycle once power can
        // trigger a throw, so the gauge blinks.
        if (!((power > throwThreshold) && (player.throwState == 0) && ((blinkTimer >= blinkPeriod / 2))))
        {
            g.drawImage(gaugeImage, positionX, positionY, 0);
        }
        g.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);

        // Ruler markings
        g.setColor(0xFFFFFF);
        // thresholdHeight is a quarter of the frame height, where the throw threshold falls on the
        // gauge, so 25 pixels for a 100-pixel frame.
        int thresholdHeight = FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(frameHeight), throwRatio));

        for (int i = 1; i < 6; i++)
        {
            // Each row of i coins is centred on the frame's middle at screenWidth - 6 - frameWidth
            // / 2, minus half of i coin widths.
            int offsetX = Scene.screenWidth - (frameWidth / 2) - 6 - ((i * coinImage.getWidth()) / 2);
            // Marks start at the throw threshold and climb in 25-unit steps of the remaining
            // height; mark i shows i coins.
            int offsetY = Scene.screenHeight - 20 - GameUtil.scaledValue((frameHeight - thresholdHeight), (i - 1) * 25) - thresholdHeight - (coinImage.getHeight() / 2);
            g.fillRect(Scene.screenWidth - frameWidth - 8, offsetY + coinImage.getHeight() / 2, frameWidth + 4, 2);

            for (int j = 0; j < i; j++)
            {
                g.drawImage(coinImage, offsetX, offsetY, 0);
                offsetX += coinImage.getWidth();
            }
        }
    }


    public final void release()
    {
        Engine.resources.removeEntries(GameScene2.assetIds);
        Engine.resources.removeEntries(GameScene2.soundIds);
        GameState.soundPlayer.unload();

        GameScene2.instance = null;
    }
}
