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
    public Image sunImage;
    public Image hillsImage;

    public Point cloudsPosition;
    public Point treesPosition;
    public Point skyPosition;
    public Point hillsPosition;

    private int hillScroll;
    private int treeScroll;
    private int cloudWrap;
    private int treeWrap;

    private boolean treeRespawn;
    private boolean cloudRespawn;

    private static final int cloudParallax = FixedPoint.parse("1.0");
    private static final int hillParallax = FixedPoint.parse("1.0");
    private static final int groundParallax = FixedPoint.parse("0.40");
    private static final int treeParallax = FixedPoint.parse("1.0");


    public final void load()
    {
        ResourceLoader instance = Engine.resources;
        skyImage = instance.getImage(2548303671252L);
        hillsImage = instance.getImage(2420489719613L);
        cloudsImage = instance.getImage(2611995911204L);
        treesImage = instance.getImage(2677075333377L);
        sunImage = instance.getImage(2743740553727L);
        groundImage = instance.getImage(2096416262882L);
    }


    public final void reset()
    {
        skyPosition = new Point();
        skyPosition.x = -skyImage.getWidth() / 2;
        skyPosition.y = 0;

        hillsPosition = new Point();
        // Each layer starts centred on x = 0 by shifting left half an image width.
        hillsPosition.x = -cloudsImage.getWidth() / 2;
        hillsPosition.y = 40;

        cloudsPosition = new Point();
        cloudsPosition.x = -hillsImage.getWidth() / 2;
        cloudsPosition.y = hillsPosition.y + 200 - hillsImage.getHeight();

        treesPosition = new Point();
        treesPosition.x = -treesImage.getWidth() / 2;
        treesPosition.y = skyPosition.y + skyImage.getHeight() - treesImage.getHeight();

        treeScroll = 0;
        // The hills start 233 ms into their 700 ms bob so they move out of phase with the trees.
        hillScroll = 233;
    }


    public final void update(int time)
    {
        treeScroll += time;
        hillScroll += time;

        if (treeScroll > 700) treeScroll = 0;
        if (hillScroll > 700) hillScroll = 0;
        // Each wrap counter gains between one and two times the frame time, so sparkles appear at
        // irregular intervals of up to 1500 ms.
        cloudWrap += time + GameUtil.randomBetween(0, time);
        treeWrap += time + GameUtil.randomBetween(0, time);

        if (cloudWrap > 1500)
        {
            cloudWrap = 0;
            cloudRespawn = true;
        }

        if (treeWrap > 1500)
        {
            treeWrap = 0;
            treeRespawn = true;
        }
    }


    public final void paintGround(Graphics g)
    {
        int offsetX = FixedPoint.fromInt(Camera.position.y);
        // The ground scrolls vertically at 0.40 of the camera's y, making it appear farther away
        // than the layers at 1.0.
        int shift = FixedPoint.toInt(FixedPoint.multiply(offsetX, groundParallax));
        int baseY = cloudsPosition.y - shift;
        g.drawImage(hillsImage, cloudsPosition.x - Camera.position.x, baseY, 0);

        int groundHeight = groundImage.getHeight();
        baseY -= groundHeight;
        int groundWidth = groundImage.getWidth();

        // The ground tile repeats across the screen width and ignores the camera's x.
        for (int i = 0; i < Parallax.screenWidth; i += groundWidth)
        {
            g.drawImage(groundImage, i, baseY, 0);
        }
    }


    public final void paintHills(Graphics g)
    {
        // Position of cloud layers.
        int offsetX = FixedPoint.fromInt(Camera.position.y);
        int shift = FixedPoint.toInt(FixedPoint.multiply(offsetX, cloudParallax));
        int baseY = hillsPosition.y - shift;
        int y;

        // The first half of the 700 ms cycle eases one way and the second eases back, so the layer
        // bobs by a few pixels.
        if (hillScroll < 350)
        {
            y = baseY + GameUtil.easeOut(0, 1, 0, 700, hillScroll);
        }
        else
        {
            y = baseY + GameUtil.easeIn(2, 0, 0, 700, hillScroll);
        }
        g.drawImage(cloudsImage, hillsPosition.x - Camera.position.x, y, 0);

        if (cloudRespawn)
        {
            // The respawn flag is cleared when drawn, so the sparkle shows for one frame only.
            cloudRespawn = false;
            Point position = randomCloudPoint();
            g.drawImage(sunImage, position.x - Camera.position.x - (sunImage.getWidth() / 2), position.y - Camera.position.y - (sunImage.getHeight() / 2), 0);
        }

        int skyShift = FixedPoint.toInt(FixedPoint.multiply(offsetX, hillParallax));
        int skyY = skyPosition.y - skyShift;
        g.drawImage(skyImage, skyPosition.x - Camera.position.x, skyY, 0);
    }


    public final void paintTrees(Graphics g)
    {
        // Position of trees layer.
        int offsetX = FixedPoint.fromInt(Camera.position.y);
        int shift = FixedPoint.toInt(FixedPoint.multiply(offsetX, treeParallax));
        int baseY = treesPosition.y - shift;
        int y;

        if (treeScroll < 350)
        {
            y = baseY + GameUtil.easeOut(0, 3, 0, 700, treeScroll);
        }
        else
        {
            y = baseY + GameUtil.easeIn(5, 0, 0, 700, treeScroll);
        }
        g.drawImage(treesImage, treesPosition.x - Camera.position.x, y, 0);

        if (treeRespawn)
        {
            treeRespawn = false;
            Point position = randomTreePoint();
            g.drawImage(sunImage, position.x - Camera.position.x - (sunImage.getWidth() / 2), position.y - Camera.position.y - (sunImage.getHeight() / 2), 0);
        }
    }


    private Point randomCloudPoint()
    {
        int x = GameUtil.randomBetween(hillsPosition.x, hillsPosition.x + cloudsImage.getWidth());
        int y = GameUtil.randomBetween(hillsPosition.y, hillsPosition.y + cloudsImage.getHeight());
        return new Point(x, y);
    }


    private Point randomTreePoint()
    {
        int x = GameUtil.randomBetween(treesPosition.x, treesPosition.x + treesImage.getWidth());
        int y = GameUtil.randomBetween(treesPosition.y, treesPosition.y + treesImage.getHeight());
        return new Point(x, y);
    }
}
