/*
 * Loader step whose only work is asking the engine's resources to load texts.
 */
package unnamed;

public final class Bootstrap extends Loader {
    public final void load() throws Exception {
        Engine.resources.loadTexts();
    }
}
