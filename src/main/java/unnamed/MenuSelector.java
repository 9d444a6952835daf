package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuSelector {

    public static SpriteSheet selectSprite;
    public static SpriteSheet selectBase;
    public Point cursor;
    private int pendingState;
    private int[] columnX;
    private int selectedKind;
    private int animStep;
    private int timer;

    public final void init() {
        ResourceLoader r = Engine.resources;

        selectSprite = new SpriteSheet(r.getImage(619696442820L), 4, 4);
        selectBase = new SpriteSheet(r.getImage(681974975830L), 4, 4);

        columnX = new int[2];

        // The first column sits one cell plus 4 pixels left of the cursor and the second sits on
        // the cursor.
        int nextX = -(selectBase.cellWidth + 4);

        for (int i = 0; i < columnX.length; i++) {
            columnX[i] = nextX;
            nextX += selectBase.cellWidth + 4;
        }

        cursor = new Point();
    }

    public final void reset() {
        // pendingState picks which of keys 4 and 8 is the right answer this round.
        pendingState = GameUtil.randomBetween(2, 3);
        selectedKind = -1;
    }

    public final void tick(int dt) {
        timer += dt;
        handleKeys();
    }

    private void handleKeys() {


        int key = Engine.keys;

        // The pending flag is cleared first so one press is handled only once.
        if (Engine.keyState == 1) {
            Engine.keyState = 0;

                if (key == 4 && pendingState == 2) {
                    GameStage.stage.advance();
                    animStep = 3;
                    timer = 0;
                    selectedKind = 2;
                    pendingState = GameUtil.randomBetween(2, 3);
                } else if (key == 8 && pendingState == 3) {
                    GameStage.stage.advance();
                    animStep = 3;
                    timer = 0;
                    selectedKind = 3;
                    pendingState = GameUtil.randomBetween(2, 3);
                } else if (key == 8 || key == 4) {
                    GameStage.stage.retreat();
                    animStep = 1;
                    timer = 0;
                    pendingState = GameUtil.randomBetween(2, 3);
                    if (key == 4) {
                        selectedKind = 2;
                    }
                    if (key == 8) {
                        selectedKind = 3;
                    }
                }
        }
    }

    public final void paint(Graphics g) {
        
    	    int cameraY = cursor.y - Camera.position.y;
    	
        selectBase.drawFrame(g, 2, columnX[0] + cursor.x - Camera.position.x, cameraY);
        if (pendingState == 2) {
            selectSprite.drawFrame(g, pendingState, columnX[0] + cursor.x - Camera.position.x, cameraY);
        }

        selectBase.drawFrame(g, 3, columnX[1] + cursor.x - Camera.position.x, cameraY);
        if (pendingState == 3) {
            selectSprite.drawFrame(g, pendingState, columnX[1] + cursor.x - Camera.position.x, cameraY);
        }

        // The press highlight lasts 200 ms after the timer is reset.
        if (timer < 200) {
            if (selectedKind == 2) {
                // Pressed-state frames are 4 cells apart per animStep row on the sheet.
                selectBase.drawFrame(g, 2 + 4 * animStep, columnX[0] + cursor.x - Camera.position.x, cameraY);
            }
            if (selectedKind == 3) {
                selectBase.drawFrame(g, 3 + 4 * animStep, columnX[1] + cursor.x - Camera.position.x, cameraY);
            }
        }
    }
}
