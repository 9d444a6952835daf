/*
 * Plays event 6 from the practice menu until the HUD returns. While the player is in phase 0 it
 * taps the key of the nearest untaken note, and while it is in phase 2 it steers the gauge,
 * holding no key otherwise. The first test then checks that a slope was ridden, that the grade is
 * 3 and that the score was stored. The second test drives a SteeringGauge directly, with a stub
 * text table, and checks that a needle set at either limit with no velocity and no key stays
 * there.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Event 6 (GameScene, the slope) played well from the practice menu: its score and grade reach GameState. */
public class Event6Test {
    /** The key each note type asks for; types 4 and 5 take either of two. */
    private static final int[] KEY_OF_TYPE = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT, GameRun.UP, GameRun.LEFT};
    private GameRun game;

    /** The note the player's next update selects, as NoteTrack.selectNearestNote picks it. */
    private static int[] nearest(NoteTrack track, int x) {
        // Scans every note and keeps the one closest to x among those under 20 pixels away; the
        // strict comparison keeps the earlier note on a tie, so for x = 50 with notes at 40 and 60
        // the one at 40 wins. The result is null when nothing is that close.
        int[] best = null;
        for (int k = 0; k < track.notes.length; k++) {
            int d = Math.abs(track.notes[k][1] - x);
            if (d < 20 && (best == null || d < Math.abs(best[1] - x))) {
                best = track.notes[k];
            }
        }
        return best;
    }

    @Test
    public void playedWell() throws Exception {
        game = GameRun.atMenu();
        try {
            GameScene scene = (GameScene) game.practice(6).currentLevel;
            boolean rode = false;
            for (int i = 0; i < 4000 && !(game.current() instanceof HudRenderer); i++) {
                int[] note = nearest(scene.track, scene.player.position.x);
                // On a slope the gauge's needle is steered.
                rode |= scene.player.phase == 2;
                game.hold(scene.player.phase == 2 ? GameRun.steer(scene.gauge) : 0);
                // Taps only in phase 0 and only for a note whose third entry is -1; any other step
                // is a plain 50 ms frame.
                if (scene.player.phase == 0 && note != null && note[2] == -1) {
                    // The note's first entry is its type; types 4 and 5 are served with UP and
                    // LEFT, one of their two accepted keys.
                    game.tap(KEY_OF_TYPE[note[0]]);
                } else {
                    game.frame(50);
                }
            }
            assertTrue(game.current() instanceof HudRenderer);
            // Guards against a run that reached the HUD without ever entering phase 2, where the
            // steering would go untested.
            assertTrue(rode);
            assertTrue(GameState.currentScore >= GameScreen4.scoreTables[6][3]);
            assertEquals(3, GameState.grade);
            assertEquals(GameState.currentScore, GameState.scores[6]);
        } finally {
            game.stop();
        }
    }

    @Test
    public void theGaugeNeedleRestsAtEitherLimit() throws Exception {
        // The texts table is swapped for a 92-slot one with only entry 49 set, and the finally
        // block restores the old table so other tests see it unchanged.
        Text[] saved = ResourceLoader.texts;
        ResourceLoader.texts = new Text[92];
        ResourceLoader.texts[49] = new Text("");
        try {
            new GameUtil();
            SteeringGauge gauge = new SteeringGauge(new ScorePopup(null, new ScoreLabel(null)));
            gauge.reset();
            // No key is down, so the update can only move the needle by its own offset and
            // velocity.
            Engine.keyState = 0;
            Field offset = SteeringGauge.class.getDeclaredField("offset");
            Field velocity = SteeringGauge.class.getDeclaredField("velocity");
            offset.setAccessible(true);
            velocity.setAccessible(true);
            // Runs twice, first with the needle at -100 and then at +100, each time set as fixed
            // point with zero velocity.
            for (int limit = -100; limit <= 100; limit += 200) {
                offset.setInt(gauge, FixedPoint.fromInt(limit));
                velocity.setInt(gauge, 0);
                gauge.update(50);
                assertEquals(FixedPoint.fromInt(limit), offset.getInt(gauge));
            }
        } finally {
            ResourceLoader.texts = saved;
        }
    }
}
