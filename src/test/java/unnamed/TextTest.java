/*
 * Tests check that Text appends, copies half-open substrings and replaces byte sequences; the
 * replace tests go through a helper that builds a Text, runs its replaceAll and converts back to a
 * String.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextTest {

    /**
     * The replacement comes before the target here, in the same order the bytes are passed to
     * Text.replaceAll.
     */
    private static String replaceAll(String text, String replacement, String target) {
        Text t = new Text(text);
        t.replaceAll(replacement.getBytes(), target.getBytes());
        return t.toString();
    }

    @Test
    public void appendJoinsBytesAtTheEnd() {
        Text t = new Text("ab");
        t.append(new Text("cd"));
        assertEquals("abcd", t.toString());
    }

    @Test
    public void substringCopiesStartToEndExclusive() {
        assertEquals("bc", new Text("abcd").substring(1, 3).toString());
    }

    @Test
    public void replaceAllReplacesEveryTargetIncludingBothEnds() {
        assertEquals("+a+b+", replaceAll("--a--b--", "+", "--"));
        assertEquals("a; b; ; c", replaceAll("a,b,,c", "; ", ","));
    }

    @Test
    public void replaceAllMatchesLeftToRightWithoutOverlap() {
        // In "aaa", the "aa" at index 0 becomes X, and the last "a" alone cannot match, giving
        // "Xa".
        assertEquals("Xa", replaceAll("aaa", "X", "aa"));
    }

    @Test
    public void replaceAllLeavesTextWithoutFullTargetUnchanged() {
        // Each dash here stands alone, so "--" never matches.
        assertEquals("a-b-", replaceAll("a-b-", "+", "--"));
        assertEquals("a", replaceAll("a", "+", "--"));
    }
}
