/*
 * Exercises PowerMeter, a gauge that empties after 20 updates from full. A press of key 16 puts
 * back the set level and also pushes the hero's swing speed further in its current direction.
 * Input goes through the static Engine.keys and Engine.keyState, which press sets and which setUp
 * and tearDown clear, so key state does not leak between tests; tearDown also drops
 * ArenaScene.instance. MarkerGraphics lets tests see where paint puts the marker for a given
 * angle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PowerMeterTest {

    private ArenaScene arena;
    private PowerMeter meter;

    /** Keeps the x of the last line drawn, which in PowerMeter.paint is the swing marker. */
    private static final class MarkerGraphics extends Graphics {
        /**
         * -1 until paint draws a line.
         */
        int markerX = -1;

        /**
         * Colours and fills are ignored, so only drawLine affects what is recorded.
         */
        public void setColor(int rgb) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            // Each call overwrites the value, and only the start x is kept.
            markerX = x1;
        }
    }

    @Before
    public void setUp() {
        Engine.keyState = 0;
        Engine.keys = 0;
        // update() pushes ArenaScene.instance.hero, which the constructor publishes.
        arena = new ArenaScene(0);
        meter = new PowerMeter();
        meter.load();
    }

    @After
    public void tearDown() {
        Engine.keyState = 0;
        Engine.keys = 0;
        ArenaScene.instance = null;
    }

    private static void press(int key) {
        // A press needs both values: keys for the key that is down and keyState 1 for a fresh
        // press. With keyState 0, a down key does not count.
        Engine.keys = key;
        Engine.keyState = 1;
    }

    private void updates(int n) {
        for (int i = 0; i < n; i++) {
            meter.update();
        }
    }

    /** Updates without a key until the gauge is empty; gives up after 100. */
    private int updatesUntilEmpty() {
        int n = 0;
        // The cap of 100 keeps a meter that never empties from hanging the test.
        while (!meter.isEmpty() && n < 100) {
            meter.update();
            n++;
        }
        return n;
    }

    private int markerAt(int angle) {
        MarkerGraphics g = new MarkerGraphics();
        meter.setAngle(angle);
        meter.paint(g);
        return g.markerX;
    }

    @Test
    public void fullGaugeRunsOutAfterTwentyUpdatesWithoutPresses() {
        // A full gauge lasts exactly 20 updates: after 19 it is still not empty, and the 20th
        // empties it.
        meter.setLevel(25);
        updates(19);
        assertFalse(meter.isEmpty());
        meter.update();
        assertTrue(meter.isEmpty());
    }

    @Test
    public void pressOnTheUpdateThatWouldEmptyItKeepsItFromEmpty() {
        meter.setLevel(10);
        updates(19);
        // A press on the 20th update refills before the gauge can count as empty.
        press(16);
        meter.update();
        assertFalse(meter.isEmpty());
    }

    @Test
    public void levelIsWhatOnePressPutsBack() {
        meter.setLevel(25);
        updates(20);
        press(16);
        meter.update();
        // Releasing the key keeps the following updates from seeing it still down.
        Engine.keys = 0;
        // 25 lasts five more drains of 5.
        assertEquals(5, updatesUntilEmpty());

        // The same drain of 5 per update makes level 10 last 2 updates.
        meter.setLevel(10);
        updates(20);
        press(16);
        meter.update();
        Engine.keys = 0;
        assertEquals(2, updatesUntilEmpty());
    }

    @Test
    public void gaugeNeverHoldsMoreThanFull() {
        meter.setLevel(25);
        press(16);
        meter.update();
        Engine.keys = 0;
        press(16);
        meter.update();
        Engine.keys = 0;
        // Two presses on a full gauge still give only 20 updates, so a refill never pushes it
        // above full.
        assertEquals(20, updatesUntilEmpty());
    }

    @Test
    public void setLevelStartsTheNextSwingFull() {
        meter.setLevel(25);
        updates(20);
        assertTrue(meter.isEmpty());
        // setLevel refills to full rather than to the new level: 20 updates, not the 2 that level
        // 10 alone would give.
        meter.setLevel(10);
        assertFalse(meter.isEmpty());
        assertEquals(20, updatesUntilEmpty());
    }

    @Test
    public void onlyFireIsUsedAndItIsConsumed() {
        meter.setLevel(25);
        updates(19);
        // Key 4 is ignored: the gauge still empties, keyState stays 1 because nothing consumed it,
        // and held stays false.
        press(4);
        meter.update();
        assertTrue(meter.isEmpty());
        assertEquals(1, Engine.keyState);
        assertFalse(meter.held);

        press(16);
        meter.update();
        // Key 16 consumes the press by resetting keyState to 0.
        assertEquals(0, Engine.keyState);
        assertFalse(meter.isEmpty());
    }

    @Test
    public void pressSpeedsTheSwingWhicheverWayItGoes() {
        Player2 hero = arena.hero;
        // The speed is a FixedPoint value; a press must raise its size whichever way it points,
        // and an update without a press leaves it unchanged.
        int speed = FixedPoint.parse("0.05");

        hero.swingSpeed = speed;
        press(16);
        meter.update();
        assertTrue(hero.swingSpeed > speed);

        hero.swingSpeed = -speed;
        Engine.keys = 0;
        press(16);
        meter.update();
        assertTrue(hero.swingSpeed < -speed);

        hero.swingSpeed = speed;
        Engine.keys = 0;
        meter.update();
        assertEquals(speed, hero.swingSpeed);
    }

    @Test
    public void heldFromAPressUntilTheKeyComesUp() {
        press(16);
        meter.update();
        assertTrue(meter.held);
        // Still down, already consumed.
        meter.update();
        assertTrue(meter.held);
        Engine.keys = 0;
        meter.update();
        assertFalse(meter.held);
    }

    @Test
    public void keyDownWithoutAPressIsNotHeld() {
        Engine.keys = 16;
        Engine.keyState = 0;
        meter.update();
        assertFalse(meter.held);
    }

    @Test
    public void setLevelClearsHeld() {
        press(16);
        meter.update();
        meter.setLevel(20);
        assertFalse(meter.held);
    }

    @Test
    public void markerRunsFromAngleZeroOnTheLeftTo180OnTheRight() {
        int left = markerAt(0);
        int middle = markerAt(90);
        int right = markerAt(180);
        assertTrue(left < middle);
        assertTrue(middle < right);
        // The mark for 90 must sit at the integer mean of the marks for 0 and 180.
        assertEquals((left + right) / 2, middle);
    }

    @Test
    public void anglesPastTheEndsKeepTheMarkerAtTheEnds() {
        // Angles past 0 or 180 draw the marker at the same x as the end they pass.
        assertEquals(markerAt(0), markerAt(-7));
        assertEquals(markerAt(180), markerAt(186));
    }
}
