/*
 * Callback that receives a MainMenu and an int event type.
 */
package unnamed;

public interface Listener {
    void onMenuEvent(MainMenu menu, int eventType);
}
