/*
 * Runs one timed stage. The constructor stores itself in the static instance, and start builds the
 * player, scenery, score widgets, a count-down timer of duration 90000 and the marker track, then
 * resets the round. update makes three passes in a fixed order: start key and track, round logic,
 * then scenery and camera. onEvent scores each event through HIT_POINTS by its level and forwards
 * hits to archeryGame. increaseLevel and decreaseLevel resume play. release removes the queued
 * ids, unloads the sounds and clears instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Timed archery stage: state 0 waits for key 16, 1 plays, 2 stops and hides the marker track from
 * when archeryGame.phase reaches 1 until increaseLevel or decreaseLevel sets 1 again.
 */
public final class GameScene3 extends Scene implements Stage {

    public static GameScene3 instance;
    private static final long assetIds[] = {
        2226993133518L, 2290390180240L, 1342144642164L, 4354021449035L, 1402960026833L, 1461882091564L, 1971034521426L, 2035097198056L, 2354114297715L
    };
    public static final long soundIds[] = {
        77417924077L
    };
    /**
     * Indexed by event level 0..3. onEvent also charges HIT_POINTS[3] for level 0, so a level-0
     * event costs 100, with the score floored at 0.
     */
    public static final int HIT_POINTS[] = {
        0, 20, 50, 100
    };
    private int state;
    private int level;
    public MarkerTrack markerTrack;
    public SceneryLayer scenery;
    public ArcheryGame archeryGame;
    public CountdownTimer timer;
    public CharacterSprite player;
    public static final int soundTypes[] = {
        1
    };

    /**
     * Sets instance to this object; release sets it back to null.
     */
    public GameScene3(int levelIndex) {
        super(levelIndex);
        instance = this;
        player = new CharacterSprite();
        archeryGame = new ArcheryGame();
    }

    /**
     * Queues both the asset and sound ids; release removes the same two arrays.
     */
    public final void loadAssets() {
        Engine.resources.addToQueue(assetIds);
        Engine.resources.addToQueue(soundIds);
    }

    public final void start() {
        player.init();
        archeryGame.init();
        Camera.position = new Point();
        scenery = new SceneryLayer();
        scoreLabel = new ScoreLabel(GameState.mainFont);
        scorePopup = new ScorePopup(GameState.mainFont, scoreLabel);
        // GameState.soundPlayer gets one sound per sound id, loaded below with its type index from soundTypes;
        // the popup plays sound 0.
        scorePopup.soundId = 0;
        timer = new CountdownTimer();
        timer.duration = 90000;
        timer.setCountDown(true);
        // allocate must come before load, because load fills the arrays that allocate creates. The
        // size comes from soundIds, matching soundTypes.
        GameState.soundPlayer.allocate(soundIds.length);
        GameState.soundPlayer.load(Engine.resources, soundIds, soundTypes);
        markerTrack = new MarkerTrack(this);
        markerTrack.reversed = true;
        markerTrack.showRings = true;
        markerTrack.spacing = 10;
        // resetRound uses every object built above, so it must run last. update(0) then places the
        // camera from the player's position before the first paint.
        resetRound();
        update(0);
    }

    private void resetRound() {
        player.reset();
        // The spawn range runs from 40 left of the player to 5 past the right edge of its first
        // frame, so player.reset must run first.
        markerTrack.spawnXRange = new Point(player.position.x - 40, player.position.x + player.animation.getFrameWidth(0) + 5);
        markerTrack.reset();
        // Level 3 is the lowest; decreaseLevel never goes below it.
        level = 3;
        archeryGame.setSlots(level);
        timer.setCountDown(true);
        scenery.populate();
        scoreLabel.reset();
        scorePopup.reset();
        overlayVisible = true;
        state = 0;
    }

    /**
     * The level is clamped at 3. The popup score is cleared without showing it, and play resumes
     * in state 1.
     */
    public final void decreaseLevel() {
        level--;
        if (level < 3) {
            level = 3;
        }
        scorePopup.score = 0;
        archeryGame.setSlots(level);
        state = 1;
        player.chooseIdle();
    }

