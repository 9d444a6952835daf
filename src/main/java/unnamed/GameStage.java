package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Event 0, a swimming race: phase 0 waits for key 16, 1 races, 2 is over. The highlighted key of
 * MenuSelector dives and then strokes; the round ends when the countdown runs out or when the
 * swimmer has glided to a stop past the finish.
 */
public final class GameStage extends Scene
{
    private static final long[] assetIds = {
        3835785914793L, 3902765640825L, 3966029877883L, 4354021449035L,
        4029471634019L, 4093481388787L, 4158349124022L, 4225059230688L
    };
    public static final long[] soundIds = {
        77417924077L
    };
    /**
     * One type for each entry of soundIds, in the same order.
     */
    public static final int[] soundTypes = {1};

    /** A good stroke scores strokePoints times the combo, which climbs to maxCombo. */
    public static final int strokePoints = 20;
    public static final int maxCombo = 5;
    /** Every timeBonusDivisor ms left on the clock at the finish is worth one point. */
    public static final int timeBonusDivisor = 4;

    public static GameStage instance;
    public Actor actor;
    public ScenePanel panel;
    public MenuSelector keyPrompt;
    public CountdownTimer timer;
    public int combo;
    private int phase;
    private boolean finished;
    /** Time since the last popup started; a new one may start only after scorePopup.duration. */
    private int popupTimer;

    public GameStage(int levelIndex)
    {
        super(levelIndex);
        // The latest stage replaces the static instance. release() clears it.
        instance = this;
        actor = new Actor();
        combo = 1;
    }

    public final void loadAssets()
    {
        Engine.resources.addToQueue(GameStage.assetIds);
        Engine.resources.addToQueue(Actor.imageIds);
        Engine.resources.addToQueue(GameStage.soundIds);
    }

    public final void start()
    {
        actor.loadImages();
        panel = new ScenePanel();
        keyPrompt = new MenuSelector();
        keyPrompt.init();
        // A new Point, so the camera starts each level at 0, 0.
        Camera.position = new Point();
        scoreLabel = new ScoreLabel(GameState.mainFont);
        scorePopup = new ScorePopup(GameState.mainFont, scoreLabel);
        scorePopup.soundId = 0;
        scorePopup.duration = 1000;

        timer = new CountdownTimer();
        // 90000 ms is a 90-second race.
        timer.duration = 90000;
        timer.setCountDown(true);

        GameState.soundPlayer.allocate(GameStage.soundIds.length);
        GameState.soundPlayer.load(Engine.resources, GameStage.soundIds, GameStage.soundTypes);
        resetRound();
        // One zero-length update places the camera, the keys and the popup before the first paint.
        update(0);
    }

    private void resetRound()
    {
        actor.reset();
        panel.resetPositions();
        keyPrompt.reset();
        timer.setCountDown(true);
        scoreLabel.reset();
        scorePopup.reset();

        overlayVisible = true;
        phase = 0;
        combo = 1;
        finished = false;
        // Starting above duration lets the first points pop at once.
        popupTimer = scorePopup.duration + 1;
    }

    /**
     * The highlighted key. A stroke adds to the popup; the dive scores nothing.
     */
    public final void advance()
    {
        // Read before the call, from the state the key was pressed in.
        boolean stroke = actor.isSwimming();
        actor.advance();

        if (stroke)
        {
            // With combo 1 to 5 a stroke earns 20, 40, 60, 80, then 100 for every stroke after
            // that.
            scorePopup.score += strokePoints * combo;

            if (combo < maxCombo)
            {
                combo++;
            }
        }
    }

    /**
     * The other key. While swimming it loses the points not yet popped and the combo.
     */
    public final void retreat()
    {
        boolean stroke = actor.isSwimming();
        actor.retreat();

        if (stroke)
        {
            // Points not yet popped are lost, not just the combo.
            scorePopup.score = 0;
            combo = 1;
        }
    }

    public final void update(int deltaTicks)
    {
        // Input comes before the actor moves, so a press acts on this frame, and the camera
        // follows last.
        handleInput(deltaTicks);
        actor.update(deltaTicks);
        panel.update(deltaTicks);
        updateRound(deltaTicks);
        updateCamera();
    }

