package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sparks behind the scene: every 200 to 600 ms a burst of SparkBurst particles goes off at a
 * random screen x within xRange (x the lower bound, y the upper) and a random y in the top third
 * of the screen. The camera does not move them.
 */
public final class OverlayLayer {
    private static final int burstSize = 8;
    private static final int skyTop = 16;

    /** Set by the scene, before or after init. */
    public Point xRange = new Point();

    private Image sparkImage;
    private SparkBurst sparks;
    private int nextBurst;

    public final void init() {
        sparkImage = Engine.resources.getImage(439082956782L);
        // Room for five bursts of 8, or 40 sparks. Bursts come at least 200 ms apart and each
        // spark lives 800 ms.
        sparks = new SparkBurst(5 * burstSize);
        sparks.spawnPerFrame = burstSize;
        sparks.maxAge = 800;
    }

    public final void reset() {
        sparks.reset();
        // 0 makes the first update after a reset fire a burst at once.
        nextBurst = 0;
    }

    public final void update(int dt) {
        nextBurst -= dt;
        // The burst is emitted by the update, after it has moved the sparks already out.
        sparks.autoEmit = nextBurst <= 0;
        if (sparks.autoEmit) {
            nextBurst = GameUtil.randomBetween(200, 600);
            sparks.origin.x = FixedPoint.fromInt(GameUtil.randomBetween(xRange.x, xRange.y));
            // On a 320-high screen the burst centre lies between 16 and 106.
            sparks.origin.y = FixedPoint.fromInt(GameUtil.randomBetween(skyTop, Scene.screenHeight / 3));
        }
        sparks.update(dt);
    }

    public final void render(Graphics g) {
        int halfWidth = sparkImage.getWidth() / 2;
        int halfHeight = sparkImage.getHeight() / 2;
        g.setColor(sparks.color);
        // Walks the whole pool; dead slots are skipped, not compacted.
        for (int i = 0; i < sparks.capacity; i++) {
            Projectile p = sparks.particles[i];
            if (p.alive) {
                int px = FixedPoint.toInt(p.position.x);
                int py = FixedPoint.toInt(p.position.y);
                // In the second half of its life a spark shrinks to a dot.
                if (p.age < sparks.maxAge / 2) {
                    g.drawImage(sparkImage, px - halfWidth, py - halfHeight, 0);
                } else {
                    // fillRect uses the colour set before the loop; drawImage ignores it.
                    g.fillRect(px, py, 2, 2);
                }
            }
        }
    }
}
