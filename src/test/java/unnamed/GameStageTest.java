/*
 * Tests event 0's Actor on its own and GameStage's scoring, without loading any image, by calling
 * update in fixed steps and using advance and retreat as the two keys. diveIn and swimmer bring a
 * new Actor through the dive to swimming state 4, where most tests begin. scenePanelSlows repeats
 * by hand ScenePanel's slowing in state 6 and is called after each actor update, in GameStage's
 * own order. The scoring tests build a GameStage with a stub text table and a ScorePopup that
 * lands points on the stage's ScoreLabel. tearDown restores the texts and clears
 * GameStage.instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules of event 0: Actor's states, its advance and retreat, and how GameStage scores them.
 * Nothing here loads an image; ScenePanel's only effect on the actor, slowing velocity.x by
 * Actor.acceleration in state 6, is done by hand where it matters.
 */
public class GameStageTest {

    /**
     * 50 ms matches drag's per-50 ms unit, and glideTime is divided by it when the underwater
     * steps are counted.
     */
    private static final int STEP = 50;
    private Text[] savedTexts;

    @Before
    public void setUp() {
        new GameUtil();
        // Kept so that tests replacing ResourceLoader.texts can be undone in tearDown.
        savedTexts = ResourceLoader.texts;
    }

    @After
    public void tearDown() {
        ResourceLoader.texts = savedTexts;
        GameStage.instance = null;
    }

    /** Dives and runs the actor until it swims. */
    private static void diveIn(Actor a) {
        a.advance();
        // Bounded at 200 steps, so a dive that never reaches swimming fails the assertion below
        // instead of looping forever.
        for (int i = 0; i < 200 && !a.isSwimming(); i++) {
            a.update(STEP);
        }
        assertEquals(4, a.state);
    }

    private static Actor swimmer() {
        Actor a = new Actor();
        diveIn(a);
        return a;
    }

    /** What ScenePanel does to the actor in state 6 on an update of STEP ms. */
    private static void scenePanelSlows(Actor a) {
        // The step is twice the ms in fixed point; dividing by 100 makes a 50 ms step add exactly
        // Actor.acceleration, since 100 × acceleration / 100 = acceleration.
        int step = FixedPoint.fromInt(STEP * 2);
        a.velocity.x += FixedPoint.divide(FixedPoint.multiply(step, Actor.acceleration), FixedPoint.fromInt(100));
    }

    @Test
    public void onlyAdvanceStartsTheDiveFromTheBlock() {
        Actor a = new Actor();
        // A retreat on the block starts nothing: 30 steps later the actor is still in state 0,
        // mode 0, at startX and at rest.
        a.retreat();
        for (int i = 0; i < 30; i++) {
            a.update(STEP);
        }
        assertEquals(0, a.state);
        assertEquals(0, a.animator.mode);
        assertEquals(Actor.startX, a.position.x);
        assertEquals(0, a.velocity.x);
        assertTrue(a.takesInput());

        // Only advance starts the take-off: animator mode 1, velocity diveSpeed, and input refused
        // until swimming.
        a.advance();
        assertEquals(0, a.state);
        assertEquals(1, a.animator.mode);
        assertEquals(Actor.diveSpeed, a.velocity.x);
        assertFalse(a.takesInput());

        // A second press during the take-off changes nothing.
        SegmentAnimator takeOff = a.animator;
        a.update(STEP);
        int speed = a.velocity.x;
        a.advance();
        a.retreat();
        // assertSame shows that neither key replaced the take-off animator.
        assertSame(takeOff, a.animator);
        assertEquals(speed, a.velocity.x);
    }

