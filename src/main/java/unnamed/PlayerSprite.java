/*
 * Moves the player sprite in one of two modes that share the fixed-point distance and velocity.y.
 * Before a fall it walks upward at a constant speed and slides horizontally toward a target after
 * each beginTransition. After startGliding it reads GameplayScreen.instance.elapsed: it shakes,
 * then pauses, then drops with growing speed. GameplayScreen.instance must be set while gliding,
 * because both update and paint read it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player for the gameplay round: walks along y while not gliding, then shakes and drops after a
 * fall.
 */
public final class PlayerSprite extends BaseEntity {
    public SpriteSequence walkSprite;
    public SpriteSequence glideSprite;
    /**
     * Negative, so the walk moves position.y toward smaller values. Example: a 50 ms frame gives
     * 50/100 = 0.5 steps, and -3.5 × 0.5 = -1.75 per frame.
     */
    public static final int walkSpeed = FixedPoint.parse("-3.5");
    public static final int fallAcceleration = FixedPoint.parse("0.6");
    /**
     * Converts milliseconds into steps of 100 ms, so the speeds above are per 100 ms.
     */
    public static final int stepTime = FixedPoint.fromInt(100);
    private int distance;
    private boolean gliding;
    private int startX;
    private int targetX;
    private int transitionTime;

    public final void loadSprites() {
        ResourceLoader resources = Engine.resources;
        walkSprite = resources.getSprite(1777406515887L);
        walkSprite.frameTime = 250;
        glideSprite = resources.getSprite(1841267910678L);
        glideSprite.playMode = 2;
        glideSprite.frameTime = 200;
    }

    /**
     * distance is kept, so the later drop continues from the current y.
     */
    public final void startGliding() {
        gliding = true;
        velocity.y = 0;
    }

    public final void resetPosition() {
        velocity.y = walkSpeed;
        position.x = 80;
        position.y = 0;
        distance = 0;
        gliding = false;
        // Set to 800, so no horizontal slide happens until beginTransition resets it to 0.
        transitionTime = 800;
    }

    public final void beginTransition(int targetX) {
        startX = position.x;
        this.targetX = targetX;
        transitionTime = 0;
    }

    public final void update(int delta) {
        if (!gliding) {
            int amount = FixedPoint.divide(FixedPoint.fromInt(delta), stepTime);
            distance += FixedPoint.multiply(velocity.y, amount);
            position.y = FixedPoint.toInt(distance);
            walkSprite.advanceTime(delta);
            transitionTime += delta;

            // For 800 ms after beginTransition, x is interpolated from startX to targetX. After
            // that x keeps its last value.
            if (transitionTime < 800) {
                position.x = GameUtil.lerp(startX, targetX, 0, 800, 
                    transitionTime);
            }
        } else {
            int timeMs = GameplayScreen.instance.elapsed;

            if (timeMs >= 500) {
                if (timeMs < 1500) {
                    // Between 500 and 1500 ms the x position jitters within 3 pixels of 80. From
                    // 1500 to 1900 ms nothing moves.
                    position.x = 80 + GameUtil.randomBetween(-3, 3);
                } else if (timeMs >= 1900) {
                    int factor = FixedPoint.divide(FixedPoint.fromInt(delta),
                        stepTime);
                    // fallAcceleration is positive while the starting velocity is 0, so the glide
                    // starts slowly and speeds up. Example: 50 ms adds 0.3 per frame.
                    velocity.y += FixedPoint.multiply(fallAcceleration, factor);
                    distance += FixedPoint.multiply(velocity.y, factor);
                    position.y = FixedPoint.toInt(distance);
                    glideSprite.advanceTime(delta);
                    return;
                }
            }
        }
    }

    public final void paint(Graphics graphics) {
        // The glide sprite appears only once the drop phase starts, after 1900 ms. Before that the
        // walk sprite is still drawn, even while shaking.
        if (gliding && GameplayScreen.instance.elapsed > 1900) {
            glideSprite.draw(graphics, position.x - Camera.position.x +
                glideSprite.getFrameWidth(0) / 2,
                position.y - Camera.position.y + 
                glideSprite.getFrameHeight(0) / 2);
        } else {
            // The walk sprite is centred horizontally on position.x, with its top at position.y.
            walkSprite.draw(graphics, position.x - Camera.position.x -
                walkSprite.getCurrentWidth() / 2, position.y - Camera.position.y);
        }
    }
}
