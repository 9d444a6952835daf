/*
 * Drives the game from its main menu through GameRun with key presses only. After each job it
 * checks the menu state, the static game data and the saved records: a full tournament, continuing
 * a saved one, practice best scores, quitting an event, rankings, sound, reset, about, and the
 * last two menu entries. Each test gets its own temporary record directory and a started game
 * placed at menu 0, and stop ends it afterwards. The state is read from HudRenderer.current, so it
 * only means something while that menu is the current screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the main menu, played with keys only. */
public class MenusTest {
    /**
     * The HudRenderer states that the tests expect; states 5 and 7 have no name here.
     */
    private static final int MAIN = 0, CONTINUE = 1, NAME = 2, DIFFICULTY = 3, PRACTICE = 4, RECORD = 6, RANKING = 8,
            ABOUT = 9, SCORE = 10, ORDER = 11, FINAL = 12;
    /**
     * The keys that playOut is given when an event is played to its end.
     */
    private static final int[] KEYS = {GameRun.FIRE, GameRun.LEFT, GameRun.RIGHT, GameRun.UP, GameRun.DOWN};
    private File records;
    private GameRun game;

    @Before
    public void start() throws Exception {
        // A fresh directory for each test keeps saved records, such as the tournament record, from
        // carrying over into the next test.
        records = Files.createTempDirectory("rms").toFile();
        game = new GameRun(records).start();
        game.toMenu(0);
    }

    @After
    public void stop() {
        game.stop();
    }

    private int state() {
        return HudRenderer.current.state;
    }

    /** Goes on from a screen that has slid in. */
    private void next(int key) {
        game.key(key);
        // Two seconds of running give the next screen time to slide in before the test reads the
        // state or presses again.
        game.run(2000);
    }

    /**
     * Finishes loading, presses FIRE twice and then plays the event out; the callers then expect
     * the SCORE state.
     */
    private void playLoadedEvent() throws Exception {
        game.loaded();
        game.key(GameRun.FIRE);
        game.key(GameRun.FIRE);
        game.playOut(KEYS);
    }

    private void quitEvent() throws Exception {
        // Soft-right followed by this key sequence leaves the event; the tests expect MAIN after a
        // tournament event and PRACTICE after a practice event.
        game.key(GameRun.SOFT_RIGHT);
        game.keys(new int[] {GameRun.DOWN, GameRun.DOWN, GameRun.FIRE, GameRun.DOWN, GameRun.FIRE});
        game.run(2000);
    }

    @Test
    public void tournamentPlaysEveryEventThenShowsTheRanking() throws Exception {
        game.choose(0);
        assertEquals(NAME, state());
        // These three keys enter the name, which is later checked to read AB.
        game.keys(new int[] {GameRun.FIRE, GameRun.RIGHT, GameRun.FIRE});
        next(GameRun.SOFT_LEFT);
        assertEquals(DIFFICULTY, state());
        game.choose(2);
        assertEquals("AB", RankingTable.instance.ownName.toString());
        assertEquals(2, RankingTable.instance.difficulty);
        // Plays one event for each entry of RankingTable.indices in order, and each event must
        // pass through SCORE and then ORDER, with counter at i + 1.
        for (int i = 0; i < RankingTable.indices.length; i++) {
            GameScreen4 screen = (GameScreen4) game.current();
            assertEquals(RankingTable.indices[i], screen.currentLevel.levelIndex);
            playLoadedEvent();
            assertEquals(SCORE, state());
            assertEquals(i + 1, RankingTable.instance.counter);
            game.run(1000);
            next(GameRun.FIRE);
            assertEquals(ORDER, state());
            assertNotNull(RankingTable.instance.rankOrder);
            game.run(1000);
            next(GameRun.FIRE);
        }
        // After the last event, FINAL shows difficulty 2, AB holds a ranking, the top ranking of
        // difficulty 2 is no longer 99 (the value after a reset), and the saved tournament record
        // is gone.
        assertEquals(FINAL, state());
        assertEquals(2, ((StagePanel) getScreen()).difficulty);
        assertEquals("AB", GameState.rankNames[2].toString());
        assertNotEquals(99, GameState.rankings[2][0]);
        assertNull(ResourceLoader.loadRecord("CGAMESX_D"));
    }

    private ScrollingMessage getScreen() throws Exception {
        // Reads the private screen field by reflection, and the cast throws ClassCastException if
        // the screen is a different kind.
        java.lang.reflect.Field f = HudRenderer.class.getDeclaredField("screen");
        f.setAccessible(true);
        return (ScrollingMessage) f.get(HudRenderer.current);
    }

