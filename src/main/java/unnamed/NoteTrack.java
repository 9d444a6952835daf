/*
 * Holds a scrolling track of tile columns, timed notes, events and checkpoints, converts their
 * positions to pixels, and draws them relative to Camera.position. initialize must run after the
 * tile and note arrays and tileSize are set. It builds tileOffsets, each column's vertical offset,
 * which every render pass uses to place things. Note rows are read as [type, x, state].
 * selectNearestNote picks the note near a position, tryHit judges it against a key bit, and
 * rewindTo resets the states of notes passed since a checkpoint. Subclasses supply drawEvent and
 * drawTile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class NoteTrack {

    /**
     * Fixed-point amplitude that is multiplied by the sine of bobAngle in renderNoteMarkers to
     * give the marker bob in pixels.
     */
    public static final int bobAmplitude = parseFixed("6");
    /**
     * Screen size is read once when the class loads and is used for the off-screen culling in
     * every render pass.
     */
    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();

    /**
     * One tile id per column; each id indexes tileLengths and is the frame that tileRenderer draws
     * for that column.
     */
    public byte[] tileIds;
    /**
     * Cumulative vertical offset of each column, built by computeOffsets; column i starts below
     * the summed heights of columns 0..i-1.
     */
    public int[] tileOffsets;
    /**
     * Column heights in tiles, indexed by tile id rather than by column, and multiplied by
     * tileSize wherever they are used.
     */
    public byte[] tileLengths;
    /**
     * Rows of [type, x]; renderEvents stops at the first row past the right edge, so rows are
     * expected in ascending x.
     */
    public int[][] events;
    /**
     * Rows of [type, x, state]; state -1 is untouched (set by rewindTo, required by tryHit), 1 is
     * a wrong or missed note and 3 is a correct hit. Rows are expected in ascending x for the same
     * early stop in renderNoteMarkers.
     */
    public int[][] notes;
    /**
     * Rows whose [0] is an x position; findCheckpoint scans them in order and needs at least one
     * row.
     */
    public int[][] checkpoints;
    public SpriteSheet tileRenderer;
    public static SpriteSheet markerSprite;
    public static SpriteSheet hitMarkerSprite;
    public int tileSize;

    /**
     * -1 means no note lies within 20 pixels of the last searched position.
     */
    public int selectedNote;
    public int previousNote;
    public boolean eventsInFront = false;
    private int bobAngle;

    public static int parseFixed(String text) {
        return FixedPoint.parse(text);
    }

    public void initialize() {
        ResourceLoader resources = Engine.resources;
        markerSprite = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
        hitMarkerSprite = new SpriteSheet(resources.getImage(681974975830L), 4, 4);
        // computeOffsets must run before the position loops, and it needs tileIds, tileLengths and
        // tileSize already set.
        computeOffsets();
        selectedNote = -1;
        // Note and checkpoint positions are stored in tile units and converted here to pixels, so
        // initialize must run only once or positions scale again.
        int scale = FixedPoint.fromInt(tileSize);

        int i;
        // Each event x is a fixed-point tile count: with tileSize 16, a stored value of 2.5
        // becomes pixel 40.
        for (i = 0; i < events.length; ++i) {
            events[i][1] = FixedPoint.toInt(FixedPoint.multiply(events[i][1], scale));
        }

        for (i = 0; i < notes.length; ++i) {
            notes[i][1] = FixedPoint.toInt(FixedPoint.multiply(notes[i][1], scale));
        }

        for (i = 0; i < checkpoints.length; ++i) {
            checkpoints[i][0] = FixedPoint.toInt(FixedPoint.multiply(checkpoints[i][0], scale));
        }
    }

    /**
     * Example: tileSize 16, tileIds {0,1,0} and tileLengths {2,3} give offsets 0, 32 and 80.
     */
    private void computeOffsets() {
        int offset = 0;
        tileOffsets = new int[tileIds.length];

        for (int i = 0; i < tileIds.length; ++i) {
            tileOffsets[i] = offset;
            offset += tileLengths[tileIds[i]] * tileSize;
        }
    }

    /**
     * Only notes strictly between the two positions are reset; a note exactly at checkpointX or
     * currentX keeps its state.
     */
    public final void rewindTo(int checkpointX, int currentX) {
        for (int i = 0; i < notes.length; ++i) {
            if (notes[i][1] > checkpointX && notes[i][1] < currentX) {
                notes[i][2] = -1;
            }
        }
    }

    public final int[] findCheckpoint(int position) {
        // Returns the last entry at or before the given position (the first entry if none is).
        int index = checkpoints.length - 1;

        for (int i = 0; i < checkpoints.length; ++i) {
            if (checkpoints[i][0] > position) {
                // Example with checkpoints at 0, 100 and 200: position 150 stops at i=2 and
                // returns the entry at 100. Position 250 finds no larger entry and keeps the last
                // one. Position -5 stops at i=0, which the max clamps to 0.
                index = Math.max(0, i - 1);
                break;
            }
        }

        return checkpoints[index];
    }

    public final void advanceBob(int delta) {
        bobAngle += delta;
    }

    public final void render(Graphics g) {
        // Events draw behind the tiles normally and in front of them when eventsInFront is set; note
        // markers always draw last.
        if (!eventsInFront) {
            renderEvents(g);
        }

        renderTiles(g);

        if (eventsInFront) {
            renderEvents(g);
        }

        renderNoteMarkers(g);
    }

    /**
     * Draws only events within 30 pixels beyond either screen edge, each vertically centred on the
     * top tile of the column under its x.
     */
    private void renderEvents(Graphics g) {
        int cameraX = Camera.position.x;
        int cameraY = Camera.position.y;
        int column = 0;

        for (int i = 0; i < events.length; ++i) {
            if (events[i][1] >= cameraX - 30) {
                if (events[i][1] > cameraX + screenWidth + 30) {
                    return;
                }

                // Negative x clamps to column 0, so an event left of the track takes the first
                // column's height.
                column = Math.max(0, events[i][1] / tileSize);
                int columnY = tileOffsets[column];
                int x = events[i][1] - cameraX;
                int y = columnY - cameraY + tileSize / 2;
                int type = events[i][0];
                drawEvent(g, type, x, y);
            }
        }
    }

    public abstract void drawEvent(Graphics g, int type, int x, int y);

    /**
     * The column is the position divided by tileSize, with negative positions clamped to column 0.
     */
    public final int getTileType(int position) {
        int column = Math.max(0, position / tileSize);
        return tileIds[column];
    }

    public final void selectNearestNote(int position) {
        // The previous selection is kept as previousNote before the new search.
        previousNote = selectedNote;
        // Starting at MAX_VALUE means an empty notes array leaves the distance unchanged, so
        // selection falls to -1.
        int bestDistance = Integer.MAX_VALUE;
        int bestIndex = -1;

        int distance;
        for (int i = 0; i < notes.length; ++i) {
            // Strict less-than keeps the earlier note on a tie. Example: notes at 100 and 130 with
            // position 118 give distances 18 and 12, so index 1 is chosen.
            if ((distance = Math.abs(notes[i][1] - position)) < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
            }
        }

        // A note is selected only if it lies within 19 pixels; otherwise the selection clears even
        // when a nearest note exists.
        if (bestDistance < 20) {
            selectedNote = bestIndex;
        } else {
            selectedNote = -1;
        }
    }

    public final int[] getPreviousNote() {
        if (previousNote < 0) {
            return null;
        } else {
            // Returns the live row, so a caller that writes to it changes the note's state
            // directly.
            return notes[previousNote];
        }
    }

    public final int[] getSelectedNote() {
        if (selectedNote < 0) {
            return null;
        } else {
            return notes[selectedNote];
        }
    }

    public final void markPreviousMissed() {
        // previousNote must be non-negative here; no check is made.
        notes[previousNote][2] = 1;
    }

    /**
     * Key bits 1, 2, 4 and 8 each match one plain type, 0 to 3. Type 4 accepts keys 1 or 2 and
     * type 5 accepts keys 4 or 8. A matching key sets state 3 and returns true. A non-matching key
     * bit marks the note 1 and returns false. Any other key value, no selection or an already
     * judged note returns false with no change. Example: type 5 with key 8 becomes 3.
     */
    public final boolean tryHit(int key) {
        if (selectedNote < 0) {
            return false;
        } else if (notes[selectedNote][2] != -1) {
            return false;
        } else {
            int type = notes[selectedNote][0];
            if (key == 1) {
                if (type != 0 && type != 4) {
                    notes[selectedNote][2] = 1;
                    return false;
                } else {
                    notes[selectedNote][2] = 3;
                    return true;
                }
            } else if (key == 2) {
                if (type != 1 && type != 4) {
                    notes[selectedNote][2] = 1;
                    return false;
                } else {
                    notes[selectedNote][2] = 3;
                    return true;
                }
            } else if (key == 4) {
                if (type != 2 && type != 5) {
                    notes[selectedNote][2] = 1;
                    return false;
                } else {
                    notes[selectedNote][2] = 3;
                    return true;
                }
            } else if (key == 8) {
                if (type != 3 && type != 5) {
                    notes[selectedNote][2] = 1;
                    return false;
                } else {
                    notes[selectedNote][2] = 3;
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Walks columns from the one under the camera's left edge, drawing each visible column's top
     * tile and then filling below it to the screen bottom.
     */
    public final void renderTiles(Graphics g) {
        int cameraX = Camera.position.x;
        int cameraY = Camera.position.y;
        int fillY = 0;
        int firstColumn = Math.max(0, cameraX / tileSize);
        int columnX = tileSize * firstColumn;
        int columnY = tileOffsets[firstColumn];
        int hidden = 0;

        for (int column = firstColumn; column < tileIds.length; ++column) {
            if (columnX - cameraX > screenWidth) {
                return;
            }

            // A column is drawn only if its right edge is on screen and its top is above the
            // screen bottom.
            if (columnX - cameraX + tileSize >= 0 && columnY - cameraY < screenHeight) {
                tileRenderer.drawFrame(g, tileIds[column], columnX - cameraX, columnY - cameraY);
                fillY = columnY + tileSize;
                // Skips whole tiles hidden above the screen. Example: tileSize 16, columnY 0,
                // cameraY 100 gives fillY 16 and hidden 84. Adding 80 makes fillY 96, which is
                // screen y -4.
                hidden = cameraY - fillY;
                int tile = tileIds[column];
                if (hidden > 0) {
                    fillY += hidden / tileSize * tileSize;
                }

                // Fill the column below its top tile down to the bottom of the screen
                for (fillY -= cameraY; fillY < screenHeight; fillY += tileSize) {
                    // drawTile returns the tile value that the next fill row uses, so each
                    // column's fill can vary downward.
                    tile = drawTile(g, tile, columnX - cameraX, fillY);
                }
            }

            columnX += tileSize;
            // Advances the same way as computeOffsets, so columnY stays equal to tileOffsets of
            // the next column.
            columnY += tileLengths[tileIds[column]] * tileSize;
        }
    }

    public abstract int drawTile(Graphics g, int tile, int x, int y);

    /**
     * Draws notes within 30 pixels beyond the screen edges, bobbing together; the state and
     * selection pick the sprite and frame base.
     */
    private void renderNoteMarkers(Graphics g) {
        int cameraX = Camera.position.x;
        int cameraY = Camera.position.y;
        int column = 0;
        // Vertical bobbing offset of the markers
        int bob = FixedPoint.toInt(FixedPoint.multiply(GameUtil.sin(bobAngle), bobAmplitude));

        for (int i = 0; i < notes.length; ++i) {
            if (notes[i][1] >= cameraX - 30) {
                if (notes[i][1] > cameraX + screenWidth + 30) {
                    return;
                }

                column = Math.max(0, notes[i][1] / tileSize);
                int columnY = tileOffsets[column];
                int type = notes[i][0];
                int state = notes[i][2];
                SpriteSheet sprite;
                int frameBase;
                int upperFrameBase;
                // The selected untouched note uses markerSprite frames from 12, a wrongly hit note
                // hitMarkerSprite from 4, a correct hit hitMarkerSprite from 12, anything else
                // markerSprite from 0.
                if (i == selectedNote && state == -1) {
                    sprite = markerSprite;
                    frameBase = 12;
                    upperFrameBase = 12;
                } else if (state == 1) {
                    sprite = hitMarkerSprite;
                    frameBase = 4;
                    upperFrameBase = 4;
                } else if (state == 3) {
                    sprite = hitMarkerSprite;
                    frameBase = 12;
                    upperFrameBase = 12;
                } else {
                    sprite = markerSprite;
                    frameBase = 0;
                    upperFrameBase = 0;
                }

                // Types 4 and 5 draw two stacked frames, the second one sprite cell higher; other
                // types use frame base plus type.
                if (type == 4) {
                    sprite.drawFrame(g, frameBase + 0, notes[i][1] - cameraX, columnY + bob - cameraY);
                    sprite.drawFrame(g, upperFrameBase + 1, notes[i][1] - cameraX, columnY + bob - sprite.cellHeight - cameraY);
                } else if (type == 5) {
                    sprite.drawFrame(g, frameBase + 2, notes[i][1] - cameraX, columnY + bob - cameraY);
                    sprite.drawFrame(g, upperFrameBase + 3, notes[i][1] - cameraX, columnY + bob - sprite.cellHeight - cameraY);
                } else {
                    sprite.drawFrame(g, frameBase + type, notes[i][1] - cameraX, columnY + bob - cameraY);
                }
            }
        }
    }
}
