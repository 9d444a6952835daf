package unnamed;

/**
 * A step that a load queue entry with -1 in its high word runs.
 */
public abstract class Loader {
    /**
     * Declared to throw any Exception, so callers must catch it or pass it on.
     */
    public abstract void load() throws Exception;
}
