package unnamed;

import java.util.Vector;

/**
 * A list of Segments played in mode 0 (once), 1 (once, back to the first) or 2 (loop).
 */
public class Sequence {
    /**
     * A raw Vector, so each element needs a cast to Segment.
     */
    public Vector segments;
    public int index;
    public boolean playing;
    public int mode;
    public int elapsed;
}
