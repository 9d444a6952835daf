/*
 * Plays event 4 (GameScene3) from the practice menu. The test presses each marker's lane key, and
 * during the archery release it presses each slot's lane key. A second test feeds hit and miss
 * events straight to the scene and checks which shots stay visible after one flight time.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Event 4 played well from the practice menu: its score and grade reach GameState. */
public class Event4Test {
    /**
     * Lanes 0 to 3 map to up, down, left and right.
     */
    private static final int[] KEY_OF_LANE = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT};
    private GameRun game;

    @Before
    public void start() throws Exception {
        game = GameRun.atMenu();
    }

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void event4HitsTheMarkersAndFiresTheSlots() throws Exception {
        GameScene3 scene = (GameScene3) game.practice(4).currentLevel;
        MarkerTrack track = scene.markerTrack;
        ArcheryGame gauge = scene.archeryGame;
        Event[] markers = (Event[]) GameRun.field(track, "markers");
        for (int i = 0; i < 4000 && !(game.current() instanceof HudRenderer); i++) {
            // Phase 2 is the release, where a key is pressed for the slot at currentSlot.
            if (gauge.phase == 2) {
                // The release asks for each slot's lane, top slot first.
                game.tap(KEY_OF_LANE[gauge.shots[((Integer) GameRun.field(gauge, "currentSlot")).intValue()].lane]);
                // The release step passes no frame, so the next slot is pressed at once.
                continue;
            }
            Event near = null;
            for (int k = 0; k < markers.length; k++) {
                // d is the marker's distance from targetY. Only active markers within one spacing
                // are considered, and the closest is taken.
                int d = Math.abs(markers[k].position.y - track.targetY);
                if (markers[k].active && !markers[k].free && d <= track.spacing
                        && (near == null || d < Math.abs(near.position.y - track.targetY))) {
                    near = markers[k];
                }
            }
            if (near != null) {
                game.tap(KEY_OF_LANE[near.frame]);
            } else {
                // 50 ms pass when no marker is in reach.
                game.frame(50);
            }
        }
        assertTrue(game.current() instanceof HudRenderer);
        // The score must reach the second entry of event 4's score table.
        assertTrue(GameState.currentScore >= GameScreen4.scoreTables[4][1]);
        assertTrue(GameState.grade > 0);
        assertEquals(GameState.currentScore, GameState.scores[4]);
    }

    @Test
    public void aMissTakesBackTheLastSlotWhileTheShotsStillFly() throws Exception {
        GameScene3 scene = (GameScene3) game.practice(4).currentLevel;
        ArcheryGame gauge = scene.archeryGame;
        // Three slots give the hits and the miss a place to land.
        gauge.setSlots(3);
        Event hit = new Event();
        // An event with level 1 counts as a hit, while the default-built event at 716 is the miss.
        hit.level = 1;
        scene.onEvent(hit);
        scene.onEvent(hit);
        scene.onEvent(new Event());
        // One full flight time passes before visibility is checked.
        gauge.tick(ArcheryGame.flightTime);
        assertTrue(gauge.shots[0].visible);
        // The miss takes back shots[1], the last slot filled, while shots[0] keeps flying.
        assertFalse(gauge.shots[1].visible);
    }
}
