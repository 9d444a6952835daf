package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stage layout: provides the tile strip, event, note and checkpoint tables, and the
 * sprite mapping used by NoteTrack, which does the shared update and render work.
 */
public final class StageLayout extends NoteTrack {
	/** Index into events[] of the first entry whose type is 1. */
	private int finishIndex;
	/** Sprite sequence used to draw event sprites. */
	private SpriteSequence eventSprites;

	/**
	 * Initializes the tile renderer, sprites, level data arrays, and the finishIndex marker.
	 * NoteTrack.initialize() is called at the end.
	 */
	public void initialize() {
		ResourceLoader resources = Engine.resources;

		// The sheet is cut into a 4x4 grid of cells. tileSize is one cell's width, and positionFor
		// divides pixel x by it to find the tile.
		tileRenderer = new SpriteSheet(resources.getImage(3450102741239L), 4, 4);
		tileSize = tileRenderer.cellWidth;

		eventSprites = resources.getSprite(1582723063436L);

		tileIds = new byte[] {
			 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  1,  2,  6,  8, 10,
			10, 12, 13,  0,  0,  0,  0,  0,  0,  1,  8, 10, 12, 13,  0,  0,
			 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  1,  8, 10,
			12,  7,  2,  6,  8, 10, 12, 13,  0,  0,  0,  0,  0,  0,  0,  0,
			 0,  0,  0,  0,  0,  0,  1,  8, 10, 10, 12, 13,  0,  0,  0,  1,
			 8, 10, 12, 13,  0,  0,  0,  1,  8, 10, 12, 13,  0,  0,  0,  0,
			 0,  0,  0,  0,  0
		};

		// There are 16 entries, one for each tile type 0-15 that can appear in tileIds.
		tileLengths = new byte[]{0, 0, -1, 0, -1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0};

		// Events as {type, position}
		events = new int[][]{
			{0, NoteTrack.parseFixed("3")},      // 0
			{3, NoteTrack.parseFixed("6.7")},    // 1
			{2, NoteTrack.parseFixed("22.7")},   // 2
			{5, NoteTrack.parseFixed("34.2")},   // 3
			{3, NoteTrack.parseFixed("40.7")},   // 4
			{2, NoteTrack.parseFixed("45.2")},   // 5

			{3, NoteTrack.parseFixed("58.7")},   // 6
			{5, NoteTrack.parseFixed("62.7")},   // 7
			{2, NoteTrack.parseFixed("64.7")},   // 8
			{4, NoteTrack.parseFixed("66.7")},   // 9
			{5, NoteTrack.parseFixed("83.5")},   // 10
			{1, NoteTrack.parseFixed("96")}      // 11
		};

		// Notes as {type, position, -1}
		notes = new int[][]{
			{2, NoteTrack.parseFixed("4"), -1},     {3, NoteTrack.parseFixed("5"), -1},     {0, NoteTrack.parseFixed("6"), -1},     // 0-2
			{3, NoteTrack.parseFixed("8"), -1},     {2, NoteTrack.parseFixed("9"), -1},     {3, NoteTrack.parseFixed("10"), -1},    // 3-5
			{1, NoteTrack.parseFixed("10.5"), -1},  {2, NoteTrack.parseFixed("19.5"), -1},  {2, NoteTrack.parseFixed("20.5"), -1},   // 6-8
			{2, NoteTrack.parseFixed("21"), -1},    {3, NoteTrack.parseFixed("21.5"), -1},  {0, NoteTrack.parseFixed("22"), -1},    // 9-11
			{1, NoteTrack.parseFixed("24.5"), -1},  {2, NoteTrack.parseFixed("31.5"), -1},  {3, NoteTrack.parseFixed("32.5"), -1},   // 12-14
			{2, NoteTrack.parseFixed("33"), -1},    {0, NoteTrack.parseFixed("33.5"), -1},  {2, NoteTrack.parseFixed("36"), -1},     // 15-17
			{3, NoteTrack.parseFixed("37"), -1},    {3, NoteTrack.parseFixed("38"), -1},    {2, NoteTrack.parseFixed("38.5"), -1},  // 18-20
			{3, NoteTrack.parseFixed("39.5"), -1},  {0, NoteTrack.parseFixed("40"), -1},    {2, NoteTrack.parseFixed("42.5"), -1},  // 21-23
			{2, NoteTrack.parseFixed("43"), -1},    {2, NoteTrack.parseFixed("43.5"), -1},  {1, NoteTrack.parseFixed("44.5"), -1},  // 24-26
			{2, NoteTrack.parseFixed("57"), -1},    {3, NoteTrack.parseFixed("57.5"), -1},  {0, NoteTrack.parseFixed("58"), -1},    // 27-29
			{2, NoteTrack.parseFixed("60"), -1},    {2, NoteTrack.parseFixed("60.5"), -1},  {3, NoteTrack.parseFixed("61"), -1},    // 30-32
			{3, NoteTrack.parseFixed("61.5"), -1},  {0, NoteTrack.parseFixed("62"), -1},    {0, NoteTrack.parseFixed("64"), -1},    // 33-35
			{0, NoteTrack.parseFixed("66"), -1},    {2, NoteTrack.parseFixed("68"), -1},    {2, NoteTrack.parseFixed("68.5"), -1},  // 36-38
			{3, NoteTrack.parseFixed("69"), -1},    {1, NoteTrack.parseFixed("69.5"), -1},  {2, NoteTrack.parseFixed("77"), -1},    // 39-41
			{2, NoteTrack.parseFixed("77.5"), -1},  {2, NoteTrack.parseFixed("78"), -1},    {1, NoteTrack.parseFixed("78.5"), -1},  // 42-44
			{2, NoteTrack.parseFixed("85"), -1},    {2, NoteTrack.parseFixed("85.5"), -1},  {3, NoteTrack.parseFixed("86"), -1},    // 45-47
			{1, NoteTrack.parseFixed("86.5"), -1}                                                                                   // 48
		};

		// Checkpoints as {position, speed}
		checkpoints = new int[][]{
			{NoteTrack.parseFixed("3"), NoteTrack.parseFixed("8")},      // 0

			{NoteTrack.parseFixed("7.5"), NoteTrack.parseFixed("8")},    // 1
			{NoteTrack.parseFixed("19"), NoteTrack.parseFixed("8")},     // 2
			{NoteTrack.parseFixed("23.5"), NoteTrack.parseFixed("8")},   // 3
			{NoteTrack.parseFixed("30.5"), NoteTrack.parseFixed("8")},   // 4
			{NoteTrack.parseFixed("35"), NoteTrack.parseFixed("8")},     // 5

			{NoteTrack.parseFixed("56.25"), NoteTrack.parseFixed("8")},  // 6
			{NoteTrack.parseFixed("59.5"), NoteTrack.parseFixed("8")},   // 7
			{NoteTrack.parseFixed("63.5"), NoteTrack.parseFixed("8")},   // 8
			{NoteTrack.parseFixed("67.5"), NoteTrack.parseFixed("8")},   // 9
			{NoteTrack.parseFixed("76.25"), NoteTrack.parseFixed("8")},  // 10
			{NoteTrack.parseFixed("84.5"), NoteTrack.parseFixed("8")}    // 11
		};

		// NoteTrack.render then draws the events over the tiles instead of behind them.
		eventsInFront = true;

		// Locate the first event of type 1
		for (int i = 0; i < events.length; i++) {
			// With the table below, events[11] is the only type-1 entry, so finishIndex becomes 11.
			// If no type-1 event existed, finishIndex would stay 0 and isPastFinish would compare
			// against events[0].
			if (events[i][0] == 1) {
				finishIndex = i;
				break;
			}
		}

		// This must run last, because NoteTrack's setup reads the tables filled in above.
		super.initialize();
	}

