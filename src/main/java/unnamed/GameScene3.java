package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Timed archery stage: state 0 waits for key 16, 1 plays, 2 ends the run when archeryGame.phase
 * reaches 1.
 */
public final class GameScene3 extends Scene implements Stage {

    public static GameScene3 instance;
    private static final long bgmIds[] = {
        2226993133518L, 2290390180240L, 1342144642164L, 4354021449035L, 1402960026833L, 1461882091564L, 1971034521426L, 2035097198056L, 2354114297715L
    };
    public static final long sfxIds[] = {
        77417924077L
    };
    /**
     * Points per hit type; a hit type of 0 costs the top value.
     */
    public static final int MIXER_VOLUMES[] = {
        0, 20, 50, 100
    };
    private int state;
    private int stage;
    public MarkerTrack progressBar;
    public SceneryLayer currentLayer;
    public ArcheryGame archeryGame;
    public CountdownTimer xLevelSelect;
    public CharacterSprite map;
    public static final int loopOnce[] = {
        1
    };

    public GameScene3(int id) {
        super(id);
        instance = this;
        map = new CharacterSprite();
        archeryGame = new ArcheryGame();
    }

    public final void loadAssets() {
        Engine.resources.addToQueue(bgmIds);
        Engine.resources.addToQueue(sfxIds);
    }

    public final void start() {
        map.init();
        archeryGame.init();
        Camera.position = new Point();
        currentLayer = new SceneryLayer();
        scoreLabel = new ScoreLabel(GameState.cursorSprite);
        scorePopup = new ScorePopup(GameState.cursorSprite, scoreLabel);
        // GameState.hud gets one sound per sfx id; loopOnce plays it a single time.
        scorePopup.soundId = 0;
        xLevelSelect = new CountdownTimer();
        // The round lasts 90000 timer units counted down; when it stops running, listeners get
        // event 0.
        xLevelSelect.duration = 90000;
        xLevelSelect.setCountDown(true);
        GameState.hud.allocate(sfxIds.length);
        GameState.hud.load(Engine.resources, sfxIds, loopOnce);
        progressBar = new MarkerTrack(this);
        progressBar.reversed = true;
        progressBar.highlighted = true;
        progressBar.spacing = 10;
        resetRound();
        update(0);
    }

    private void resetRound() {
        map.reset();
        progressBar.range = new Point(map.position.x - 40, map.position.x + map.animation.getFrameWidth(0) + 5);
        progressBar.reset();
        // Stage 3 is the lowest; decreaseLevel never goes below it.
        stage = 3;
        archeryGame.setSlots(stage);
        xLevelSelect.setCountDown(true);
        currentLayer.populate();
        scoreLabel.reset();
        scorePopup.reset();
        ready = true;
        state = 0;
    }

    public final void decreaseLevel() {
        stage--;
        if (stage < 3) {
            stage = 3;
        }
        scorePopup.score = 0;
        archeryGame.setSlots(stage);
        state = 1;
        map.chooseIdle();
    }

    public final void increaseLevel() {
        stage++;
        // A miss clears the score before the power bonus of a quarter of power is added.
        if (archeryGame.missed) {
            scorePopup.score = 0;
        }
        if (scorePopup.score != 0) {
            scorePopup.score = scorePopup.score + archeryGame.power / 4;
        }
        scorePopup.startPopup();
        archeryGame.setSlots(stage);
        state = 1;
        map.chooseIdle();
    }

    public final void update(int delta) {
        // State comes first so a key press that starts the round is seen by the same frame's tick.
        updateState(delta);
        updateCamera(delta);
        updateBackground(delta);
    }

    private void updateBackground(int delta) {
        currentLayer.update();
        scorePopup.tick(delta);
        Camera.position.y = (map.position.y - 30) - Scene.screenHeight / 2;
        Camera.position.x = map.position.x - Scene.screenWidth / 2;
    }

    private void updateCamera(int delta) {
        if (state != 0) {
            archeryGame.tick(delta);
            map.tick(delta);
            scorePopup.labelX = map.position.x - Camera.position.x;
            scorePopup.labelY = (map.position.y - Camera.position.y - map.animation.getFrameHeight(0) - GameState.cursorSprite.height) - 40;
            progressBar.centerX = map.position.y;
            xLevelSelect.tick(delta);
            if (!xLevelSelect.running) {
                notifyListeners(0);
            }
        }
    }

    private void updateState(int delta) {
        int key = Engine.keys;
        switch (state) {
            case 0:
                if (key == 16 && Engine.keyState == 1) {
                    // Consuming the key state keeps the press from being handled again.
                    Engine.keyState = 0;
                    state = 1;
                    xLevelSelect.start();
                }
                break;

            case 1:
                progressBar.advance(delta);
                progressBar.handleInput();
                break;
        }
    }

    public final CountdownTimer getTimer() {
        return xLevelSelect;
    }
    
    public final void onEvent(Event event) {
        scorePopup.score = scorePopup.score + MIXER_VOLUMES[event.level];

        if (event.level != 0) {
            event.active = false;
            archeryGame.fire(event.position.x - Camera.position.x, event.position.y - Camera.position.y, event.frame, event.level);

            if (archeryGame.phase == 1) {  
                state = 2;
            }
        } else {
            scorePopup.score = scorePopup.score - MIXER_VOLUMES[3];
            // Score never goes below zero.
            if (scorePopup.score < 0) {
                scorePopup.score = 0;
            }
            archeryGame.cancelLast();
        }
    }

    public final void paint(Graphics g) {
        currentLayer.paint(g);
        map.paint(g);    
        currentLayer.paintFar(g);
        
        if (state == 1) {
            progressBar.draw(g);
        }
        if (ready) {
            paintOverlay(g); 
        }
    }

    private void paintOverlay(Graphics g) {
        xLevelSelect.paint(g);
        archeryGame.draw(g);
        scoreLabel.paint(g);
        scorePopup.paint(g);
        switch (state) { 
            case 0: 
                GameUtil.drawItemWithOutline(g, GameState.badgeSprite, ResourceLoader.texts[23], Scene.screenWidth / 2, Scene.screenHeight / 2, true);
                break;
        }
    }


    public final void release() {
        Engine.resources.removeEntries(bgmIds);
        Engine.resources.removeEntries(sfxIds);
        GameState.hud.unload();
        instance = null;
    }


}