    @Test
    public void diveGoesThroughEntryAndUnderwaterGlideToSwimming() {
        Actor a = new Actor();
        a.advance();
        List<Integer> order = new ArrayList<Integer>();
        order.add(Integer.valueOf(0));
        int underwater = 0;
        int lastX = a.position.x;

        // Records each new state once, in order; the expected list skips state 2 entirely.
        for (int i = 0; i < 200 && a.state != 4; i++) {
            a.update(STEP);
            if (a.state != order.get(order.size() - 1).intValue()) {
                order.add(Integer.valueOf(a.state));
            }
            assertTrue("moves forward every step", a.position.x > lastX);
            lastX = a.position.x;

            // ScenePanel eases over the current segment of these and divides by its length.
            if (a.state == 0) {
                assertEquals(1, a.animator.mode);
                assertTrue(a.animator.current.duration > 0);
            }
            if (a.state == 1) {
                assertTrue(a.altAnimator.current.duration > 0);
            }
            if (a.state == 3) {
                underwater++;
                assertTrue(a.progress < Actor.glideTime);
            }
        }

        assertEquals("[0, 1, 3, 4]", order.toString());
        // Every counted glide step had progress below glideTime, and their count must equal
        // glideTime / STEP.
        assertEquals(Actor.glideTime / STEP, underwater);
        assertTrue(a.takesInput());
    }

    @Test
    public void entryFirstRaisesTheLowerWaveThenLetsItFall() {
        Actor a = new Actor();
        a.advance();
        List<Integer> modes = new ArrayList<Integer>();

        for (int i = 0; i < 200 && a.state != 3; i++) {
            a.update(STEP);
            // Records altAnimator's mode changes only while in state 1: mode 0 (raising) and then
            // mode 1 (falling).
            if (a.state == 1 && (modes.isEmpty() || modes.get(modes.size() - 1).intValue() != a.altAnimator.mode)) {
                modes.add(Integer.valueOf(a.altAnimator.mode));
            }
        }

        assertEquals("[0, 1]", modes.toString());
    }

    @Test
    public void diveLeapsFromTheBlockAndSurfacesAtMidScreen() {
        Actor a = new Actor();
        int blockY = a.position.y;
        // The actor starts 3 pixels above groundBaseY.
        assertEquals(ScenePanel.groundBaseY - 3, blockY);
        a.advance();
        int highest = blockY;
        int yEnteringGlide = 0;

        while (a.state != 4) {
            int before = a.state;
            a.update(STEP);
            // Screen y grows downward, so the minimum y before the glide is the top of the leap.
            if (a.state < 3) {
                highest = Math.min(highest, a.position.y);
            }
            if (before != 3 && a.state == 3) {
                yEnteringGlide = a.position.y;
            }
        }

        // The leap peaks 24 pixels above the block, the glide begins 28 pixels below groundBaseY,
        // and swimming starts at midY + 8.
        assertEquals(blockY - 24, highest);
        assertEquals(ScenePanel.groundBaseY + 28, yEnteringGlide);
        assertEquals(ScenePanel.midY + 8, a.position.y);
    }

    @Test
    public void strokeSwitchesArmAndAddsSpeedUpToTheMaximum() {
        Actor a = swimmer();
        int v = a.velocity.x;

        // While swimming, each advance alternates between arm states 5 and 4 and adds strokeSpeed.
        a.advance();
        assertEquals(5, a.state);
        assertEquals(v + Actor.strokeSpeed, a.velocity.x);
        a.advance();
        assertEquals(4, a.state);
        assertEquals(v + 2 * Actor.strokeSpeed, a.velocity.x);

        // Twenty more strokes push the speed past any gap, showing it is capped at maxSpeed.
        for (int i = 0; i < 20; i++) {
            a.advance();
        }
        assertEquals(Actor.maxSpeed, a.velocity.x);
    }

    @Test
    public void missedStrokeCostsAStrokeOfSpeedDownToTheMinimum() {
        Actor a = swimmer();
        // Three strokes lift the speed above the minimum, so the miss's loss can be seen.
        a.advance();
        a.advance();
        a.advance();
        int v = a.velocity.x;
        int arm = a.state;

        a.retreat();
        // A miss keeps the current arm and only takes one strokeSpeed off the speed.
        assertEquals(arm, a.state);
        assertEquals(v - Actor.strokeSpeed, a.velocity.x);

        for (int i = 0; i < 20; i++) {
            a.retreat();
        }
        assertEquals(Actor.minSpeed, a.velocity.x);
    }

