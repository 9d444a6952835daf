package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player on the track: state 0 runs on the ground, 1 is a launched trick, 2 falls after a miss, 3
 * waits to respawn.
 */
public final class PlayerActor extends BaseEntity
{
	public SpriteSequence sprite;
	
	private SegmentAnimator keyframes;
	
	private int idleFrames;
	private int downhillFrames;
	private int uphillFrames;
	private int fallFrames;
	private int flipFrames;
	
	public byte state;
	public int speed;
	public int trickType;
	
	private boolean flipping;
	
	/** Skeleton pivot for the slope rotation. */
	private Point groundOffset;
	
	/** Skeleton pivot for the trick rotation. */
	private Point hoverOffset;

	private LinkageMechanism skeleton;
	private int fixedX;
	/**
	 * Holds skeleton.rotation, the fixed-point slope pose at launch, and is read only while tracking
	 * is true.
	 */
	private int startAngle; /// Skeleton rotation captured at launch.
	private int elapsed;
	private boolean tracking;
	private int timer;
	/** Random vertical jitter applied to the skeleton while running. */
	private int bobOffset;
	
	public PlayerActor()
	{
		this.skeleton = new LinkageMechanism(36, 30);
		this.groundOffset = new Point(0, this.skeleton.height / 2 + 7);
		this.hoverOffset = new Point(0, -5);
		this.bobOffset = 0;
	}

	public final void loadAnimations()
	{
		this.skeleton.setup();
		
		this.sprite = Engine.resources.getSprite(3064962101647L);
		this.sprite.frameTime = 200;
		
		this.idleFrames = this.sprite.addSequence(new int[]
		{
			0, 1, 2, 3, 4, 5, 6, 7
		});
		
		this.downhillFrames = this.sprite.addSequence(new int[]
		{
			8, 9, 10, 11, 12, 13, 14, 15
		});
		
		this.uphillFrames = this.sprite.addSequence(new int[]
		{
			16, 17, 18, 19, 20, 21, 22, 23
		});
		
		this.fallFrames = this.sprite.addSequence(new int[]
		{
			40, 41, 42
		});
		
		this.flipFrames = this.sprite.addSequence(new int[]
		{
			0, 43, 44, 45, 46, 47, 48, 49
		});
	}

	public final void reset()
	{
		this.speed = startSpeed;
		this.trickType = 0;
		
		this.position = new Point(160, 0);
		// fixedX holds x, the track distance, in fixed point; position.x is its integer part, so
		// fractional movement builds up here between frames.
		this.fixedX = FixedPoint.fromInt(this.position.x);
		
		this.state = 0;
		this.flipping = false;
		this.timer = 0;
		
		// Runs one zero-time step so the position, skeleton pose and sprite sequence are set
		// before the first paint.
		this.update(0);
	}

