/*
 * Each menu screen is built in open, which sets state, screen, the Buttons and the choices array
 * that maps a Button's index to its meaning, then resets GameState.focus to -1 and selects the
 * first Button. update moves the focus one Button at a time on up or down, but only once the
 * screen has fully slid in, and paint draws Buttons and body text only then as well. goForward
 * reads choices at GameState.focus to pick the next screen or to start an event through play,
 * which passes the GameScreen4 to the listeners. levelEnded brings the menus back after the event.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import CGX.MainMidlet;

/**
 * The menus: shows one screen at a time with its Buttons, moves the focus with up and down, and
 * leads on when a screen has slid out, forward to the focused Button's choice or back to the
 * screen's parent. Events are played in the one GameScreen4, handed to AppHolder with id 1003.
 */
public final class HudRenderer extends Widget {

    /**
     * Set by the constructor to the newest instance.
     */
    public static HudRenderer current;

    // Screens, by the state they give.
    private static final int MAIN = 0, CONTINUE = 1, NAME = 2, DIFFICULTY = 3, PRACTICE = 4, RECORDS = 5,
            RECORD = 6, RANKINGS = 7, RANKING = 8, ABOUT = 9, SCORE = 10, ORDER = 11, FINAL = 12;

    // Choices of the main menu, in the order of its Buttons.
    private static final int TOURNAMENT = 0, PLAY = 1, BEST = 2, RANKS = 3, SOUND = 4, RESET = 5, INFO = 6,
            MORE = 7, EXIT = 8;

    /**
     * Text index for each main-menu choice. SOUND's -1 is never read, because open takes that
     * label from GameState.soundLabel().
     */
    private static final int[] MAIN_TEXTS = {3, 5, 6, 7, -1, 11, 13, 15, 16};
    private static final int[] DIFFICULTY_TEXTS = {32, 33, 34};
    /** The title of each screen, by state; the score screen takes the event's name. */
    private static final int[] TITLES = {0, 17, 18, 20, 5, 6, 24, 7, 25, 13, 0, 30, 25};
    /** The name of each event, by level. */
    private static final int[] EVENT_TEXTS = {42, 44, 40, 43, 45, 47, 46};

    /**
     * Queued in the constructor and polled by update until it can be taken as the snapshot.
     */
    private static final long[] imageIds = {982900468268L};

    /** Which screen is shown; the main menu (snapshotState) shows the snapshot on black. */
    public int state;
    public int snapshotState = MAIN;
    public Image snapshot;

    /** The screen each state goes back to. */
    private static final int[] PARENTS = {MAIN, NAME, MAIN, NAME, MAIN, MAIN, RECORDS, MAIN, RANKINGS, MAIN, MAIN, MAIN, MAIN};

    private ScrollingMessage screen;
    private ScrollingMessage main;
    private int level;
    /**
     * Buttons of the shown screen, in order. A Button's index here is also its index into choices
     * and the value GameState.focus holds.
     */
    private Vector buttons = new Vector();
    /**
     * Maps a Button's index to its choice. It is null on screens without Buttons, which goForward
     * reads as choice 0.
     */
    private int[] choices;
    private Text[] body;
    private NameEntry nameEntry;
    /**
     * The one GameScreen4, reused for every event. Its mode tells a tournament event (0) from
     * practice (1) when it reports back.
     */
    private GameScreen4 game = new GameScreen4();
    private SpriteSheet marks;

    public HudRenderer() {
        current = this;
        Engine.resources.addToQueue(imageIds);
        marks = new SpriteSheet(Engine.resources.getImage(619696442820L), 4, 4);
        open(MAIN, null);
    }

    public final void pause() {
    }

    public final void update(int dt) {
        // snapshot stays null until the loader has it, and loaded stays false until then, so paint
        // draws nothing.
        if (snapshot == null) {
            snapshot = Engine.resources.getImage(982900468268L);
            loaded = snapshot != null;
        }
        // Focus moves only after the slide-in (slidePhase 2) and only on a waiting up or down
        // press. The press is consumed, so each press moves one step.
        if (screen.slidePhase == 2 && buttons.size() > 0 && Engine.keyState == 1
                && (Engine.keys == 1 || Engine.keys == 2)) {
            Engine.keyState = 0;
            int next = GameState.focus + (Engine.keys == 1 ? -1 : 1);
            // Focus stops at either end rather than wrapping: with 9 Buttons and focus 8, down
            // gives 9 and is ignored.
            if (next >= 0 && next < buttons.size()) {
                findButton(GameState.focus).setSelected(false);
                findButton(next).setSelected(true);
            }
        }
        screen.animate(dt);
    }

