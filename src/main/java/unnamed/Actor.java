package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The swimmer of event 0. State 0 stands on the block (animator mode 0) or takes off (animator
 * mode 1); 1 falls into the water (altAnimator mode 0) while the splash rises and settles
 * (altAnimator mode 1); 3 glides under water for 2000 ms of progress while the view sinks to the
 * surface; 4 and 5 swim, one arm each; 6 glides past the finish until it stops. State 2 is not
 * used. Positions are world pixels, position being the bottom centre of the 24x32 image.
 */
public final class Actor extends BaseEntity
{
    /** One image a pose: resting, diving, under water, left arm, right arm, gliding. */
    public static final long[] imageIds = {
        800177084161L, 1040695252738L, 1100824794883L, 1221083879172L, 1281213421317L, 4287690528518L
    };

    /**
     * Speeds are fixed point in pixels per 50 ms, the unit ScenePanel steps the wake by.
     * acceleration is the finish glide's slowing; ScenePanel applies it to velocity.x in state 6.
     */
    public static final int acceleration = FixedPoint.parse("-0.15");
    public static final int diveSpeed = FixedPoint.parse("3");
    public static final int strokeSpeed = FixedPoint.parse("0.4");
    public static final int maxSpeed = FixedPoint.parse("4");
    public static final int minSpeed = FixedPoint.parse("1");
    /** Water drag while gliding under water and swimming, in the same unit as acceleration. */
    public static final int drag = FixedPoint.parse("-0.03");

    public static final int startX = 80;
    /**
     * The race is 3200 pixels long, so the finish is at x 3280.
     */
    public static final int finishX = startX + 3200;
    /**
     * Milliseconds of progress in state 3, not of wall time.
     */
    public static final int glideTime = 2000;
    public static final int frameWidth = 24;
    public static final int frameHeight = 32;

    /** Heights of the feet against ScenePanel's water line: on the block, and when swimming. */
    private static final int blockOffset = -3;
    /**
     * Positive is below the water line, so the swimmer's feet sit 8 pixels under it while
     * swimming.
     */
    private static final int swimOffset = 8;
    /** How deep the dive goes below the water line, at the end of the splash. */
    private static final int diveDepth = 28;

    public SegmentAnimator animator;
    public SegmentAnimator altAnimator;
    public int state;
    /** Milliseconds spent in the current state. */
    public int progress;

    /** position.x in fixed point, so slow speeds still add up over short frames. */
    private int distance;
    private Image[] images;

    public Actor()
    {
        super();
        reset();
    }

    public final void loadImages()
    {
        ResourceLoader resources = Engine.resources;
        images = new Image[imageIds.length];

        for (int i = 0; i < imageIds.length; i++)
        {
            images[i] = resources.getImage(imageIds[i]);
        }
    }

    public final void reset()
    {
        state = 0;
        progress = 0;
        velocity.x = 0;
        velocity.y = 0;
        position.x = startX;
        // distance has to be reset with position.x, or the next move() would put the swimmer back
        // where the last round ended.
        distance = FixedPoint.fromInt(startX);

        // Standing still: ScenePanel reads an animator in mode 0 as the scenery at rest.
        animator = build(0, blockOffset, 1000, 0, blockOffset, 1000);
        // Both point at the same resting animator until the dive builds altAnimator, so neither is
        // ever null.
        altAnimator = animator;
        // build() has already stepped the animator, so its value is blockOffset and the feet start
        // 3 pixels above groundBaseY.
        position.y = ScenePanel.groundBaseY + animator.value;
    }

    public final boolean isSwimming()
    {
        return state == 4 || state == 5;
    }

    /**
     * Keys count only on the block before the dive and while swimming.
     */
    public final boolean takesInput()
    {
        return (state == 0 && animator.mode == 0) || isSwimming();
    }

    /**
     * ScenePanel keeps slowing velocity.x after the glide ends, so it may be below zero here.
     */
    public final boolean hasStopped()
    {
        return state == 6 && velocity.x <= 0;
    }

    /**
     * On the block this is the dive; while swimming it is a stroke, which changes arm and adds
     * strokeSpeed up to maxSpeed.
     */
    public final void advance()
    {
        // Only the first press dives. Mode 1 then makes takesInput() false until the swimmer is in
        // the water.
        if (state == 0 && animator.mode == 0)
        {
            // The rise lasts the first segment; the near wave sinks over the same time.
            animator = build(1, blockOffset, 400, 1, blockOffset - 24, 400);
            velocity.x = diveSpeed;
        }
        else if (isSwimming())
        {
            // enter() also zeroes progress, so each arm's state counts from the stroke.
            enter(state == 4 ? 5 : 4);
            velocity.x += strokeSpeed;

            // From minSpeed, eight strokes reach the cap: 1 + 8 * 0.4 = 4.2, which is clamped to
            // 4.
            if (velocity.x > maxSpeed)
            {
                velocity.x = maxSpeed;
            }

            // The swimmer lifts 3 pixels with each stroke and settles back.
            animator = build(1, 0, 150, 1, -3, 150);
        }
    }

    /**
     * A missed stroke loses one stroke's speed, down to minSpeed. Elsewhere it does nothing.
     */
    public final void retreat()
    {
        if (isSwimming())
        {
            velocity.x -= strokeSpeed;

            if (velocity.x < minSpeed)
            {
                velocity.x = minSpeed;
            }
        }
    }

