package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** Event 5 played well: the wheel's keys fill the power, FIRE throws, the gauge is steered back to the centre. */
public class Event5Test {
    private static final int[] KEY_FOR_CHOICE = {GameRun.UP, GameRun.DOWN, GameRun.LEFT, GameRun.RIGHT};
    private GameRun game;

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int getInt(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    private void tap(int key) {
        game.view.keyPressed(key);
        game.frame(50);
        game.view.keyReleased(key);
    }

    /** The key of the choice the wheel shows, or 0 when there is none to hit. */
    private static int wanted(RouletteMenu wheel) throws Exception {
        int selected = getInt(wheel, "selectedIndex");
        if (selected < 0 || ((Boolean) get(wheel, "landed")).booleanValue()) {
            return 0;
        }
        return KEY_FOR_CHOICE[((Integer) ((Vector) get(wheel, "choices")).elementAt(selected)).intValue()];
    }

    @Test
    public void playedWell() throws Exception {
        game = new GameRun(Files.createTempDirectory("rms").toFile()).start();
        game.toMenu(0);
        GameScene2 s = (GameScene2) game.practice(5).currentLevel;
        assertEquals(1, getInt(s, "state"));
        assertTrue(s.clock.running);
        int held = 0;
        boolean wrongTried = false;
        for (int i = 0; i < 4000 && !(game.current() instanceof HudRenderer); i++) {
            int power = getInt(s, "power") >> 12;
            if (((Boolean) get(s, "charging")).booleanValue()) {
                // Push toward the centre only until the needle heads back, since nothing can brake it.
                int offset = getInt(s.camera, "offset"), velocity = getInt(s.camera, "velocity");
                int want = offset > 0 && velocity > -offset / 4 ? GameRun.LEFT : offset < 0 && velocity < -offset / 4 ? GameRun.RIGHT : 0;
                if (want != held) {
                    if (held != 0) game.view.keyReleased(held);
                    if (want != 0) game.view.keyPressed(want);
                    held = want;
                }
                game.frame(50);
                continue;
            }
            if (held != 0) {
                game.view.keyReleased(held);
                held = 0;
            }
            int key = s.player.chargeMode == 0 ? wanted(s.hints) : 0;
            if (s.player.chargeMode == 0 && power == 100) {
                tap(GameRun.FIRE);
                assertEquals(1, s.player.chargeMode);
            } else if (key != 0 && power == 9 && !wrongTried) {
                // A wrong direction key costs 3 power.
                tap(key == GameRun.UP ? GameRun.DOWN : GameRun.UP);
                assertEquals(6, getInt(s, "power") >> 12);
                wrongTried = true;
            } else if (key != 0) {
                tap(key);
                assertEquals(Math.min(100, power + 3), getInt(s, "power") >> 12);
            } else {
                game.frame(50);
            }
        }
        assertTrue(game.current() instanceof HudRenderer);
        assertTrue(wrongTried);
        assertTrue(GameState.currentScore >= GameScreen4.scoreTables[5][4]);
        assertEquals(4, GameState.spareCounter);
        assertEquals(GameState.currentScore, GameState.scores[5]);
        game.stop();
    }
}
