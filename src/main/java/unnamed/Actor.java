package unnamed;

public final class Actor extends BaseEntity {
    public static int acceleration;
    public SegmentAnimator animator;
    public SegmentAnimator altAnimator;
    public int state;
    public int progress;
}
