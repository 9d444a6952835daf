/*
 * Plays events 1 and 3 through GameRun, starting from the practice menu. Each loop step either
 * presses the key the nearest marker or quiz slot asks for, or lets frames pass. Play continues
 * until HudRenderer shows or the iteration cap is hit. Each test then checks that a positive score
 * and grade were stored under that event's index.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Events 1 and 3 played well from the practice menu, their scores and grades kept. */
public class Event13Test {
    private GameRun game;

    @Before
    public void start() throws Exception {
        game = GameRun.atMenu();
    }

    @After
    public void stop() {
        game.stop();
    }

    /**
     * A marker's frame, or a slot's answer, indexes this table to pick the key to press.
     */
    private static final int[] KEY_OF_FRAME = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT};

    @Test
    public void event1HitsEachMarkerWithItsKey() throws Exception {
        GameplayScreen scene = (GameplayScreen) game.practice(1).currentLevel;
        Event[] markers = (Event[]) GameRun.field(scene.track, "markers");
        // The 4000-iteration cap keeps a stuck round from hanging the test.
        for (int i = 0; i < 4000 && !(game.current() instanceof HudRenderer); i++) {
            Event near = null;
            for (int k = 0; k < markers.length; k++) {
                Event m = markers[k];
                // Only live markers within one spacing of targetY qualify, and the one closest to
                // targetY wins.
                if (m.active && !m.free && Math.abs(m.position.y - scene.track.targetY) <= scene.track.spacing
                        && (near == null || Math.abs(m.position.y - scene.track.targetY) < Math.abs(near.position.y - scene.track.targetY))) {
                    near = m;
                }
            }
            if (near != null) {
                game.tap(KEY_OF_FRAME[near.frame]);
            } else {
                // No marker is in reach yet, so 20 ms pass before the next look.
                game.frame(20);
            }
        }
        assertTrue(game.current() instanceof HudRenderer);
        assertTrue(GameState.currentScore > 0);
        assertTrue(GameState.grade > 0);
        // The round's score must also be stored in the slot for event 1.
        assertEquals(GameState.currentScore, GameState.scores[1]);
    }

    @Test
    public void event3PumpsTheMeterAndAnswersTheQuiz() throws Exception {
        ArenaScene scene = (ArenaScene) game.practice(3).currentLevel;
        Event[] slots = (Event[]) GameRun.field(scene.quizPanel, "slots");
        for (int i = 0; i < 6000 && !(game.current() instanceof HudRenderer); i++) {
            // In hero state 1 the test presses fire to pump the meter.
            if (scene.hero.state == 1) {
                game.tap(GameRun.FIRE);
            } else if (scene.hero.state == 2 && !scene.quizPanel.done) {
                for (int k = 0; k < slots.length; k++) {
                    if (slots[k].active && !slots[k].resolved) {
                        game.tap(KEY_OF_FRAME[new int[] {0, 1, 2, 3}[slots[k].answer]]);
                        break;
                    }
                }
            } else {
                game.frame(50);
            }
            // 50 ms pass every iteration, on top of any tap or frame in the branch above.
            game.frame(50);
        }
        assertTrue(game.current() instanceof HudRenderer);
        assertTrue(GameState.currentScore > 0);
        assertTrue(GameState.grade > 0);
        assertEquals(GameState.currentScore, GameState.scores[3]);
    }
}