    @Test
    public void dragSlowsTheSwimmerButNeverBelowMinimumSpeed() {
        Actor a = swimmer();
        for (int i = 0; i < 20; i++) {
            a.advance();
        }
        a.update(STEP);
        // drag is per 50 ms, so one 50 ms step takes exactly drag off.
        assertEquals(Actor.maxSpeed + Actor.drag, a.velocity.x);
        // and a 100 ms step twice that.
        a.update(2 * STEP);
        // A 50 ms step and then a 100 ms step take off three drags in all; drag is added, so it is
        // negative.
        assertEquals(Actor.maxSpeed + 3 * Actor.drag, a.velocity.x);

        // 400 steps are enough to reach the floor, and the speed stays at minSpeed, never below
        // it.
        for (int i = 0; i < 400; i++) {
            a.update(STEP);
        }
        assertEquals(Actor.minSpeed, a.velocity.x);
        int x = a.position.x;
        a.update(STEP);
        assertTrue("still drifts forward", a.position.x > x);
    }

    @Test
    public void speedSetsHowFarEachStepGoes() {
        // Both swimmers start alike; twenty strokes take one to maxSpeed, and twenty misses take
        // the other to minSpeed.
        Actor slow = swimmer();
        Actor fast = swimmer();
        for (int i = 0; i < 20; i++) {
            fast.advance();
            slow.retreat();
        }
        int slowX = slow.position.x;
        int fastX = fast.position.x;
        for (int i = 0; i < 20; i++) {
            slow.update(STEP);
            fast.update(STEP);
        }
        // At least minSpeed (1 pixel per 50 ms) and at most maxSpeed (4 pixels per 50 ms).
        assertEquals(20, slow.position.x - slowX);
        int fastRun = fast.position.x - fastX;
        // The fast swimmer covers more than 60 pixels in 20 steps despite the drag between
        // strokes, but never more than 80.
        assertTrue(fastRun > 3 * 20 && fastRun <= 4 * 20);
    }

    @Test
    public void crossingTheFinishStartsTheGlideWhereKeysNoLongerCount() {
        Actor a = swimmer();
        // A stroke every fifth step, that is every 250 ms, keeps the actor swimming until it
        // crosses finishX; every step up to then must still report swimming.
        for (int i = 0; i < 10000 && a.state != 6; i++) {
            if (i % 5 == 0) {
                a.advance();
            }
            assertTrue(a.isSwimming());
            a.update(STEP);
        }

        assertEquals(6, a.state);
        assertTrue(a.position.x >= Actor.finishX);
        assertFalse(a.takesInput());
        assertFalse(a.hasStopped());

        // In state 6 neither key changes the state or the speed.
        int v = a.velocity.x;
        a.advance();
        a.retreat();
        assertEquals(6, a.state);
        assertEquals(v, a.velocity.x);
    }

    @Test
    public void glideStopsWhenItsSpeedRunsOutAndNeverGoesBack() {
        Actor a = swimmer();
        for (int i = 0; i < 20; i++) {
            a.advance();
        }
        while (a.state != 6) {
            a.update(STEP);
        }

        int steps = 0;
        int x = a.position.x;
        // The order of GameStage.update: the actor, then ScenePanel, then the end check.
        while (!a.hasStopped()) {
            a.update(STEP);
            scenePanelSlows(a);
            assertTrue(a.position.x >= x);
            x = a.position.x;
            steps++;
            assertTrue("glide ends", steps < 100);
        }
        // From at most maxSpeed, slowing by 0.15 a step takes at most about 27 steps.
        assertTrue(steps <= Actor.maxSpeed / -Actor.acceleration + 2);
        // The glide ends past the finish line, and position never decreased along the way.
        assertTrue(x > Actor.finishX);

        // Once stopped, ScenePanel's slowing no longer moves it backwards.
        for (int i = 0; i < 5; i++) {
            // After each slowing, the next update is expected to leave velocity at 0, so the
            // position holds at x.
            a.update(STEP);
            assertEquals(0, a.velocity.x);
            scenePanelSlows(a);
        }
        assertEquals(x, a.position.x);
        assertTrue(a.hasStopped());
    }