	public final void update(int dt)
	{
		int convFactor = FixedPoint.fromInt(100); /// Speed-to-movement scale.
		int fixedDelta = FixedPoint.fromInt(dt); /// Frame delta in fixed point.

		GameScreen game = GameScreen.instance;

		this.handleInput();

		/// Reset the skeleton sprite frame.
		this.skeleton.sprite.frameIndex = 0;

		/// Advance along the track unless waiting to respawn (state 3).
		if (this.state != 3)
		{
			// Distance is dt * speed / 100 in fixed point; for example dt 50 at speed 8 moves 4
			// units.
			int moveDelta = FixedPoint.divide(FixedPoint.multiply(fixedDelta, this.speed), convFactor);
			this.fixedX += moveDelta;
			this.position.x = FixedPoint.toInt(this.fixedX);
			this.sprite.advanceTime(dt);
		}

		// The returned array is overwritten below while tracking, so it must not be shared with
		// other callers.
		int[] trackInfo = game.track.positionAt(this.position.x); /// trackInfo = { ground y, slope angle in fixed point }.

		/// Update speed based on the current slope.
		if (trackInfo[1] == FixedPoint.fromInt(-45))
		{
			this.speed += FixedPoint.divide(FixedPoint.multiply(fixedDelta, uphillAccel), convFactor);
		}
		else if (trackInfo[1] == FixedPoint.fromInt(45))
		{
			this.speed += FixedPoint.divide(FixedPoint.multiply(fixedDelta, downhillAccel), convFactor);
		}
		else if (this.speed < FixedPoint.fromInt(11))
		{
			this.speed += FixedPoint.divide(FixedPoint.multiply(fixedDelta, accel), convFactor);
		}
		else if (this.speed > FixedPoint.fromInt(11))
		{
			this.speed -= FixedPoint.divide(FixedPoint.multiply(fixedDelta, accel), convFactor);
		}

		/// Clamp speed.
		if (this.speed < minSpeed)
		{
			this.speed = minSpeed;
		}
		else if (this.speed > maxSpeed)
		{
			this.speed = maxSpeed;
		}

		/// Missed note: start fall animation.
		if (this.state == 0)
		{
			// A note was selected before but none is selected at this spot, which counts as a miss.
			if (GameScreen.instance.track.selectedNote == -1 && GameScreen.instance.track.previousNote != -1)
			{
				this.beginFall();
			}
		}

		if (this.state == 0)
		{
			/// Running: random vertical bob.
			this.bobOffset = GameUtil.randomBetween(0, 1);
			this.position.y = trackInfo[0];

			/// Rotate the skeleton to the slope.
			this.skeleton.resetNodes();
			this.skeleton.setPivot(this.groundOffset);
			this.skeleton.setRotation(trackInfo[1]);

			/// Sprite sequence from the slope angle.
			int slopeDegrees = FixedPoint.toInt(trackInfo[1]);
			// Only slopes under -20 degrees pick the uphill frames, because the first test already
			// takes that case; the second branch is reached only for slopes of 20 or more.
			if (slopeDegrees < -20)
			{
				this.sprite.setSequence(this.uphillFrames);
			}
			else if (slopeDegrees < -20 || slopeDegrees >= 20)
			{
				this.sprite.setSequence(this.downhillFrames);
			}
			else
			{
				this.sprite.setSequence(this.idleFrames);
			}
		}
		else if (this.state == 1)
		{
			/// Launch arc: advance the trick animation, control sprite frames and apply gravity.
			this.keyframes.advance(dt);
			this.skeleton.resetNodes();

			if (this.flipping)
			{
				this.skeleton.setAngle(FixedPoint.fromInt(this.keyframes.value));
				this.tracking = false;
			}
			else
			{
				/// Rotate around the hover pivot by the animator's current value.
				this.skeleton.setPivot(this.hoverOffset);
				this.skeleton.setRotation(FixedPoint.fromInt(this.keyframes.value));
			}

			if (this.tracking)
			{
				// Eases the slope pose from the launch rotation to 45 over 2000 ms, in whole
				// degrees.
				int easedAngle = GameUtil.lerp(FixedPoint.toInt(this.startAngle), 45, 0, 2000, this.elapsed);
				int diff = Math.abs(easedAngle - FixedPoint.toInt(trackInfo[1]));
				// From here on trackInfo[1] holds the eased angle, in fixed point like the slope.
				trackInfo[1] = FixedPoint.fromInt(easedAngle);
				this.elapsed += dt;

				// Tracking stops once the pose is within 4 degrees of the real slope after 500 ms,
				// or after 2000 ms in any case.
				if (this.elapsed > 500 && diff < 4)
				{
					this.tracking = false;
				}

				if (this.elapsed > 2000)
				{
					this.tracking = false;
				}
			}

			this.skeleton.setPivot(this.groundOffset);
			this.skeleton.setRotation(trackInfo[1]);

			/// Gravity in-arc.
			this.velocity.y = FixedPoint.add(this.velocity.y, FixedPoint.divide(FixedPoint.multiply(fixedDelta, gravity), convFactor));
			this.position.y += FixedPoint.toInt(FixedPoint.divide(FixedPoint.multiply(fixedDelta, this.velocity.y), convFactor));

			if (this.flipping)
			{
				// Reduces the flip to 0..359; Java division keeps the sign, so -90 gives -90 here
				// and +360 below makes 270.
				int full = this.keyframes.value / 360 * 360;
				int angle360 = this.keyframes.value - full;

				if (angle360 < 0)
				{
					angle360 += 360;
				}

				int[] flipFrameIndices = this.sprite.getSequence(this.flipFrames);
				int[] skeletonFrameIndices = this.skeleton.sprite.getSequence(0);

				// A full turn ends the flip, but the frame for this tick is still drawn below.
				if (angle360 == 0)
				{
					this.flipping = false;
				}

				// Spreads 0..360 degrees across the sequence; the 361 bound keeps the index under
				// length when the angle reaches 360.
				this.sprite.frameIndex = flipFrameIndices[GameUtil.lerp(0, flipFrameIndices.length, 0, 361, angle360)];
				this.skeleton.sprite.frameIndex = skeletonFrameIndices[GameUtil.lerp(0, skeletonFrameIndices.length, 0, 361, angle360)];
			}
			else
			{
				int trackAngle = this.keyframes.value + FixedPoint.toInt(trackInfo[1]);
				int fullTurns = trackAngle / 360 * 360;
				int trackAngle360 = trackAngle - fullTurns;

				if (trackAngle360 < 0)
				{
					trackAngle360 += 360;
				}

				if (trackAngle360 < 20)
				{
					this.sprite.frameIndex = 24;
				}
				else
				{
					// At a combined angle of 20 the frame index is 40, and it falls linearly to 24
					// at 360.
					this.sprite.frameIndex = GameUtil.lerp(40, 24, 20, 360, trackAngle360);
				}
			}

			/// Landing detection.
			if (this.position.y > trackInfo[0])
			{
				this.position.y = trackInfo[0];
				this.state = 0;
				this.flipping = false;
				this.skeleton.angle = 0;

				GameScreen.instance.onLanding();
			}
		}
		else if (this.state == 2)
		{
			/// Falling after a miss; the sprite time was advanced above.
			this.velocity.y = FixedPoint.add(this.velocity.y, FixedPoint.divide(FixedPoint.multiply(fixedDelta, gravity), convFactor));
			this.position.y += FixedPoint.toInt(FixedPoint.divide(FixedPoint.multiply(fixedDelta, this.velocity.y), convFactor));

			if (this.position.y > trackInfo[0])
			{
				this.position.y = trackInfo[0];
				this.state = 3;
			}
		}
		else if (this.state == 3)
		{
			/// Respawn after a short delay.
			this.timer += dt;

			if (this.timer > 500)
			{
				// The respawn point supplies the new x and speed; the track is rewound
				// before position.x changes, because rewindTo still needs the old x.
				int[] respawn = game.track.findCheckpoint(this.position.x);
				game.track.rewindTo(respawn[0], this.position.x);

				this.position.x = respawn[0];
				this.speed = respawn[1];
				this.fixedX = FixedPoint.fromInt(this.position.x);
				this.state = 0;
				game.track.selectedNote = -1;

				this.sprite.playMode = 0; /// SEQUENCE.
				// Runs one zero-time step so the pose matches the new spot at once.
				this.update(0);

				GameScreen.instance.resetLength();
			}
		}
	}

