package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enter-name scene where the player picks 8 characters from a letter grid.
 */
public final class NameEntry extends IntroScene {
	/** Current string buffer containing the player's name input; '.' marks an empty slot. */
	private String name;
	/** Position of the name entry cursor within the 8-character buffer. */
	private int position;
	/** Current index into the character grid that is selected. */
	private int letterIndex;
	/** Timer for the name-character pulse indicators. */
	private int charPulse;
	/** Timer for the letter-grid selection pulse. */
	private int selectPulse;

	/**
	 * Constructs the name entry scene.
	 * @param parent   parent message
	 * @param text     title passed to the base scene
	 */
	public NameEntry(ScrollingMessage parent, Text text) {
		super(parent, text);
		clearName();
		selectPulse = 300;
	}

	/** Resets the name buffer to eight empty characters and positions the cursor at the start. */
	public void clearName() {
		name = "";
		for (int i = 0; i < 8; i++) {
			// Eight '.' characters mark every slot as empty. getName and the delete logic depend
			// on '.' meaning an empty slot.
			name += '.';
		}
		letterIndex = 0;
		position = 0;
	}

	/**
	 * Returns the current name as a Text string, stopping at the first dot delimiter.
	 * @return the entered name, or "PLAYER" if empty
	 */
	public Text getName() {
		char[] slots = name.toCharArray();

		Text result = null;
		for (int i = 0; i < slots.length; i++) {
			char c = slots[i];
			// The name ends at the first empty slot, so any letters after a gap are dropped.
			if (c == '.') break;

			if (result == null) {
				result = new Text("");
			}
			result.append(new Text("" + c));
		}

		if (result == null) {
			return new Text("PLAYER");
		} else {
			return result;
		}
	}

	/**
	 * Per-frame update — handles key input for navigating and typing letters.
	 * @param delta elapsed milliseconds since last update
	 */
	public void animate(int delta) {
		super.animate(delta);
		if (slidePhase == 2) {
			charPulse += delta;
			selectPulse += delta;
			// This keeps both timers within 0-499 even after a long delta, such as 1230 becoming
			// 230.
			if (charPulse >= 500) charPulse -= (charPulse / 500) * 500;
			if (selectPulse >= 500) selectPulse -= (selectPulse / 500) * 500;

			if (Engine.keyState == 1) {
				int key = Engine.keys;
				if (key == 4) { // previous letter
					Engine.keyState = 0;
					letterIndex--;
					if (letterIndex < 0) {
						// The grid holds 27 entries: indices 0-25 are A-Z and 26 is delete. Moving
						// left from 0 wraps to the delete entry.
						letterIndex = 25 + 1;
					}
				} else if (key == 8) { // next letter
					Engine.keyState = 0;
					letterIndex++;
					if (letterIndex >= 25 + 2) {
						letterIndex = 0;
					}
				} else if (key == 1) { // one row up
					Engine.keyState = 0;
					// ±9 moves one row in the 9-column grid. Because 27 = 3 × 9, the wrap keeps
					// the column.
					letterIndex -= 9;
					if (letterIndex < 0) {
						letterIndex += 25 + 2;
					}
				} else if (key == 2) { // one row down
					Engine.keyState = 0;
					letterIndex += 9;
					if (letterIndex >= 25 + 2) {
						letterIndex -= 25 + 2;
					}
				} else if ((key & 0x10) == 16) { // select
					Engine.keyState = 0;
					if (letterIndex == 25 + 1) {
						// Last grid entry deletes a character
						char[] characters = name.toCharArray();

						// At the last slot, if that slot is filled, it is cleared without moving
						// the cursor. Otherwise the cursor steps back first and then clears that
						// slot.
						if (position == 7 && characters[position] == '.' || position != 7) {
							position--;
							// At position 0 the cursor stays put and slot 0 is cleared.
							if (position < 0) position = 0;
						}

						characters[position] = '.';
						name = new String(characters);
					} else {
						char[] characters = name.toCharArray();
						characters[position] = (char)('A' + letterIndex);
						name = new String(characters);

						position++;
						// The cursor stops at slot 7, so further letters overwrite the last slot.
						if (position >= 8) {
							position = 8 - 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Per-frame render — draws the name entry prompt, the 8-character buffer, and the letter grid in a 3x9 layout.
	 * @param g the Graphics context to draw on
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (slidePhase == 2) {
			Text prompt;
			int width = 0;

			prompt = ResourceLoader.texts[19];
			width = GameState.mainFont.stringWidth(prompt);
			GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - width / 2, 100, prompt);

			char[] slots = name.toCharArray();

			int length = 8;

			// The whole buffer, including '.' slots, is measured so the row stays centred as
			// letters are entered.
			width = GameState.mainFont.stringWidth(new Text(name));
			int x = ScrollingMessage.screenWidth / 2 - width / 2;
			int y = ScrollingMessage.screenHeight / 2;

			for (int i = 0; i < length; i++) {
				char c = slots[i];

				int dy = 13;
				if (position == i) {
					if (charPulse < 250) {
						// The cursor slot lifts by 0 to 6 pixels and back over each 500 ms cycle.
						dy += GameUtil.lerp(0, 6, 0, 250, charPulse);
					} else {
						dy += GameUtil.lerp(6, 0, 250, 500, charPulse);
					}
				}

				GameState.mainFont.drawChar(g, x, y - dy, (byte)c);
				x += GameState.mainFont.measureChar((byte)c);
			}

			char c = 'A';
			int gx = 45;
			int gy = 200;
			int row = 0;
			for (int i = 0; i < 25 + 2; i++) {
				int dy = 19;
				if (i == letterIndex) {
					if (selectPulse < 250) {
						dy += GameUtil.lerp(0, 6, 0, 250, selectPulse);
					} else {
						dy += GameUtil.lerp(6, 0, 250, 500, selectPulse);
					}
				}

				if (i == (25 + 1)) {
					width = GameState.mainFont.measureChar((byte)'^');
					GameState.mainFont.drawChar(g, gx - width / 2, gy - dy, (byte)'^');
				} else {
					c = (char)('A' + i);

					width = GameState.mainFont.measureChar((byte)c);
					GameState.mainFont.drawChar(g, gx - width / 2, gy - dy, (byte)c);
				}

				gx += 18;
				row += 1;
				// The grid wraps after 9 columns, so the 27 entries fill three rows.
				if (row > 8) {
					row = 0;
					gx = 45;
					gy += GameState.mainFont.height;
				}
			}
		}
	}
}
