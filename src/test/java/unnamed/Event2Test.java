/*
 * Plays event 2 (GameScreen) through GameRun from the practice menu. Note type picks the key for
 * each note, and quiz slots are answered while a trick is in the air. Other tests push the scene
 * into a set state, through its fields or reflection, and check one rule each: a wrong key makes
 * the rider fall, a landing snaps the rider onto the track, the pose eases after a launch from
 * tile 7, a fall respawns at a checkpoint, and resetLength brings the multiplier back to 1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Event 2 (GameScreen, the track): played well from the practice menu, and the rules it rests on. */
public class Event2Test {
    private static final int[] KEY_OF_ANSWER = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT};
    private GameRun game;
    private GameScreen scene;

    @Before
    public void start() throws Exception {
        game = GameRun.atMenu();
        scene = (GameScreen) game.practice(2).currentLevel;
    }

    @After
    public void stop() {
        game.stop();
    }

    /**
     * Opens a private field declared on the object's own class, so inherited fields are not found.
     */
    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The key a note asks for: type 0 a swing (up), 1 a flip (down), 5 a spin (right). */
    private static int keyOf(int[] note) {
        // Any note type other than 0 or 1 maps to RIGHT.
        return note[0] == 0 ? GameRun.UP : note[0] == 1 ? GameRun.DOWN : GameRun.RIGHT;
    }

    /** Runs frames until the rider stands in front of an untouched note, and returns it, or null once the round is over. */
    private int[] nextNote() throws Exception {
        // The 400-frame cap, 20 s at 50 ms, makes this return null if no note comes up.
        for (int i = 0; i < 400 && !(game.current() instanceof HudRenderer); i++) {
            int[] note = scene.track.getSelectedNote();
            if (scene.player.state == 0 && note != null && note[2] == -1) {
                return note;
            }
            game.frame(50);
        }
        return null;
    }

    @Test
    public void playsWellToAGrade() throws Exception {
        Event[] slots = (Event[]) field(scene.quizPanel, "slots").get(scene.quizPanel);
        for (int i = 0; i < 3000 && !(game.current() instanceof HudRenderer); i++) {
            PlayerActor p = scene.player;
            int[] note = scene.track.getSelectedNote();
            // Rider state 0 with an untouched note ahead means the note's key is due.
            if (p.state == 0 && note != null && note[2] == -1) {
                game.tap(keyOf(note));
            } else if (p.state == 1 && p.trickType != 0 && !scene.quizPanel.done) {
                for (int k = 0; k < slots.length; k++) {
                    if (slots[k].active && !slots[k].resolved) {
                        game.tap(KEY_OF_ANSWER[slots[k].answer]);
                        break;
                    }
                }
            } else {
                game.frame(50);
            }
            // Playing well must never reach state 2, the fall taken after a wrong key.
            assertTrue(p.state < 2);
        }
        assertTrue(game.current() instanceof HudRenderer);
        assertTrue(GameState.currentScore >= GameScreen4.scoreTables[2][1]);
        assertTrue(GameState.grade > 0);
        assertEquals(GameState.currentScore, GameState.scores[2]);
    }

    @Test
    public void wrongKeysFallAndTheCountdownEndsTheRound() throws Exception {
        // Cutting the countdown to 4000 ms makes the round end after only a few falls.
        scene.timer.remaining = 4000;
        int falls = 0;
        int[] note;
        while ((note = nextNote()) != null && falls < 100) {
            // A swing note gets DOWN, and every other note gets UP, so each press is wrong.
            game.tap(note[0] == 0 ? GameRun.DOWN : GameRun.UP);
            assertEquals(2, scene.player.state);
            falls++;
        }
        assertTrue(game.current() instanceof HudRenderer);
        // More than one fall shows the rider got back up and met another note before time ran out.
        assertTrue(falls > 1);
        assertFalse(scene.timer.running);
        assertEquals(0, GameState.currentScore);
        assertEquals(0, GameState.grade);
    }

    @Test
    public void aLandingPutsTheRiderOnTheTrack() throws Exception {
        // A right key moves the rider into state 1 until the landing.
        game.tap(keyOf(nextNote()));
        assertEquals(1, scene.player.state);
        while (scene.player.state == 1) {
            game.frame(50);
        }
        // On landing, y equals the track height at the rider's x.
        assertEquals(scene.track.positionAt(scene.player.position.x)[0], scene.player.position.y);
    }

    @Test
    public void aLaunchFromTileSevenEasesThePoseTowardFortyFiveDegrees() throws Exception {
        int[] note;
        // Pressing the right key for each note moves the rider along until it stands on a tile of
        // type 7.
        while ((note = nextNote()) != null && scene.track.getTileType(scene.player.position.x) != 7) {
            game.tap(keyOf(note));
        }
        game.tap(keyOf(note));
        game.run(200);
        assertTrue(((Boolean) GameRun.field(scene.player, "tracking")).booleanValue());
        int start = FixedPoint.toInt(GameRun.intField(scene.player, "startAngle"));
        int elapsed = GameRun.intField(scene.player, "elapsed");
        LinkageMechanism skeleton = (LinkageMechanism) GameRun.field(scene.player, "skeleton");
        // The rotation is expected to match a lerp from startAngle to 45 over 2000 ms, taken at
        // elapsed minus one 50 ms frame.
        assertEquals(FixedPoint.fromInt(GameUtil.lerp(start, 45, 0, 2000, elapsed - 50)), skeleton.rotation);
    }

    @Test
    public void aFallRespawnsAtTheLastCheckpointAndRidesOn() {
        // The expected checkpoints are 10 to 32, 1230 to 1216, and 1900 to 1376.
        assertEquals(32, scene.track.findCheckpoint(10)[0]);
        assertEquals(1216, scene.track.findCheckpoint(1230)[0]);
        assertEquals(1376, scene.track.findCheckpoint(1900)[0]);
        // Waits 10 px short of the note at 1240, so that note stays selected until the respawn.
        scene.player.position.x = 1230;
        // Setting state 3 by hand starts the fall; frames then run until the x position changes.
        scene.player.state = 3;
        while (scene.player.position.x == 1230) {
            game.frame(50);
        }
        // The rider is back at checkpoint 1216 and in state 0, ready to ride on.
        assertEquals(1216, scene.player.position.x);
        assertEquals(0, scene.player.state);
    }

    @Test
    public void aFallResetsTheMultiplier() throws Exception {
        // A quiz length of 6 and a multiplier of 3 are set by reflection before resetLength runs.
        field(scene, "quizLength").setInt(scene, 6);
        field(scene, "multiplier").setInt(scene, 3);
        scene.resetLength();
        assertEquals(1, field(scene, "multiplier").getInt(scene));
    }
}