	private void beginFall()
	{
		this.state = 2;
		this.velocity.y = FixedPoint.divide(launchVelocity, FixedPoint.fromInt(2));
		// Starts the fall from skeleton node 6 so the sprite does not jump away from the skeleton.
		this.position.y = FixedPoint.toInt(this.skeleton.nodes[6].point.y) + this.position.y - 1;
		this.timer = 0;

		this.sprite.playMode = 2; /// ONE_SHOT.
		this.sprite.setSequence(this.fallFrames);
	}

	/// Maps currently held key bitmask to trickType when a note is active and no arm animation is in progress.
	private void handleInput()
	{
		int keys = Engine.keys;
		TrackLevel track = GameScreen.instance.track;
		track.selectNearestNote(this.position.x);
		int[] note = track.getSelectedNote();

		if (track.selectedNote == -1 || note[2] != -1 || Engine.keyState != 1 || this.state != 0) {
		return;
	}

		boolean valid = track.tryHit(keys);
		// Clears the key event so the same press is not handled again on a later frame.
		Engine.keyState = 0;

		if (!valid)
		{
			this.beginFall();
			return;
		}

		// Exact key values only; a combined bitmask starts no trick, yet the launch below still
		// happens with the old keyframes and trickType.
		if (keys == 1)
		{
			this.startSwing();
		}

		if (keys == 2)
		{
			this.startFlip();
		}

		if (keys == 4)
		{
			this.startCounterSpin(1);
		}

		if (keys == 8)
		{
			this.startSpin(1);
		}

		GameScreen.instance.onLaunch();
		this.state = 1;

		// Tile type 7 turns on slope tracking for this launch.
		if (track.getTileType(this.position.x) == 7)
		{
			this.startAngle = this.skeleton.rotation;
			this.elapsed = 0;
			this.tracking = true;
		}
	}

	private void startSpin(int revs)
	{
		// Spin keyframes: 0 to 360*revs over 2000 ms. The final zero-length segment is the end
		// value.
		this.keyframes = new SegmentAnimator(0);

		Segment keyframe1 = new Segment();
		keyframe1.easing = 0;
		keyframe1.duration = 2000;
		keyframe1.value = 0;
		this.keyframes.segments.addElement(keyframe1);

		Segment keyframe2 = new Segment();
		keyframe2.easing = 0;
		keyframe2.duration = 0;
		keyframe2.value = 360 * revs;
		this.keyframes.segments.addElement(keyframe2);

		this.keyframes.start();
		this.velocity.y = launchVelocity;
		// trickType picks the scoreSteps entry and whether the quiz panel runs; swing uses 0,
		// flip 1, spin 2, counter-spin 3.
		this.trickType = 2;
	}

