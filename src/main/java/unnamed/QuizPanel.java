package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuizPanel extends Panel {

  /**
   * Shared slot strip sprite sheet.
   */
  public static SpriteSheet sheet;
  /**
   * Control banner shown behind the quiz slots.
   */
  private Image banner;
  /**
   * Maximum number of answer slots processed by the panel.
   */
  public int slotCount = 8;
  /**
   * Number of quiz rounds completed or currently loaded.
   */
  public int roundCount;
  /**
   * Elapsed ticks for the active round.
   */
  public int elapsed;
  /**
   * Number of ticks allocated for the active round.
   */
  public int timeLimit;
  /**
   * True once any answer of the round was wrong.
   */
  public boolean wrong;
  /**
   * Configured answer slots.
   */
  private Event[] slots;
  /**
   * True when the round has no input left.
   */
  public boolean done;
  /**
   * Callback target notified by slot events.
   */
  private Stage listener;

  private int activeCount;

  public QuizPanel(Stage listener) {
    this.listener = listener;
  }

  /**
   * Loads UI artwork and allocates fixed slot objects.
   */
  public final void init() {
    ResourceLoader resources = Engine.resources;
    // The sheet is static, so every QuizPanel shares the one loaded by the most recent init.
    sheet = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
    // The panel starts done, so update ignores keys until start opens a round.
    this.done = true;
    this.banner = resources.getImage(2806225994490L);
    this.panelWidth = banner.getWidth();
    this.panelHeight = banner.getHeight();
    this.panelX = Panel.screenWidthConst / 2 - (this.panelWidth / 2);
    this.panelY = Panel.screenHeightConst / 2 - 40;

    // slotCount must be set before init; changing it later does not resize the slots array.
    this.slots = new Event[this.slotCount];

    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i] = new Event();
    }
  }

  /**
   * Returns true when the round has finished without a wrong answer.
   *
   * @return true when every answer was correct
   */
  public final boolean isPassed() {
    if (this.wrong) {
      return false;
    }
    if (!this.done) {
      return false;
    }
    return true;
  }

  /**
   * Starts a new round for the supplied number of slots.
   *
   * @param count slot count to activate
   * @param ticks time budget in ticks
   */
  public final void start(int count, int ticks) {
    this.wrong = false;
    this.done = false;
    this.activeCount = count;
    int limit = count;
    if (limit > this.slots.length) {
      limit = this.slots.length;
    }
    int i;
    // Every slot is first marked inactive and resolved so that slots left over from a longer
    // earlier round stay hidden and are skipped.
    for (i = 0; i < this.slots.length; i++) {
      this.slots[i].active = false;
      this.slots[i].resolved = true;
      this.slots[i].state = 0;
    }
    for (i = 0; i < limit; i++) {
      this.slots[i].active = true;
      this.slots[i].resolved = false;
      // Each answer is 0 to 3, matching the four key codes that update maps to choices.
      this.slots[i].answer = GameUtil.randomBetween(0, 3);
    }

    this.roundCount++;
    this.timeLimit = ticks;
    this.elapsed = 0;
  }

  /**
   * Clears quiz state for a fresh gameplay attempt.
   */
  public final void reset() {
    this.roundCount = 0;
    this.wrong = false;

    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i].active = false;
      this.slots[i].resolved = false;
      this.slots[i].state = 0;
      // Slots are centered vertically in the banner; this needs init and the shared sheet to have
      // been loaded.
      this.slots[i].position.y = this.panelY
              + ((this.panelHeight - QuizPanel.sheet.cellHeight) / 2);
    }
  }

  /**
   * Advances quiz animation and handles the active answer key.
   *
   * @param deltaTicks elapsed engine ticks
   */
  public final void update(int deltaTicks) {
    if (!(this.done)) {
      int keys = Engine.keys;
      // Only single-key codes 1, 2, 4 and 8 are matched; the key is consumed by clearing keyState
      // so one press answers one slot.
      if (Engine.keyState == 1) {
        if (keys == 1) {
          Engine.keyState = 0;
          this.handlePick(0);
        }
        if (keys == 2) {
          Engine.keyState = 0;
          this.handlePick(1);
        }
        if (keys == 4) {
          Engine.keyState = 0;
          this.handlePick(2);
        }
        if (keys == 8) {
          Engine.keyState = 0;
          this.handlePick(3);
        }
      }
      this.elapsed += deltaTicks;
    }
  }

  /**
   * Checks an answer against the first unresolved slot and dispatches an event.
   *
   * @param choice button index selected by the player
   */
  private void handlePick(int choice) {
    Event picked = null;

    for (int i = 0; i < this.slots.length; i++) {
      if (!this.slots[i].resolved && this.slots[i].active) {
        picked = this.slots[i];
        break;
      }
    }

    if (picked == null) {
      return;
    }

    if (picked.answer == choice) {
      picked.resolved = true;
      picked.state = 3;
    } else {
      this.wrong = true;
      picked.resolved = true;
      picked.state = 1;
    }

    Event next = null;
    for (int i = 0; i < this.slots.length; i++) {
      if (!this.slots[i].resolved && this.slots[i].active) {
        next = this.slots[i];
        break;
      }
    }
    if (next == null) {
      this.done = true;
    }

    // The listener is notified after done is updated, so it sees the final round state on the last
    // pick.
    this.listener.onEvent(picked);
  }

  /**
   * Draws the panel banner and active answer slots.
   *
   * @param g graphics context
   */
  public final void paint(Graphics g) {
    g.drawImage(this.banner, this.panelX, this.panelY, 0);

    // Strip travel grows linearly with elapsed time, from 0 up to the full strip width plus half
    // the panel at timeLimit.
    int travel = GameUtil.lerp(0,
            activeCount * QuizPanel.sheet.cellWidth + (this.panelWidth / 2),
            0, this.timeLimit, this.elapsed);

    int drawX = this.panelX + this.panelWidth - travel;
    for (int i = 0; i < this.slots.length; i++) {
      Event s = this.slots[i];

      if (s.active) {
        // The clip is reset after the loop so later drawing is not cut to the banner.
        g.setClip(this.panelX + 5, this.panelY, this.panelWidth - 7, this.panelHeight);
        QuizPanel.sheet.drawFrame(g,
                s.answer + (s.state * 4),
                drawX, s.position.y);
      }

      // Inactive slots still advance drawX, so active slots keep fixed columns.
      drawX += QuizPanel.sheet.cellWidth;
    }

    g.setClip(0, 0, Panel.screenWidthConst, Panel.screenHeightConst);
  }
}
