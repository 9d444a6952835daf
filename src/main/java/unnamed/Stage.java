package unnamed;

/**
 * Scene that gives a countdown and takes events.
 */
public interface Stage
{
	CountdownTimer getScene();
	void onEvent(Event event);
}
