/*
 * Particle emitter that bursts particles in random directions and slows them on each update. emit
 * moves the origin and restarts count particles through the ring index, overwriting the oldest.
 * update ages live particles by deltaTime, optionally adds gravity to their y speed, scales both
 * speeds by drag, then moves them; it spawns nothing itself, whatever autoEmit holds.
 */
package unnamed;

public final class FountainEmitter extends ParticleEmitter {
    public Point velocityRange = new Point(FixedPoint.parse("-2"), FixedPoint.parse("2"));
    public int drag = FixedPoint.parse("0.8");
    public boolean hasGravity = false;
    public int gravity = FixedPoint.parse("0.5");

    public FountainEmitter(int maxParticles, SpriteSequence sprites) {
        super(maxParticles, sprites);
    }

    public final void initParticle(int index) {
        super.initParticle(index);
        // now random start velocity
        int angle = GameUtil.randomBetween(0, 360);
        int xDir = GameUtil.sin(angle);
        int yDir = GameUtil.cos(angle);
        // Each axis draws its own magnitude from velocityRange, so speed is not uniform across
        // angles.
        super.particles[index].velocity.x = FixedPoint.multiply(xDir, GameUtil.randomBetween(velocityRange.x, velocityRange.y));
        super.particles[index].velocity.y = FixedPoint.multiply(yDir, GameUtil.randomBetween(velocityRange.x, velocityRange.y));
    }

    public final void update(int deltaTime) {
        for (int i = 0; i < capacity; i++) {
            Projectile pr = super.particles[i];
            if (pr.alive) {
                pr.age += deltaTime;
                // A particle past maxAge still moves on this update and is skipped from the next
                // one.
                if (pr.age > maxAge) {
                    pr.alive = false;
                }
                if (hasGravity) {
                    // Gravity is added before drag, so with the defaults a still particle gains
                    // 0.5 and keeps 0.4 of it.
                    pr.velocity.y += gravity;
                }
                // Drag applies per update, not per millisecond: at 0.8, a speed of 10 becomes 8,
                // then 6.4.
                pr.velocity.x = FixedPoint.multiply(drag, pr.velocity.x);
                pr.velocity.y = FixedPoint.multiply(drag, pr.velocity.y);
                pr.position.x += pr.velocity.x;
                pr.position.y += pr.velocity.y;
            }
        }
    }

    public final void emit(int count, int x, int y) {
        origin.x = FixedPoint.fromInt(x);
        origin.y = FixedPoint.fromInt(y);
        for (int i = 0; i < count; i++) {
            initParticle(nextIndex);
            nextIndex++;
            if (nextIndex > capacity - 1) {
                nextIndex = 0;
            }
        }
    }
}
