/*
 * Draws a layered water scene that reacts to the GameStage actor. The constructor loads a cloud
 * image, two 4-frame strips, a ground image and two-frame front and back wake images, and
 * resetPositions sets the rest heights. Each frame, update reads the actor's state and segment
 * animator to move the near wave, splash and water line, adds sine bobbing and advances the
 * animations. Separate paint methods draw each layer, so the caller can interleave them with other
 * drawing. Tiled layers scroll with Camera.position.x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScenePanel {

    /**
     * These screen-derived layout values are fixed when the class loads, so Engine must report the
     * screen size by then.
     */
    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();
    public static final int nearWaveRestY = screenHeight / 2 + 80;
    public static final int nearWaveLowY = screenHeight - 10;
    public static final int splashTopY = screenHeight / 2 + 80;
    public static final int splashRestY = screenHeight - 20;
    public static final int midY = screenHeight / 2;
    public static final int groundBaseY = midY + 60;

    private Image cloudImage;
    private SpriteSheet surfaceSprite;
    private SpriteSheet waveSprite;
    private Image[] frontImages;
    private int frameIndex;
    private int frameTime = 0;
    /**
     * frameIndex alternates between the frameCount front and back wake images every 200 time
     * units.
     */
    private int frameDuration = 200;
    private int frameCount = 2;
    private Image[] backImages;
    private Image groundImage;
    private int cloudRepeat;
    private int surfaceRepeat;
    private int waveRepeat;
    private int waterLineY;
    private int nearWaveY;
    private int splashY;
    private int wakeX;
    private int animTime;
    private int groundY;

    public ScenePanel() {

        ResourceLoader resources = Engine.resources;

        cloudImage = resources.getImage(3835785914793L);

        surfaceSprite = new SpriteSheet(resources.getImage(3902765640825L), 4, 1);

        surfaceSprite.frameDuration = 200;
        waveSprite = new SpriteSheet(resources.getImage(3966029877883L), 4, 1);
        waveSprite.frameDuration = 200;
        groundImage = resources.getImage(4354021449035L);

        frontImages = new Image[2];
        frontImages[0] = resources.getImage(4029471634019L);
        frontImages[1] = resources.getImage(4093481388787L);
        backImages = new Image[2];
        backImages[0] = resources.getImage(4158349124022L);
        backImages[1] = resources.getImage(4225059230688L);
        cloudRepeat = 3;
        // Each strip repeats enough cells for the screen width plus three, covering partial cells
        // at both edges; e.g. 240 wide with 32-pixel cells gives 10.
        surfaceRepeat = screenWidth / surfaceSprite.cellWidth + 3;
        waveRepeat = screenWidth / waveSprite.cellWidth + 3;
        resetPositions();
    }

    public final void resetPositions() {
        waterLineY = groundBaseY;
        nearWaveY = nearWaveRestY;
        splashY = splashRestY;
        wakeX = 120;

        // groundY puts the cloud row so its bottom sits 6 pixels below waterLineY.
        groundY = waterLineY + 6 - cloudImage.getHeight();
    }

    /**
     * Updates positions based on the actor's state and animator mode, and advances animations.
     */
    public final void update(int dt) {

        Actor actor;
        actor = GameStage.instance.actor;

        // An actor in state 1 is driven by altAnimator, and otherwise by animator; that animator's
        // mode and elapsed time set the wave positions below.
        SegmentAnimator animation = actor.animator;
        if (actor.state == 1) {
            animation = actor.altAnimator;
        }

        int mode = animation.mode;
        int total;
        int progress;
        total = animation.current.duration;
        progress = animation.elapsed;

        // Elapsed time is capped at the segment duration, so the interpolations below stop at
        // their end values.
        if ((progress) > total) {
            progress = total;
        }

        surfaceSprite.advance(dt);
        waveSprite.advance(dt);
        frameTime += dt;

        // Whole periods are removed in one step: a frameTime of 450 with 200 per frame leaves 50,
        // but frameIndex advances only once.
        if (frameTime > frameDuration) {
            int periods;
            periods = frameTime / frameDuration;
            frameTime -= (periods) * frameDuration;
            frameIndex++;
            if (frameIndex > frameCount - 1) {
                frameIndex = 0;
            }
        }

        if (actor.state == 0) {
            if (mode == 0) {
                nearWaveY = nearWaveRestY;
                waterLineY = groundBaseY;
                splashY = splashRestY;
            } else if (mode == 1) {
                nearWaveY = GameUtil.easeIn(nearWaveRestY, nearWaveLowY, 0, total, progress);
                splashY = splashRestY;
                waterLineY = groundBaseY;
            }

            // Computed after the water line's base is set but before the bobbing is added, so the
            // cloud row follows the base height rather than the bob.
            groundY = waterLineY + 6 - cloudImage.getHeight();

            animTime += dt;
            // Three angles grow from animTime at 360 degrees per 3000, 3300 and 3450 units. Scaled
            // to 3, 2 and 2 pixels, they bob the three layers out of step with one another.
            int sin1 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int sin2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int sin3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            nearWaveY += FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(3)));
            waterLineY += FixedPoint.toInt(FixedPoint.multiply(sin2, FixedPoint.fromInt(2)));
            splashY += FixedPoint.toInt(FixedPoint.multiply(sin3, FixedPoint.fromInt(2)));

        } else if (actor.state == 1) {
            // In state 1 the near wave stays low, and the splash rises linearly in mode 0, then
            // eases back down in mode 1.
            if (mode == 0) {
                nearWaveY = nearWaveLowY;
                waterLineY = groundBaseY;
                splashY = GameUtil.lerp(splashRestY, splashTopY, 0, total, progress);
            } else if (mode == 1) {
                nearWaveY = nearWaveLowY;
                splashY = GameUtil.easeIn(splashTopY, splashRestY, 0, total, progress);
                waterLineY = groundBaseY;
            }

            groundY = waterLineY + 6 - cloudImage.getHeight();

            animTime += dt;
            int sin1 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int sin2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int sin3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            nearWaveY += FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(3)));
            waterLineY += FixedPoint.toInt(FixedPoint.multiply(sin2, FixedPoint.fromInt(2)));
            splashY += FixedPoint.toInt(FixedPoint.multiply(sin3, FixedPoint.fromInt(2)));

        } else if (actor.state == 3) {

            // State 3 uses actor.progress instead of the animator, and updates neither groundY nor
            // the bobbing.
            progress = actor.progress;
            nearWaveY = nearWaveLowY;
            splashY = splashRestY;
            // In state 3 waterLineY rises from groundBaseY to midY over 2000 ms of actor.progress.
            waterLineY = GameUtil.lerp(groundBaseY, midY, 0, Actor.glideTime, progress);
        } else if (actor.state == 5 || actor.state == 4) {
            // States 4 and 5 keep the water line at midY, and wakeX follows the actor's x with a
            // 20-pixel sway.
            animTime += dt;

            int sin1 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3000, animTime));
            int sin2 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3300, animTime));
            int sin3 = GameUtil.sin(GameUtil.lerp(0, 360, 0, 3450, animTime));

            wakeX = actor.position.x + FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(20)));
            nearWaveY = nearWaveLowY + FixedPoint.toInt(FixedPoint.multiply(sin1, FixedPoint.fromInt(3)));
            waterLineY = midY + FixedPoint.toInt(FixedPoint.multiply(sin2, FixedPoint.fromInt(2)));
            splashY = splashRestY + FixedPoint.toInt(FixedPoint.multiply(sin3, FixedPoint.fromInt(2)));

        } else if (actor.state == 6) {
            // State 6 adds acceleration to actor.velocity.x and moves wakeX by the velocity, each
            // scaled by dt*2/100. From here wakeX moves on its own instead of being set from the
            // actor's position.
            int hundred = FixedPoint.fromInt(100);
            int step = FixedPoint.fromInt(dt * 2);
            // Update velocity
            actor.velocity.x = actor.velocity.x + FixedPoint.divide(FixedPoint.multiply(step, Actor.acceleration),  hundred);
            // Update position
            wakeX = wakeX + FixedPoint.toInt(FixedPoint.divide(FixedPoint.multiply(step, actor.velocity.x),  hundred));
        }
    }

    public final void paint(Graphics g) {

    	    // Ground tiles run from x 0 to past the screen width without scrolling, with their
    	    // bottom edge at groundY.
    	    int w = groundImage.getWidth();
    	    int y = groundY - groundImage.getHeight();
        for (int i = 0; i < screenWidth + w; i += w) {
           g.drawImage(groundImage, i, y, 0);
        }
        paintRepeatedImage(g, cloudImage, cloudRepeat, groundY);
        paintSurface(g);
    }

    private void paintSurface(Graphics g) {
        paintRepeatedSprite(g, surfaceSprite, surfaceRepeat, waterLineY);
    }

    public final void paintSplash(Graphics g) {
        paintRepeatedSprite(g, waveSprite, waveRepeat, splashY);
    }

    
    public final void paintNearWave(Graphics g) {
        paintRepeatedSprite(g, waveSprite, waveRepeat, nearWaveY);
    }

    
    public final void paintWake(Graphics g) {
         // drawX places the right edge of the front image at wakeX in screen space.
         int drawX = wakeX - Camera.position.x - frontImages[0].getWidth();

        g.drawImage(frontImages[frameIndex], drawX, waterLineY - 3, 0);

        // Back images tile leftward from the left edge of the front image, stopping once a tile's
        // right edge is at or left of the screen's left edge. When that start lies more than two
        // screen widths out, it is pulled back by whole screen widths; e.g. 600 on a 240-wide
        // screen gives multiples 2 and a start of 360.
        int imgWidth = backImages[frameIndex].getWidth();
        
        int offscreen = drawX - imgWidth;
      
        int multiples = offscreen / screenWidth;
   
          
        if (multiples > 1) {
        	
        	offscreen -= (multiples - 1) * screenWidth;
        }
        for (int x = offscreen; x > -backImages[0].getWidth(); x -= backImages[0].getWidth()) {
            g.drawImage(backImages[frameIndex], x, waterLineY - 3, 0);
        }
    }

    private static void paintRepeatedImage(Graphics g, Image image, int repeat, int y) {
       
           int imgW = image.getWidth();

        // Subtracting numRepeat*imgW leaves the camera offset within one image, and one more image
        // width starts the first tile left of the screen edge. E.g. camera x 100 with a 64-wide
        // image gives -1, then -36, then -100, so tiles land at -100, -36 and 28.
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
   
    
    int x = -Camera.position.x - numRepeat * cellW;
     x = x - cellW;
     
        for (int i = 0; i < repeat; i++) {
            sprite.draw(g, x, y);
            x += cellW;
        }
    }

}
