/*
 * Drives GameScreen4's menus on a fresh game that is led to the main menu before each test and
 * stopped after it. The first test opens event 2 from the practice list and waits for loading. It
 * checks that the instruction pages stop at the first and last page, and that FIRE moves the
 * screen from state 0 to state 1. The second test pauses event 4 and resumes it, toggles the
 * sound, opens and cancels the quit confirmation, and finally quits to the HUD with the level
 * cleared.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** GameScreen4 around an event: the loading screen's pages and the in-event menu. */
public class EventMenusTest {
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
    public void loadingScreenPagesTheInstructionsAndFireStartsOnceLoaded() throws Exception {
        // The first choice opens the practice list and the second picks event 2 from it.
        game.choose(1);
        game.choose(2);
        GameScreen4 screen = (GameScreen4) game.current();
        game.loaded();
        game.run(100);
        assertEquals(100, screen.loadingScreen.progress);
        game.key(GameRun.LEFT);
        // LEFT on the first page leaves the index at 0.
        assertEquals(0, GameRun.intField(screen.loadingScreen, "pageIndex"));
        game.key(GameRun.RIGHT);
        assertEquals(1, GameRun.intField(screen.loadingScreen, "pageIndex"));
        // Ten RIGHT presses are enough for the assertion below to show the index stopping at the
        // last page.
        for (int i = 0; i < 10; i++) {
            game.key(GameRun.RIGHT);
        }
        Field pages = PagedTextScreen.class.getDeclaredField("pages");
        pages.setAccessible(true);
        assertEquals(((Object[]) pages.get(screen.loadingScreen)).length - 1, GameRun.intField(screen.loadingScreen, "pageIndex"));
        // Paging does not start the event; the state stays 0 until FIRE.
        assertEquals(0, GameRun.intField(screen, "state"));
        game.key(GameRun.FIRE);
        assertEquals(1, GameRun.intField(screen, "state"));
    }

    @Test
    public void inEventMenuContinuesTogglesSoundAndQuitsAfterConfirming() throws Exception {
        GameScreen4 screen = game.practice(4);
        game.key(GameRun.SOFT_RIGHT);
        // SOFT_RIGHT pauses: the state becomes 2 and the level's overlay is hidden until FIRE
        // resumes it.
        assertEquals(2, GameRun.intField(screen, "state"));
        assertFalse(screen.currentLevel.overlayVisible);
        game.key(GameRun.FIRE);
        assertEquals(1, GameRun.intField(screen, "state"));
        assertTrue(screen.currentLevel.overlayVisible);
        // The pause menu is reopened, then DOWN and FIRE select the sound option, which sets
        // soundMode to 3.
        game.keys(new int[] {GameRun.SOFT_RIGHT, GameRun.DOWN, GameRun.FIRE});
        assertEquals(3, GameState.soundMode);
        // The option's label is checked against GameState's sound label, so it must follow the new
        // mode.
        assertEquals(GameState.soundLabel().toString(), screen.pauseMenu.options[2].toString());
        game.keys(new int[] {GameRun.DOWN, GameRun.FIRE});
        // State 3 is the quit confirmation; the following FIRE returns to the pause menu in state
        // 2.
        assertEquals(3, GameRun.intField(screen, "state"));
        game.key(GameRun.FIRE);
        assertEquals(2, GameRun.intField(screen, "state"));
        // After this sequence the event is left: the HUD is current and the screen's level is
        // null.
        game.keys(new int[] {GameRun.DOWN, GameRun.DOWN, GameRun.FIRE, GameRun.DOWN, GameRun.FIRE});
        assertTrue(game.current() instanceof HudRenderer);
        assertNull(screen.currentLevel);
    }
}
