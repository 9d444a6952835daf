package unnamed;

/**
 * One marker, slot or shot of an event, handed to a Stage's onEvent.
 */
public final class Event {
    /**
     * Each Event has its own Point, so moving one never moves another.
     */
    public Point position = new Point();
    public boolean active;
    public boolean free;
    public boolean resolved;
    public boolean visible;
    public boolean highlighted;
    public int level;
    public int frame;
    public int state;
    public int answer;
    public int lane;
    public int grade;
}