    public final void paint(Graphics g) {
        if (!loaded) {
            return;
        }
        Widget.paintBackground(g);
        screen.paint(g);
        // Buttons and body text appear only once the screen has finished sliding in.
        if (screen.slidePhase != 2) {
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).render(g, 0);
        }
        if (body != null) {
            // Body lines start at y 110, each one font height plus 2 pixels below the last.
            int y = 110;
            for (int i = 0; i < body.length; i++) {
                GameState.mainFont.drawText(g, 34, y, body[i]);
                y += GameState.mainFont.height + 2;
            }
        }
    }

    /** Marks the right soft key, which goes back. */
    public final void drawBackMark(Graphics g, int frame) {
        // Bottom-right corner, 2 pixels in from both edges.
        marks.drawFrame(g, frame, SCREEN_WIDTH - marks.cellWidth - 2, SCREEN_HEIGHT - marks.cellHeight - 2);
    }

    /** Marks the left soft key, which goes on. */
    public final void drawForwardMark(Graphics g, int frame) {
        marks.drawFrame(g, frame, 2, SCREEN_HEIGHT - marks.cellHeight - 2);
    }

    public final Button findButton(int index) {
        // Out-of-range indices, including the -1 of no focus, give null.
        if (index < 0 || index >= buttons.size()) {
            return null;
        }
        return (Button) buttons.elementAt(index);
    }

    public final void updateFocus(Button button, int selected) {
        // A selected value of 1 makes this Button the focus. Any other value clears the focus only
        // if this Button held it, so deselecting some other Button leaves the focus alone.
        if (selected == 1) {
            GameState.focus = buttons.indexOf(button);
        } else if (findButton(GameState.focus) == button) {
            GameState.focus = -1;
        }
    }

    /** Back: the screen this one was reached from; the main menu has none to go back to. */
    public final void goBack(ScrollingMessage from) {
        // from is not read. The parent comes from PARENTS by the current state, e.g. RECORD (6)
        // goes back to RECORDS (5).
        open(PARENTS[state], main);
    }

    /** Forward: what the screen that slid out leads to. */
    public final void goForward(ScrollingMessage from) {
        int choice = choices == null ? 0 : choices[GameState.focus];
        RankingTable table = RankingTable.instance;
        switch (state) {
            case MAIN:
                chooseMain(choice);
                break;
            case CONTINUE:
                // Resumes the tournament at the event that table.counter points to in
                // RankingTable.indices, in mode 0.
                play(RankingTable.indices[table.counter], 0);
                break;
            case NAME:
                open(DIFFICULTY, main);
                break;
            case DIFFICULTY:
                // A new table takes the chosen difficulty, the typed name goes to
                // RankingTable.instance, and the entry field is cleared.
                new RankingTable().setDifficulty(choice);
                RankingTable.instance.ownName = nameEntry.getName();
                nameEntry.clearName();
                // A new tournament starts at the first event in RankingTable.indices.
                play(RankingTable.indices[0], 0);
                break;
            case PRACTICE:
                play(choice, 1);
                break;
            case RECORDS:
                // open has just replaced screen, so the cast reaches the new ResultView.
                open(RECORD, main);
                ((ResultView) screen).level = choice;
                break;
            case RANKINGS:
                open(RANKING, main);
                ((StagePanel) screen).difficulty = choice;
                break;
            case SCORE:
                // From the score screen, a tournament goes on to the standings (ORDER) and
                // practice goes back to the event list.
                open(game.mode == 0 ? ORDER : PRACTICE, main);
                break;
            case ORDER:
                // A counter past the last index means every event has been played, so the final
                // standings open with the tournament's difficulty. Otherwise the next event
                // starts.
                if (table.counter > RankingTable.indices.length - 1) {
                    open(FINAL, main);
                    ((StagePanel) screen).difficulty = table.difficulty;
                } else {
                    play(RankingTable.indices[table.counter], 0);
                }
                break;
            default:
                // The remaining screens (ABOUT, RECORD, RANKING, FINAL) go forward to their
                // parent, just as back would.
                goBack(from);
        }
    }

    private void chooseMain(int choice) {
        // Saved before open(MAIN) resets GameState.focus to -1, so the same Button can be selected
        // again.
        int focus = GameState.focus;
        switch (choice) {
            case TOURNAMENT:
                // Cleared first so that after loadSession a non-null instance means a saved
                // tournament exists, and CONTINUE is offered.
                RankingTable.instance = null;
                GameState.loadSession();
                open(RankingTable.instance != null ? CONTINUE : NAME, main);
                return;
            case PLAY:
                open(PRACTICE, main);
                return;
            case BEST:
                open(RECORDS, main);
                return;
            case RANKS:
                open(RANKINGS, main);
                return;
            case INFO:
                open(ABOUT, main);
                return;
            case EXIT:
                ((MainMidlet) AppHolder.midlet).quitApp();
                return;
            case SOUND:
                GameState.cycleSound();
                break;
            case RESET:
                GameState.resetProgress();
                break;
            case MORE:
                try {
                    // A failed platform request is ignored, and the main menu is shown again.
                    AppHolder.midlet.platformRequest(GameState.moreGamesUrl);
                } catch (Exception e) {
                }
                break;
        }
        // The choices that stay on the main menu show it again with the same Button focused.
        open(MAIN, null);
        // open selected Button 0; here it is swapped for the saved focus.
        findButton(0).setSelected(false);
        findButton(focus).setSelected(true);
    }

    /** Hands the event to GameScreen4; AppHolder shows it until it reports back. */
    private void play(int level, int mode) {
        // Kept for the score screen's title, EVENT_TEXTS[level].
        this.level = level;
        game.startLevel(level, mode);
        // On id 1003 AppHolder makes this GameScreen4 its current Widget.
        notifyListeners(1003, game);
    }

    /** After an event: 1002 when it was played to its end, 1001 when it was quit. */
    public final void levelEnded(int id) {
        if (id == 1002) {
            open(SCORE, main);
        } else {
            // A quit practice event returns to the event list; a quit tournament event returns to
            // the main menu.
            open(game.mode == 1 ? PRACTICE : MAIN, main);
        }
    }

    private static Text[] texts(int[] indices) {
        Text[] t = new Text[indices.length];
        for (int i = 0; i < t.length; i++) {
            t[i] = ResourceLoader.texts[indices[i]];
        }
        return t;
    }

    /** Builds the screen of a state and shows it sliding in. */
    private void open(int next, ScrollingMessage parent) {
        ScrollingMessage s;
        Text[] labels = null;
        int[] values = null;
        // SCORE replaces this title with the event's name below.
        Text title = ResourceLoader.texts[TITLES[next]];
        body = null;
        switch (next) {
            case MAIN:
                // There are 9 entries when moreGamesFlag is 1. Otherwise there are 8, and slot 7
                // maps to EXIT (8), so MORE is left out.
                values = new int[GameState.moreGamesFlag == 1 ? 9 : 8];
                labels = new Text[values.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = i == MORE && values.length == 8 ? EXIT : i;
                    labels[i] = values[i] == SOUND ? GameState.soundLabel() : ResourceLoader.texts[MAIN_TEXTS[values[i]]];
                }
                // main is kept as the parent for every later screen.
                s = main = new IntroScene(null, title);
                s.backEnabled = false;
                break;
            case CONTINUE:
                ResultDialog dialog = new ResultDialog(parent, title);
                // The continue Button is built here rather than through labels, so choices stays
                // null and goForward reads choice 0.
                dialog.continueButton = new Button(0, ResourceLoader.texts[10], dialog, this);
                s = dialog;
                break;
            case NAME:
                s = nameEntry = new NameEntry(parent, title);
                break;
            case SCORE:
            case ORDER:
                // The cast gives the conditional a common type for its two screen classes.
                s = next == SCORE ? (ScrollingMessage) new ScoreScreen(parent, ResourceLoader.texts[EVENT_TEXTS[level]])
                        : new HighScoreDialog(parent, title);
                s.backEnabled = false;
                break;
            case RECORD:
                s = new ResultView(parent, title);
                break;
            case RANKING:
            case FINAL:
                s = new StagePanel(parent, title);
                // Only the rankings reached from the menu can go back; the final standings after a
                // tournament cannot.
                s.backEnabled = next == RANKING;
                break;
            case ABOUT:
                s = new IntroScene(parent, title);
                // The about text is wrapped 20 pixels narrower than the IntroScene image.
                body = GameUtil.wrapText(GameState.mainFont, ResourceLoader.texts[81], IntroScene.imageWidth - 20, 99);
                break;
            case PRACTICE:
            case RECORDS:
                s = new IntroScene(parent, title);
                labels = texts(EVENT_TEXTS);
                break;
            default:
                // DIFFICULTY, and any state not listed above, offers the three difficulty texts.
                s = new IntroScene(parent, title);
                labels = texts(DIFFICULTY_TEXTS);
        }
        // The previous screen's Buttons are released before the new ones are made.
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).release();
        }
        buttons.removeAllElements();
        choices = values;
        // There is no focus until the first Button is selected below; screens without Buttons keep
        // -1.
        GameState.focus = -1;
        if (labels != null) {
            // Only MAIN brings its own values; every other list maps Button i to choice i.
            if (choices == null) {
                choices = new int[labels.length];
                for (int i = 0; i < choices.length; i++) {
                    choices[i] = i;
                }
            }
            // Buttons stack down from y 120, one font height plus 8 pixels apart, centred across
            // the screen.
            int y = 120;
            for (int i = 0; i < labels.length; i++) {
                Button b = new Button(i, labels[i], s, this);
                b.position = new Point(SCREEN_WIDTH / 2, y);
                buttons.addElement(b);
                y += GameState.mainFont.height + 8;
            }
            findButton(0).setSelected(true);
        }
        screen = s;
        state = next;
        // state and screen are both set before the new screen is reset.
        s.resetState();
    }
}
