package unnamed;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Event 0 played from the practice menu until its countdown ends, its score handed back, then back to the list and the main menu. */
public class EventsTest {
    /**
     * Shared by every test in the class: started once before them and stopped once after.
     */
    private static GameRun game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameRun.atMenu();
    }

    @AfterClass
    public static void stop() {
        game.stop();
    }

    @Test
    public void event0() throws Exception {
        assertTrue(game.practice(0).currentLevel instanceof GameStage);
        // Alternates LEFT and RIGHT until the event hands back to HudRenderer.
        game.playOut(new int[] {GameRun.LEFT, GameRun.RIGHT});
        assertTrue(game.current() instanceof HudRenderer);
        assertEquals(10, HudRenderer.current.state);
        // scores[0] keeps the best score, so it is never below the one just played.
        assertEquals(GameState.scores[0], Math.max(GameState.scores[0], GameState.currentScore));
        game.run(1000);
        // FIRE after a second leads to state 4; SOFT_RIGHT from there leads to state 0.
        game.key(GameRun.FIRE);
        game.run(2000);
        assertEquals(4, HudRenderer.current.state);
        game.key(GameRun.SOFT_RIGHT);
        game.run(2000);
        assertEquals(0, HudRenderer.current.state);
    }
}
