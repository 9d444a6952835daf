/*
 * Particle system whose particles start at origin, jittered vertically by up to one pixel, with a
 * random per-axis speed between minSpeed and maxSpeed. It keeps the base update, so while autoEmit
 * is on it restarts 10 particles per update.
 */
package unnamed;

public final class SparkBurst extends ParticleSystem {
    public int color;
    public int alpha;
    public int minSpeed = FixedPoint.parse("-1.0");
    public int maxSpeed = FixedPoint.parse("1.0");

    public SparkBurst(int maxParticles) {
        super(maxParticles);
        color = 0xFFFFFF;
        alpha = 0xFF;
        GameUtil.gradientColors(color, alpha, 10);
    }
    
    public final void initParticle(int index) {
        super.particles[index].position.x = super.origin.x;
        super.particles[index].position.y = super.origin.y + FixedPoint.fromInt(GameUtil.randomBetween(-1, 1));
        super.particles[index].age = 0;
        super.particles[index].alive = true;
        super.particles[index].velocity.y = GameUtil.randomBetween(minSpeed, maxSpeed);
        super.particles[index].velocity.x = GameUtil.randomBetween(minSpeed, maxSpeed);
    }
}
