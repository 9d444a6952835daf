/*
 * Moves the player along the track on each update and drives its animation and particle trail from
 * the phase field. update first lets handleInput match a key press against the note nearest the
 * current x, then advances x from speed, changes speed by the slope under the new x, resolves a
 * note left unhit, and runs the physics for the current phase before advancing the animator and
 * trail. The start methods switch phase, vertical velocity and animation sequence together, and
 * GameScene.instance supplies the track and the combo and gauge calls. loadAnimations must run
 * before reset or update, since both use the animator and trail it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player runner. phase 0 is grounded, 1 airborne, 2 riding a slope, 3 decelerating after a
 * crash, and 4 a one-second pause before respawn.
 */
public final class PlayerController extends BaseEntity {
    /**
     * Speeds are fixed-point pixels moved per 100 units of delta; minSpeed and maxSpeed bound
     * speed only in phases 0 and 2.
     */
    public static final int startSpeed = FixedPoint.parse("8");
    public static final int minSpeed = FixedPoint.parse("8");
    public static final int maxSpeed = FixedPoint.parse("10");
    public static final int accel = FixedPoint.parse("0.08");
    public static final int downhillAccel = FixedPoint.parse("0.2");
    public static final int uphillAccel = FixedPoint.parse("-0.3");
    /**
     * Negative vertical velocity moves the player up the screen, since position.y grows by it;
     * gravity is added to it per 100 units of delta.
     */
    public static final int jumpVelocity = FixedPoint.parse("-20");
    public static final int gravity = FixedPoint.parse("3");
    public static final int decelRate = FixedPoint.parse("0.8");
    public static final int stopThreshold = FixedPoint.parse("0.5");
    private int idleAnim;
    private int jumpAnim;
    private int launchAnim;
    private int uphillAnim;
    private int neutralAnim;
    private int downhillAnim;
    private int bounceAnim;
    private int crashAnim;
    public int phase;
    public int speed;
    private int fixedX;
    /**
     * Counts delta only during phase 4.
     */
    private int phaseTimer;
    /**
     * Vertical wobble in pixels, added only when drawing; only phase 0 makes it nonzero.
     */
    private int swayOffset;
    private ParticleEmitter trail;
    public SpriteSequence animator;

    public final void loadAnimations() {
        // Each addSequence returns the index later passed to setSequence, and the arrays are frame
        // indexes into this sprite, with frame 2 shared by the launch, neutral and bounce
        // sequences.
        this.animator = Engine.resources.getSprite(3578390383583L);
        this.idleAnim = this.animator.addSequence(new int[]{7, 8, 9, 10, 11});
        this.jumpAnim = this.animator.addSequence(new int[]{20, 21, 22, 23, 24, 25, 26});
        this.launchAnim = this.animator.addSequence(new int[]{0, 1, 2});
        this.uphillAnim = this.animator.addSequence(new int[]{15, 16, 17});
        this.neutralAnim = this.animator.addSequence(new int[]{2, 3, 4, 5});
        this.downhillAnim = this.animator.addSequence(new int[]{12, 13, 14});
        this.bounceAnim = this.animator.addSequence(new int[]{2, 1, 6});
        this.crashAnim = this.animator.addSequence(new int[]{18, 19});
        this.trail = new ParticleEmitter(40, Engine.resources.getSprite(379981978859L));
        this.trail.spawnPerFrame = 4;
        this.trail.maxAge = 600;
        this.trail.size = new Point(2, 2);
        // Trail origins are set from world positions in update.
        this.trail.screenSpace = false;
        this.trail.frameIndex = 4;
        this.trail.autoEmit = true;
    }

    /**
     * Starts at x = 80, then calls update(0) so y and the animation match the ground before the
     * first frame.
     */
    public final void reset() {
        this.phase = 0;
        this.position.x = 80;
        this.position.y = 0;
        // fixedX has to match the new x, or the next update would move from the old fixed-point
        // position.
        this.fixedX = FixedPoint.fromInt(this.position.x);
        this.speed = startSpeed;
        this.phaseTimer = 0;
        this.swayOffset = 0;
        this.update(0);
    }

