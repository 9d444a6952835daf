/*
 * Checks three text helpers of GameUtil: splitText cuts text at a separator, trimSpaces removes
 * one space from an end, and wrapText breaks text into lines by glyph width, pipe bytes and a
 * page-break byte. Each helper returns Text, so strings and trim turn results into String values
 * that the assertions can compare by content.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameUtilTest {

    /**
     * Keeps order and length, so assertArrayEquals compares the pieces one for one by their text.
     */
    private static String[] strings(Text[] texts) {
        String[] s = new String[texts.length];
        for (int i = 0; i < texts.length; i++) s[i] = texts[i].toString();
        return s;
    }

    private static String trim(String s) {
        return GameUtil.trimSpaces(new Text(s)).toString();
    }

    /** Every character one pixel wide, no image needed. */
    private static String[] wrap(byte[] text, int maxWidth, int linesPerPage) {
        Font2 font = new Font2();
        // With a glyph width of 1, a line's width equals its byte count, so maxWidth works as a
        // character limit: "aa bb" is 5 wide.
        font.setGlyphs(new SpriteSequence(), 1, 8);
        return strings(GameUtil.wrapText(font, new Text(text), maxWidth, linesPerPage));
    }

    @Test
    public void splitKeepsSeparatorAtStartOfLaterPieces() {
        assertArrayEquals(new String[]{"ab", " cd", " ef"}, strings(GameUtil.splitText(new Text("ab cd ef"), ' ')));
        assertArrayEquals(new String[]{"a", ",b"}, strings(GameUtil.splitText(new Text("a,b"), ',')));
    }

    @Test
    public void splitDropsEmptyPieces() {
        assertArrayEquals(new String[]{" ab"}, strings(GameUtil.splitText(new Text(" ab"), ' ')));
        // Empty input gives an empty array, not an array holding one empty piece.
        assertEquals(0, GameUtil.splitText(new Text(""), ' ').length);
    }

    @Test
    public void trimRemovesAtMostOneSpaceFromAnEnd() {
        assertEquals("ab", trim(" ab"));
        assertEquals("ab", trim("ab "));
        assertEquals(" ab", trim("  ab"));
        assertEquals("ab", trim("ab"));
        assertEquals("", trim(""));
    }

    @Test
    public void trimWithSpacesAtBothEndsRemovesOnlyTrailing() {
        // Trimming is not symmetric: with a space at each end, only the trailing one goes.
        assertEquals(" ab", trim(" ab "));
    }

    @Test
    public void wrapBreaksWhenLineWidthReachesMax() {
        // "aa" + " bb" is exactly 5 wide, which already breaks; leading spaces are trimmed.
        assertArrayEquals(new String[]{"aa", "bb", "cc"}, wrap("aa bb cc".getBytes(), 5, 10));
        // At a limit of 6, "aa bb" is 5 wide and fits, but adding " cc" would make 8, so cc starts
        // a new line.
        assertArrayEquals(new String[]{"aa bb", "cc"}, wrap("aa bb cc".getBytes(), 6, 10));
    }

    @Test
    public void wrapBreaksAtPipeAsFirstOrSecondByte() {
        // The piece " |" carries the pipe as its second byte and forces a break without appearing
        // in either line.
        assertArrayEquals(new String[]{"aa", "bb"}, wrap("aa | bb".getBytes(), 100, 10));
        // A pipe as the very first byte breaks before anything is placed, so the first line is
        // empty.
        assertArrayEquals(new String[]{"", "aa"}, wrap("| aa".getBytes(), 100, 10));
    }

    @Test
    public void wrapPageBreakPadsToNextFullPage() {
        byte[] pageBreak = {'a', ' ', -74, ' ', 'b'};
        // With 3 lines per page, "a" fills one line and two empty lines pad that page, so "b"
        // opens the next page: 1 + 2 = 3.
        assertArrayEquals(new String[]{"a", "", "", "b"}, wrap(pageBreak, 100, 3));
        // No padding when the lines already fill whole pages.
        assertArrayEquals(new String[]{"a", "b"}, wrap(pageBreak, 100, 1));
    }
}
