package unnamed;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each event played from the practice menu until its countdown ends and it hands back its score. */
public class EventsTest {
    private static GameRun game;

    @BeforeClass
    public static void start() throws Exception {
        game = new GameRun(Files.createTempDirectory("rms").toFile()).start();
        game.toMenu(0);
    }

    @AfterClass
    public static void stop() {
        game.stop();
    }

    private void play(int level, Class scene, int[] keys) throws Exception {
        GameScreen4 screen = game.practice(level);
        assertTrue(scene.isInstance(screen.currentLevel));
        game.playOut(keys);
        assertTrue(game.current() instanceof HudRenderer);
        assertEquals(10, HudRenderer.current.state);
        assertEquals(GameState.scores[level], Math.max(GameState.scores[level], GameState.currentScore));
        game.run(1000);
        game.key(GameRun.FIRE);
        game.run(2000);
        assertEquals(4, HudRenderer.current.state);
        game.key(GameRun.SOFT_RIGHT);
        game.run(2000);
        assertEquals(0, HudRenderer.current.state);
    }

    @Test
    public void event0() throws Exception {
        play(0, GameStage.class, new int[] {GameRun.LEFT, GameRun.RIGHT});
    }

    @Test
    public void event1() throws Exception {
        play(1, GameplayScreen.class, new int[] {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT});
    }

    @Test
    public void event2() throws Exception {
        play(2, GameScreen.class, new int[] {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT, GameRun.FIRE});
    }

    @Test
    public void event3() throws Exception {
        play(3, ArenaScene.class, new int[] {GameRun.FIRE, GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT});
    }

    @Test
    public void event4() throws Exception {
        play(4, GameScene3.class, new int[] {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT});
    }

    @Test
    public void event5() throws Exception {
        play(5, GameScene2.class, new int[] {GameRun.FIRE, GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT});
    }

    @Test
    public void event6() throws Exception {
        play(6, GameScene.class, new int[] {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT, GameRun.FIRE});
    }
}
