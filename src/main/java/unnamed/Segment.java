package unnamed;

/**
 * One key value of a SegmentAnimator, held for duration ms and eased toward the next (0 linear, 1
 * ease-out, 2 ease-in).
 */
public final class Segment {
    public int value;
    public int duration;
    /**
     * Chooses the curve toward the next segment's value.
     */
    public int easing;
}
