/*
 * Keeps a fixed pool of Event markers around targetY for a timed key-press game. Each advance call
 * releases markers that have gone too far past targetY and refreshes the level of every live
 * marker from its distance. It also spawns a new marker once the current interval has elapsed.
 * handleInput turns a single key press into a hit on the nearest marker, and every release
 * (missed, wrong or scored) goes through releaseMarker, which tells the owning Stage. Call reset
 * before the first advance so interval starts at startInterval.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Rhythm track with 60 pooled markers that move along y. A marker that passes targetY by more than
 * 4*spacing is released with level 0. A matching key press scores by distance.
 */
public final class MarkerTrack {

    /**
     * Read once, when the class is initialised; spawnMarker and draw use it as the height of the
     * visible strip below Camera.position.y.
     */
    public static final int viewRange = Engine.getScreenHeight();
    /**
     * Both sheets are static, so each new track replaces the sheets any earlier track draws with;
     * draw picks cell frame + level * 4 from them.
     */
    public static SpriteSheet liveSprite;
    public static SpriteSheet releasedSprite;
    /**
     * The spawn interval shrinks from startInterval to endInterval as accumulated time grows
     * toward rampDuration.
     */
    public int startInterval = 1000;
    public int endInterval = 200;
    public int spacing = 3;
    public int targetY = 0;
    public Point spawnXRange;
    public boolean reversed;
    public boolean showRings;
    /**
     * Receives every released marker through onEvent, with its level already set.
     */
    private Stage listener;
    private Event[] markers;
    /**
     * Slot the next spawn takes; it wraps from 59 back to 0.
     */
    private int nextIndex;
    private int interval;
    /**
     * Time since the last spawn; reset does not clear it.
     */
    private int elapsed;
    private int rampDuration;
    /**
     * Time since reset, which drives the ramp from startInterval to endInterval.
     */
    private int accumulated;

    public MarkerTrack(Stage owner) {
        this.listener = owner;
        ResourceLoader resources = Engine.resources;
        MarkerTrack.liveSprite = new SpriteSheet(
                resources.getImage(619696442820L), 4, 4);
        MarkerTrack.releasedSprite = new SpriteSheet(
                resources.getImage(681974975830L), 4, 4);
        this.spawnXRange = new Point(50, 100);
        this.reversed = false;
        this.showRings = false;
        // The ramp length is copied once, here, from the owner's timer.
        this.rampDuration = this.listener.getTimer().duration;
        this.markers = new Event[60];
        for (int i = 0; i < this.markers.length; i++) {
            this.markers[i] = new Event();
            // Every slot starts free, so nothing is released, scored or triggered until
            // spawnMarker claims it.
            this.markers[i].free = true;
        }
    }

    public final void reset() {
        this.nextIndex = 0;
        this.interval = this.startInterval;
        this.accumulated = 0;
    }

    /**
     * Releases are checked before levels are refreshed, so a marker released here keeps the level
     * 0 that releaseMarker gave it.
     */
    public final void advance(int dt) {
        this.accumulated += dt;

        for (int i = 0; i < this.markers.length; i++) {
            int markerY = this.markers[i].position.y;
            if (this.reversed) {
                // The test is strict and uses 4 * spacing, one band beyond the 3 * spacing edge of
                // level 1. With spacing 3, a marker 10 to 12 pixels past targetY is still live but
                // already at level 0. Only the side past targetY in the direction of travel is
                // checked.
                if (!this.markers[i].free && markerY < this.targetY - this.spacing * 4) {
                    this.releaseMarker(i, 0);
                }
            } else if (!this.markers[i].free && markerY > this.targetY + this.spacing * 4) {
                this.releaseMarker(i, 0);
            }
            if (!this.markers[i].free) {
                int dist = this.markers[i].position.y - this.targetY;
                // Recomputed every tick so draw shows the current distance band; a marker before
                // targetY gets the same level as one equally far past it.
                this.markers[i].level = this.computeLevel(Math.abs(dist));
            }
        }

        this.interval = GameUtil.lerp(this.startInterval, this.endInterval, 0, this.rampDuration, this.accumulated);

        // Any computed interval under 400 is replaced by 500, so the interval that takes effect is
        // never below 400.
        if (this.interval < 400) {
            this.interval = 500;
        }

        this.elapsed += dt;
        // The comparison is strict and elapsed restarts at 0 without carrying the overshoot. With
        // dt 16 and interval 500, a spawn happens on the 32nd tick, at 512.
        if (this.elapsed > this.interval) {
            this.spawnMarker();
            this.elapsed = 0;
        }
    }

    /**
     * Only a single key press counts: Engine.keys 1, 2, 4 or 8 maps to frame 0 to 3. Handling it
     * clears keyState.
     */
    public final void handleInput() {
        int keys = Engine.keys;

        if (Engine.keyState == 1) {
            // Each branch clears keyState, so at most one test passes per press, and later calls
            // do nothing until keyState is 1 again.
            if (keys == 1) { Engine.keyState = 0; this.triggerMarker(0); }
            if (keys == 2) { Engine.keyState = 0; this.triggerMarker(1); }
            if (keys == 4) { Engine.keyState = 0; this.triggerMarker(2); }
            if (keys == 8) { Engine.keyState = 0; this.triggerMarker(3); }
        }
    }

