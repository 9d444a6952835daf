/*
 * Contract for a scene that hands out its countdown timer and receives events.
 */
package unnamed;

public interface Stage
{
	CountdownTimer getTimer();
	void onEvent(Event event);
}