	private void startCounterSpin(int revs)
	{
		this.keyframes = new SegmentAnimator(0);

		Segment keyframe1 = new Segment();
		keyframe1.easing = 0;
		keyframe1.duration = 2000;
		keyframe1.value = 0;
		this.keyframes.segments.addElement(keyframe1);

		Segment keyframe2 = new Segment();
		keyframe2.easing = 0;
		keyframe2.duration = 0;
		keyframe2.value = -(360 * revs);
		this.keyframes.segments.addElement(keyframe2);

		this.keyframes.start();
		this.velocity.y = launchVelocity;
		this.trickType = 3;
	}

	private void startSwing()
	{
		this.keyframes = new SegmentAnimator(1);

		Segment keyframe1 = new Segment();
		keyframe1.easing = 0;
		keyframe1.duration = 200;
		keyframe1.value = 0;
		this.keyframes.segments.addElement(keyframe1);

		Segment keyframe2 = new Segment();
		keyframe2.easing = 0;
		keyframe2.duration = 800;
		keyframe2.value = -45;
		this.keyframes.segments.addElement(keyframe2);

		this.keyframes.start();
		this.velocity.y = launchVelocity;
		this.trickType = 0;
	}

	private void startFlip()
	{
		this.flipping = true;
		this.keyframes = new SegmentAnimator(0);

		Segment k1 = new Segment();
		k1.easing = 0;
		k1.duration = 1500;
		k1.value = 0;
		this.keyframes.segments.addElement(k1);

		Segment k2 = new Segment();
		k2.easing = 0;
		k2.duration = 0;
		k2.value = 360;
		this.keyframes.segments.addElement(k2);

		this.keyframes.start();
		this.velocity.y = launchVelocity;
		this.trickType = 1;
	}

	public final void render(Graphics graphics)
	{
		int sx = 0;
		int sy = 0;
		Point camera = Camera.position;

		if (this.state == 0)
		{
			/// Running: blit skeleton then blit the sprite relative to skeleton node 7.
			this.skeleton.position.x = this.position.x;
			this.skeleton.position.y = this.position.y + this.bobOffset;
			this.skeleton.paint(graphics);
			// While running, the sprite is placed from node 7 plus a -12 shift and half the frame
			// width, and y is moved 1 pixel up.
			sx = FixedPoint.toInt(this.skeleton.nodes[7].point.x)
				- camera.x
				+ this.position.x - 12 + this.sprite.getFrameWidth(0) / 2;
			sy = FixedPoint.toInt(this.skeleton.nodes[7].point.y)
				- camera.y
				+ this.position.y - 1;
			this.sprite.draw(graphics, sx, sy);
		}
		else if (this.state == 1)
		{
			this.skeleton.position.x = this.position.x;
			this.skeleton.position.y = this.position.y;
			this.skeleton.paint(graphics);

			sx = FixedPoint.toInt(this.skeleton.nodes[7].point.x)
				- camera.x
				+ this.position.x;
			sy = FixedPoint.toInt(this.skeleton.nodes[7].point.y)
				- camera.y
				+ this.position.y;
			this.sprite.draw(graphics, sx, sy);
		}
		else if (this.state == 2)
		{
			/// Falling: blit skeleton + full player sprite.
			this.skeleton.paint(graphics);
			sx = this.position.x - camera.x;
			sy = this.position.y - camera.y;
			this.sprite.draw(graphics, sx, sy);
		}
		else if (this.state == 3)
		{
			/// Down: blit skeleton + full player sprite.
			this.skeleton.paint(graphics);
			sx = this.position.x - camera.x;
			sy = this.position.y - camera.y;
			this.sprite.draw(graphics, sx, sy);
		}
	}

	/**
	 * Speeds are fixed point in units per 100 ms; this clamps between 5 and 18 and starts at 8.
	 */
	public static final int startSpeed = FixedPoint.parse("8");
	public static final int minSpeed = FixedPoint.parse("5");
	public static final int maxSpeed = FixedPoint.parse("18");
	public static final int accel = FixedPoint.parse("0.08");
	public static final int downhillAccel = FixedPoint.parse("0.2");
	public static final int uphillAccel = FixedPoint.parse("-0.3");
	/**
	 * Negative means upward, so launches rise at 16 and then slow under gravity.
	 */
	public static final int launchVelocity = FixedPoint.parse("-16");
	public static final int gravity = FixedPoint.parse("2");
}
