/*
 * Stores frame rectangles for one sheet image and plays sequences of frame numbers over time. load
 * turns frame data into a flat table: a count header followed by six shorts per frame. Drawing,
 * frame sizes and composite frames all read that table. addSequence registers sequences,
 * setSequence picks one, advanceTime moves frameIndex by elapsed milliseconds according to
 * playMode, and draw renders frameIndex.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSequence {

    private Image image;
    /**
     * Layout is [count, then per frame srcX, srcY, width, height, offsetX, offsetY]. A srcX of -2
     * marks a composite frame whose next five slots list part frames, with -1 ending the list.
     */
    private short[] frames;
    public int frameCount;

    private Vector sequences = new Vector();
    private int[] currentSequence = null;
    /**
     * Milliseconds each sequence step lasts, used by advanceTime and getProgressPercent.
     */
    public int frameTime = 200;
    private int elapsedTime = 0;
    private int sequencePosition = 0;
    public Listener2 listener;
    /**
     * 3 picks a random position each step and 2 holds the last position at the end. Any other
     * value wraps around.
     */
    public int playMode = 0;
    public int sequenceIndex;
    /**
     * The frame number that draw renders, set by resetPlayback and advanceTime.
     */
    public int frameIndex;

    /**
     * Load a sprite sheet image with associated frame data array.
     */
    public final void load(Image img, short[] data) {
        image = img;

        short header;
        // If the header has no bits above the low ten, the array is used directly as the table.
        // Otherwise the low ten bits give the count.
        if (((header = data[0]) & 0x3FF) == header) {
            // Header holds only the frame count: data is already in raw form
            frames = data;
            frameCount = data[0];
        } else {
            frameCount = header & 0x3FF;
            frames = new short[1 + 6 * frameCount];
            // Only format 2 in the top bits is converted; any other format leaves a zero-filled
            // table.
            if (header >> 12 == 2) {
                boolean packed = (header >> 11 & 1) == 1;
                int pos = 1;

                for (int frame = 0; frame < frameCount; ++frame) {
                    // A lone -1 skips a frame and leaves its six slots zero.
                    if (data[pos] == -1) {
                        ++pos;
                    } else {
                        int base = 1 + 6 * frame;
                        // A -2 entry is always read as six full shorts, so composite part numbers
                        // are never split into bytes. Example packed shorts: 0x1020 gives srcX 16
                        // and srcY 32, and 0x8281 gives offsets 2 and 1.
                        if (packed && data[pos] != -2) {
                            // Two byte-sized values per short; offsets are stored biased by 128
                            frames[base] = (short) (data[pos] >> 8 & 0xFF);
                            frames[base + 1] = (short) (data[pos] & 0xFF);
                            frames[base + 2] = (short) (data[pos + 1] >> 8 & 0xFF);
                            frames[base + 3] = (short) (data[pos + 1] & 0xFF);
                            frames[base + 4] = (short) ((data[pos + 2] >> 8 & 0xFF) - 128);
                            frames[base + 5] = (short) ((data[pos + 2] & 0xFF) - 128);
                            pos += 3;
                        } else {
                            frames[base] = data[pos];
                            frames[base + 1] = data[pos + 1];
                            frames[base + 2] = data[pos + 2];
                            frames[base + 3] = data[pos + 3];
                            frames[base + 4] = data[pos + 4];
                            frames[base + 5] = data[pos + 5];
                            pos += 6;
                        }
                    }
                }
            }
        }
    }

    public final void drawFrame(Graphics g, int x, int y, int frame) {
        drawFrameWithTransform(g, x, y, frame, Sprite.TRANS_NONE);
    }

    public final void drawFrameWithTransform(Graphics g, int x, int y, int frame, int transform) {
        if (image == null) return;

        // Example with frameCount 8: frame 10 draws frame 2 and frame -3 draws frame 0.
        if (frame >= frameCount) {
            frame %= frameCount;
        } else if (frame < 0) {
            frame = 0;
        }

        int pos = 1 + 6 * frame + 1;

        short srcX;
        // -2 marks a composite frame made of up to five other frames
        if ((srcX = frames[pos - 1]) == -2) {
            // Up to five parts, each drawn recursively at the same x, y and transform.
            for (int part = pos; part < pos + 6 - 1; ++part) {
                short partFrame;
                if ((partFrame = frames[part]) == -1) return;
                drawFrameWithTransform(g, x, y, partFrame, transform);
            }
        } else {
            int srcY = frames[pos++];
            int width = frames[pos++];
            int height = frames[pos++];
            int offsetX = frames[pos++];
            int offsetY = frames[pos];
            // Subtracting the offsets puts the frame's anchor point at (x, y).
            g.drawRegion(image, srcX, srcY, width, height, transform, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * prop is a slot within the frame: 2 is width and 3 is height. For a composite frame, height
     * spans from the highest part top (minus offsetY) to the lowest part bottom. Other props come
     * from the first part. Example: parts with offsetY 10 and 4, both 20 high, span -10 to 16, so
     * the height is 26.
     */
    public final int getFrameProperty(int frame, int prop) {
        int base = 1 + frame * 6;
        int value = frames[base + prop];
        if (frames[base] == -2) {
            int top;
            switch (prop) {
                case 3:
                    top = -getFrameProperty(frames[base + 1], 5);
                    int bottom = top + getFrameProperty(frames[base + 1], 3);
                    int part = 2;

                    while (part < 6) {
                        if (frames[base + part] == -1) {
                            break;
                        }

                        int partTop = -getFrameProperty(frames[base + part], 5);
                        int partBottom = partTop + getFrameProperty(frames[base + part], 3);
                        if (partTop < top) top = partTop;
                        if (bottom < partBottom) bottom = partBottom;
                        ++part;
                    }

                    value = bottom - top;
                    break;

                default:
                    value = getFrameProperty(frames[base + 1], prop);
            }
        }

        return value;
    }

    public final int getFrameWidth(int frame) {
        return getFrameProperty(frame, 2);
    }

    public final int getFrameHeight(int frame) {
        return getFrameProperty(frame, 3);
    }

    public final int getCurrentWidth() {
        // With no sequence chosen, frame 0 stands in.
        return currentSequence == null ? getFrameWidth(0) : getFrameWidth(currentSequence[0]);
    }

    public final int[] getSequence(int index) {
        return (int[]) sequences.elementAt(index);
    }

    public final int getProgressPercent() {
        // Maps the time played so far, steps times frameTime plus elapsedTime, onto 0 to 100 over
        // the sequence's full duration; it needs a current sequence.
        return GameUtil.lerp(0, 100, 0,
            frameTime * currentSequence.length,
            sequencePosition * frameTime + elapsedTime);
    }

    public final int addSequence(int[] data) {
        sequences.addElement(data);
        return sequences.size() - 1;
    }

    public final void setSequence(int index) {
        int[] sequence = (int[]) sequences.elementAt(index);
        // Choosing the same array again does not restart playback.
        if (currentSequence != sequence) {
            currentSequence = sequence;
            sequenceIndex = index;
            resetPlayback();
        }
    }

    private void resetPlayback() {
        frameIndex = currentSequence[0];
        elapsedTime = 0;
        sequencePosition = 0;
    }

    public final void advanceTime(int deltaMs) {
        elapsedTime += deltaMs;
        // Nothing moves until elapsed time exceeds frameTime. Several steps can pass at once:
        // frameTime 200 with 450 elapsed gives 2 steps and keeps 50.
        if (elapsedTime > frameTime) {
            int steps = elapsedTime / frameTime;
            elapsedTime -= steps * frameTime;

            if (playMode == 3) {
                // Random frame mode
                if (currentSequence != null) {
                    sequencePosition = GameUtil.randomBetween(0, currentSequence.length - 1);
                } else {
                    sequencePosition = GameUtil.randomBetween(0, frameCount - 1);
                }
            } else {
                sequencePosition += steps;

                int length = frameCount;
                if (currentSequence != null) {
                    length = currentSequence.length;
                }

                if (sequencePosition >= length) {
                    // Brings the position back inside the length. In mode 2 it is then pinned to
                    // the last position. The listener hears of every pass past the end in any mode
                    // except 3.
                    int wraps = sequencePosition / length;
                    sequencePosition -= wraps * length;

                    if (playMode == 1) {
                        // Loop mode — sequencePosition already wrapped
                    } else if (playMode == 2) {
                        // Hold on the last frame
                        sequencePosition = length - 1;
                    }

                    if (listener != null) {
                        listener.onAnimationEvent(sequenceIndex);
                    }
                }
            }

            // Update frameIndex
            frameIndex = sequencePosition;
            if (currentSequence != null) {
                frameIndex = currentSequence[sequencePosition];
            }
        }
    }

    public final void draw(Graphics g, int x, int y) {
        drawFrame(g, x, y, frameIndex);
    }
}
