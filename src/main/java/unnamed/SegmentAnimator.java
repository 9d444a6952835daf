/*
 * Produces an animated value by interpolating between the values of consecutive Segments in the
 * inherited list, each over the current segment's duration: easing 0 is linear, 1 is easeOut and 2
 * is easeIn. start needs at least two segments. advance then steps through them and writes value,
 * and stop resets value to the first segment's value. In mode 0 the animation ends after the
 * second-to-last segment, and in mode 2 it loops. In any other mode it also plays the last
 * segment's return toward the first before stopping.
 */
package unnamed;

import java.util.Vector;

public final class SegmentAnimator extends Sequence
{
    public int value;
    public Segment current;
    public int totalDuration;


    public SegmentAnimator(int mode)
    {
        super();
        super.segments = new Vector();
        super.index = 0;
        super.playing = false;
        super.mode = mode;

        value = 0;
    }


    public final void start()
    {
        if (super.segments.size() > 1)
        {
            super.elapsed = 0;
            super.index = 0;
            super.playing = true;
            current = ((Segment) super.segments.elementAt(super.index));
            // totalDuration sums every segment's duration, including the last segment, which mode
            // 0 never plays.
            totalDuration = 0;
            for (int i = 0; i < super.segments.size() ; i++)
            {
                Segment segment = ((Segment) super.segments.elementAt(i));
                totalDuration += segment.duration;
            }
        }
    }


    public final void advance(int time)
    {
        if (super.playing)
        {
            Segment next = null;

            if (super.index == super.segments.size() - 1)
            {
                // Interpolate loop
                next =((Segment) super.segments.elementAt(0));
            }
            else
            {
                next = ((Segment) super.segments.elementAt(super.index + 1));
            }

            super.elapsed += time;

            if (super.elapsed > current.duration)
            {
                // Example with segments A, B and C: mode 0 plays A to B, then B to C, and stops.
                // Mode 2 plays A to B, B to C and C to A, then repeats. Other modes stop after C
                // to A.
                if ((super.index == super.segments.size() - 2) && (super.mode == 0))
                {
                    stop();
                    return;
                }

                if (super.index == super.segments.size() - 1)
                {
                    if (super.mode == 2)
                    {
                        current = next;
                        next =((Segment) super.segments.elementAt(1));
                        super.index = 0;
                        super.elapsed = 0;
                    }
                    else
                    {
                        stop();
                        return;
                    }
                }
                else
                {
                    // elapsed is zeroed rather than reduced by the duration, so any overshoot past
                    // the segment's end is dropped.
                    super.elapsed = 0;
                    super.index++;
                    current = next;

                    if (super.index == super.segments.size() - 1)
                    {
                        next =((Segment) super.segments.elementAt(0));
                    }
                    else
                    {
                        next = ((Segment) super.segments.elementAt(super.index + 1));
                    }
                }
            }

            // An easing code other than 0, 1 or 2 leaves value unchanged.
            if (current.easing == 0)
            {
                value = GameUtil.lerp(current.value, next.value, 0, current.duration, super.elapsed);
                return;
            }

            if (current.easing == 1)
            {
                value = GameUtil.easeOut(current.value, next.value, 0, current.duration, super.elapsed);
                return;
            }

            if (current.easing == 2)
            {
                value = GameUtil.easeIn(current.value, next.value, 0, current.duration, super.elapsed);
                return;
            }
        }
    }


    private void stop()
    {
        super.playing = false;

        if (super.segments.size() > 0)
        {
            Segment first = (Segment) super.segments.elementAt(0);
            value = first.value;
        }
    }
}
