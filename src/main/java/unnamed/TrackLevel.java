package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level data for one track: a tile strip, events and notes keyed by lookupKey positions, and
 * timing pairs, all set up before the base initialize runs.
 */
public final class TrackLevel extends NoteTrack {
    private SpriteSequence sprites;
    private int startIndex;
    private Image hintImage;

    /**
     * Every table must be assigned before super.initialize() because the base class builds from
     * them (tileOffsets is read later in positionAt).
     */
    public final void initialize() {
        ResourceLoader l = Engine.resources;
        // The tile sheet is cut into a 3 by 3 grid; tileSize comes from its cell width, so every
        // tile in the strip is one cell wide.
        tileRenderer = new SpriteSheet(l.getImage(2934405058036L), 3, 3);
        tileSize = tileRenderer.cellWidth;
        sprites = l.getSprite(1582723063436L);
        hintImage = l.getImage(3192953107885L);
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
        // super.initialize() takes the first such event as startIndex.
        events = new int[][] {
            { 0, lookupKey("1") },
            { 3, lookupKey("7") },
            { 3, lookupKey("13.5") },
            { 2, lookupKey("22") },
            { 3, lookupKey("22.1") },
            { 2, lookupKey("22.9") },
            { 3, lookupKey("32.7") },
            { 3, lookupKey("35.7") },
            { 3, lookupKey("47.5") },
            { 2, lookupKey("48.5") },
            { 3, lookupKey("57") },
            { 3, lookupKey("58") },
            { 3, lookupKey("66") },
            { 2, lookupKey("66.6") },
            { 3, lookupKey("67.5") },
            { 3, lookupKey("68") },
            { 3, lookupKey("78.2") },
            { 2, lookupKey("78.5") },
            { 2, lookupKey("82") },
            { 3, lookupKey("85") },
            { 2, lookupKey("90") },
            { 2, lookupKey("93") },
            { 3, lookupKey("96") },
            { 2, lookupKey("105") },
            { 2, lookupKey("106") },
            { 3, lookupKey("107") },
            { 2, lookupKey("113") },
            { 3, lookupKey("114") },
            { 2, lookupKey("115") },
            { 1, lookupKey("124") } };
        // Each note is {code, position, -1}; toCode maps 0 to 0, 1 to 1, and both 2 and 3 to the
        // same code 5.
        notes = new int[][] { { toCode((byte) 0B00000000000000000000000000000000),
                lookupKey("6"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("12.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("16.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("21.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("31.8"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("34.7"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("38.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("46.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), lookupKey("55.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("65.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("77.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("81"), -1 },
                { toCode((byte) 0B00000000000000000000000000000000), lookupKey("84"), -1 },
                { toCode((byte) 0B00000000000000000000000000000011), lookupKey("88.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000010), lookupKey("91.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000011), lookupKey("94.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), lookupKey("104.5"), -1 },
                { toCode((byte) 0B00000000000000000000000000000001), lookupKey("112.5"), -1 } };
        timings = new int[][] { { lookupKey("2"), lookupKey("8.9") },
                { lookupKey("14"), lookupKey("11.6") }, { lookupKey("30"), lookupKey("10.5") },
                { lookupKey("37"), lookupKey("9.4") }, { lookupKey("76"), lookupKey("12") },
                { lookupKey("86"), lookupKey("10") } };
        // If no event has kind 1, startIndex stays 0 and isReached compares against the first
        // event instead.
        super.initialize();
        for (int i = 0; i < events.length; i++) {
            if (events[i][0] == 1) {
                startIndex = i;
                break;
            }
        }
    }

    /**
     * True once the player's x has passed the position of the first kind-1 event; equal is not yet
     * reached.
     */
    public final boolean isReached() {
        if (GameScreen.instance.player.position.x > events[startIndex][1]) {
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
            return (byte) 0B00000000000000;
        } else if (type == 2) {
            return (byte) 0B00000000000101;
        } else if (type == 3) {
            return (byte) 0B00000000000101;
        } else if (type == 1) {
            return (byte) 0B00000000000001;
        } else {
            return 0B00000000000000;
        }
    }

    /**
     * Ignores its limit and always draws cell 8 at the given spot, reporting 8 to the caller.
     */
    public final int drawTile(Graphics g, int tileLimit, int startX, int lane) {
        tileRenderer.drawFrame(g, 8, startX, lane);
        return 8;
    }

    /**
     * Returns {x, angle} for a distance along the strip; the angle is in FixedPoint degrees.
     * Offsets outside the strip, including negative ones, give {0, 0}.
     */
    public final int[] positionAt(int offset) {
        int[] result = new int[2];
        // Plain division, so offsets from -tileSize+1 to -1 give index 0 and are treated as the
        // first tile.
        final int tileIndex = offset / tileSize;
        if (tileIndex < 0 || tileIndex >= tileIds.length) {
            return result;
        }
        final int tileStart = tileIndex * tileSize;
        final int startX = tileOffsets[tileIndex];
        final byte type = tileIds[tileIndex];
        final int localOffset = offset - tileStart;
        final int halfSize = tileSize / 2, halfSizeFixed = FixedPoint.fromInt(halfSize),
                oneFixed = FixedPoint.fromInt(1);
        if (type == (byte) 0B00000000000000) {
            result[0] = startX + halfSize;
            result[1] = 0;
        } else if (type == (byte) 0B00000000000001) {
            // Shapes 1 and 7 share one quarter-circle from 270 to 360 degrees; at the tile start x
            // sits at startX + halfSize + halfSize, angle 0, and at its end x is startX, angle
            // -45.
            final int degrees = GameUtil.lerp(270, 360, 0, tileSize, localOffset);
            result[0] = startX + halfSize - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                GameUtil.sin(degrees) + oneFixed));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        } else if (type == (byte) 0B00000000000010) {
            // Straight run leftward at -45 degrees: x moves from startX + tileSize down to startX.
            result[0] = startX + tileSize - localOffset;
            result[1] = FixedPoint.fromInt(-45);
        } else if (type == (byte) 0B00000000000011) {
            // At localOffset 0 the angle is -45; at tileSize it is 0 and x has moved back by
            // halfSize.
            final int degrees = GameUtil.lerp(0, 90, 0, tileSize, localOffset);
            result[0] = startX + tileSize
                    - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed, GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(degrees / 2 - 45);
        } else if (type == (byte) 0B00000000000100) {
            final int degrees = GameUtil.lerp(90, 180, 0, tileSize, localOffset);
            result[0] = startX + halfSize + FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                oneFixed - GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(degrees / 2 - 45);
        } else if (type == (byte) 0B00000000000101) {
            // Straight run rightward at a fixed +45 degrees, x rising from startX.
            result[0] = startX + localOffset;
            result[1] = FixedPoint.fromInt(45);
        } else if (type == (byte) 0B00000000000110) {
            final int degrees = GameUtil.lerp(180, 270, 0, tileSize, localOffset);
            result[0] = startX
                    - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed, GameUtil.sin(degrees)));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        } else if (type == (byte) 0B00000000000111) {
            final int degrees = GameUtil.lerp(270, 360, 0, tileSize, localOffset);
            result[0] = startX + halfSize - FixedPoint.toInt(FixedPoint.multiply(halfSizeFixed,
                GameUtil.sin(degrees) + oneFixed));
            result[1] = FixedPoint.fromInt(135 - degrees / 2);
        }
        return result;
    }

    /**
     * Octave 2 draws frame 0 and octave 3 frame 1; the second octave-3 test is never reached, and
     * octave 1 draws the hint image with its bottom edge at y.
     */
    public final void drawNote(Graphics g, int octave, int x, int y) {
        int spriteFrame = -1;
        if (octave == 2) {
            spriteFrame = 0;
        } else if (octave == 3) {
            spriteFrame = 1;
        } else if (octave == 3) {
            spriteFrame = 8;
        } else if (octave == 1) {
            g.drawImage(hintImage, x, y - hintImage.getHeight(), 0);
        }
        if (spriteFrame != -1) {
            sprites.drawFrame(g, x, y - 5, spriteFrame);
        }
    }
}
