package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ScoreLabel slot that accumulates a numeric score during a run and pops it
 * to the parent accumulator on settlement.  Shows the running score while
 * active, then animates a score counter rising to the top-right corner.
 */
public final class ScorePopup extends ScoreLabel
{
	/** Duration of the pop animation (ms). */
	public int duration = 1000;

	/** Id passed to GameState.playSound when a popup starts. */
	public int soundId;

	private int elapsed;
	private int pendingValue;
	private boolean active;

	/** Snapshot of labelX at start of pop animation. */
	private int startX;

	/** Snapshot of labelY at start of pop animation. */
	private int startY;

	private ScoreLabel target;
	
	public ScorePopup(Font2 font, ScoreLabel target)
	{
		super(font);

		this.target = target;
		this.soundId = 0;
	}

	public final void reset()
	{
		super.reset();
		this.elapsed = 0;
		this.active = false;
		this.pendingValue = 0;
	}

	/**
	 * Moves the value now in play to the target at once: the one in flight if a popup is running,
	 * otherwise the current score.
	 */
	public final void settle()
	{
		if (this.active)
		{
			this.active = false;
			this.target.score += this.pendingValue;
			this.pendingValue = 0;
		}
		else
		{
			this.target.score += this.score;
			this.score = 0;
		}
	}

	/** Begins the pop animation, immediately resetting the slot so it can accept more hits. */
	public final void startPopup()
	{
		// A zero score starts no popup and plays no sound.
		if (this.score != 0)
		{
			// A popup still in flight lands at once, so its value is not lost.
			if (this.active)
			{
				this.settle();
			}
			this.elapsed = 0;
			this.pendingValue = this.score;
			this.active = true;

			this.startX = this.labelX;
			this.startY = this.labelY;

			this.score = 0;

			GameState.playSound(this.soundId, 1);
		}
	}

	public final void tick(int delta)
	{
		if (this.active)
		{
			this.elapsed += delta;

			// The pending value is added to the target only once, when the pop ends.
			if (this.elapsed > this.duration)
			{
				this.active = false;
				this.elapsed = 0;

				this.target.score += this.pendingValue;
			}
		}
	}

	public final void paint(Graphics graphics)
	{
		/// Running score label in the slot.
		if (this.score != 0)
		{
			Text text = new Text("" + this.score);
			int width = GameState.mainFont.stringWidth(text);
			GameState.mainFont.drawText(graphics,
					this.labelX - width / 2, this.labelY, text);
		}

		/// Popped score animating to the HUD corner.
		if (this.active)
		{
			// Eases from the snapshot to 40 px inside the right edge and 6 px from the top.
			int x = GameUtil.easeOut(
					this.startX, ScoreLabel.screenWidth - 40,
					0, this.duration, this.elapsed);
			int y = GameUtil.easeOut(
					this.startY, 6,
					0, this.duration, this.elapsed);

			Text text = new Text("" + this.pendingValue);
			GameState.mainFont.drawText(graphics, x, y, text);
		}
	}
}
