/*
 * Plays event 5 from the practice menu through GameRun, reading the scene's private fields by
 * reflection before each step to pick the next key. Before the throw, the key matching the wheel's
 * shown choice is tapped, and each tap is checked to add 3 power. One deliberately wrong key at
 * power 9 is checked to drop it to 6. At power 100, FIRE starts the throw. After launch, the gauge
 * is steered toward the centre until the HUD returns, and then the grade and the stored score are
 * checked.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Event 5 played well: the wheel's keys fill the power, FIRE throws, the gauge is steered back to the centre. */
public class Event5Test {
    /**
     * Indexed by the Integer held in the wheel's choices vector: 0 is UP, 1 is DOWN, 2 is LEFT and
     * 3 is RIGHT.
     */
    private static final int[] KEY_FOR_CHOICE = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT};
    private GameRun game;

    /** The key of the choice the wheel shows, or 0 when there is none to hit. */
    private static int wanted(RouletteMenu wheel) throws Exception {
        int selected = GameRun.intField(wheel, "selectedIndex");
        // A negative selectedIndex or a landed wheel gives 0, which makes the loop just run a
        // frame instead of tapping.
        if (selected < 0 || ((Boolean) GameRun.field(wheel, "landed")).booleanValue()) {
            return 0;
        }
        return KEY_FOR_CHOICE[((Integer) ((Vector) GameRun.field(wheel, "choices")).elementAt(selected)).intValue()];
    }

    @Test
    public void playedWell() throws Exception {
        game = GameRun.atMenu();
        GameScene2 s = (GameScene2) game.practice(5).currentLevel;
        assertEquals(1, GameRun.intField(s, "state"));
        assertTrue(s.timer.running);
        boolean wrongTried = false;
        for (int i = 0; i < 4000 && !(game.current() instanceof HudRenderer); i++) {
            // The shift by 12 keeps only the whole part, so the comparisons below with 9 and 100
            // are in whole power points.
            int power = GameRun.intField(s, "power") >> 12;
            if (((Boolean) GameRun.field(s, "launched")).booleanValue()) {
                // Once launched, only steering matters; hold presses a new key only when steer's
                // answer changes, releasing the previous one.
                game.hold(GameRun.steer(s.gauge));
                game.frame(50);
                continue;
            }
            // Lets go of any steering key before tapping, since a held key would otherwise stay
            // down during the tap's frame.
            game.hold(0);
            int key = s.player.throwState == 0 ? wanted(s.wheel) : 0;
            // FIRE is checked first, so at power 100 no more wheel keys are tapped, and the throw
            // state must become 1 within that one tap.
            if (s.player.throwState == 0 && power == 100) {
                game.tap(GameRun.FIRE);
                assertEquals(1, s.player.throwState);
            } else if (key != 0 && power == 9 && !wrongTried) {
                // A wrong direction key costs 3 power.
                game.tap(key == GameRun.UP ? GameRun.DOWN : GameRun.UP);
                assertEquals(6, GameRun.intField(s, "power") >> 12);
                wrongTried = true;
            } else if (key != 0) {
                game.tap(key);
                // The cap at 100: from power 99 a correct key is expected to give 100, not 102.
                assertEquals(Math.min(100, power + 3), GameRun.intField(s, "power") >> 12);
            } else {
                game.frame(50);
            }
        }
        assertTrue(game.current() instanceof HudRenderer);
        assertTrue(wrongTried);
        // The score must reach the threshold at index 4 of event 5's row in scoreTables, and the
        // grade must come out as 4.
        assertTrue(GameState.currentScore >= GameScreen4.scoreTables[5][4]);
        assertEquals(4, GameState.grade);
        // The finished score is expected to be copied into event 5's slot of the stored scores.
        assertEquals(GameState.currentScore, GameState.scores[5]);
        game.stop();
    }
}