    public final void update(int delta) {
        // Cleared on every update and set again only in phase 2, so the trail emits only while
        // riding a slope.
        this.trail.autoEmit = false;
        this.handleInput();
        int hundred = FixedPoint.fromInt(100);
        int scaledDelta = FixedPoint.fromInt(delta);
        // fixedX holds x in fixed point so fractional movement adds up across frames;
        // position.x is its integer part.
        this.fixedX += FixedPoint.divide(FixedPoint.multiply(scaledDelta, this.speed), hundred);
        this.position.x = FixedPoint.toInt(this.fixedX);
        int[] ground;
        // A ground slope of -45 or 45 pulls speed down or up; on flat ground speed drifts toward 11.
        if ((ground = GameScene.instance.track.positionFor(this.position.x))[1] == FixedPoint.fromInt(-45)) {
            this.speed += FixedPoint.divide(FixedPoint.multiply(scaledDelta, uphillAccel), hundred);
        } else if (ground[1] == FixedPoint.fromInt(45)) {
            this.speed += FixedPoint.divide(FixedPoint.multiply(scaledDelta, downhillAccel), hundred);
        } else if (this.speed < FixedPoint.fromInt(11)) {
            this.speed += FixedPoint.divide(FixedPoint.multiply(scaledDelta, accel), hundred);
        } else if (this.speed > FixedPoint.fromInt(11)) {
            this.speed -= FixedPoint.divide(FixedPoint.multiply(scaledDelta, accel), hundred);
        }

        // handleInput ran selectNearestNote before x moved, so these indexes belong to the note
        // nearest the previous x.
        int selected = GameScene.instance.track.selectedNote;
        int previous = GameScene.instance.track.previousNote;
        int[] previousEntry;
        // A previous note that has not been hit gets resolved here. Kinds 0 and 1 lead to a
        // crash, and any other kind costs the multiplier and is marked as missed.
        if ((this.phase == 0 && selected == -1 && previous != -1 || selected != previous && selected != -1 && previous != -1) && (previousEntry = GameScene.instance.track.getPreviousNote()) != null && previousEntry[2] == -1) {
            if (previousEntry[0] != 0 && previousEntry[0] != 1) {
                GameScene.instance.loseCombo();
                GameScene.instance.track.markPreviousMissed();
            } else {
                this.startCrash();
            }
        }

        if (this.phase == 0) {
            this.animator.setSequence(this.idleAnim);
            this.animator.playMode = 0;
            this.animator.frameTime = 400;
            // Animation progress 0..100 maps to 0..360 degrees, so the wobble completes one sine
            // cycle per pass through the idle sequence, scaled by 5 and cut to whole pixels.
            this.swayOffset = FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(GameUtil.lerp(0, 360, 0, 100, this.animator.getProgressPercent())), FixedPoint.fromInt(5)));
            this.position.y = ground[0];
            // Flat-ground drift aims above maxSpeed, so this clamp holds a grounded player at 10
            // once reached.
            if (this.speed < minSpeed) {
                this.speed = minSpeed;
            } else if (this.speed > maxSpeed) {
                this.speed = maxSpeed;
            }
        }

        if (this.phase == 2) {
            // The trail emits only in this phase.
            this.trail.autoEmit = true;
            this.animator.playMode = 3;
            this.animator.frameTime = 180;
            this.swayOffset = 0;
            // The player rides 5 px above the ground, and 5 px more on a 45 or -45 slope.
            this.position.y = ground[0] - 5;
            if (ground[1] == FixedPoint.fromInt(45)) {
                this.animator.setSequence(this.downhillAnim);
                this.position.y -= 5;
                // The trail origin is placed 10 px to the left of the player when going downhill,
                // 10 px to the right uphill, and 2 px to the right on the flat.
                this.trail.origin.x = FixedPoint.fromInt(this.position.x - 10);
                this.trail.origin.y = FixedPoint.fromInt(this.position.y + 6);
            } else if (ground[1] == FixedPoint.fromInt(-45)) {
                this.animator.setSequence(this.uphillAnim);
                this.position.y -= 5;
                this.trail.origin.x = FixedPoint.fromInt(this.position.x + 10);
                this.trail.origin.y = FixedPoint.fromInt(this.position.y + 6);
            } else {
                this.animator.setSequence(this.neutralAnim);
                this.trail.origin.x = FixedPoint.fromInt(this.position.x + 2);
                this.trail.origin.y = FixedPoint.fromInt(this.position.y + 6);
            }

            // Tile type 13 launches a half-height bounce off the slope.
            if (GameScene.instance.track.getTileType(this.position.x) == 13) {
                // startBounce switches to phase 1 and bounceAnim, replacing the slope sequence
                // chosen above within the same update.
                this.startBounce();
            }

            if (this.speed < minSpeed) {
                this.speed = minSpeed;
            } else if (this.speed > maxSpeed) {
                this.speed = maxSpeed;
            }
        } else if (this.phase == 1) {
            this.swayOffset = 0;
            // Example with delta 100 right after a jump: velocity goes from -20 to -17, and y
            // moves up by 17 px in that update.
            this.velocity.y = FixedPoint.add(this.velocity.y, FixedPoint.divide(FixedPoint.multiply(scaledDelta, gravity), hundred));
            this.position.y += FixedPoint.toInt(FixedPoint.divide(FixedPoint.multiply(scaledDelta, this.velocity.y), hundred));
            // Touching down on a tile of type 0 returns to phase 0; any other type puts the
            // player on a slope.
            if (this.position.y > ground[0]) {
                this.position.y = ground[0];
                if (GameScene.instance.track.getTileType(this.position.x) == 0) {
                    this.phase = 0;
                } else {
                    this.phase = 2;
                    GameScene.instance.resetGauge();
                }
            }
        } else if (this.phase == 3) {
            this.swayOffset = 0;
            this.velocity.y = 0;
            // Multiplies speed by 0.8 each update, which depends on frame count rather than delta,
            // until it falls to 0.5 or below.
            this.speed = FixedPoint.multiply(decelRate, this.speed);
            // From speed 10, ignoring the small acceleration added above, 10 x 0.8^13 is about
            // 0.55 and 10 x 0.8^14 about 0.44, so phase 4 begins on the 14th update.
            if (this.speed <= stopThreshold) {
                this.phase = 4;
                GameScene.instance.loseCombo();
            }
        } else if (this.phase == 4) {
            this.swayOffset = 0;
            this.speed = 0;
            // Speed stays 0 here, so x does not move while the timer counts.
            this.phaseTimer += delta;
            // After one second, moves to the checkpoint's x and speed, and clears note
            // selection.
            if (this.phaseTimer >= 1000) {
                this.phase = 0;
                this.phaseTimer = 0;
                // checkpoint[0] is an x and checkpoint[1] a speed; rewindTo receives the x the
                // player stopped at because position.x is overwritten only after the call.
                int[] checkpoint = GameScene.instance.track.findCheckpoint(this.position.x);
                GameScene.instance.track.rewindTo(checkpoint[0], this.position.x);
                this.position.x = checkpoint[0];
                this.fixedX = FixedPoint.fromInt(this.position.x);
                this.speed = checkpoint[1];
                // With both indexes at -1 the unhit-note check in update cannot fire until a new
                // previous note is selected.
                GameScene.instance.track.selectedNote = -1;
                GameScene.instance.track.previousNote = -1;
            }
        }

        this.animator.advanceTime(delta);
        this.trail.update(delta);
    }

    private void startCrash() {
        // Clearing both note indexes keeps the unhit-note check in update from firing on the
        // following update until selectNearestNote sets them again.
        this.phase = 3;
        this.animator.playMode = 2;
        this.animator.setSequence(this.crashAnim);
        GameScene.instance.track.selectedNote = -1;
        GameScene.instance.track.previousNote = -1;
    }

    private void startLaunch() {
        GameScene.instance.bankCombo();
        this.phase = 1;
        // Same velocity as startJump; the two differ only in sequence and frame time, 300 here
        // against 180.
        this.velocity.y = jumpVelocity;
        this.animator.setSequence(this.launchAnim);
        this.animator.playMode = 2;
        this.animator.frameTime = 300;
    }

    private void startBounce() {
        this.phase = 1;
        // Half the jump velocity, -20 / 2 = -10, for a lower hop off a type-13 tile.
        this.velocity.y = FixedPoint.divide(jumpVelocity, FixedPoint.fromInt(2));
        this.animator.setSequence(this.bounceAnim);
        this.animator.playMode = 2;
        this.animator.frameTime = 300;
        GameScene.instance.bankCombo();
    }

    private void startJump() {
        GameScene.instance.bankCombo();
        this.phase = 1;
        this.velocity.y = jumpVelocity;
        this.animator.setSequence(this.jumpAnim);
        this.animator.playMode = 2;
        this.animator.frameTime = 180;
    }

    private void handleInput() {
        int keys = Engine.keys;

        NoteTrack track;
        (track = GameScene.instance.track).selectNearestNote(this.position.x);
        int[] selectedNote = track.getSelectedNote();

        // keyState 1 is consumed only when grounded. Key 1 jumps, key 2 launches, and keys 4
        // and 8 boost the combo.
        if (track.selectedNote != -1 && selectedNote[2] == -1 && Engine.keyState == 1) {
            if (this.phase == 0) {
                // keys is compared with == below, so a value combining bits, such as 3, triggers
                // none of the four actions even when tryHit returns true.
                boolean hit = track.tryHit(keys);
                Engine.keyState = 0;

                if (hit) {
                    if (keys == 1) {
                        startJump();
                    }
                    if (keys == 2) {
                        startLaunch();
                    }
                    if (keys == 4) {
                        GameScene.instance.boostCombo();
                    }
                    if (keys == 8) {
                        GameScene.instance.boostCombo();
                    }
                } else if (selectedNote[0] == 0 || selectedNote[0] == 1) {
                    startCrash();
                } else {
                    GameScene.instance.loseCombo();
                }
            }
        }
    }

    public final void render(Graphics graphics) {
        // World coordinates become screen coordinates by subtracting the camera; the wobble is
        // added and the drawing is lifted by half the height of frame 0.
        int screenX = this.position.x - Camera.position.x;
        int screenY = this.position.y - Camera.position.y + this.swayOffset - this.animator.getFrameHeight(0) / 2;
        this.animator.draw(graphics, screenX, screenY);
        // The trail is drawn after the sprite, so its particles appear over it.
        this.trail.draw(graphics);
    }
}
