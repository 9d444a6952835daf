/*
 * A fixed pool of capacity particles reused as a ring: nextIndex names the next slot that
 * initParticle overwrites and wraps to 0 after the last. update ages and moves every particle,
 * dead or alive, by its velocity once per call. Then, when autoEmit is set, it restarts
 * spawnPerFrame particles. Subclasses supply initParticle.
 */
package unnamed;

public abstract class ParticleSystem {
    public int spawnPerFrame;
    public int maxAge;
    public boolean autoEmit;
    public Point origin;
    public boolean screenSpace;

    public int capacity;
    public Projectile[] particles;
    public int nextIndex;

    public ParticleSystem(int maxParticles) {
        capacity = maxParticles;
        particles = new Projectile[maxParticles];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Projectile();
        }
        nextIndex = 0;
        maxAge = 1000;
        // Defaults: particles live 1000 ms and 10 spawn per update, emitting automatically in
        // world space.
        spawnPerFrame = 10;
        autoEmit = true;
        screenSpace = false;
        origin = new Point();
    }
    
    /**
     * Replaces every particle with a fresh one and rewinds the ring to slot 0.
     */
    public final void reset() {
        nextIndex = 0;
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Projectile();
        }
    }

    public void update(int deltaTime) {
        for (int i = 0; i < capacity; i++) {
            particles[i].age += deltaTime;
            if (particles[i].age > maxAge) {
                particles[i].alive = false;
            }
            particles[i].position.x += particles[i].velocity.x;
            particles[i].position.y += particles[i].velocity.y;
        }
        if (autoEmit) {
            for (int i = 0; i < spawnPerFrame; i++) {
                initParticle(nextIndex);
                nextIndex++;
                if (nextIndex > capacity - 1) {
                    nextIndex = 0;
                }
            }
        }
    }

    public abstract void initParticle(int index);
}
