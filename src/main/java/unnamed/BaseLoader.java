package unnamed;

/**
 * Loader state: 2 idle, 6 working through a queue.
 */
public abstract class BaseLoader {
    /**
     * AppHolder waits for 2 before it leaves the splash screen.
     */
    public int state;
}
