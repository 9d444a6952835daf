package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated character entity with idle bobbing and a particle emitter used while moving.
 * Owns its sprite, animation sequences, particle emitter, and movement behavior.
 */
public final class CharacterSprite extends BaseEntity {

	/** Initial vertical velocity (fixed-point). */
	public static final int FALL_SPEED = FixedPoint.parse("8");
	/** Amplitude of the idle bobbing (fixed-point). */
	public static final int BOB_AMPLITUDE = FixedPoint.parse("4");

	/** Sprite providing the character's animation frames. */
	public SpriteSequence animation;

	/** Particle emitter active while moving. */
	private ParticleEmitter trail;
	/** Animation sequence index for the first idle animation. */
	private int firstIdleSeq;
	/** Animation sequence index for the second idle animation. */
	private int secondIdleSeq;
	/** Animation sequence index for the first move animation. */
	private int spinSeq;
	/** Animation sequence index for the third move animation. */
	private int fallSeq;
	/** Animation sequence index for the second move animation. */
	private int hitSeq;

	/** Current state code (0 = idle, 1 = moving). */
	public byte state;
	/** Duration of the current move state in milliseconds. */
	public int duration;
	/** Phase accumulator for the sine-wave idle bobbing effect. */
	private int bobPhase;
	/** Current vertical bobbing displacement in pixels. */
	private int bobOffset;

	/**
	 * Initializes the character sprite, animation sequences, and particle emitter.
	 */
	public void init() {
		animation = Engine.resources.getSprite(2226993133518L);
		animation.frameTime = 200;
		firstIdleSeq = animation.addSequence(new int[]{0, 1, 2});
		secondIdleSeq = animation.addSequence(new int[]{3, 4, 5});
		// Each move sequence holds a different number of frames (17, 19 or 21), so frameTime is
		// recomputed in startMove.
		spinSeq = animation.addSequence(new int[]{6, 7, 8, 9, 10, 11, 12, 13, 8, 9, 10, 11, 12, 13, 8, 7, 6});
		fallSeq = animation.addSequence(new int[]{6, 7, 8, 14, 15, 16, 17, 18, 19, 6, 7, 8, 14, 15, 16, 17, 18, 19, 6});
		hitSeq = animation.addSequence(new int[]{20, 21, 22, 23, 24, 25, 24, 23, 22, 21, 20, 21, 22, 23, 24, 25, 24, 23, 22, 21, 20});

		trail = new ParticleEmitter(100, Engine.resources.getSprite(379981978859L));
		trail.spawnPerFrame = 4;
		trail.maxAge = 1400;
		// The emitter spans the width of frame 0 and 20 pixels of height.
		trail.size = new Point(animation.getFrameWidth(0), 20);
		trail.screenSpace = false;
		trail.frameIndex = -1;
		trail.autoEmit = false;
	}

	/**
	 * Resets the character position, velocity, idle state, and bobbing.
	 */
	public void reset() {
		position.x = 0;
		position.y = 0;
		// tick adds the integer part of this fixed-point velocity to y on every call, so with "8"
		// y grows by 8 pixels per tick.
		velocity.y = FALL_SPEED;
		chooseIdle();
		bobOffset = 0;
		bobPhase = 0;
	}

	/** Enters the idle state with one of two randomly chosen idle animations. */
	public void chooseIdle() {
		state = 0;
		// This restores the idle frame time, because startMove may have changed it.
		animation.frameTime = 200;
		int choice = GameUtil.randomBetween(0, 1);
		if (choice == 0) {
			animation.setSequence(firstIdleSeq);
		} else {
			animation.setSequence(secondIdleSeq);
		}
	}

	/**
	 * Starts a random move animation of the given duration.
	 * @param duration time in milliseconds for the move
	 */
	public void startMove(int duration) {
		state = 1;
		this.duration = duration;

		int choice = GameUtil.randomBetween(0, 2);
		if (choice == 0) {
			animation.setSequence(spinSeq);
		} else if (choice == 1) {
			animation.setSequence(hitSeq);
		} else {
			animation.setSequence(fallSeq);
		}
		// Spread the move duration over the frames of the chosen sequence
		animation.frameTime = this.duration / animation.getSequence(animation.sequenceIndex).length;
	}

	/**
	 * Advances the particle emitter and animation, and applies bob in the idle state.
	 * @param dt elapsed milliseconds since last tick
	 */
	public void tick(int dt) {
		// 1. Apply vertical velocity.
		position.y += FixedPoint.toInt(velocity.y);

		// 2. Emit particles at the current position.
		trail.origin = new Point(
			FixedPoint.fromInt(position.x - animation.getFrameWidth(0) / 2),
			FixedPoint.fromInt(position.y - animation.getFrameHeight(0))
		);
		trail.update(dt);
		animation.advanceTime(dt);

		if (state == 0) {
			trail.autoEmit = false;
			// The bob amplitude is BOB_AMPLITUDE, so the offset swings by about ±4 pixels. It is
			// only updated while idle, so it holds its last value during a move.
			bobPhase += 20;
			bobOffset = FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(bobPhase), BOB_AMPLITUDE));
		} else if (state == 1) {
			trail.autoEmit = true;
		}
	}

	/**
	 * Draws the particles and the character sprite at the current position.
	 * @param g the Graphics context to draw on
	 */
	public void paint(Graphics g) {
		int dx = position.x - Camera.position.x;
		int dy = position.y - Camera.position.y - animation.getFrameHeight(0) / 2 + bobOffset;
		trail.draw(g);
		animation.draw(g, dx, dy);
	}
}