    @Test
    public void aSavedTournamentContinuesFromTheNextEventOrStartsAnew() throws Exception {
        game.choose(0);
        next(GameRun.SOFT_LEFT);
        game.choose(0);
        playLoadedEvent();
        // Playing one event is enough to write the tournament record.
        assertNotNull(ResourceLoader.loadRecord("CGAMESX_D"));
        // Starting again over the same record directory must find that record, so choosing the
        // first entry now opens CONTINUE.
        game = game.start();
        game.toMenu(0);
        game.choose(0);
        assertEquals(CONTINUE, state());
        next(GameRun.FIRE);
        // Continuing resumes at level index 1, the event after the one already played.
        assertEquals(1, ((GameScreen4) game.current()).currentLevel.levelIndex);
        game.loaded();
        game.key(GameRun.FIRE);
        // Quitting a continued event keeps the record, so CONTINUE is offered again, and
        // soft-right there starts over at NAME.
        quitEvent();
        assertEquals(MAIN, state());
        game.choose(0);
        assertEquals(CONTINUE, state());
        next(GameRun.SOFT_RIGHT);
        assertEquals(NAME, state());
    }

    @Test
    public void practiceKeepsTheBestScoreAndRecordsShowIt() throws Exception {
        game.practice(5);
        game.playOut(KEYS);
        assertEquals(SCORE, state());
        assertEquals(GameState.currentScore, GameState.scores[5]);
        // newHighScore is expected to be set exactly when the score played is above zero.
        assertEquals(GameState.currentScore > 0, GameState.newHighScore);
        game.run(1000);
        next(GameRun.FIRE);
        assertEquals(PRACTICE, state());
        next(GameRun.SOFT_RIGHT);
        // Choosing entry 2 and then entry 5 opens the record screen for level 5.
        game.choose(2);
        game.choose(5);
        assertEquals(RECORD, state());
        assertEquals(5, ((ResultView) getScreen()).level);
        // The best score must survive a restart over the same record directory.
        int best = GameState.scores[5];
        game = game.start();
        game.toMenu(0);
        assertEquals(best, GameState.scores[5]);
    }

    @Test
    public void quittingAnEventReturnsToThePracticeMenu() throws Exception {
        game.practice(6);
        quitEvent();
        assertTrue(game.current() instanceof HudRenderer);
        assertEquals(PRACTICE, state());
    }

    @Test
    public void rankingsShowEachDifficulty() throws Exception {
        game.choose(3);
        game.choose(1);
        assertEquals(RANKING, state());
        assertEquals(1, ((StagePanel) getScreen()).difficulty);
        next(GameRun.SOFT_RIGHT);
        // Soft-right from the ranking screen leads to state 7.
        assertEquals(7, state());
    }

    @Test
    public void soundIsToggledAndKeptAcrossARestart() throws Exception {
        // A fresh game starts with sound mode 0. Choosing entry 4 switches it to 3 without leaving
        // MAIN, relabels button 4 to soundLabel, and leaves the focus on entry 4.
        assertEquals(0, GameState.soundMode);
        game.choose(4);
        assertEquals(MAIN, state());
        assertEquals(3, GameState.soundMode);
        assertEquals(GameState.soundLabel().toString(), HudRenderer.current.findButton(4).text.toString());
        assertEquals(4, GameState.focus);
        // After a restart, passing through loading and two keys must not reset the sound mode.
        game = game.start();
        game.run(200);
        game.loaded();
        game.key(GameRun.FIRE);
        game.key(GameRun.SOFT_LEFT);
        assertEquals(3, GameState.soundMode);
    }

    @Test
    public void resetClearsScoresAndRankings() throws Exception {
        // Nonzero values set beforehand show that the reset clears scores to 0 and rankings to 99.
        GameState.scores[3] = 500;
        GameState.rankings[1][0] = 2;
        game.choose(5);
        assertEquals(0, GameState.scores[3]);
        assertEquals(99, GameState.rankings[1][0]);
        assertEquals(MAIN, state());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        game.choose(6);
        assertEquals(ABOUT, state());
        // Text entry 81 is what the about screen relies on for its version ending.
        assertTrue(ResourceLoader.texts[81].toString().endsWith("1.0.7"));
    }

    @Test
    public void moreGamesAndExit() throws Exception {
        game.choose(7);
        // Entry 7 issues exactly one platform request, and entry 8 exits the game.
        assertEquals(1, game.platformRequests.size());
        assertEquals("http://localhost/more", game.platformRequests.get(0));
        game.choose(8);
        assertTrue(game.exited());
    }
}
