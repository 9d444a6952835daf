/*
 * Tests SpriteSequence loading frames from short arrays in several layouts, then timed playback
 * through sequences and play modes. Each frame has six properties read through getFrameProperty.
 * The listener counts events and records the sequence index each one reports. GameUtil.random is
 * static and is replaced where random mode is checked.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class SpriteSequenceTest {

    private SpriteSequence s;
    /**
     * lastEvent stays -1 until the first event.
     */
    private int events, lastEvent = -1;

    @Before
    public void setUp() {
        new GameUtil();
        s = new SpriteSequence();
        s.listener = seq -> { events++; lastEvent = seq; };
    }

    private int[] props(int frame) {
        int[] p = new int[6];
        for (int i = 0; i < 6; i++) p[i] = s.getFrameProperty(frame, i);
        return p;
    }

    /** frameCount frames in raw form, all zero. */
    private void loadBlank(int frameCount) {
        // Raw layout: the frame count, then six zero shorts per frame.
        short[] data = new short[1 + 6 * frameCount];
        data[0] = (short) frameCount;
        s.load(null, data);
    }

    /** Sequence {5,6,7} selected as sequence index 1. */
    private void playSequence(int mode) {
        loadBlank(10);
        s.addSequence(new int[]{0});
        // Sequence 0 is added first, so that {5, 6, 7} gets index 1.
        s.setSequence(s.addSequence(new int[]{5, 6, 7}));
        s.playMode = mode;
    }

    @Test
    public void loadRawFormUsesSixShortsPerFrame() {
        // The count 2 is followed by two frames of six shorts, so frame 1 takes 7 to 12, and frame
        // 0's width and height are its third and fourth shorts, 3 and 4.
        s.load(null, new short[]{2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        assertEquals(2, s.frameCount);
        assertArrayEquals(new int[]{7, 8, 9, 10, 11, 12}, props(1));
        assertEquals(3, s.getFrameWidth(0));
        assertEquals(4, s.getFrameHeight(0));
    }

    @Test
    public void loadFormat2FullWidthWithMinusOneMarker() {
        // A -1 where a frame would start leaves that frame zero and uses only one short, so frame
        // 2 takes the six shorts right after it.
        s.load(null, new short[]{0x2003, 1, 2, 3, 4, 5, 6, -1, 7, 8, 9, 10, 11, 12});
        assertEquals(3, s.frameCount);
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, props(0));
        assertArrayEquals(new int[6], props(1));
        assertArrayEquals(new int[]{7, 8, 9, 10, 11, 12}, props(2));
    }

    @Test
    public void loadFormat2PackedSplitsBytesUnbiasesOffsetsAndKeepsCompositeFullWidth() {
        // srcX 200 srcY 3 | width 16 height 20 | offsets -3+128, 2+128; then a composite of frame 0
        s.load(null, new short[]{0x2802, (short) 0xC803, 0x1014, 0x7D82, -2, 0, -1, -1, -1, -1});
        assertEquals(2, s.frameCount);
        assertArrayEquals(new int[]{200, 3, 16, 20, -3, 2}, props(0));
        // Frame 1 is the composite, and its width is frame 0's full 16.
        assertEquals(16, s.getFrameWidth(1));
    }

    @Test
    public void loadOtherFormatLeavesFramesZero() {
        // With this header the count still comes out as 1, but the frame's properties are not read
        // and stay zero.
        s.load(null, new short[]{0x1001, 1, 2, 3, 4, 5, 6});
        assertEquals(1, s.frameCount);
        assertArrayEquals(new int[6], props(0));
    }

    @Test
    public void compositeTakesFirstPartPropertiesAndHeightSpansParts() {
        // Parts span 0..4, -2..1 and 3..9 (top = -offsetY); the -1 ends the part list.
        s.load(null, new short[]{4, 0, 0, 10, 4, 0, 0, 0, 0, 1, 3, 0, 2, 0, 0, 1, 6, 0, -3,
                -2, 0, 1, 2, -1, 0});
        // Frame 3 is the composite: its width 10 is the first part's, and its height runs from the
        // lowest top, -2, to the highest bottom, 9, which gives 11.
        assertEquals(10, s.getFrameWidth(3));
        assertEquals(11, s.getFrameHeight(3));
    }

    @Test
    public void advanceOnlyPastAFullFrameAndSkipsSeveralSteps() {
        loadBlank(10);
        // 200 ms is not enough for a step. A total of 201 gives one, and 801 in all gives four,
        // since each step needs more than 200.
        s.advanceTime(200);
        assertEquals(0, s.frameIndex);
        s.advanceTime(1);
        assertEquals(1, s.frameIndex);
        s.advanceTime(600);
        assertEquals(4, s.frameIndex);
    }

    @Test
    public void loopModeWrapsAndNotifiesListener() {
        playSequence(1);
        // 201 ms moves from 5 to 6. Another 400 brings the total to 601, three steps from 5: 6, 7,
        // then a wrap to 5, with one event for sequence 1.
        s.advanceTime(201);
        assertEquals(6, s.frameIndex);
        assertEquals(0, events);
        s.advanceTime(400);
        assertEquals(5, s.frameIndex);
        assertEquals(1, events);
        assertEquals(1, lastEvent);
    }

    @Test
    public void holdModeStaysOnLastFrameAndNotifiesListener() {
        playSequence(2);
        // 801 ms would give four steps, but hold stops on 7 and reports once.
        s.advanceTime(801);
        assertEquals(7, s.frameIndex);
        assertEquals(1, events);
    }

    @Test
    public void randomModeDrawsFromSequenceOrAmongAllFrames() {
        final int[] bound = new int[1];
        GameUtil.random = new Random() {
            public int nextInt(int n) {
                bound[0] = n;
                // Always picks the last choice, so the bound shows how many choices there were.
                return n - 1;
            }
        };
        playSequence(3);
        s.advanceTime(201);
        // The bound equals the sequence length, 3, and the last choice is frame 7.
        assertEquals(3, bound[0]);
        assertEquals(7, s.frameIndex);

        SpriteSequence bare = new SpriteSequence();
        bare.load(null, new short[]{4});
        bare.playMode = 3;
        bare.advanceTime(201);
        // Without a sequence, the draw covers all 4 frames and lands on 3; bare has no listener,
        // so events stays 0.
        assertEquals(3, bare.frameIndex);
        assertEquals(0, events);
    }

    @Test
    public void setSequenceResetsOnlyWhenSequenceChanges() {
        playSequence(1);
        s.advanceTime(201);
        // Selecting the current sequence keeps frame 6, while switching resets to the first frame
        // of the new one.
        s.setSequence(1);
        assertEquals(6, s.frameIndex);
        s.setSequence(0);
        assertEquals(0, s.frameIndex);
        s.setSequence(1);
        assertEquals(5, s.frameIndex);
    }
}