    /**
     * A missed shot zeros the popup score. A nonzero score gains power / 4; for example, 50 with
     * power 40 becomes 60. Both happen before the popup starts.
     */
    public final void increaseLevel() {
        level++;
        if (archeryGame.missed) {
            scorePopup.score = 0;
        }
        if (scorePopup.score != 0) {
            scorePopup.score = scorePopup.score + archeryGame.power / 4;
        }
        scorePopup.startPopup();
        archeryGame.setSlots(level);
        state = 1;
        player.chooseIdle();
    }

    /**
     * If the start pass switches state to 1, the round pass runs in the same tick. The camera is
     * moved last, from the player's position after this tick.
     */
    public final void update(int delta) {
        updateStartAndTrack(delta);
        updateRound(delta);
        updateSceneryAndCamera(delta);
    }

    private void updateSceneryAndCamera(int delta) {
        scenery.update();
        scorePopup.tick(delta);
        // Centres the screen on the player horizontally and on a point 30 above the player's y
        // vertically.
        Camera.position.y = (player.position.y - 30) - Scene.screenHeight / 2;
        Camera.position.x = player.position.x - Scene.screenWidth / 2;
    }

    private void updateRound(int delta) {
        if (state != 0) {
            archeryGame.tick(delta);
            player.tick(delta);
            scorePopup.labelX = player.position.x - Camera.position.x;
            // Screen position 40 above the top of the player's first frame, less one font height.
            scorePopup.labelY = (player.position.y - Camera.position.y - player.animation.getFrameHeight(0) - GameState.mainFont.height) - 40;
            markerTrack.targetY = player.position.y;
            timer.tick(delta);
            // notifyListeners(0) is called on every tick once the timer stops, for as long as
            // state is not 0.
            if (!timer.running) {
                notifyListeners(0);
            }
        }
    }

    private void updateStartAndTrack(int delta) {
        int key = Engine.keys;
        switch (state) {
            case 0:
                // Key 16 starts play only with keyState 1; resetting keyState to 0 consumes the
                // press.
                if (key == 16 && Engine.keyState == 1) {
                    Engine.keyState = 0;
                    state = 1;
                    timer.start();
                }
                break;

            // The track moves and reads input only in state 1, so state 2 freezes it.
            case 1:
                markerTrack.advance(delta);
                markerTrack.handleInput();
                break;
        }
    }

    public final CountdownTimer getTimer() {
        return timer;
    }
    
    /**
     * A nonzero level deactivates the event and fires at its screen position. If archeryGame.phase
     * is then 1, state becomes 2 until a level change. Level 0 takes 100 off the score and calls
     * archeryGame.cancelLast.
     */
    public final void onEvent(Event event) {
        scorePopup.score = scorePopup.score + HIT_POINTS[event.level];

        if (event.level != 0) {
            event.active = false;
            archeryGame.fire(event.position.x - Camera.position.x, event.position.y - Camera.position.y, event.frame, event.level);

            if (archeryGame.phase == 1) {  
                state = 2;
            }
        } else {
            scorePopup.score = scorePopup.score - HIT_POINTS[3];
            if (scorePopup.score < 0) {
                scorePopup.score = 0;
            }
            archeryGame.cancelLast();
        }
    }

    public final void paint(Graphics g) {
        scenery.paint(g);
        player.paint(g);    
        scenery.paintFront(g);
        
        if (state == 1) {
            markerTrack.draw(g);
        }
        if (overlayVisible) {
            paintOverlay(g); 
        }
    }

    private void paintOverlay(Graphics g) {
        timer.paint(g);
        archeryGame.draw(g);
        scoreLabel.paint(g);
        scorePopup.paint(g);
        // Only state 0 draws the start text, centred on the screen with an outline.
        switch (state) { 
            case 0: 
                GameUtil.drawItemWithOutline(g, GameState.textFont, ResourceLoader.texts[23], Scene.screenWidth / 2, Scene.screenHeight / 2, true);
                break;
        }
    }


    /**
     * Undoes loadAssets and the sound load, then clears instance.
     */
    public final void release() {
        Engine.resources.removeEntries(assetIds);
        Engine.resources.removeEntries(soundIds);
        GameState.soundPlayer.unload();
        instance = null;
    }


}