    @Test
    public void resetPutsTheSwimmerBackOnTheBlock() {
        Actor a = swimmer();
        a.advance();
        a.update(STEP);
        // Reset in the middle of a swim returns every checked value to its starting value.
        a.reset();
        assertEquals(0, a.state);
        assertEquals(0, a.animator.mode);
        assertEquals(Actor.startX, a.position.x);
        assertEquals(0, a.velocity.x);
        assertTrue(a.takesInput());
        // After reset, updates with no key leave the actor on the block, as before the first
        // advance.
        for (int i = 0; i < 10; i++) {
            a.update(STEP);
        }
        assertEquals(Actor.startX, a.position.x);
    }

    private GameStage scoringStage() {
        // Only entry 49 of the 92-slot table is set before the stage is built; tearDown puts the
        // old table back.
        ResourceLoader.texts = new Text[92];
        ResourceLoader.texts[49] = new Text("Score");
        GameStage stage = new GameStage(0);
        stage.scoreLabel = new ScoreLabel(null);
        // The popup is given the stage's own label, so landed points show up in
        // stage.scoreLabel.score.
        stage.scorePopup = new ScorePopup(null, stage.scoreLabel);
        return stage;
    }

    @Test
    public void strokesScoreTwentyTimesAComboThatClimbsToFive() {
        GameStage stage = scoringStage();
        diveIn(stage.actor);

        // Each stroke scores 20 × combo, with the combo climbing from 1 to 5: 20, then +40 = 60,
        // +60 = 120, +80 = 200, +100 = 300. After that the combo holds at 5, so each stroke adds
        // 100.
        int[] expected = {20, 60, 120, 200, 300, 400, 500};
        for (int i = 0; i < expected.length; i++) {
            stage.advance();
            assertEquals(expected[i], stage.scorePopup.score);
        }
        assertEquals(GameStage.maxCombo, stage.combo);
        // No points reach the label, because no popup has been started or ticked.
        assertEquals(0, stage.scoreLabel.score);
    }

    @Test
    public void missLosesThePointsNotYetPoppedAndTheCombo() {
        GameStage stage = scoringStage();
        diveIn(stage.actor);
        stage.advance();
        stage.advance();
        stage.advance();
        // Launches the 20 + 40 + 60 pending from three strokes; the fourth stroke then puts 80
        // into a new pending score.
        stage.scorePopup.startPopup();
        stage.advance();
        int v = stage.actor.velocity.x;

        stage.retreat();
        // The miss drops the pending 80, resets the combo to 1 and costs one strokeSpeed.
        assertEquals(0, stage.scorePopup.score);
        assertEquals(1, stage.combo);
        assertEquals(v - Actor.strokeSpeed, stage.actor.velocity.x);

        // The popup already in flight still lands.
        stage.scorePopup.tick(stage.scorePopup.duration + 1);
        // The launched 120 still lands on the label after the popup's duration has passed.
        assertEquals(20 + 40 + 60, stage.scoreLabel.score);

        stage.advance();
        // With the combo reset, the next stroke scores just the base strokePoints.
        assertEquals(GameStage.strokePoints, stage.scorePopup.score);
    }

    @Test
    public void aPopupStartedWhileAnotherFliesLandsBoth() {
        GameStage stage = scoringStage();
        diveIn(stage.actor);
        stage.advance();
        stage.scorePopup.startPopup();
        stage.advance();
        stage.scorePopup.startPopup();
        // Two popups were launched, of 20 and 40, and one tick past the duration lands both on the
        // label.
        stage.scorePopup.tick(stage.scorePopup.duration + 1);
        assertEquals(20 + 40, stage.scoreLabel.score);
    }

    @Test
    public void keysOffTheSwimScoreNothing() {
        GameStage stage = scoringStage();
        // Before the swim, retreat does nothing and advance only starts the take-off; neither
        // scores or changes the combo.
        stage.retreat();
        assertEquals(0, stage.actor.animator.mode);
        stage.advance();
        assertEquals(1, stage.actor.animator.mode);
        assertEquals(0, stage.scorePopup.score);
        assertEquals(1, stage.combo);

        // Five steps into the take-off, the keys still score nothing and leave the combo at 1.
        for (int i = 0; i < 5; i++) {
            stage.actor.update(STEP);
        }
        stage.advance();
        stage.retreat();
        assertEquals(0, stage.scorePopup.score);
        assertEquals(1, stage.combo);
    }
}
