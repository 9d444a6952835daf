/*
 * Checks that SoundPlayer.resume restarts only the music that pause itself stopped. looping builds
 * a SoundPlayer with one slot set through reflection and a Player proxy that counts start calls
 * and tracks its own state, so the test sees what pause, stopAll, resume and update do without a
 * media device.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** SoundPlayer's pause and resume of the looping music in slot 0. */
public class SoundPlayerTest {
    /**
     * soundMode is static, so the value at construction is put back after each test.
     */
    private final int savedSoundMode = GameState.soundMode;
    private int playerState;
    private int starts;

    @After
    public void restore() {
        GameState.soundMode = savedSoundMode;
    }

    private static void set(SoundPlayer sounds, String name, Object value) throws Exception {
        Field f = SoundPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(sounds, value);
    }

    /** A SoundPlayer whose one slot holds a player looping its music, as update starts it. */
    private SoundPlayer looping() throws Exception {
        SoundPlayer sounds = new SoundPlayer();
        sounds.allocate(1);
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        starts++;
                        playerState = Player.STARTED;
                    } else if (method.getName().equals("stop")) {
                        playerState = Player.PREFETCHED;
                    }
                    return method.getName().equals("getState") ? Integer.valueOf(playerState) : null;
                });
        set(sounds, "players", new Player[] {player});
        set(sounds, "loopCounts", new int[] {-1});
        set(sounds, "playerStates", new int[] {2});
        set(sounds, "count", Integer.valueOf(1));
        set(sounds, "state", Integer.valueOf(1));
        // The proxy's state and count are reset after setup, so only calls made by the test are
        // counted.
        playerState = Player.STARTED;
        starts = 0;
        return sounds;
    }

    @Test
    public void resumeRestartsTheMusicThePauseStoppedButNotMusicStoppedSince() throws Exception {
        GameState.soundMode = 3;
        SoundPlayer sounds = looping();
        sounds.pause();
        assertEquals(Player.PREFETCHED, playerState);
        sounds.resume();
        // Resume alone starts nothing; the later update starts the music once.
        sounds.update();
        assertEquals(1, starts);

        sounds = looping();
        sounds.pause();
        // stopAll between pause and resume means resume must leave the music stopped, so there are
        // zero starts.
        sounds.stopAll();
        sounds.resume();
        sounds.update();
        assertEquals(0, starts);
    }
}