    private void handleInput(int deltaTicks)
    {
        if (phase == 0)
        {
            // Only fire on its own starts the race. The press is consumed so it does not also
            // dive.
            if (Engine.keys == 16 && Engine.keyState == 1)
            {
                Engine.keyState = 0;
                phase = 1;
                timer.start();
            }
        }
        else if (phase == 1)
        {
            if (actor.takesInput())
            {
                // Keys are counted only while the actor takes them.
                keyPrompt.tick(deltaTicks);
            }
            else if (Engine.keyState == 1)
            {
                // Presses during the dive and the glides are dropped, not kept for later.
                Engine.keyState = 0;
            }
        }
    }

    private void updateRound(int deltaTicks)
    {
        scorePopup.tick(deltaTicks);
        popupTimer += deltaTicks;

        if (phase != 1)
        {
            return;
        }

        // finished guards this so the bonus is added once.
        if (!finished && actor.state == 6)
        {
            finished = true;
            // The clock stops at the finish; what is left of it is the time bonus.
            timer.running = false;
            // For example, 20000 ms left adds 5000 points.
            scorePopup.score += timer.remaining / timeBonusDivisor;
        }

        // This runs after running is cleared, so the clock shows the time stopped at the finish.
        timer.tick(deltaTicks);

        // Points are popped at most once a popup's length, so a popup in flight is never replaced.
        if (scorePopup.score != 0 && popupTimer > scorePopup.duration)
        {
            scorePopup.startPopup();
            popupTimer = 0;
        }

        // Before the finish the round ends on the countdown, and after it only when the glide
        // stops.
        if (finished ? actor.hasStopped() : !timer.running)
        {
            endRound();
        }
    }

    private void endRound()
    {
        phase = 2;
        // Points not popped yet still count; GameScreen4 settles the popup in flight.
        scoreLabel.score += scorePopup.score;
        scorePopup.score = 0;
        // Event 0 tells the listeners this round is over.
        notifyListeners(0);
    }

    private void updateCamera()
    {
        // The swimmer stays a third of the screen from the left; ScenePanel sets its own heights.
        Camera.position.x = actor.position.x - Scene.screenWidth / 3;
        Camera.position.y = 0;

        // MenuSelector's two keys span cursor.x - 20 to cursor.x + 16, so + 2 centres them.
        keyPrompt.cursor.x = actor.position.x + 2;
        // The keys sit 8 pixels above the top of the swimmer's image.
        keyPrompt.cursor.y = actor.position.y - Actor.frameHeight - MenuSelector.selectBase.cellHeight - 8;

        scorePopup.labelX = actor.position.x - Camera.position.x;
        scorePopup.labelY = (actor.position.y - Camera.position.y) - Actor.frameHeight - GameState.mainFont.height - 40;
    }

    public final void paint(Graphics g)
    {
        // ScenePanel's layers leave gaps, so the water is filled first.
        g.setColor(0x2868B0);
        g.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);

        panel.paint(g);
        panel.paintWake(g);
        paintFinish(g);
        actor.paint(g);
        // The near wave is painted over the swimmer, so the swimmer looks to be in the water.
        panel.paintNearWave(g);
        panel.paintSplash(g);

        if (overlayVisible)
        {
            drawOverlay(g);
        }
    }

    private void paintFinish(Graphics g)
    {
        int x = Actor.finishX - Camera.position.x;

        // The stripe is 4 wide, so it still shows with its left edge just off screen.
        if (x > -4 && x < Scene.screenWidth)
        {
            int top = ScenePanel.midY - 40;
            g.setColor(0xFFFFFF);
            g.fillRect(x, top, 4, Scene.screenHeight - top);
        }
    }

    private void drawOverlay(Graphics g)
    {
        if (phase == 0)
        {
            GameUtil.drawItemWithOutline(g, GameState.textFont, ResourceLoader.texts[23],
                    Scene.screenWidth / 2, Scene.screenHeight / 2, true);
        }
        else if (phase == 1 && actor.takesInput())
        {
            keyPrompt.paint(g);
        }

        if (combo != 1)
        {
            // The combo shows just under the popup.
            Text label = new Text("X" + combo);
            GameState.mainFont.drawText(g, scorePopup.labelX, scorePopup.labelY + GameState.mainFont.height + 2, label);
        }

        timer.paint(g);
        scoreLabel.paint(g);
        scorePopup.paint(g);
    }

    public final void release()
    {
        Engine.resources.removeEntries(GameStage.assetIds);
        Engine.resources.removeEntries(Actor.imageIds);
        Engine.resources.removeEntries(GameStage.soundIds);
        GameState.soundPlayer.unload();
        // Cleared so no later code can reach a released stage through instance.
        GameStage.instance = null;
    }
}
