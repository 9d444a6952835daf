/*
 * Draws a layered background of sky, clouds, hills, ground and trees, with clouds and trees
 * bobbing on 700 ms cycles and occasional one-frame sparkles. load must run before reset, because
 * reset places each layer from its image's size. update advances the bob and sparkle timers, and
 * the paint methods read those timers and Camera.position. Each layer shifts up by its parallax
 * factor times the camera's y, and hills, clouds, sky and trees follow the camera's x fully.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Parallax
{
    public static final int screenWidth = Engine.getScreenWidth();

    public Image cloudsImage;
    public Image treesImage;
    public Image groundImage;
    public Image skyImage;
    public Image sparkleImage;
    public Image hillsImage;

    public Point hillsPosition;
    public Point treesPosition;
    public Point skyPosition;
    public Point cloudsPosition;

    private int cloudBobTime;
    private int treeBobTime;
    private int cloudSparkleTime;
    private int treeSparkleTime;

    private boolean treeSparkle;
    private boolean cloudSparkle;

    /**
     * Fixed-point factors applied to the camera's y: at camera y 100 the hills shift 40 pixels and
     * the clouds, sky and trees shift 100.
     */
    private static final int cloudParallax = FixedPoint.parse("1.0");
    private static final int skyParallax = FixedPoint.parse("1.0");
    private static final int groundParallax = FixedPoint.parse("0.40");
    private static final int treeParallax = FixedPoint.parse("1.0");


    public final void load()
    {
        ResourceLoader resources = Engine.resources;
        skyImage = resources.getImage(2548303671252L);
        hillsImage = resources.getImage(2420489719613L);
        cloudsImage = resources.getImage(2611995911204L);
        treesImage = resources.getImage(2677075333377L);
        sparkleImage = resources.getImage(2743740553727L);
        groundImage = resources.getImage(2096416262882L);
    }


    public final void reset()
    {
        skyPosition = new Point();
        // Each layer's x is minus half its width, so its centre lies at world x 0.
        skyPosition.x = -skyImage.getWidth() / 2;
        skyPosition.y = 0;

        cloudsPosition = new Point();
        cloudsPosition.x = -cloudsImage.getWidth() / 2;
        cloudsPosition.y = 40;

        hillsPosition = new Point();
        hillsPosition.x = -hillsImage.getWidth() / 2;
        // The hills' bottom edge sits 200 pixels below the clouds' top, at y 240. The trees'
        // bottom lines up with the sky's bottom.
        hillsPosition.y = cloudsPosition.y + 200 - hillsImage.getHeight();

        treesPosition = new Point();
        treesPosition.x = -treesImage.getWidth() / 2;
        treesPosition.y = skyPosition.y + skyImage.getHeight() - treesImage.getHeight();

        treeBobTime = 0;
        // The clouds start 233 ms into their 700 ms bob so they move out of phase with the trees.
        cloudBobTime = 233;
    }


    public final void update(int time)
    {
        treeBobTime += time;
        cloudBobTime += time;

        // The timers restart from 0 without carrying over the excess, so a cycle can run slightly
        // past 700 ms.
        if (treeBobTime > 700) treeBobTime = 0;
        if (cloudBobTime > 700) cloudBobTime = 0;
        // Each sparkle counter gains between one and two times the frame time, so sparkles appear
        // at irregular intervals of up to 1500 ms.
        cloudSparkleTime += time + GameUtil.randomBetween(0, time);
        // With 50 ms frames each counter gains roughly 50 to 100 per frame, so it passes 1500
        // after about 16 to 31 frames.
        treeSparkleTime += time + GameUtil.randomBetween(0, time);

        if (cloudSparkleTime > 1500)
        {
            cloudSparkleTime = 0;
            cloudSparkle = true;
        }

        if (treeSparkleTime > 1500)
        {
            treeSparkleTime = 0;
            treeSparkle = true;
        }
    }


    public final void paintGround(Graphics g)
    {
        int cameraY = FixedPoint.fromInt(Camera.position.y);
        int shift = FixedPoint.toInt(FixedPoint.multiply(cameraY, groundParallax));
        int baseY = hillsPosition.y - shift;
        g.drawImage(hillsImage, hillsPosition.x - Camera.position.x, baseY, 0);

        int groundHeight = groundImage.getHeight();
        // The ground tiles sit directly above the hills' top edge and run from x 0 across the
        // screen width. Unlike the other layers, they ignore Camera.position.x.
        baseY -= groundHeight;
        int groundWidth = groundImage.getWidth();

        for (int i = 0; i < Parallax.screenWidth; i += groundWidth)
        {
            g.drawImage(groundImage, i, baseY, 0);
        }
    }


    public final void paintClouds(Graphics g)
    {
        // Position of cloud layers.
        int cameraY = FixedPoint.fromInt(Camera.position.y);
        int shift = FixedPoint.toInt(FixedPoint.multiply(cameraY, cloudParallax));
        int baseY = cloudsPosition.y - shift;
        int y;

        if (cloudBobTime < 350)
        {
            // Before 350 ms the offset eases from 0 toward 1, and after that it eases from 2 to 0.
            // Both curves span the full 0 to 700 window, so the clouds move by at most a couple of
            // pixels.
            y = baseY + GameUtil.easeOut(0, 1, 0, 700, cloudBobTime);
        }
        else
        {
            y = baseY + GameUtil.easeIn(2, 0, 0, 700, cloudBobTime);
        }
        g.drawImage(cloudsImage, cloudsPosition.x - Camera.position.x, y, 0);

        if (cloudSparkle)
        {
            // The sparkle flag is cleared when drawn, so the sparkle shows for one frame only.
            cloudSparkle = false;
            Point position = randomCloudPoint();
            // The sparkle is centred on a random point in the layer's rest rectangle. It subtracts
            // the full Camera.position.y, which matches the layer's own shift because
            // cloudParallax is 1.0.
            g.drawImage(sparkleImage, position.x - Camera.position.x - (sparkleImage.getWidth() / 2), position.y - Camera.position.y - (sparkleImage.getHeight() / 2), 0);
        }

        int skyShift = FixedPoint.toInt(FixedPoint.multiply(cameraY, skyParallax));
        int skyY = skyPosition.y - skyShift;
        // The sky is drawn after the clouds and the sparkle, so it covers them wherever they
        // overlap.
        g.drawImage(skyImage, skyPosition.x - Camera.position.x, skyY, 0);
    }


    public final void paintTrees(Graphics g)
    {
        // Position of trees layer.
        int cameraY = FixedPoint.fromInt(Camera.position.y);
        int shift = FixedPoint.toInt(FixedPoint.multiply(cameraY, treeParallax));
        int baseY = treesPosition.y - shift;
        int y;

        if (treeBobTime < 350)
        {
            // The trees use the same split with larger amplitudes, 3 and 5 pixels.
            y = baseY + GameUtil.easeOut(0, 3, 0, 700, treeBobTime);
        }
        else
        {
            y = baseY + GameUtil.easeIn(5, 0, 0, 700, treeBobTime);
        }
        g.drawImage(treesImage, treesPosition.x - Camera.position.x, y, 0);

        if (treeSparkle)
        {
            treeSparkle = false;
            Point position = randomTreePoint();
            g.drawImage(sparkleImage, position.x - Camera.position.x - (sparkleImage.getWidth() / 2), position.y - Camera.position.y - (sparkleImage.getHeight() / 2), 0);
        }
    }


    private Point randomCloudPoint()
    {
        int x = GameUtil.randomBetween(cloudsPosition.x, cloudsPosition.x + cloudsImage.getWidth());
        int y = GameUtil.randomBetween(cloudsPosition.y, cloudsPosition.y + cloudsImage.getHeight());
        return new Point(x, y);
    }


    private Point randomTreePoint()
    {
        int x = GameUtil.randomBetween(treesPosition.x, treesPosition.x + treesImage.getWidth());
        int y = GameUtil.randomBetween(treesPosition.y, treesPosition.y + treesImage.getHeight());
        return new Point(x, y);
    }
}
