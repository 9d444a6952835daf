package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScenePanel {

    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();
    public static final int centerRightX = screenHeight / 2 + 80;
    public static final int rightEdgeY = screenHeight - 10;
    public static final int centerLeftX = screenHeight / 2 + 80;
    public static final int lowerEdgeY = screenHeight - 20;
    public static final int midY = screenHeight / 2;
    public static final int groundBaseY = midY + 60;

    private Image cloudImage;
    private SpriteSheet leftSprite;
    private SpriteSheet rightSprite;
    private Image[] frontImages;
    private int frameIndex;
    private int scrollOffset = 0;
    private int frameDuration = 200;
    private int frameCount = 2;
    private Image[] backImages;
    private Image groundImage;
    private int leftRepeatCount;
    private int leftRepeat;
    private int rightRepeat;
    private int topY;
    private int rightY;
    private int lowerY;
    private int startX;
    private int animTime;
    private int groundY;

    public ScenePanel() {

        ResourceLoader resources = Engine.resources;

        cloudImage = resources.getImage(3835785914793L);

        leftSprite = new SpriteSheet(resources.getImage(3902765640825L), 4, 1);

        leftSprite.frameDuration = 200;
        rightSprite = new SpriteSheet(resources.getImage(3966029877883L), 4, 1);
        rightSprite.frameDuration = 200;
        groundImage = resources.getImage(4354021449035L);

        frontImages = new Image[2];
        frontImages[0] = resources.getImage(4029471634019L);
        frontImages[1] = resources.getImage(4093481388787L);
        backImages = new Image[2];
        backImages[0] = resources.getImage(4158349124022L);
        backImages[1] = resources.getImage(4225059230688L);
        leftRepeatCount = 3;
        // Three extra cells cover the partial cell at each edge while the layer scrolls.
        leftRepeat = screenWidth / leftSprite.cellWidth + 3;
        rightRepeat = screenWidth / rightSprite.cellWidth + 3;
        resetPositions();
    }

    public final void resetPositions() {
        topY = groundBaseY;
        rightY = centerRightX;
        lowerY = lowerEdgeY;
        startX = 120;

        // groundY puts the cloud row so its bottom sits 6 pixels below topY.
        groundY = topY + 6 - cloudImage.getHeight();
    }

    /**
     * Updates positions based on current game mode and advances animations.
     */
    public final void update(int dt) {

        Actor actor;
        actor = GameStage.stage.actor;

        SegmentAnimator animation = actor.animator;
        if (actor.state == 1) {
            animation = actor.altAnimator;
        }

        int state = animation.mode;
        int total;
        int progress;
        total = animation.current.duration;
        progress = animation.elapsed;

        // Progress is clamped to the segment length so the eased values never pass their end
        // points.
        if ((progress) > total) {
            progress = total;
        }

        leftSprite.advance(dt);
        rightSprite.advance(dt);
        scrollOffset += dt;

        // Whole frame periods are removed from the accumulator, so a long dt keeps the remainder
        // but advances frameIndex by only one step.
        if (scrollOffset > frameDuration) {
            int dd;
            dd = scrollOffset / frameDuration;
            scrollOffset -= (dd) * frameDuration;
            frameIndex++;
            if (frameIndex > frameCount - 1) {
                frameIndex = 0;
            }
        }

        if (actor.state == 0) {
            if (state == 0) {
                rightY = centerRightX;
                topY = groundBaseY;
                lowerY = lowerEdgeY;
            } else if (state == 1) {
                rightY = GameUtil.easeIn(centerRightX, rightEdgeY, 0, total, progress);
                lowerY = lowerEdgeY;
                topY = groundBaseY;
            }

            groundY = topY + 6 - cloudImage.getHeight();

            animTime += dt;
            // The three periods of 3000, 3300 and 3450 ms keep the layers' bobbing out of step.
            int sin1 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int sin2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int sin3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            // A sine of 1.0 in fixed point times 3 gives a swing of at most 3 pixels either way.
            rightY += FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(3)));
            topY += FixedPoint.toInt(FixedPoint.multiply(sin2, FixedPoint.fromInt(2)));
            lowerY += FixedPoint.toInt(FixedPoint.multiply(sin3, FixedPoint.fromInt(2)));

        } else if (actor.state == 1) {
            if (state == 0) {
                rightY = rightEdgeY;
                topY = groundBaseY;
                lowerY = GameUtil.lerp(lowerEdgeY, centerLeftX, 0, total, progress);
            } else if (state == 1) {
                rightY = rightEdgeY;
                lowerY = GameUtil.easeIn(centerLeftX, lowerEdgeY, 0, total, progress);
                topY = groundBaseY;
            }

            groundY = topY + 6 - cloudImage.getHeight();

            animTime += dt;
            int sin1 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int sin2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int sin3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            rightY += FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(3)));
            topY += FixedPoint.toInt(FixedPoint.multiply(sin2, FixedPoint.fromInt(2)));
            lowerY += FixedPoint.toInt(FixedPoint.multiply(sin3, FixedPoint.fromInt(2)));

        } else if (actor.state == 3) {

            progress = actor.progress;
            rightY = rightEdgeY;
            lowerY = lowerEdgeY;
            // In state 3 topY rises from groundBaseY to midY over 2000 ms of actor.progress.
            topY = GameUtil.lerp(groundBaseY, midY, 0, 2000, progress);
        } else if (actor.state == 5 || actor.state == 4) {
            animTime += dt;

            int rotationAngle = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int rotationAngle2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int rotationAngle3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            startX = actor.position.x + FixedPoint.toInt(FixedPoint.multiply(rotationAngle, FixedPoint.fromInt(20)));
            rightY = rightEdgeY + FixedPoint.toInt(FixedPoint.multiply(rotationAngle, FixedPoint.fromInt(3)));
            topY = midY + FixedPoint.toInt(FixedPoint.multiply(rotationAngle2, FixedPoint.fromInt(2)));
            lowerY = lowerEdgeY + FixedPoint.toInt(FixedPoint.multiply(rotationAngle3, FixedPoint.fromInt(2)));

        } else if (actor.state == 6) {
            int baseSix = FixedPoint.fromInt(100);
            // dt * 2 over 100 scales both the velocity and the position step by dt/50.
            int translationVector = FixedPoint.fromInt(dt * 2);
            // Update velocity
            BaseEntity actor2 = (BaseEntity)actor;
            actor2.velocity.x = actor2.velocity.x + FixedPoint.divide(FixedPoint.multiply(translationVector, Actor.acceleration),  baseSix);
            // Update position
            startX = startX + FixedPoint.toInt(FixedPoint.divide(FixedPoint.multiply(translationVector, actor2.velocity.x),  baseSix));
        }
    }

    public final void paint(Graphics g) {

    	    int w = groundImage.getWidth();
    	    int y = groundY - groundImage.getHeight();
        for (int i = 0; i < screenWidth + w; i += w) {
           g.drawImage(groundImage, i, y, 0);
        }
        paintRepeatedImage(g, cloudImage, leftRepeatCount, groundY);
        paintLeftSprite(g);
    }

    private void paintLeftSprite(Graphics g) {
        paintRepeatedSprite(g, leftSprite, leftRepeat, topY);
    }

    public final void paintRightLower(Graphics g) {
        paintRepeatedSprite(g, rightSprite, rightRepeat, lowerY);
    }

    
    public final void paintRightMid(Graphics g) {
        paintRepeatedSprite(g, rightSprite, rightRepeat, rightY);
    }

    
    public final void paintFront(Graphics g) {
         // drawX places the right edge of the front image at startX in screen space.
         int drawX = startX - Camera.position.x - frontImages[0].getWidth();

        g.drawImage(frontImages[frameIndex], drawX, topY - 3, 0);

        int imgWidth = backImages[frameIndex].getWidth();
        
        int offscreen = drawX - imgWidth;
      
        // Whole screen widths beyond the first are dropped so the loop below starts at most two
        // screens to the right.
        int multiples = offscreen / screenWidth;
   
          
        if (multiples > 1) {
        	
        	offscreen -= (multiples - 1) * screenWidth;
        }
        // Back images are tiled leftward until one falls fully off the left edge.
        for (int x = offscreen; x > -backImages[0].getWidth(); x -= backImages[0].getWidth()) {
            g.drawImage(backImages[frameIndex], x, topY - 3, 0);
        }
    }

    private static void paintRepeatedImage(Graphics g, Image image, int repeat, int y) {
       
           int imgW = image.getWidth();

        // The tile start is the camera offset wrapped to one image width, then moved one more
        // width left so the left edge is never bare.
        int numRepeat = -Camera.position.x / imgW;

        int x = -Camera.position.x - numRepeat * imgW;
        
       x = x - imgW;
        
        
        for (int i = 0; i < repeat; i++) {
            g.drawImage(image, x, y, 0);
            x = x + imgW;
        }

    }

    private static void paintRepeatedSprite(Graphics g, SpriteSheet sprite, int repeat, int y) {
        int cellW = sprite.cellWidth;
        // Whole cells scrolled past by the camera
       int numRepeat = -Camera.position.x / cellW;
   
    
    // Same wrap as paintRepeatedImage, with the cell width as the tile size.
    int x = -Camera.position.x - numRepeat * cellW;
     x = x - cellW;
     
        for (int i = 0; i < repeat; i++) {
            sprite.draw(g, x, y);
            x += cellW;
        }
    }

}
