/*
 * Runs a two-button reaction mini-game. init loads two 4-by-4 sprite sheets and places two columns
 * side by side, and reset picks which column is correct. tick feeds key presses to handleKeys, and
 * paint draws both buttons at the cursor relative to the camera. A correct press calls
 * GameStage.instance.advance, a wrong one calls retreat, and each press shows a brief highlight.
 * init must run before paint, because it creates cursor and columnX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuSelector {

    public static SpriteSheet selectSprite;
    public static SpriteSheet selectBase;
    public Point cursor;
    private int expectedFrame;
    private int[] columnX;
    private int pressedFrame;
    private int feedbackRow;
    private int timer;

    public final void init() {
        ResourceLoader resources = Engine.resources;

        selectSprite = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
        selectBase = new SpriteSheet(resources.getImage(681974975830L), 4, 4);

        columnX = new int[2];

        // Starting at minus one cell width minus a 4-pixel gap puts column 0 left of the cursor
        // and column 1 at the cursor x; e.g. 20-pixel cells give -24 and 0.
        int nextX = -(selectBase.cellWidth + 4);

        for (int i = 0; i < columnX.length; i++) {
            columnX[i] = nextX;
            nextX += selectBase.cellWidth + 4;
        }

        cursor = new Point();
    }

    public final void reset() {
        // expectedFrame picks which of keys 4 (frame 2) and 8 (frame 3) is the right answer this
        // round.
        expectedFrame = GameUtil.randomBetween(2, 3);
        // -1 means there is no press to highlight.
        pressedFrame = -1;
    }

    public final void tick(int dt) {
        timer += dt;
        handleKeys();
    }

    private void handleKeys() {


        int key = Engine.keys;

        // Any press seen with keyState 1 is consumed, including keys other than 4 and 8, which
        // then do nothing.
        if (Engine.keyState == 1) {
            Engine.keyState = 0;

                if (key == 4 && expectedFrame == 2) {
                    GameStage.instance.advance();
                    feedbackRow = 3;
                    timer = 0;
                    pressedFrame = 2;
                    // A new answer is drawn after every press, so the same key can be correct
                    // several times in a row.
                    expectedFrame = GameUtil.randomBetween(2, 3);
                } else if (key == 8 && expectedFrame == 3) {
                    GameStage.instance.advance();
                    feedbackRow = 3;
                    timer = 0;
                    pressedFrame = 3;
                    expectedFrame = GameUtil.randomBetween(2, 3);
                } else if (key == 8 || key == 4) {
                    GameStage.instance.retreat();
                    // feedbackRow 3 marks a correct press and 1 a wrong one; paint uses it to pick
                    // the highlight row.
                    feedbackRow = 1;
                    timer = 0;
                    expectedFrame = GameUtil.randomBetween(2, 3);
                    if (key == 4) {
                        pressedFrame = 2;
                    }
                    if (key == 8) {
                        pressedFrame = 3;
                    }
                }
        }
    }

    public final void paint(Graphics g) {
        
    	    int screenY = cursor.y - Camera.position.y;
    	
        selectBase.drawFrame(g, 2, columnX[0] + cursor.x - Camera.position.x, screenY);
        if (expectedFrame == 2) {
            selectSprite.drawFrame(g, expectedFrame, columnX[0] + cursor.x - Camera.position.x, screenY);
        }

        selectBase.drawFrame(g, 3, columnX[1] + cursor.x - Camera.position.x, screenY);
        if (expectedFrame == 3) {
            selectSprite.drawFrame(g, expectedFrame, columnX[1] + cursor.x - Camera.position.x, screenY);
        }

        // The pressed highlight shows only while timer is under 200, counted from the last press
        // because handleKeys resets timer to 0.
        if (timer < 200) {
            if (pressedFrame == 2) {
                // Pressed-state frames are feedbackRow rows further down the 4-cell-wide sheet.
                selectBase.drawFrame(g, 2 + 4 * feedbackRow, columnX[0] + cursor.x - Camera.position.x, screenY);
            }
            if (pressedFrame == 3) {
                selectBase.drawFrame(g, 3 + 4 * feedbackRow, columnX[1] + cursor.x - Camera.position.x, screenY);
            }
        }
    }
}
