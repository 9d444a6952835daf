package unnamed;

/**
 * Loads only the text table.
 */
public final class Bootstrap extends Loader {
    public final void start() throws Exception {
        Engine.resourceLoader.loadTexts();
    }
}
