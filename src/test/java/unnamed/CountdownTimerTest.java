/*
 * Checks CountdownTimer with a 5000 ms duration in both directions. Calling setCountDown resets
 * remaining and stops the timer. tick then clamps at 0 going down or at duration going up, and
 * stops the timer once the limit is passed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountdownTimerTest {

    private static CountdownTimer started(boolean down) {
        CountdownTimer t = new CountdownTimer();
        t.duration = 5000;
        t.setCountDown(down);
        t.start();
        return t;
    }

    @Test
    public void setCountDownResetsAndWaitsForStart() {
        CountdownTimer t = started(true);
        t.tick(1000);
        // Here 1000 ms have passed, yet remaining goes back to the full duration and running turns
        // off.
        t.setCountDown(true);
        assertEquals(5000, t.remaining);
        assertFalse(t.running);
        // A tick before start() leaves remaining unchanged.
        t.tick(1000);
        assertEquals(5000, t.remaining);
        t.setCountDown(false);
        assertEquals(0, t.remaining);
    }

    @Test
    public void countingDownClampsAtZeroAndStops() {
        CountdownTimer t = started(true);
        t.tick(2000);
        assertEquals(3000, t.remaining);
        t.tick(3000);
        // Reaching exactly zero is not past the limit yet.
        assertEquals(0, t.remaining);
        assertTrue(t.running);
        // Only a further tick past zero stops the timer.
        t.tick(1);
        assertEquals(0, t.remaining);
        assertFalse(t.running);
    }

    @Test
    public void countingUpClampsAtDurationAndStops() {
        CountdownTimer t = started(false);
        t.tick(4000);
        assertEquals(4000, t.remaining);
        assertTrue(t.running);
        // 4000 + 2000 overshoots, so remaining is clamped to 5000 and the timer stops.
        t.tick(2000);
        assertEquals(5000, t.remaining);
        assertFalse(t.running);
    }
}
