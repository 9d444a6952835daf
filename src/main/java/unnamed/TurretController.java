/*
 * Animates a sprite standing near the bottom centre of the screen through a throw cycle.
 * startThrow picks one of two throw sequences at random and plays it once. When the sprite calls
 * back with that sequence, onAnimationEvent calls GameScene2's launch and switches to the matching
 * flight loop. The loop runs until finishAction swaps in the matching finish sequence, whose
 * callback sets throwState back to 0. loadAnimations must run first, since every other method uses
 * the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TurretController extends BaseEntity implements Listener2
{
	public SpriteSequence sprite;
	/**
	 * setAimFrame scales its progress over these 18 entries to choose the shown frame.
	 */
	private byte[] frameOrder =
	{
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		14,
		15,
		16,
		17
	};
	
	private int throwFramesA;
	private int flightFramesA;
	private int finishFramesA;
	private int throwFramesB;
	private int flightFramesB;
	private int finishFramesB;
	
	/**
	 * 1 while a throw is animating, 0 when idle; only 1 lets updateThrow advance the sprite.
	 */
	public int throwState;

	public final void loadAnimations()
	{
		this.sprite = Engine.resources.getSprite(3322694054928L);
		// Routes the sprite's sequence callbacks to onAnimationEvent.
		this.sprite.listener = this;

		this.throwFramesA = this.sprite.addSequence(new int[]
		{
			18, 19, 20, 21, 22
		});
		
		this.flightFramesA = this.sprite.addSequence(new int[]
		{
			21, 22
		});
		
		this.finishFramesA = this.sprite.addSequence(new int[]
		{
			23, 24, 25, 26
		});
		
		this.throwFramesB = this.sprite.addSequence(new int[]
		{
			27, 28, 29, 30
		});
		
		this.flightFramesB = this.sprite.addSequence(new int[]
		{
			31, 32, 33, 34, 35, 36, 37, 38, 39
		});
		
		this.finishFramesB = this.sprite.addSequence(new int[]
		{
			40, 41, 42, 43, 44
		});
	}

	public final void reset()
	{
		this.position.x = screenWidth / 2;
		this.position.y = screenHeight - 30;

		this.throwState = 0;
	}

	/**
	 * The two throw sequences each launch the item and then chain into their flight loop; the two
	 * finish sequences end the throw.
	 */
	public final void onAnimationEvent(int sequence)
	{
		if (sequence == this.throwFramesA)
		{
			GameScene2.instance.launch();
			this.sprite.setSequence(this.flightFramesA);
			// Flight A ping-pongs between its two frames, while flight B plays as a sequence.
			this.sprite.playMode = 3; /// PINGPONG.
		}
		else if (sequence == this.throwFramesB)
		{
			GameScene2.instance.launch();
			this.sprite.setSequence(this.flightFramesB);
			this.sprite.playMode = 0; /// SEQUENCE.
		}
		else if (sequence == this.finishFramesA)
		{
			this.throwState = 0;
		}
		else if (sequence == this.finishFramesB)
		{
			this.throwState = 0;
		}
	}

	public final void updateThrow(int dt)
	{
		if (this.throwState == 1)
		{
			this.sprite.advanceTime(dt);
		}
	}

	public final void finishAction()
	{
		// Plain sequence mode lets the finish frames play through; if no flight loop is showing,
		// the current sequence is left unchanged.
		this.sprite.playMode = 0; /// SEQUENCE.

		if (this.sprite.sequenceIndex == this.flightFramesA)
		{
			this.sprite.setSequence(this.finishFramesA);
		}
		else if (this.sprite.sequenceIndex == this.flightFramesB)
		{
			this.sprite.setSequence(this.finishFramesB);
		}
	}

	public final void startThrow()
	{
		this.throwState = 1;
		this.sprite.playMode = 2; /// ONE_SHOT.

		if (GameUtil.randomBetween(0, 1) == 0)
		{
			this.sprite.setSequence(this.throwFramesA);
		}
		else
		{
			this.sprite.setSequence(this.throwFramesB);
		}
	}

	public final void setAimFrame(int length, int progress)
	{
		// progress runs from 0 up to length; the caller must keep the result under
		// frameOrder.length.
		this.sprite.frameIndex = this.frameOrder[
			GameUtil.lerp(0, this.frameOrder.length, 0, length, progress)];
	}

	public final void render(Graphics graphics)
	{
		// Subtracts the camera to get screen coordinates, then shifts the sprite 5 left and 40 up
		// from the position.
		int x = this.position.x - Camera.position.x - 5;
		int y = this.position.y - Camera.position.y - 25 - 15;
		this.sprite.draw(graphics, x, y);
	}
}
