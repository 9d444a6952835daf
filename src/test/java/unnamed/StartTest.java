/*
 * Plays the start-up path on a fresh record directory: the language menu, the audio prompt and the
 * splash screen lead to the HudRenderer menu, and soft-right at the language menu ends the game
 * instead.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    private GameRun game;

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void languageMenuAudioPromptAndSplashLeadToTheMenus() throws Exception {
        game = new GameRun(Files.createTempDirectory("rms").toFile()).start();
        // Running, marking loading as done and running again leaves a loaded language menu as the
        // current screen.
        game.run(200);
        game.loaded();
        game.run(100);
        assertTrue(game.current() instanceof LanguageMenu);
        assertTrue(game.current().loaded);
        // Two DOWN presses and FIRE pick language index 2, and the texts are then read in that
        // language.
        game.key(GameRun.DOWN);
        game.key(GameRun.DOWN);
        game.key(GameRun.FIRE);
        assertEquals(2, Engine.resources.languageIndex);
        assertTrue(game.current() instanceof AudioPromptScene);
        // SOFT_LEFT answers the audio prompt, which sets sound mode 1 and moves on to the splash
        // screen.
        game.key(GameRun.SOFT_LEFT);
        assertEquals(1, GameState.soundMode);
        assertTrue(game.current() instanceof SplashScreen2);
        game.loaded();
        assertTrue(ResourceLoader.texts[5].toString().startsWith("IT 5"));
        assertTrue(ResourceLoader.texts[81].toString().indexOf("1.0.7") > 0);
        // Seven seconds of running take the splash screen through to the menu with the main font
        // set.
        game.run(7000);
        assertTrue(game.current() instanceof HudRenderer);
        assertNotNull(GameState.mainFont);
    }

    @Test
    public void soundOffAnswerAndExitFromTheLanguageMenu() throws Exception {
        // atMenu is expected to leave sound mode at 0.
        game = GameRun.atMenu();
        assertEquals(0, GameState.soundMode);
        game = new GameRun(Files.createTempDirectory("rms").toFile()).start();
        game.run(200);
        // The key goes straight to the view, and a 50 ms step processes it.
        game.view.keyPressed(GameRun.SOFT_RIGHT);
        game.view.step(50);
        // The exit is awaited in 10 ms steps, up to about a second.
        for (int i = 0; i < 100 && !game.exited(); i++) {
            Thread.sleep(10);
        }
        assertTrue(game.exited());
    }
}
