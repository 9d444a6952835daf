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
        Engine.resources.loadResources(bgmIds);
        Engine.resources.loadResources(sfxIds);
    }

    public final void start() {
        map.init();
        archeryGame.init();
        Camera.offset = new Point();
        currentLayer = new SceneryLayer();
        effectLayer = new ScoreLabel(GameState.cursorSprite);
        hud = new ScorePopup(GameState.cursorSprite, effectLayer);
        // GameState.hud gets one sound per sfx id; loopOnce plays it a single time.
        hud.soundId = 0;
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
        progressBar.range = new Point(map.position.x - 40, map.position.x + map.animation.frameWidth(0) + 5);
        progressBar.reset();
        // Stage 3 is the lowest; decreaseLevel never goes below it.
        stage = 3;
        archeryGame.setSlots(stage);
        xLevelSelect.setCountDown(true);
        currentLayer.populate();
        effectLayer.reset();
        hud.reset();
        ready = true;
        state = 0;
    }

    public final void decreaseLevel() {
        stage--;
        if (stage < 3) {
            stage = 3;
        }
        hud.score = 0;
        archeryGame.setSlots(stage);
        state = 1;
        map.chooseIdle();
    }

    public final void increaseLevel() {
        stage++;
        // A miss clears the score before the power bonus of a quarter of power is added.
        if (archeryGame.missed) {
            hud.score = 0;
        }
        if (hud.score != 0) {
            hud.score = hud.score + archeryGame.power / 4;
        }
        hud.startPopup();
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
        hud.tick(delta);
        Camera.offset.y = (map.position.y - 30) - Scene.screenHeight / 2;
        Camera.offset.x = map.position.x - Scene.screenWidth / 2;
    }

    private void updateCamera(int delta) {
        if (state != 0) {
            archeryGame.tick(delta);
            map.tick(delta);
            hud.x = map.position.x - Camera.offset.x;
            hud.y = (map.position.y - Camera.offset.y - map.animation.frameHeight(0) - GameState.cursorSprite.lineHeight) - 40;
            progressBar.markerPosition = map.position.y;
            xLevelSelect.tick(delta);
            if (!xLevelSelect.running) {
                notifyListeners(0);
            }
        }
    }

    private void updateState(int delta) {
        int key = Engine.keyCode;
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

    public final CountdownTimer getScene() {
        return xLevelSelect;
    }
    
    public final void onEvent(Event event) {
        hud.score = hud.score + MIXER_VOLUMES[event.hitType];

        if (event.hitType != 0) {
            event.active = false;
            archeryGame.fire(event.position.x - Camera.offset.x, event.position.y - Camera.offset.y, event.kind, event.hitType);

            if (archeryGame.phase == 1) {  
                state = 2;
            }
        } else {
            hud.score = hud.score - MIXER_VOLUMES[3];
            // Score never goes below zero.
            if (hud.score < 0) {
                hud.score = 0;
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
        effectLayer.paint(g);
        hud.paint(g);
        switch (state) { 
            case 0: 
                GameUtil.drawItemWithOutline(g, GameState.badgeSprite, ResourceLoader.texts[23], Scene.screenWidth / 2, Scene.screenHeight / 2, true);
                break;
        }
    }


    public final void release() {
        Engine.resources.releaseResources(bgmIds);
        Engine.resources.releaseResources(sfxIds);
        GameState.hud.unload();
        instance = null;
    }


}
