/*
 * Base for game objects: each gets its own position and velocity points, plus screen-size
 * constants read once from Engine.
 */
package unnamed;

public abstract class BaseEntity
{
	public Point position;
	public Point velocity;
	
	public static final int screenWidth = Engine.getScreenWidth();
	public static final int screenHeight = Engine.getScreenHeight();
	
	public BaseEntity()
	{
		this.position = new Point();
		this.velocity = new Point();
	}
}
