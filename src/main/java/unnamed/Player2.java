/*
 * Simulates a player swinging on a pendulum of radius 78 and flying upward after passing either
 * end of the swing. initSprite loads the sprite and derives arcPerDegree, and reset places the
 * player at the right end at rest in state 0. update runs the swing in states 1 and 3 and the
 * flight in state 2, then updateFrame picks an animation frame, which paint draws relative to
 * Camera. Launching and landing call into ArenaScene to score, start the quiz panel and handle the
 * landing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player2
    extends BaseEntity {
	
	 /**
	  * Frame sequences for a flight launched from the right end (swing angle 0); one row is picked
	  * at random for each launch and stepped through over flightTime.
	  */
	 public byte[][] rightLaunchFrames = {
			 {4, 5, 6, 7, 8, 9, 10}, 
		     {4, 5, 4, 5, 4, 5, 6, 7, 8, 9, 10}, 
		     {20, 21, 22, 23, 24, 25, 26, 6, 7, 8, 9}};
	 
	 /**
	  * Counterpart of rightLaunchFrames for launches from the left end; it needs at least as many
	  * rows, because flightSequence is drawn from rightLaunchFrames.length.
	  */
	 public byte[][] leftLaunchFrames = {
			 {15, 14, 13, 12, 11, 10, 9}, 
			 {15, 14, 15, 14, 15, 14, 13, 12, 11, 10, 9}, 
			 {33, 32, 31, 30, 29, 28, 27, 13, 12, 11, 10}};
			 public SpriteSequence sprites;
			 public static final int startSpeed = FixedPoint.parse("0.09");
			 public static final int friction = FixedPoint.fromInt(1);
			 static {
			     FixedPoint.parse("0.93");
			 }
			 public static final int gravity = FixedPoint.parse("0.005");
			 public static final int restSpeed = FixedPoint.parse("0.01");
			 public static final int maxSwingSpeed = FixedPoint.parse("0.12");
			 public static final int swingRadius = FixedPoint.fromInt(78);
			 /**
			  * 0 leaves the player still, 1 and 3 both run the swing (only 1 is pinned to full
			  * speed), and 2 runs the flight.
			  */
			 public int state;
			 public int swingSpeed;
			 public int flightTime;

			 private int swingAngle;
			 private int arcPerDegree;
			 private int damping;
			 private int elapsed;
			 private int frame;
			 private int flightSequence;




			    public final void initSprite() {
			        sprites = Engine.resources.getSprite(2485114988982L);

			        int twoPi = FixedPoint.multiply(FixedPoint.fromInt(2), FixedPoint.pi);
			        int circumference = FixedPoint.multiply(twoPi, swingRadius);
			        // arcPerDegree is 2 * pi * 78 / 360, the arc length per degree on a radius
			        // of 78.
			        arcPerDegree = FixedPoint.divide(circumference, FixedPoint.fromInt(360));
			        state = 0;
			    }

			  

			    public final void reset() {
			        position.x = 78;
			        position.y = 0;
			        swingSpeed = startSpeed;
			        swingAngle = FixedPoint.fromInt(0);
			        state = 0;
			        damping = friction;
			        frame = 0;
			    }

			    /**
			     * Adds amount in the current direction of travel, so a positive amount speeds the
			     * swing up either way; a speed of 0 counts as positive.
			     */
			    public final void addVelocity(int amount) {
			        if (swingSpeed < 0) {
			            swingSpeed -= amount;
			        } else {
			            swingSpeed += amount;
			        }

			    }

			    /**
			     * Updates the state based on the current state and deltaTime.
			     *
			     * @param deltaTime The change in time since the last update.
			     */
			    public final void update(int deltaTime) {
			        int fixedDeltaTime = FixedPoint.fromInt(deltaTime);

			        if (state == 1 || state == 3) {
			            swingSpeed = FixedPoint.multiply(swingSpeed, damping);
			            // Swing speed is clamped to maxSwingSpeed; in state 1 it is always pinned to
			            // plus or minus that limit.
			            if (swingSpeed < -maxSwingSpeed) {
			                swingSpeed = -maxSwingSpeed;
			            }
			            if (state == 1 && swingSpeed > 0) {
			                swingSpeed = maxSwingSpeed;
			            } else if (state == 1 && swingSpeed < 0) {
			                swingSpeed = -maxSwingSpeed;
			            }
			            int intSwing = FixedPoint.toInt(swingAngle);
			            // A dead stop outside the 80..100 degree band gets a nudge of 1, so the
			            // gravity step below can act on it.
			            if (swingSpeed == 0 && (intSwing >= 100 || intSwing <= 80)) {
			                swingSpeed = 1;
			            }
			            // The gravity step scales with position.y over 0..78. Heading toward 90
			            // degrees, it adds full gravity at y 0 (an end) and nothing at y 78.
			            // Heading away from 90, it takes away nothing at y 0 and full gravity at y
			            // 78.
			            if (swingSpeed > 0 && intSwing < 90) {
			                swingSpeed += GameUtil.lerp(gravity, 0, 0, 78, position.y - 0);
			            } else if (swingSpeed > 0 && intSwing > 90) {
			                swingSpeed -= GameUtil.lerp(0, gravity, 0, 78, position.y - 0);
			            } else if (swingSpeed < 0 && intSwing > 90) {
			                swingSpeed -= GameUtil.lerp(gravity, 0, 0, 78, position.y - 0);
			            } else if (swingSpeed < 0 && intSwing < 90) {
			                swingSpeed += GameUtil.lerp(0, gravity, 0, 78, position.y - 0);
			            }
			            // Near the bottom (75..105 degrees) with a speed below restSpeed in either
			            // direction, the player goes idle; this step still moves it once more.
			            if (intSwing < 105 && intSwing > 75 && swingSpeed > -restSpeed && swingSpeed < restSpeed) {
			                state = 0;
			            }

			            // Degrees advanced are dt * speed * arcPerDegree, all in fixed point.
			            int angleStep = FixedPoint.multiply(fixedDeltaTime, swingSpeed);
			            angleStep = FixedPoint.multiply(angleStep, arcPerDegree);
			            swingAngle = FixedPoint.add(swingAngle, angleStep);

			            int swingInt = FixedPoint.toInt(swingAngle);
			            // The meter receives the angle mirrored, as 180 minus the swing angle.
			            ArenaScene.instance.meter.setAngle(180 - swingInt);
			            // Passing an end launches the player. Going below 0 snaps to the right end
			            // (x 78, angle 0), and going above 180 snaps to the left end (x -78, angle
			            // 180). The upward velocity is the magnitude of the swing speed.
			            if (swingInt < 0 || swingInt > 180) {
			                if (swingInt < 0) {
			                    position.x = 78;
			                    swingAngle = 0;
			                } else {
			                    position.x = -78;
			                    swingAngle = FixedPoint.fromInt(180);
			                }
			                position.y = 0;
			                super.velocity.y = -Math.abs(swingSpeed);
			                // velocity.y is negative here, so flightTime is positive; e.g. a speed
			                // of maxSwingSpeed 0.12 gives 30000*0.12 = 3600, in the same units as
			                // deltaTime.
			                flightTime = -FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(30000), super.velocity.y));
			                elapsed = 0;
			                Camera.position.y = 0;
			                flightSequence = GameUtil.randomBetween(0, rightLaunchFrames.length - 1);
			                state = 2;
			                ArenaScene.instance.scoreLaunch(100);
			                int slots = FixedPoint.toInt(ArenaScene.instance.difficulty);
			                ArenaScene.instance.quizPanel.start(slots, flightTime);
			                return;
			            } else {
			                // Inside 0..180 the player sits on the circle, with x = 78 cos and y =
			                // 78 sin, so 90 degrees gives the largest y (78).
			                position.x = FixedPoint.toInt(FixedPoint.multiply(GameUtil.cos(swingInt), swingRadius));
			                position.y = 0 + FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(swingInt), swingRadius));
			            }
			        } else if (state == 2) {
			            // Gravity is added to the velocity on each update, and y then moves by
			            // dt*velocity. The flight ends once y is positive again and resumes state
			            // 1 with the landing velocity as swing speed, negated at the left end so
			            // the swing heads back toward 90 degrees.
			            super.velocity.y = FixedPoint.add(super.velocity.y, gravity);
			            int deltaY = FixedPoint.multiply(fixedDeltaTime, super.velocity.y);
			            position.y += FixedPoint.toInt(deltaY);

			            if (position.y > 0) {
			                state = 1;
			                if (position.x == -78) {
			                    swingSpeed = -super.velocity.y;
			                } else {
			                    swingSpeed = super.velocity.y;
			                }
			                ArenaScene.instance.onLanding();
			            }
			        }
			        updateFrame(deltaTime);
			    }

			    /**
			     * Updates the animation frame based on the current state and swing angle.
			     */
			    private void updateFrame(int deltaTime) {
			        int swingInt = FixedPoint.toInt(swingAngle);

			        // Swing frames come from angle bands: frames 1 to 3 up to 80 degrees and 16 to
			        // 19 above 90. Angles above 80 up to 90 fall through to frame 0.
			        if (state == 1) {
			            if (swingInt <= 40) {
			                frame = 3;
			                return;
			            } else if (swingInt <= 65) {
			                frame = 2;
			                return;
			            } else if (swingInt <= 80) {
			                frame = 1;
			                return;
			            } else if (swingInt > 90) {
			                if (swingInt <= 110) {
			                    frame = 19;
			                    return;
			                } else if (swingInt <= 125) {
			                    frame = 18;
			                    return;
			                } else if (swingInt <= 145) {
			                    frame = 17;
			                    return;
			                } else {
			                    frame = 16;
			                    return;
			                }
			            }
			        } else if (state == 2) {
			            elapsed += deltaTime;
			            // Once elapsed reaches flightTime, the last chosen frame stays until
			            // landing.
			            if (elapsed < flightTime) {
			                // Swing angle 0 means a launch from the right side, so rightLaunchFrames
			                // is used; otherwise leftLaunchFrames.
			                if (swingInt == 0) {
			                    int idx = rightLaunchFrames[flightSequence].length - 1;
			                    // Maps elapsed over 0..flightTime onto the row's indexes; e.g. a
			                    // 7-frame row halfway through the flight gives index 3.
			                    frame = rightLaunchFrames[flightSequence][GameUtil.lerp(0, idx, 0, flightTime, elapsed)];
			                } else {
			                    int idx = leftLaunchFrames[flightSequence].length - 1;
			                    frame = leftLaunchFrames[flightSequence][GameUtil.lerp(0, idx, 0, flightTime, elapsed)];
			                }
			            }
			            return;
			        } else if (state == 3) {
			            // State 3 keeps whatever frame was last set.
			            return;
			        } else if (state == 0) {
			            // Idle state
			        }
			        frame = 0;
			    }

			    public final void paint(Graphics g) {
			        int spriteHeight = sprites.getFrameHeight(frame);
			        int drawX = position.x - Camera.position.x;
			        // Centers the frame vertically on position.y using that frame's own height.
			        int drawY = position.y - Camera.position.y - spriteHeight / 2;
			        sprites.drawFrame(g, drawX, drawY, frame);
			    }
			}
