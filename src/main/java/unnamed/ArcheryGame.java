/*
 * Runs a three-phase gauge minigame drawn in a panel at the screen's bottom right. In phase 0,
 * fire records shots into a column of up to 13 slots, and the gauge fill eases up as they arrive.
 * Each shot flies in from its start point for flightTime before its slot shows. Once every slot is
 * filled, phase 1 blinks the gauge for chargeTime, then phase 2 starts the player's move with
 * power and drains the gauge while lane keys are checked against slots from the top one down.
 * setSlots must run after init and before each round; tick and draw share the phase and timers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArcheryGame extends Panel {
    /**
     * Draws slots not yet checked in phase 2; highlightTile draws checked slots and flying shots.
     * Both are 4 by 4 sheets.
     */
    private SpriteSheet plainTile;
    public static SpriteSheet highlightTile;
    private Image gaugeImage;
    private Image gaugeAltImage;
    private Text labelText;
    private FountainEmitter sparks;

    /**
     * Milliseconds phase 1 lasts before phase 2 starts; flightTime is how long each fired shot
     * takes to reach its slot.
     */
    public static int chargeTime = 2000;
    public static int flightTime = 1000;

    public int slotCount;
    /**
     * Set by setSlots; it is both the player's move amount and the phase 2 window, in
     * milliseconds, before decreaseLevel is called.
     */
    public int power;

    public Event[] shots;

    /**
     * 0 while filling slots, 1 while charging, 2 while releasing.
     */
    public int phase;

    /**
     * Set when a phase 2 key names a lane other than its slot's; cleared only by setSlots.
     */
    public boolean missed;

    /**
     * Count of slots fired so far, and the index the next fire writes to.
     */
    private int filled;

    /**
     * Cycles 0 to 4, advancing once per tick; phase 1 shows the lit gauge on 0 and 1.
     */
    private int blinkFrame;

    private int barHeight;

    private int chargeElapsed;

    private int releaseElapsed;

    /**
     * Slot the next phase 2 key is checked against; it counts down from slotCount - 1.
     */
    private int currentSlot;

    /**
     * In-flight shots as int[]{start x, start y, slot index, elapsed ms}, oldest first.
     */
    private Vector flying;

    private int animTick;

    /**
     * oldBarHeight and targetBarHeight bound a 1000 ms ease of barShown, the fill drawn in phase
     * 0; a targetElapsed above 1000 leaves the ease idle.
     */
    private int oldBarHeight;
    private int barShown;
    private int targetBarHeight;
    private int targetElapsed;

    public final void init() {
        ResourceLoader resources = Engine.resources;
        plainTile = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
        highlightTile = new SpriteSheet(resources.getImage(681974975830L), 4, 4);
        gaugeImage = resources.getImage(1971034521426L);
        gaugeAltImage = resources.getImage(2035097198056L);
        panelWidth = gaugeImage.getWidth();
        panelHeight = gaugeImage.getHeight();
        // Places the panel 10 pixels from the right edge and 20 from the bottom.
        panelX = screenWidthConst - 10 - panelWidth;
        panelY = screenHeightConst - 20 - panelHeight;
        oldBarHeight = 0;
        barShown = 0;
        targetBarHeight = 0;
        // Starts above 1000 so tick runs no fill ease until the first fire.
        targetElapsed = 1001;
        // With autoEmit off, sparks appear only through the emit call made when charging ends;
        // they fall under gravity and are sized to half a slot cell.
        sparks = new FountainEmitter(100, resources.getSprite(379981978859L));
        sparks.spawnPerFrame = 1;
        sparks.maxAge = 3000;
        sparks.size = new Point(highlightTile.cellWidth / 2, highlightTile.cellHeight / 2);
        sparks.screenSpace = true;
        sparks.autoEmit = false;
        sparks.hasGravity = true;
        sparks.velocityRange = new Point(FixedPoint.parse("-30"), FixedPoint.parse("30"));
        sparks.frameIndex = 4;
        shots = new Event[14];
        flying = new Vector();
        // Slot 0 sits 4 pixels above the panel's bottom and each later slot one cell higher, so
        // higher indices stack upward.
        int y = panelY + panelHeight - plainTile.cellHeight - 4;
        labelText = ResourceLoader.texts[71];
        for (int i = 0; i < shots.length; i++) {
            shots[i] = new Event();
            shots[i].position.x = panelX + 8;
            shots[i].position.y = y;
            shots[i].visible = false;
            y -= plainTile.cellHeight;
        }
    }

    public final void setSlots(int slots) {
        for (int i = 0; i < shots.length; i++) {
            shots[i].visible = false;
            shots[i].highlighted = false;
        }
        // Capped at 13, one below the 14 slots made by init.
        if (slots > shots.length - 1) {
            slots = shots.length - 1;
        }
        slotCount = slots;
        // Peaks at 10 slots: 4 slots give 4 * (1000 - 200) = 3200, 10 give 5000, and 13 give 4550.
        power = slotCount * (1000 - (slotCount * 50));
        filled = 0;
        chargeElapsed = 0;
        phase = 0;
        releaseElapsed = 0;
        barHeight = 0;
        // The top filled slot is the first one phase 2 checks.
        currentSlot = slots - 1;
        missed = false;
    }

    public final void fire(int x, int y, int lane, int level) {
        // Ignored once all slots are filled, so filled never passes slotCount here.
        if (phase != 0) {
            return;
        }
        shots[filled].lane = lane;
        shots[filled].grade = level;
        // The slot stays hidden until tick finds its flight anim done.
        shots[filled].visible = false;
        int[] anim = new int[4];
        anim[0] = x;
        anim[1] = y;
        anim[2] = filled;
        anim[3] = 0;
        flying.addElement(anim);
        filled++;
        if (filled == slotCount) {
            phase = 1;
        }
        // The fill grows by panelHeight / slotCount per shot, e.g. 1 of 4 gives a quarter of the
        // panel; tick eases the shown fill from the previous target to this one over 1000 ms.
        barHeight = GameUtil.lerp(0, panelHeight, 0, slotCount, filled);
        oldBarHeight = targetBarHeight;
        targetBarHeight = barHeight;
        targetElapsed = 0;
    }

    /**
     * Removes the newest flight anim, the one belonging to the removed slot.
     */
    public final void cancelLast() {
        if (flying.size() != 0) {
            flying.removeElementAt(flying.size() - 1);
        }
        // Clamped at 0, so a call with nothing filled hides slot 0 and sets the fill to empty.
        filled--;
        if (filled < 0) {
            filled = 0;
        }
        shots[filled].visible = false;
        barHeight = GameUtil.lerp(0, panelHeight, 0, slotCount, filled);
        oldBarHeight = targetBarHeight;
        targetBarHeight = barHeight;
        targetElapsed = 0;
    }

    public final void tick(int deltaTime) {
        blinkFrame++;
        if (blinkFrame > 4) {
            blinkFrame = 0;
        }
        animTick += deltaTime;
        if (animTick >= 500) {
            // Wraps into 0..499 even after a long frame, e.g. 480 plus 760 gives 1240, which
            // becomes 240.
            animTick -= (animTick / 500) * 500;
        }
        if (targetElapsed < 1000) {
            targetElapsed += deltaTime;
            // Moves barShown from the old target toward the new one as targetElapsed runs to 1000.
            barShown = GameUtil.lerp(oldBarHeight, targetBarHeight, 0, 1000, targetElapsed);
        } else {
            oldBarHeight = targetBarHeight;
        }
        for (int i = 0; i < flying.size(); i++) {
            int[] anim = (int[])flying.elementAt(i);
            anim[3] += deltaTime;
            if (anim[3] >= flightTime) {
                // A landed shot shows in its slot; i-- keeps the element shifted into i from being
                // skipped.
                shots[anim[2]].visible = true;
                flying.removeElementAt(i);
                i--;
            }
        }
        if (phase == 1) {
            chargeElapsed += deltaTime;
            // Strictly after chargeTime: the move starts with power, 100 sparks burst near the top
            // right, and the phase 0 fill ease is reset.
            if (chargeElapsed > chargeTime) {
                phase = 2;
                GameScene3.instance.player.startMove(power);
                sparks.emit(100, screenWidthConst - 40, 40);
                oldBarHeight = 0;
                barShown = 0;
                targetBarHeight = 0;
                targetElapsed = 1001;
            }
        } else if (phase == 2) {
            releaseElapsed += deltaTime;
            // Once releaseElapsed passes power, decreaseLevel is called instead of draining; until
            // then the fill drains from panelHeight to 0 over power ms.
            if (releaseElapsed > power) {
                GameScene3.instance.decreaseLevel();
            } else {
                barHeight = GameUtil.lerp(panelHeight, 0, 0, power, releaseElapsed);
            }
            // Key values 1, 2, 4 and 8 pick lanes 0 to 3; any other key leaves keyState untouched.
            int key = Engine.keys;
            // Only one tap is handled per tick; each matching key clears keyState before shooting.
            if (Engine.keyState == 1) {
                if (key == 1) {
                    Engine.keyState = 0;
                    shootSlot(0);
                }
                if (key == 2) {
                    Engine.keyState = 0;
                    shootSlot(1);
                }
                if (key == 4) {
                    Engine.keyState = 0;
                    shootSlot(2);
                }
                if (key == 8) {
                    Engine.keyState = 0;
                    shootSlot(3);
                }
            }
        }
        sparks.update(deltaTime);
    }

    private void shootSlot(int lane) {
        // A wrong key hides the slot and takes away the hit points of its grade; the slot counts
        // down either way.
        Event ev = shots[currentSlot];
        // Marks the slot as checked, so draw uses highlightTile for it.
        ev.highlighted = true;
        if (ev.lane != lane) {
            ev.visible = false;
            GameScene3.instance.scorePopup.score -= GameScene3.HIT_POINTS[ev.grade];
            missed = true;
        }
        // Below 0, every slot has been checked and the level goes up, even when some were missed.
        currentSlot--;
        if (currentSlot < 0) {
            GameScene3.instance.increaseLevel();
        }
    }

    public final void draw(Graphics g) {
        if (phase == 0 || phase == 2) {
            int barOut = barShown;
            // Phase 2 shows the draining barHeight directly; phase 0 shows the eased barShown.
            if (phase == 2) {
                barOut = barHeight;
            }
            // The unlit image is drawn full height, then the lit image only in the bottom barOut
            // rows, so the fill rises from the panel's base.
            g.drawImage(gaugeAltImage, panelX, panelY, 0);
            g.setClip(panelX, panelY + panelHeight - barOut, panelWidth, barOut);
            g.drawImage(gaugeImage, panelX, panelY, 0);
            // Restores the full-screen clip so later drawing is not cut to the gauge.
            g.setClip(0, 0, screenWidthConst, screenHeightConst);
            int textWidth = GameState.mainFont.stringWidth(labelText);
            int textY = 0;
            // The bounce rises from 0 to 8 over the first 250 ms of the 500 ms cycle and falls
            // back over the rest, e.g. animTick 375 gives 4.
            if (animTick < 250) {
                textY = GameUtil.lerp(0, 8, 0, 250, animTick);
            } else {
                textY = GameUtil.lerp(8, 0, 250, 500, animTick);
            }
            if (phase == 2) {
                GameState.mainFont.drawText(g, panelX + (panelWidth / 2) - (textWidth / 2),
                        panelY + 4 + textY, labelText);
            }
        } else if (phase == 1) {
            // Blinks between the two gauge images: lit for 2 ticks, unlit for 3.
            if (blinkFrame < 2) {
                g.drawImage(gaugeImage, panelX, panelY, 0);
            } else {
                g.drawImage(gaugeAltImage, panelX, panelY, 0);
            }
        }
        for (int i = 0; i < flying.size(); i++) {
            int[] anim = (int[])flying.elementAt(i);
            // Flying shots ease from their start point to their slot's position over flightTime.
            int animX = GameUtil.easeOut(anim[0], shots[anim[2]].position.x, 0, flightTime, anim[3]);
            int animY = GameUtil.easeOut(anim[1], shots[anim[2]].position.y, 0, flightTime, anim[3]);
            // Tile cell index is lane + grade * 4 on the 4 by 4 sheet.
            highlightTile.drawFrame(g, shots[anim[2]].lane + (shots[anim[2]].grade * 4), animX, animY);
        }
        for (int i = 0; i < shots.length; i++) {
            Event ev = shots[i];
            if (ev.visible) {
                int offsetY = 0;
                // Only the slot awaiting a key bobs, up to 8 pixels upward, on the label's 500 ms
                // cycle.
                if (phase == 2 && i == currentSlot) {
                    if (animTick < 250) {
                        offsetY = GameUtil.lerp(0, 8, 0, 250, animTick);
                    } else {
                        offsetY = GameUtil.lerp(8, 0, 250, 500, animTick);
                    }
                }
                if (ev.highlighted) {
                    highlightTile.drawFrame(g, ev.lane + (ev.grade * 4), ev.position.x, ev.position.y - offsetY);
                } else {
                    plainTile.drawFrame(g, ev.lane + (ev.grade * 4), ev.position.x, ev.position.y - offsetY);
                }
            }
        }
        // Sparks draw last, over the gauge and slots.
        sparks.draw(g);
    }
}
