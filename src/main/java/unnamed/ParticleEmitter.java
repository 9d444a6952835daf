/*
 * Particle system that draws each live particle as a frame of a sprite sequence chosen by the
 * particle's age. initParticle restarts a particle near origin with age 0. draw converts
 * fixed-point positions to pixels and subtracts the camera position unless screenSpace is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ParticleEmitter extends ParticleSystem {
    public Point size;
    public SpriteSequence sprites;
    public int frameIndex;
    public static final int[] frameCycle = { 0, 1, 2, 3, 3, 2, 3, 1, 0 };

    public ParticleEmitter(int particleCount, SpriteSequence sprites) {
        super(particleCount);
        this.sprites = sprites;
        size = new Point(6, 6);
        frameIndex = 0;
    }
    
    public void initParticle(int index) {
        super.particles[index].position.x = origin.x + FixedPoint.fromInt(GameUtil.randomBetween(0, size.x)) - size.x;
        super.particles[index].position.y = origin.y + FixedPoint.fromInt(GameUtil.randomBetween(0, size.y)) - size.y;
        super.particles[index].age = 0;
        super.particles[index].alive = true;
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < capacity; i++) {
            Projectile pr = super.particles[i];
            if (pr.alive) {
                int screenX, screenY;
                if (screenSpace) {
                    screenX = FixedPoint.toInt(pr.position.x);
                    screenY = FixedPoint.toInt(pr.position.y);
                } else {
                    screenX = FixedPoint.toInt(pr.position.x) - Camera.position.x;
                    screenY = FixedPoint.toInt(pr.position.y) - Camera.position.y;
                }
                // Age is scaled onto the 9-entry frameCycle, e.g. maxAge 3000 and age 1500 give
                // entry 4, which is frame 3.
                int animFrame = frameCycle[GameUtil.lerp(0, frameCycle.length, 0, maxAge, pr.age)];
                int spriteIndex;
                // frameIndex -1 picks a random row of 4 frames on each draw; any other value is a
                // fixed offset added to the cycle frame.
                if (frameIndex == -1) {
                    spriteIndex = animFrame + (GameUtil.randomBetween(0, 6) * 4);
                } else {
                    spriteIndex = animFrame + frameIndex;
                }
                sprites.drawFrame(g, screenX, screenY, spriteIndex);
            }
        }
    }
}
