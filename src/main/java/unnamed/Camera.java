package unnamed;

/**
 * The world position of the screen's top-left corner.
 */
public final class Camera {
    /**
     * GameStage.start puts a new Point here, so keep no copy of this reference.
     */
    public static Point position = new Point();
}
