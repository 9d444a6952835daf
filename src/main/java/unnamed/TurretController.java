package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TurretController extends BaseEntity implements Listener2
{
	public SpriteSequence sprite;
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
	
	private int idleFrames;
	private int blinkFrames;
	private int walkFrames;
	private int jumpFrames;
	private int attackFrames;
	private int fallFrames;
	
	public int chargeMode;

	public final void loadAnimations()
	{
		this.sprite = Engine.resources.getSprite(3322694054928L);
		this.sprite.listener = this;

		this.idleFrames = this.sprite.addSequence(new int[]
		{
			18, 19, 20, 21, 22
		});
		
		this.blinkFrames = this.sprite.addSequence(new int[]
		{
			21, 22
		});
		
		this.walkFrames = this.sprite.addSequence(new int[]
		{
			23, 24, 25, 26
		});
		
		this.jumpFrames = this.sprite.addSequence(new int[]
		{
			27, 28, 29, 30
		});
		
		this.attackFrames = this.sprite.addSequence(new int[]
		{
			31, 32, 33, 34, 35, 36, 37, 38, 39
		});
		
		this.fallFrames = this.sprite.addSequence(new int[]
		{
			40, 41, 42, 43, 44
		});
	}

	public final void reset()
	{
		this.position.x = screenWidth / 2;
		this.position.y = screenHeight - 30;

		this.chargeMode = 0;
	}

	/**
	 * The idle and jump sequences each throw an item and then chain into blink or attack; walk and
	 * fall end the charge.
	 */
	public final void onAnimationEvent(int sequence)
	{
		if (sequence == this.idleFrames)
		{
			GameScene2.instance.launch();
			this.sprite.setSequence(this.blinkFrames);
			this.sprite.playMode = 3; /// PINGPONG.
		}
		else if (sequence == this.jumpFrames)
		{
			GameScene2.instance.launch();
			this.sprite.setSequence(this.attackFrames);
			this.sprite.playMode = 0; /// SEQUENCE.
		}
		else if (sequence == this.walkFrames)
		{
			this.chargeMode = 0;
		}
		else if (sequence == this.fallFrames)
		{
			this.chargeMode = 0;
		}
	}

	public final void updateCharge(int dt)
	{
		if (this.chargeMode == 1)
		{
			this.sprite.advanceTime(dt);
		}
	}

	public final void finishAction()
	{
		this.sprite.playMode = 0; /// SEQUENCE.

		if (this.sprite.sequenceIndex == this.blinkFrames)
		{
			this.sprite.setSequence(this.walkFrames);
		}
		else if (this.sprite.sequenceIndex == this.attackFrames)
		{
			this.sprite.setSequence(this.fallFrames);
		}
	}

	public final void startCharge()
	{
		this.chargeMode = 1;
		// One shot, so the end of the sequence fires onAnimationEvent.
		this.sprite.playMode = 2; /// ONE_SHOT.

		if (GameUtil.randomBetween(0, 1) == 0)
		{
			this.sprite.setSequence(this.idleFrames);
		}
		else
		{
			this.sprite.setSequence(this.jumpFrames);
		}
	}

	public final void setAimFrame(int value, int max)
	{
		// The arguments are in the order (value, max) to lerp's range slots; the caller must keep
		// the result under frameOrder.length.
		this.sprite.frameIndex = this.frameOrder[
			GameUtil.lerp(0, this.frameOrder.length, 0, value, max)];
	}

	public final void render(Graphics graphics)
	{
		int x = this.position.x - Camera.position.x - 5;
		int y = this.position.y - Camera.position.y - 25 - 15;
		this.sprite.draw(graphics, x, y);
	}
}
