/*
 * Callback that receives a single int sequence value on an animation event.
 */
package unnamed;

public interface Listener2 {
    void onAnimationEvent(int sequence);
}
