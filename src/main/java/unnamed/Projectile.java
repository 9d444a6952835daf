/*
 * Holds one projectile's age, position, velocity and alive flag; a new projectile starts with
 * alive set to false.
 */
package unnamed;

public final class Projectile
{
    public int age = 0;
    public Point position;
    public Point velocity;

    public boolean alive;


    public Projectile()
    {
        super();

        position = new Point();
        velocity = new Point();

        alive = false;
    }

}
