/*
 * Keeps scenery around the player of GameScene3.instance. It draws a ground strip, a hills image
 * and two sets of six scattered objects: backObjects use the cloud image and frontObjects use the
 * rock image. Each object that scrolls more than 50 pixels above the top of the view is respawned
 * below the view, so a short fixed set of objects keeps the scenery filled. The ground and hills
 * positions come from the progress of GameScene3.instance.timer. The constructor calls populate,
 * which reads GameScene3.instance.player, so that scene and its player must already exist.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneryLayer {
    /**
     * These are read once when the class is initialised, so a later change of the screen size is
     * not picked up.
     */
    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();
    private Image groundImage;
    private Image grassImage;
    private Image cloudImage;
    private Image rockImage;
    private Image hillsImage;
    private int groundY;
    private Point[] backObjects;
    private Point[] frontObjects;

    public SceneryLayer() {
        ResourceLoader resources = Engine.resources;
        groundImage = resources.getImage(2290390180240L);
        cloudImage = resources.getImage(1402960026833L);
        rockImage = resources.getImage(1461882091564L);
        hillsImage = resources.getImage(2354114297715L);
        grassImage = resources.getImage(4354021449035L);
        backObjects = new Point[6];
        frontObjects = new Point[6];
        populate();
    }

    public final void populate() {
        for (int i = 0; i < backObjects.length; i++) {
            backObjects[i] = spawnAroundTarget();
        }

        for (int i = 0; i < frontObjects.length; i++) {
            // frontObjects is also filled with spawnAroundTarget, so all objects start spread around
            // the target's position; spawnBelowView is used only when they are replaced in update.
            frontObjects[i] = spawnAroundTarget();
        }
    }

    private static Point spawnAroundTarget() {
        Point point = new Point();
        BaseEntity target = GameScene3.instance.player;
        // Picks a point anywhere within one screen width and one screen height centred on the
        // player.
        point.x = GameUtil.randomBetween(target.position.x - screenWidth / 2,
            target.position.x + screenWidth / 2);
        point.y = GameUtil.randomBetween(target.position.y - screenHeight / 2,
            target.position.y + screenHeight / 2);
        return point;
    }

    private static Point spawnBelowView() {
        Point point = new Point();
        CharacterSprite target = GameScene3.instance.player;
        point.x = GameUtil.randomBetween(target.position.x - screenWidth / 2,
            target.position.x + screenWidth / 2);
        // Places the point below the bottom of the view, under the player's own frame height plus
        // a random gap of 0 to 50 pixels. This keeps a respawned object from appearing suddenly
        // inside the view.
        point.y = target.position.y + screenHeight / 2 +
            target.animation.getFrameHeight(0) +
            GameUtil.randomBetween(0, 50);
        return point;
    }

    public final void update() {
        for (int i = 0; i < backObjects.length; i++) {
            // An object more than 50 pixels above the camera's top edge is replaced.
            if (backObjects[i].y - Camera.position.y < -50) {
                backObjects[i] = spawnBelowView();
            }
        }

        for (int i = 0; i < frontObjects.length; i++) {
            if (frontObjects[i].y - Camera.position.y < -50) {
                frontObjects[i] = spawnBelowView();
            }
        }

        CountdownTimer timer = GameScene3.instance.timer;
        // Raises the ground as the timer runs. At the start only a quarter of groundImage shows
        // above the bottom of the screen, and at the end all of it shows. Example: for an image
        // height of 200 on a 320-pixel screen, groundY goes from 270 to 120, and it is 195 halfway
        // through.
        groundY = GameUtil.lerp(screenHeight - groundImage.getHeight() / 4,
            screenHeight - groundImage.getHeight(), 0,
            timer.duration, timer.duration - timer.remaining);
    }

    public final void paint(Graphics graphics) {
        // The ground is drawn first, so the hills and clouds cover it.
        paintGround(graphics);
        CountdownTimer timer = GameScene3.instance.timer;
        // The hills image slides up from screenHeight to -200 as the timer counts down.
        int hillsY = GameUtil.lerp(-200, screenHeight, 0, timer.duration,
            timer.remaining);
        graphics.drawImage(hillsImage, 0, hillsY, 0);

        for (int i = 0; i < backObjects.length; i++) {
            int x = backObjects[i].x - Camera.position.x;
            int y = backObjects[i].y - Camera.position.y;
            graphics.drawImage(cloudImage, x, y, 0);
        }
    }

    private void paintGround(Graphics graphics) {
        // The grass strip is tiled every 2 pixels across the width and sits just above groundY.
        for (int i = 0; i < screenWidth; i += 2) {
            graphics.drawImage(grassImage, i, groundY - grassImage.getHeight(),
                0);
        }

        graphics.drawImage(groundImage, 0, groundY, 0);
    }

    /**
     * Draws frontObjects; paint draws only backObjects, so this has to be called separately.
     */
    public final void paintFront(Graphics graphics) {
        for (int i = 0; i < frontObjects.length; i++) {
            int x = frontObjects[i].x - Camera.position.x;
            int y = frontObjects[i].y - Camera.position.y;
            graphics.drawImage(rockImage, x, y, 0);
        }
    }
}
