/*
 * Draws the parallax backdrop behind the play scene: a fixed horizon image with a ground fill, and
 * a sun, a bush and a tree that shift by the camera x divided by 3, 14 and 20. An animated grass
 * strip is drawn as well. scroll moves each of the three items forward once it has passed the left
 * edge, so one image of each keeps reappearing as the camera advances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scenery
{
    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();
    public static final int groundY = Scenery.screenHeight;
    private Image horizonImage;
    private Image sunImage;
    private Image bushImage;
    private Image treeImage;
    public static SpriteSheet grassSprite;
    /**
     * Positions of the parallax items, from which the divided camera offset is subtracted when
     * they are drawn.
     */
    private int sunX;
    private int bushX;
    private int treeX;
    
    public Scenery()
    {
        ResourceLoader resources = Engine.resources;
        horizonImage = resources.getImage(3514074190677L);
        sunImage = resources.getImage(3646002695239L);
        bushImage = resources.getImage(3709562816575L);
        treeImage = resources.getImage(1162634490814L);
        grassSprite = new SpriteSheet(resources.getImage(3771124675679L), 3, 1);
        grassSprite.frameDuration = 200;
        resetPositions();
    }
    
    public final void resetPositions()
    {
        sunX = 100;
        bushX = 100;
        treeX = 200;
    }
    
    public final void scroll()
    {
        // Example: sunX 100 with camera x 630 gives 100 - 210 = -110, below -100, so the sun jumps
        // ahead by screenHeight + 100 plus a random 100 to 200.
        if(sunX - Camera.position.x / 3 < -100)
        {
            sunX += screenHeight + 100 + GameUtil.randomBetween(100, 200);
        }
        if(bushX - Camera.position.x / 14 < -bushImage.getWidth())
        {
            bushX += screenHeight + bushImage.getWidth() + GameUtil.randomBetween(100, 200);
        }
        if(treeX - Camera.position.x / 20 < -treeImage.getWidth())
        {
            treeX += screenHeight + treeImage.getWidth() + GameUtil.randomBetween(100, 200);
        }
    }
    
    public final void render(Graphics g)
    {
        g.setColor(9066796);
        // The ground fill covers everything below the horizon image.
        g.fillRect(0, horizonImage.getHeight(), screenWidth, screenHeight - horizonImage.getHeight());
        g.drawImage(horizonImage, 0, 0, 0);
        g.drawImage(bushImage, bushX - bushImage.getWidth() / 2 - Camera.position.x / 14, 100, 0);
        g.drawImage(treeImage, treeX - treeImage.getWidth() / 2 - Camera.position.x / 20, 40, 0);
        grassSprite.draw(g, 23, 188);
        // The sun is drawn last, with its bottom edge on groundY.
        g.drawImage(sunImage, sunX - sunImage.getWidth() / 2 - Camera.position.x / 3, groundY - sunImage.getHeight(), 0);
    }
}