	/** True once the player position has passed the position of the first type-1 event. */
	public boolean isPastFinish() {
		int end = events[finishIndex][1];
		// The comparison is strict, so a player exactly at the end position has not yet finished.
		if (GameScene.instance.player.position.x > end) return true;
		return false;
	}

	/**
	 * Maps a tile type to a sprite frame and draws it.
	 * @param g      the Graphics to draw on
	 * @param tileId the tile type ID
	 * @param x      screen x
	 * @param y      screen y
	 * @return the frame index used for drawing
	 */
	public int drawTile(Graphics g, int tileId, int x, int y) {
		int frame = 15;

		// Any type not listed here draws frame 15. The groups do not overlap, so their order does
		// not matter.
		if (tileId == 0 || tileId == 1 || tileId == 7 || tileId == 13) {
			frame = 14;
		}
		if (tileId == 4 || tileId == 6) {
			frame = 5;
		}
		if (tileId == 8 || tileId == 10) {
			frame = 9;
		}

		tileRenderer.drawFrame(g, frame, x, y);
		return frame;
	}

	/**
	 * Computes the track position and slope at the given x position.
	 * @param x pixel x along the track
	 * @return {position, fixed-point slope value}; both 0 outside the track
	 */
	public int[] positionFor(int x) {
		// Convert pixel x to tile index, then compute the position within that tile
		int tile = x / tileSize;
		// Both values stay 0 when the tile index is outside the strip. Integer division truncates
		// toward zero, so an x between -tileSize and 0 still maps to tile 0.
		int[] out = new int[2];

		if (tile >= 0 && tile < tileIds.length) {
			int tileX = tile * tileSize;
			int offset = tileOffsets[tile];
			byte type = tileIds[tile];
			int localX = x - tileX;
			int half = tileSize / 2;
			// For example, with tileSize 16: half = 8, threeQuarters = 12, and 4 + half = 12, so
			// in that case types 0 and 1 give the same height.
			int threeQuarters = half + (tileSize / 4);

			if (type == 0) {
				out[0] = offset + threeQuarters;
			} else if (type == 1) {
				// The left half sits at threeQuarters and the right half at 4 + half, with a flat
				// slope either way.
				out[0] = (localX < half ? threeQuarters : (4 + half)) + offset;
				out[1] = 0;
				return out;
			} else if (type == 2) {
				if (localX < half) {
					out[0] = offset + 4 + half;
				} else {
					// The right half descends from 4 + half at localX = half down to 0 at the tile
					// edge, with slope -45.
					out[0] = offset + GameUtil.lerp(4 + half, 0, half, tileSize, localX);
					out[1] = FixedPoint.fromInt(-45);
					return out;
				}
			} else if (type == 4) {
				// The whole tile descends one pixel per pixel, from tileSize at the left edge to 0
				// at the right.
				out[0] = offset + tileSize - localX;
				out[1] = FixedPoint.fromInt(-45);
				return out;
			} else if (type == 6) {
				if (localX < half) {
					out[0] = GameUtil.lerp(tileSize, 4 + half, 0, half, localX) + offset;
					out[1] = FixedPoint.fromInt(-45);
					return out;
				} else {
					out[0] = offset + half + 4;
				}
			} else if (type == 7) {
				out[0] = offset + half + 4;
			} else if (type == 8) {
				if (localX < half) {
					out[0] = offset + half + 4;
				} else {
					out[0] = offset + GameUtil.lerp(4 + half, tileSize, half, tileSize, localX);
					out[1] = FixedPoint.fromInt(45);
					return out;
				}
			} else if (type == 9 || type == 10 || type == 11) {
				// Types 9, 10 and 11 rise one pixel per pixel across the whole tile, with slope
				// 45.
				out[0] = offset + localX;
				out[1] = FixedPoint.fromInt(45);
				return out;
			} else if (type == 12) {
				if (localX < half) {
					// The left half rises from 0 to 4 + half, and the right half is flat at that
					// height.
					out[0] = offset + GameUtil.lerp(0, 4 + half, 0, half, localX);
					out[1] = FixedPoint.fromInt(45);
					return out;
				} else {
					out[0] = offset + half + 4;
				}
			} else if (type == 13) {
				if (localX < half) {
					out[0] = offset + half + 4;
				} else {
					out[0] = offset + threeQuarters;
				}
			}

			// Flat cases fall through to here with slope 0. Types not handled above, such as 3 and
			// 5, also end here with position 0.
			out[1] = 0;
			return out;
		}

		return out;
	}

	/**
	 * Draws the sprite for an event type, if it has one.
	 * @param g    the Graphics to draw on
	 * @param type event type
	 * @param x    x pixel coordinate
	 * @param y    y pixel coordinate
	 */
	public void drawEvent(Graphics g, int type, int x, int y) {
		int frame = -1;

		if (type == 2) frame = 5;
		else if (type == 3) frame = 4;
		else if (type == 4) frame = 6;
		else if (type == 5) frame = 7;

		if (frame != -1) {
			// The sprite is drawn a quarter tile lower than y. Types other than 2-5 draw nothing.
			eventSprites.drawFrame(g, x, y + tileSize / 4, frame);
		}
	}
}
