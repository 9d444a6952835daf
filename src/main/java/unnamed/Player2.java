package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player2
    extends BaseEntity {
	
	 public byte[][] frameSeqA = {
			 {4, 5, 6, 7, 8, 9, 10}, 
		     {4, 5, 4, 5, 4, 5, 6, 7, 8, 9, 10}, 
		     {20, 21, 22, 23, 24, 25, 26, 6, 7, 8, 9}};
	 
	 public byte[][] frameSeqB = {
			 {15, 14, 13, 12, 11, 10, 9}, 
			 {15, 14, 15, 14, 15, 14, 13, 12, 11, 10, 9}, 
			 {33, 32, 31, 30, 29, 28, 27, 13, 12, 11, 10}};
			 public SpriteSequence sprites;
			 public static final int gravity = FixedPoint.parse("0.09");
			 public static final int friction = FixedPoint.fromInt(1);
			 static {
			     FixedPoint.parse("0.93");
			 }
			 public static final int epsilonSmall = FixedPoint.parse("0.005");
			 public static final int epsilonLarge = FixedPoint.parse("0.01");
			 public static final int bounceLimit = FixedPoint.parse("0.12");
			 public static final int angleScale = FixedPoint.fromInt(78);
			 public int state;
			 public int velocity2;
			 public int fallDistance;

			 private int swingAngle;
			 private int baseAngle;
			 private int damping;
			 private int elapsed;
			 private int patternIndex;
			 private int patternStep;




			    public final void initSprite() {
			        sprites = Engine.resources.getSprite(2485114988982L);

			        int radius = FixedPoint.multiply(FixedPoint.fromInt(2), FixedPoint.pi);
			        int arcVal = FixedPoint.multiply(radius, angleScale);
			        // baseAngle is 2 * current * 78 / 360, the arc length per degree on a radius
			        // of 78.
			        baseAngle = FixedPoint.divide(arcVal, FixedPoint.fromInt(360));
			        state = 0;
			    }

			  

			    public final void reset() {
			        position.x = 78;
			        position.y = 0;
			        velocity2 = gravity;
			        swingAngle = FixedPoint.fromInt(0);
			        state = 0;
			        damping = friction;
			        patternIndex = 0;
			    }

			    public final void addVelocity(int dy) {
			        if (velocity2 < 0) {
			            velocity2 -= dy;
			        } else {
			            velocity2 += dy;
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
			            velocity2 = FixedPoint.multiply(velocity2, damping);
			            // Swing speed is clamped to bounceLimit; in state 1 it is always pinned to
			            // plus or minus that limit.
			            if (velocity2 < -bounceLimit) {
			                velocity2 = -bounceLimit;
			            }
			            if (state == 1 && velocity2 > 0) {
			                velocity2 = bounceLimit;
			            } else if (state == 1 && velocity2 < 0) {
			                velocity2 = -bounceLimit;
			            }
			            int intSwing = FixedPoint.toInt(swingAngle);
			            // A stalled pendulum off centre gets a tiny push so it never sticks away
			            // from 90 degrees.
			            if (velocity2 == 0 && (intSwing >= 100 || intSwing <= 80)) {
			                velocity2 = 1;
			            }
			            if (velocity2 > 0 && intSwing < 90) {
			                velocity2 += GameUtil.lerp(epsilonSmall, 0, 0, 78, position.y - 0);
			            } else if (velocity2 > 0 && intSwing > 90) {
			                velocity2 -= GameUtil.lerp(0, epsilonSmall, 0, 78, position.y - 0);
			            } else if (velocity2 < 0 && intSwing > 90) {
			                velocity2 -= GameUtil.lerp(epsilonSmall, 0, 0, 78, position.y - 0);
			            } else if (velocity2 < 0 && intSwing < 90) {
			                velocity2 += GameUtil.lerp(0, epsilonSmall, 0, 78, position.y - 0);
			            }
			            // Near the bottom, between 75 and 105 degrees, at low speed, the swing
			            // comes to rest.
			            if (intSwing < 105 && intSwing > 75 && velocity2 > -epsilonLarge && velocity2 < epsilonLarge) {
			                state = 0;
			            }

			            int angularVelocity = FixedPoint.multiply(fixedDeltaTime, velocity2);
			            angularVelocity = FixedPoint.multiply(angularVelocity, baseAngle);
			            swingAngle = FixedPoint.add(swingAngle, angularVelocity);

			            int swingInt = FixedPoint.toInt(swingAngle);
			            ArenaScene.instance.meter.setAngle(180 - swingInt);
			            // Swinging past 0 or 180 degrees launches the player; the side is fixed at
			            // x = 78 or -78.
			            if (swingInt < 0 || swingInt > 180) {
			                if (swingInt < 0) {
			                    position.x = 78;
			                    swingAngle = 0;
			                } else {
			                    position.x = -78;
			                    swingAngle = FixedPoint.fromInt(180);
			                }
			                position.y = 0;
			                super.velocity.y = -Math.abs(velocity2);
			                // The fall time is 30000 times the launch speed, so a faster release
			                // gives a longer flight.
			                fallDistance = -FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(30000), super.velocity.y));
			                elapsed = 0;
			                Camera.position.y = 0;
			                patternStep = GameUtil.randomBetween(0, frameSeqA.length - 1);
			                state = 2;
			                ArenaScene.instance.handleHold(100);
			                int scoreInt = FixedPoint.toInt(ArenaScene.instance.score);
			                ArenaScene.instance.quiz.start(scoreInt, fallDistance);
			                // The return skips updateFrame for this tick, so the launch frame
			                // stays the same.
			                return;
			            } else {
			                position.x = FixedPoint.toInt(FixedPoint.multiply(GameUtil.cos(swingInt), angleScale));
			                position.y = 0 + FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(swingInt), angleScale));
			            }
			        } else if (state == 2) {
			            super.velocity.y = FixedPoint.add(super.velocity.y, epsilonSmall);
			            int deltaY = FixedPoint.multiply(fixedDeltaTime, super.velocity.y);
			            position.y += FixedPoint.toInt(deltaY);

			            // Landing back at y > 0 resumes the swing, keeping the speed's sign for
			            // the side it left from.
			            if (position.y > 0) {
			                state = 1;
			                if (position.x == -78) {
			                    velocity2 = -super.velocity.y;
			                } else {
			                    velocity2 = super.velocity.y;
			                }
			                ArenaScene.instance.releaseMeter();
			            }
			        }
			        updateFrame(deltaTime);
			    }

			    /**
			     * Updates the animation frame based on the current state and swing angle.
			     */
			    private void updateFrame(int deltaTime) {
			        int swingInt = FixedPoint.toInt(swingAngle);

			        if (state == 1) {
			            if (swingInt <= 40) {
			                patternIndex = 3;
			                return;
			            } else if (swingInt <= 65) {
			                patternIndex = 2;
			                return;
			            } else if (swingInt <= 80) {
			                patternIndex = 1;
			                return;
			            } else if (swingInt > 90) {
			                if (swingInt <= 110) {
			                    patternIndex = 19;
			                    return;
			                } else if (swingInt <= 125) {
			                    patternIndex = 18;
			                    return;
			                } else if (swingInt <= 145) {
			                    patternIndex = 17;
			                    return;
			                } else {
			                    patternIndex = 16;
			                    return;
			                }
			            }
			        } else if (state == 2) {
			            elapsed += deltaTime;
			            if (elapsed < fallDistance) {
			                // Swing angle 0 means a launch from the right side, so sequence A is
			                // used; otherwise sequence B.
			                if (swingInt == 0) {
			                    int idx = frameSeqA[patternStep].length - 1;
			                    patternIndex = frameSeqA[patternStep][GameUtil.lerp(0, idx, 0, fallDistance, elapsed)];
			                } else {
			                    int idx = frameSeqB[patternStep].length - 1;
			                    patternIndex = frameSeqB[patternStep][GameUtil.lerp(0, idx, 0, fallDistance, elapsed)];
			                }
			            }
			            return;
			        } else if (state == 3) {
			            return;
			        } else if (state == 0) {
			            // Idle state
			        }
			        patternIndex = 0;
			    }

			    public final void paint(Graphics g) {
			        int spriteHeight = sprites.getFrameHeight(patternIndex);
			        int drawX = position.x - Camera.position.x;
			        // Sprites are drawn centred vertically on position.y.
			        int drawY = position.y - Camera.position.y - spriteHeight / 2;
			        sprites.drawFrame(g, drawX, drawY, patternIndex);
			    }
			}
