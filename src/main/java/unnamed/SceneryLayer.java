package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneryLayer {
    public static final int tileWidth = Engine.getScreenWidth();
    public static final int tileHeight = Engine.getScreenHeight();
    private Image groundImage;
    private Image grassImage;
    private Image cloudImage;
    private Image rockImage;
    private Image hillsImage;
    private int groundY;
    private Point[] nearObjects;
    private Point[] farObjects;

    public SceneryLayer() {
        ResourceLoader loader = Engine.resources;
        groundImage = loader.getImage(2290390180240L);
        cloudImage = loader.getImage(1402960026833L);
        rockImage = loader.getImage(1461882091564L);
        hillsImage = loader.getImage(2354114297715L);
        grassImage = loader.getImage(4354021449035L);
        nearObjects = new Point[6];
        farObjects = new Point[6];
        populate();
    }

    public final void populate() {
        for (int i = 0; i < nearObjects.length; i++) {
            nearObjects[i] = spawnNear();
        }

        for (int i = 0; i < farObjects.length; i++) {
            // farObjects is also filled with spawnNear, so all objects start spread around the
            // target's position; spawnFar is used only when they are replaced in update.
            farObjects[i] = spawnNear();
        }
    }

    private static Point spawnNear() {
        Point point = new Point();
        BaseEntity target = GameScene3.instance.archer;
        point.x = GameUtil.randomBetween(target.position.x - tileWidth / 2,
            target.position.x + tileWidth / 2);
        point.y = GameUtil.randomBetween(target.position.y - tileHeight / 2,
            target.position.y + tileHeight / 2);
        return point;
    }

    private static Point spawnFar() {
        Point point = new Point();
        CharacterSprite target = GameScene3.instance.archer;
        point.x = GameUtil.randomBetween(target.position.x - tileWidth / 2,
            target.position.x + tileWidth / 2);
        // New objects are placed below the visible area, past the target's frame height plus up to
        // 50 pixels, so they scroll into view from below.
        point.y = target.position.y + tileHeight / 2 +
            target.animation.getFrameHeight(0) +
            GameUtil.randomBetween(0, 50);
        return point;
    }

    public final void update() {
        for (int i = 0; i < nearObjects.length; i++) {
            // An object that has scrolled more than 50 pixels above the top of the screen is moved
            // back below the target.
            if (nearObjects[i].y - Camera.position.y < -50) {
                nearObjects[i] = spawnFar();
            }
        }

        for (int i = 0; i < farObjects.length; i++) {
            if (farObjects[i].y - Camera.position.y < -50) {
                farObjects[i] = spawnFar();
            }
        }

        CountdownTimer counter = GameScene3.instance.roundTimer;
        // The ground rises as the timer runs down: at the start it shows a quarter of the image's
        // height, and at 0 remaining it shows the full height.
        groundY = GameUtil.lerp(tileHeight - groundImage.getHeight() / 4,
            tileHeight - groundImage.getHeight(), 0,
            counter.duration, counter.duration - counter.remaining);
    }

    public final void paint(Graphics graphics) {
        paintGround(graphics);
        CountdownTimer counter = GameScene3.instance.roundTimer;
        // The hills image slides up from tileHeight to -200 as the timer counts down.
        int skyY = GameUtil.lerp(-200, tileHeight, 0, counter.duration,
            counter.remaining);
        graphics.drawImage(hillsImage, 0, skyY, 0);

        for (int i = 0; i < nearObjects.length; i++) {
            int x = nearObjects[i].x - Camera.position.x;
            int y = nearObjects[i].y - Camera.position.y;
            graphics.drawImage(cloudImage, x, y, 0);
        }
    }

    private void paintGround(Graphics graphics) {
        for (int i = 0; i < tileWidth; i += 2) {
            graphics.drawImage(grassImage, i, groundY - grassImage.getHeight(),
                0);
        }

        graphics.drawImage(groundImage, 0, groundY, 0);
    }

    /**
     * Draws farObjects; paint draws only nearObjects, so this has to be called separately.
     */
    public final void paintFar(Graphics graphics) {
        for (int i = 0; i < farObjects.length; i++) {
            int x = farObjects[i].x - Camera.position.x;
            int y = farObjects[i].y - Camera.position.y;
            graphics.drawImage(rockImage, x, y, 0);
        }
    }
}
