package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level data for one track: a tile strip, events and notes keyed by parseFixed positions, and
 * checkpoint pairs, all set up before the base initialize runs.
 */
public final class TrackLevel extends NoteTrack {
    private SpriteSequence eventSprites;
    private int finishIndex;
    private Image finishImage;

    /**
     * Every table must be assigned before super.initialize() because the base class builds from
     * them (tileOffsets is read later in positionAt).
     */
    public final void initialize() {
        ResourceLoader resources = Engine.resources;
        // The tile sheet is cut into a 3 by 3 grid; tileSize comes from its cell width, so every
        // tile in the strip is one cell wide.
        tileRenderer = new SpriteSheet(resources.getImage(2934405058036L), 3, 3);
        tileSize = tileRenderer.cellWidth;
        eventSprites = resources.getSprite(1582723063436L);
        finishImage = resources.getImage(3192953107885L);
        // One byte per tile; values 0 to 7 select a path shape in positionAt and must stay within
        // that range, or positionAt returns (0, 0) for the tile.
        tileIds = new byte[] { 0, 0, 0, 4, 5, 6, 0, 0, // 0
                0, 0, 4, 5, 6, 0, 0, 1, // 1
                3, 4, 5, 5, 6, 7, 6, 4, // 2
                5, 5, 5, 6, 1, 2, 3, 0, // 3
                0, 0, 0, 0, 0, 0, 0, 4, // 4
                5, 5, 5, 5, 5, 6, 7, 6, // 5
                0, 4, 5, 5, 5, 5, 6, 7, // 6
                6, 0, 4, 5, 5, 5, 5, 5, // 7
                6, 7, 0, 0, 0, 4, 5, 5, // 8
                6, 1, 2, 2, 3, 4, 6, 0, // 9
                0, 0, 0, 0, 0, 0, 0, 0, // 10
                4, 6, 0, 4, 6, 0, 4, 6, // 11
                0, 4, 5, 5, 5, 5, 5, 6, // 12
                7, 0, 0, 0, 4, 5, 5, 6, // 13
                7, 0, 0, 0, 4, 5, 5, 5, // 14
                6, 0, 0, 0, 0, 0, 0, 0, // 15
                0 }; // 16
        // Per-shape entries indexed by tile id, so this table needs eight entries, one for each
        // value used in tileIds.
        tileLengths = new byte[] { (byte) 0x0, (byte) 0xFF, (byte) 0xFF, (byte) 0x0, (byte) 0x1,
                (byte) 0x1, (byte) 0x0, (byte) 0x1 };
        // Each event is {kind, position}; kind 1 marks the finish, and the loop after
        // super.initialize() takes the first such event as finishIndex.
        events = new int[][] {
            { 0, parseFixed("1") },
            { 3, parseFixed("7") },
            { 3, parseFixed("13.5") },
            { 2, parseFixed("22") },
            { 3, parseFixed("22.1") },
            { 2, parseFixed("22.9") },
            { 3, parseFixed("32.7") },
            { 3, parseFixed("35.7") },
            { 3, parseFixed("47.5") },
            { 2, parseFixed("48.5") },
            { 3, parseFixed("57") },
            { 3, parseFixed("58") },
            { 3, parseFixed("66") },
            { 2, parseFixed("66.6") },
            { 3, parseFixed("67.5") },
            { 3, parseFixed("68") },
            { 3, parseFixed("78.2") },
            { 2, parseFixed("78.5") },
            { 2, parseFixed("82") },
            { 3, parseFixed("85") },
            { 2, parseFixed("90") },
            { 2, parseFixed("93") },
            { 3, parseFixed("96") },
            { 2, parseFixed("105") },
            { 2, parseFixed("106") },
            { 3, parseFixed("107") },
            { 2, parseFixed("113") },
            { 3, parseFixed("114") },
            { 2, parseFixed("115") },
            { 1, parseFixed("124") } };
        // Each note is {code, position, -1}; toCode maps 0 to 0, 1 to 1, and both 2 and 3 to the
        // same code 5.
        notes = new int[][] { { toCode((byte) 0B00000000000000000000000000000000),
                parseFixed("6"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("12.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("16.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("21.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("31.8"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("34.7"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("38.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("46.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), parseFixed("55.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("65.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("77.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("81"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), parseFixed("84"), -1 },
                { toCode((byte) 0B00000000000000000000000000000011), parseFixed("88.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), parseFixed("91.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000011), parseFixed("94.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), parseFixed("104.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), parseFixed("112.5"), -1 } };
        checkpoints = new int[][] { { parseFixed("2"), parseFixed("8.9") },
                { parseFixed("14"), parseFixed("11.6") }, { parseFixed("30"), parseFixed("10.5") },
                { parseFixed("37"), parseFixed("9.4") }, { parseFixed("76"), parseFixed("12") },
                { parseFixed("86"), parseFixed("10") } };
        // If no event has kind 1, finishIndex stays 0 and isPastFinish compares against the first
        // event instead.
        super.initialize();
        for (int i = 0; i < events.length; i++) {
            if (events[i][0] == 1) {
                finishIndex = i;
                break;
            }
        }
    }

    /**
     * True once the player's x has passed the position of the first kind-1 event; equal is not yet
     * reached.
     */
    public final boolean isPastFinish() {
        if (GameScreen.instance.player.position.x > events[finishIndex][1]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any type outside 0 to 3 falls through to 0, the same code as type 0.
     */
    private static byte toCode(byte type) {
        if (type == 0) {
            return 0B00000000000000;
        } else if (type == 2) {
            return 0B00000000000101;
        } else if (type == 3) {
            return 0B00000000000101;
        } else if (type == 1) {
            return 0B00000000000001;
        } else {
            return 0B00000000000000;
        }
    }

    /**
     * Ignores its tile id and always draws cell 8 at the given spot, reporting 8 to the caller.
     */
    public final int drawTile(Graphics g, int tileId, int x, int y) {
        tileRenderer.drawFrame(g, 8, x, y);
        return 8;
    }

    /**
     * Returns {ground y, angle} for an x along the strip; the angle is in FixedPoint degrees.
     * Positions outside the strip, including negative ones, give {0, 0}.
     */
    public final int[] positionAt(int x) {
        int[] result = new int[2];
        // Plain division, so x from -tileSize+1 to -1 gives index 0 and is treated as the
        // first tile.
        final int tileIndex = x / tileSize;
        if (tileIndex < 0 || tileIndex >= tileIds.length) {
            return result;
        }
        final int tileX = tileIndex * tileSize;
        final int tileY = tileOffsets[tileIndex];
        final byte type = tileIds[tileIndex];
        final int localX = x - tileX;
        final int halfSize = tileSize / 2, halfSizeFixed = FixedPoint.fromInt(halfSize),
                oneFixed = FixedPoint.fromInt(1);
        if (type == 0B00000000000000) {
            result[0] = tileY + halfSize;
            result[1] = 0;
        } else if (type == 0B00000000000001) {
            // Shapes 1 and 7 share one quarter-circle from 270 to 360 degrees; at the tile start y
            // sits at tileY + halfSize, angle 0, and at its end y is tileY, angle -45.
            final int degrees = GameUtil.lerp(270, 360, 0, tileSize, localX);
            result[0] = tileY + halfSize - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                GameUtil.sin(degrees) + oneFixed));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        } else if (type == 0B00000000000010) {
            // Straight run at -45 degrees: y moves from tileY + tileSize down to tileY.
            result[0] = tileY + tileSize - localX;
            result[1] = FixedPoint.fromInt(-45);
        } else if (type == 0B00000000000011) {
            // At localX 0 the angle is -45; at tileSize it is 0 and y has moved back by
            // halfSize.
            final int degrees = GameUtil.lerp(0, 90, 0, tileSize, localX);
            result[0] = tileY + tileSize
                    - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed, GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(degrees / 2 - 45);
        } else if (type == 0B00000000000100) {
            final int degrees = GameUtil.lerp(90, 180, 0, tileSize, localX);
            result[0] = tileY + halfSize + FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                oneFixed - GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(degrees / 2 - 45);
        } else if (type == 0B00000000000101) {
            // Straight run at a fixed +45 degrees, y rising from tileY.
            result[0] = tileY + localX;
            result[1] = FixedPoint.fromInt(45);
        } else if (type == 0B00000000000110) {
            final int degrees = GameUtil.lerp(180, 270, 0, tileSize, localX);
            result[0] = tileY
                    - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed, GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        } else if (type == 0B00000000000111) {
            final int degrees = GameUtil.lerp(270, 360, 0, tileSize, localX);
            result[0] = tileY + halfSize - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                GameUtil.sin(degrees) + oneFixed));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        }
        return result;
    }

    /**
     * Type 2 draws frame 0 and type 3 frame 1; the second type-3 test is never reached, and
     * type 1 (the finish) draws the finish image with its bottom edge at y.
     */
    public final void drawEvent(Graphics g, int type, int x, int y) {
        int spriteFrame = -1;
        if (type == 2) {
            spriteFrame = 0;
        } else if (type == 3) {
            spriteFrame = 1;
        } else if (type == 3) {
            spriteFrame = 8;
        } else if (type == 1) {
            g.drawImage(finishImage, x, y - finishImage.getHeight(), 0);
        }
        if (spriteFrame != -1) {
            eventSprites.drawFrame(g, x, y - 5, spriteFrame);
        }
    }
}