    public final void update(int dt)
    {
        // This counts in every state. Only enter() resets it, which glideTime relies on.
        progress += dt;

        switch (state)
        {
            case 0:
                animator.advance(dt);

                if (animator.mode == 1)
                {
                    move(dt);

                    // The take-off rise is 400 ms, so the fall starts after about 400 ms even if
                    // dt overshoots it.
                    if (segmentDone(animator))
                    {
                        enter(1);
                        // Falls from the top of the leap to under the water line.
                        altAnimator = build(0, animator.value, 350, 2, diveDepth - 4, 350);
                    }
                }

                // state is read again because enter(1) above has just changed it, and the height
                // must then come from the new animator.
                if (state == 0)
                {
                    position.y = ScenePanel.groundBaseY + animator.value;
                }
                else
                {
                    position.y = ScenePanel.groundBaseY + altAnimator.value;
                }
                break;

            case 1:
                altAnimator.advance(dt);
                move(dt);

                if (segmentDone(altAnimator))
                {
                    if (altAnimator.mode == 0)
                    {
                        // The entry is over; the splash falls back while the swimmer sinks a
                        // little more.
                        altAnimator = build(1, diveDepth - 4, 500, 1, diveDepth, 500);
                    }
                    else
                    {
                        enter(3);
                    }
                }

                if (state == 1)
                {
                    position.y = ScenePanel.groundBaseY + altAnimator.value;
                }
                else
                {
                    // This is the depth the glide's lerp starts from at progress 0, so the first
                    // glide frame does not jump.
                    position.y = ScenePanel.groundBaseY + diveDepth;
                }
                break;

            case 3:
                move(dt);
                slow(dt);

                if (progress >= glideTime)
                {
                    enter(4);
                    // A flat animator at 0 keeps the swimmer level until the first stroke rebuilds
                    // it.
                    animator = build(0, 0, 1000, 0, 0, 1000);
                    position.y = ScenePanel.midY + swimOffset;
                }
                else
                {
                    // Rises with the water line, which ScenePanel lifts from groundBaseY to midY.
                    position.y = GameUtil.lerp(ScenePanel.groundBaseY + diveDepth, ScenePanel.midY + swimOffset, 0, glideTime, progress);
                }
                break;

            case 4:
            case 5:
                animator.advance(dt);
                move(dt);
                slow(dt);
                position.y = ScenePanel.midY + swimOffset + animator.value;

                // The check runs after move(), so the state changes on the frame the swimmer
                // crosses finishX.
                if (position.x >= finishX)
                {
                    enter(6);
                    position.y = ScenePanel.midY + swimOffset;
                }
                break;

            case 6:
                // ScenePanel slows velocity.x by acceleration; the glide ends when it runs out and
                // never goes backwards.
                if (velocity.x <= 0)
                {
                    // The speed is clamped at 0 so the swimmer never moves backwards while
                    // ScenePanel keeps subtracting.
                    velocity.x = 0;
                }
                else
                {
                    move(dt);
                }
                break;
        }
    }

    private void enter(int newState)
    {
        state = newState;
        progress = 0;
    }

    private void move(int dt)
    {
        distance += perStep(velocity.x, dt);
        // Truncated to whole pixels. The fraction stays in distance.
        position.x = FixedPoint.toInt(distance);
    }

    /**
     * Drag in the water, never below minSpeed so a tired swimmer still drifts on.
     */
    private void slow(int dt)
    {
        // Over one second of 50 ms steps this is 20 * -0.03 = -0.6 pixels per step.
        velocity.x += perStep(drag, dt);

        if (velocity.x < minSpeed)
        {
            velocity.x = minSpeed;
        }
    }

    /**
     * A per-50-ms amount scaled to dt, as ScenePanel does it: dt * 2 / 100.
     */
    private static int perStep(int amount, int dt)
    {
        // dt * 2 / 100 is dt / 50. dt 50 gives the whole amount, and dt 25 gives half of it.
        return FixedPoint.divide(FixedPoint.multiply(FixedPoint.fromInt(dt * 2), amount), FixedPoint.fromInt(100));
    }

    /**
     * The first segment is over. ScenePanel eases the scenery over the current segment only, so
     * the state changes there.
     */
    private static boolean segmentDone(SegmentAnimator a)
    {
        // !playing covers an animator that ran through both segments in one large step.
        return !a.playing || a.index > 0;
    }

    /**
     * A started two-segment animator. Both durations are above zero because ScenePanel divides by
     * the current one.
     */
    private static SegmentAnimator build(int mode, int from, int duration, int easing, int to, int toDuration)
    {
        SegmentAnimator a = new SegmentAnimator(mode);

        Segment first = new Segment();
        first.value = from;
        first.duration = duration;
        first.easing = easing;
        a.segments.addElement(first);

        Segment second = new Segment();
        second.value = to;
        second.duration = toDuration;
        second.easing = 0;
        a.segments.addElement(second);

        a.start();
        // A zero step sets value to the first segment's value.
        a.advance(0);
        return a;
    }

    public final void paint(Graphics g)
    {
        int frame;

        switch (state)
        {
            case 0:
                // Frame 1 is shown as soon as the take-off starts, even while still on the block.
                frame = animator.mode == 1 ? 1 : 0;
                break;
            case 1:
                frame = 1;
                break;
            case 3:
                frame = 2;
                break;
            case 4:
                frame = 3;
                break;
            case 5:
                frame = 4;
                break;
            default:
                frame = 5;
                break;
        }

        // position is the bottom centre, so half the width and the full height are taken off.
        // Anchor 0 draws from the top-left.
        g.drawImage(images[frame], position.x - Camera.position.x - frameWidth / 2, position.y - Camera.position.y - frameHeight, 0);
    }
}
