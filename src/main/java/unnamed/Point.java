package unnamed;

/**
 * A pair of ints: a position, a velocity, or a range (x the lower, y the upper bound).
 */
public final class Point {
    public int x;
    public int y;

    /**
     * Both fields start at 0, which as a range holds only 0.
     */
    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