    /**
     * Takes the active marker nearest targetY. A matching frame scores by its distance and a wrong
     * key scores 0. Either way the marker is released and the listener is told.
     */
    private void triggerMarker(int key) {
        int bestDist = Integer.MAX_VALUE;
        int bestIdx = -1;

        for (int i = 0; i < this.markers.length; i++) {
            Event m = this.markers[i];
            int markerY = this.markers[i].position.y;
            if (m.active && !m.free) {
                int delta = markerY - this.targetY;
                int absDelta = Math.abs(delta);
                // Strict less-than keeps the lowest index among markers at equal distance.
                if (absDelta < bestDist) {
                    bestDist = absDelta;
                    bestIdx = i;
                }
            }
        }

        // With no active live marker the press is consumed but nobody is notified.
        if (bestIdx == -1) return;

        Event m = this.markers[bestIdx];
        // Frame 0 to 3 comes from spawnMarker and key from handleInput, so the matching key is the
        // one whose bit maps to that frame.
        if (m.frame == key) {
            int offset = m.position.y - this.targetY;
            this.releaseMarker(bestIdx, this.computeLevel(Math.abs(offset)));
        } else {
            this.releaseMarker(bestIdx, 0);
        }
    }

    /**
     * Bands of width spacing: with spacing 3, distances 0 to 3 give 3, 4 to 6 give 2, 7 to 9 give
     * 1, and 10 or more give 0.
     */
    private int computeLevel(int dist) {
        if (dist <= this.spacing) return 3;
        if (dist <= this.spacing * 2) return 2;
        if (dist <= this.spacing * 3) return 1;
        return 0;
    }

    private void releaseMarker(int idx, int level) {
        // Only free is set; active stays true, so draw keeps showing the marker with
        // releasedSprite at this level until its slot is spawned again.
        this.markers[idx].free = true;
        this.markers[idx].level = level;
        this.listener.onEvent(this.markers[idx]);
    }

    private void spawnMarker() {
        // The slot is taken whether or not it is still live, so a marker still live after 60
        // further spawns is overwritten without a release or an onEvent call.
        this.markers[this.nextIndex].active = true;
        this.markers[this.nextIndex].free = false;
        this.markers[this.nextIndex].frame = GameUtil.randomBetween(0, 3);
        this.markers[this.nextIndex].position.x = GameUtil.randomBetween(this.spawnXRange.x, this.spawnXRange.y);
        if (this.reversed) {
            // Spawns 20 pixels beyond the view edge, exactly at the edge of draw's culling band,
            // so a new marker is drawn from its first frame.
            this.markers[this.nextIndex].position.y = Camera.position.y + MarkerTrack.viewRange + 20;
        } else {
            this.markers[this.nextIndex].position.y = Camera.position.y - 20;
        }
        this.nextIndex++;
        if (this.nextIndex > this.markers.length - 1) {
            this.nextIndex = 0;
        }
    }

    public final void draw(Graphics g) {
        // Half a cell, so the sprite is centred on the marker; liveSprite's size is used for both
        // sheets.
        int halfW = MarkerTrack.liveSprite.cellWidth / 2;
        int halfH = MarkerTrack.liveSprite.cellHeight / 2;
        // Rings fade from green at targetY to red 100 pixels away.
        int[] red = {255, 0, 0};
        int[] green = {0, 255, 0};

        for (int i = 0; i < this.markers.length; i++) {
            Event m = this.markers[i];
            int markerY = this.markers[i].position.y;

            if (m.active && markerY - Camera.position.y >= -20 && markerY - Camera.position.y <= MarkerTrack.viewRange + 20) {
                int screenX = m.position.x - Camera.position.x;
                int screenY = m.position.y - Camera.position.y;

                if (this.showRings) {
                    int gap = this.markers[i].position.y - this.targetY;
                    // Only markers on the positive side of targetY and under 100 pixels away get
                    // rings.
                    if (gap > 0 && gap < 100) {
                        int[] col = GameUtil.blendChannels(green, red, 100, gap);
                        g.setColor(GameUtil.fromRgbChannels(col));
                        for (int ring = 0; ring < 10; ring++) {
                            // Ring index 0 to 9 is mapped onto the 30 to 60 range as the base size
                            // passed to easeIn, so the ten rings differ in diameter.
                            int spread = GameUtil.lerp(30, 60, 0, 10, ring);
                            int dia = GameUtil.easeIn(spread, 0, 100, 0, gap);
                            // drawArc takes the top-left corner of the bounding box, hence the
                            // half-diameter shift to centre the ring on the marker.
                            g.drawArc(screenX - dia / 2, screenY - dia / 2, dia, dia, 0, 360);
                        }
                    }
                }

                SpriteSheet sp = MarkerTrack.liveSprite;
                if (m.free) {
                    sp = MarkerTrack.releasedSprite;
                }
                // For example, frame 2 at level 3 draws cell 14.
                sp.drawFrame(g, m.frame + this.markers[i].level * 4, screenX - halfW, screenY - halfH);
            }
        }
    }
}
