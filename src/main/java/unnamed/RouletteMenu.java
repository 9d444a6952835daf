/*
 * Runs a timed key-matching round: a position runs through the current list of choices, and the
 * player must press the key that matches the choice under it before the position moves on. update
 * advances the position and maps it to a choice index, and every third lap it shortens the lap by
 * 100 and appends a new choice. handleKey turns a matching press into charge on GameScene2 plus a
 * spark burst; a wrong press, or a choice passed without a match, becomes drain. render draws four
 * fixed slots, highlights the current choice and briefly overlays a hit or miss frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RouletteMenu
{
    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();
    public static SpriteSheet highlightSprite;
    public static SpriteSheet slotSprite;
    private FountainEmitter sparks;
    /**
     * Choice values 0 to 3 stored as Integers; each value has its own slot.
     */
    private Vector choices;
    /**
     * Length of one lap in delta units; it starts at 3001 and drops by 100 every third lap.
     */
    private int wheelLength;
    private int wheelPosition;
    private int lapCount;
    private int selectedIndex;
    private int previousIndex;
    /**
     * True once the current choice has been matched, which stops it counting as a miss when the
     * selection moves on.
     */
    private boolean landed;
    private int[] slotX;
    /**
     * Slot value of the last hit or miss to overlay, or -1 for none.
     */
    private int feedbackChoice;
    private int feedbackRow;
    /**
     * Time since the last hit or miss; the overlay shows while this stays under 200.
     */
    private int idleTicks;
    
    public final void loadAssets()
    {
        ResourceLoader resources = Engine.resources;
        highlightSprite = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
        slotSprite = new SpriteSheet(resources.getImage(681974975830L), 4, 4);
        sparks = new FountainEmitter(50, resources.getSprite(379981978859L));
        sparks.origin = new Point(slotSprite.cellWidth / 2, slotSprite.cellHeight / 2);
        // With autoEmit off, sparks appear only through the emit calls made on a hit.
        sparks.autoEmit = false;
        sparks.hasGravity = true;
        sparks.velocityRange = new Point(FixedPoint.parse("-3"), FixedPoint.parse("3"));
        sparks.frameIndex = -1;
        slotX = new int[4];
        // Four slots of width cellWidth+4 are centred: for a 20-pixel frame, x starts at width/2
        // - 48 and steps by 24.
        int x = screenWidth / 2 - (slotSprite.cellWidth + 4) * 2;
        for(int i = 0; i < 4; i++)
        {
            slotX[i] = x;
            x += slotSprite.cellWidth + 4;
        }
        choices = new Vector();
    }
    
    public final void reset()
    {
        choices.removeAllElements();
        // Each round starts with choices 2 and 3.
        choices.addElement(new Integer(2));
        choices.addElement(new Integer(3));
        wheelLength = 3001;
        wheelPosition = 0;
        lapCount = 0;
        landed = false;
        previousIndex = -1;
        selectedIndex = -1;
        feedbackChoice = -1;
        idleTicks = 0;
    }
    
    public final void update(int delta)
    {
        idleTicks += delta;
        sparks.update(delta);
        handleKey();
        // The old index is kept before recomputing so that a change of choice can be detected.
        previousIndex = selectedIndex;
        GameScene2.instance.player.setAimFrame(wheelLength, wheelPosition);
        // The lap position is mapped proportionally onto choice indices; with two choices and a
        // lap of 3001, the first half of the lap gives index 0 and the second half index 1.
        selectedIndex = GameUtil.lerp(0, choices.size(), 0, wheelLength, wheelPosition);
        // When the selection moves off a choice that was never hit, that miss is penalised through
        // drain and shown as the feedback choice.
        if(selectedIndex != previousIndex)
        {
            if((!landed) && (previousIndex != -1))
            {
                int choice = ((Integer) choices.elementAt(previousIndex)).intValue();
                GameScene2.instance.drain();
                feedbackRow = 1;
                feedbackChoice = choice;
                idleTicks = 0;
            }
            landed = false;
        }
        wheelPosition += delta;
        // Time past the end of the lap is dropped, because the position restarts at exactly 0.
        if(wheelPosition >= wheelLength)
        {
            wheelPosition = 0;
            lapCount++;
            if(lapCount > 2)
            {
                wheelLength -= 100;
                lapCount = 0;
                // The new choice differs from the last one, so no two neighbouring choices need
                // the same key.
                int lastChoice = ((Integer) choices.elementAt(choices.size() - 1)).intValue();
                int nextChoice;
                // pick a choice that differs from the last one
                while((nextChoice = GameUtil.randomBetween(0, 3)) == lastChoice)
                {
                }
                choices.addElement(new Integer(nextChoice));
            }
        }
    }
    
    private void handleKey()
    {
        int key = Engine.keys;
        if(Engine.keyState == 1)
        {
            Engine.keyState = 0;
            // The vertical centre of the slot row, used as the particle emit y.
            int emitY = screenHeight - 10 - slotSprite.cellHeight / 2;
            int halfSlot = slotSprite.cellWidth / 2;
            int currentChoice = -1;
            // After a hit, landed keeps currentChoice at -1, so any further direction key falls
            // through to the miss branch.
            if((!landed) && (selectedIndex >= 0))
            {
                currentChoice = ((Integer) choices.elementAt(selectedIndex)).intValue();
            }
            // Key codes 4, 1, 2 and 8 match choices 2, 0, 1 and 3, which are drawn in slots 0 to 3
            // from left to right.
            if((key == 4) && (currentChoice == 2))
            {
                landed = true;
                sparks.emit(10, slotX[0] + halfSlot, emitY);
                GameScene2.instance.charge();
                feedbackRow = 3;
                idleTicks = 0;
                feedbackChoice = 2;
                return;
            }
            if((key == 8) && (currentChoice == 3))
            {
                landed = true;
                sparks.emit(10, slotX[3] + halfSlot, emitY);
                GameScene2.instance.charge();
                feedbackRow = 3;
                idleTicks = 0;
                feedbackChoice = 3;
                return;
            }
            if((key == 1) && (currentChoice == 0))
            {
                landed = true;
                sparks.emit(10, slotX[1] + halfSlot, emitY);
                GameScene2.instance.charge();
                feedbackRow = 3;
                idleTicks = 0;
                feedbackChoice = 0;
                return;
            }
            if((key == 2) && (currentChoice == 1))
            {
                landed = true;
                sparks.emit(10, slotX[2] + halfSlot, emitY);
                GameScene2.instance.charge();
                feedbackRow = 3;
                idleTicks = 0;
                feedbackChoice = 1;
                return;
            }
            // A direction key that does not match counts as a miss and marks the slot of the key
            // pressed; any other key is consumed with no effect.
            if((key == 1) || (key == 2) || (key == 4) || (key == 8))
            {
                landed = false;
                GameScene2.instance.drain();
                feedbackRow = 1;
                idleTicks = 0;
                if(key == 4)
                {
                    feedbackChoice = 2;
                }
                if(key == 1)
                {
                    feedbackChoice = 0;
                }
                if(key == 2)
                {
                    feedbackChoice = 1;
                }
                if(key == 8)
                {
                    feedbackChoice = 3;
                }
                return;
            }
        }
    }
    
    public final void render(Graphics g)
    {
        sparks.draw(g);
        int currentChoice = -1;
        int y = screenHeight - 10 - slotSprite.cellHeight;
        // A choice that has been landed is not highlighted.
        if((!landed) && (selectedIndex != -1))
        {
            currentChoice = ((Integer) choices.elementAt(selectedIndex)).intValue();
        }
        // Slots are drawn as choices 2, 0, 1 and 3 from left to right, the same positions
        // handleKey uses for sparks.
        slotSprite.drawFrame(g, 2, slotX[0], y);
        if(currentChoice == 2)
        {
            highlightSprite.drawFrame(g, currentChoice, slotX[0], y);
        }
        slotSprite.drawFrame(g, 0, slotX[1], y);
        if(currentChoice == 0)
        {
            highlightSprite.drawFrame(g, currentChoice, slotX[1], y);
        }
        slotSprite.drawFrame(g, 1, slotX[2], y);
        if(currentChoice == 1)
        {
            highlightSprite.drawFrame(g, currentChoice, slotX[2], y);
        }
        slotSprite.drawFrame(g, 3, slotX[3], y);
        if(currentChoice == 3)
        {
            highlightSprite.drawFrame(g, currentChoice, slotX[3], y);
        }
        // The hit or miss overlay shows for 200 ticks after the last action; the frame index is
        // the choice plus 4 times feedbackRow (3 for a hit, 1 for a miss).
        if(idleTicks < 200)
        {
            if(feedbackChoice == 2)
            {
                slotSprite.drawFrame(g, 2 + 4 * feedbackRow, slotX[0], y);
            }
            if(feedbackChoice == 0)
            {
                slotSprite.drawFrame(g, 0 + 4 * feedbackRow, slotX[1], y);
            }
            if(feedbackChoice == 1)
            {
                slotSprite.drawFrame(g, 1 + 4 * feedbackRow, slotX[2], y);
            }
            if(feedbackChoice == 3)
            {
                slotSprite.drawFrame(g, 3 + 4 * feedbackRow, slotX[3], y);
            }
        }
    }
}
