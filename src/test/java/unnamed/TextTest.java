package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextTest {

    private static String split(String text, String replacement, String delimiter) {
        Text t = new Text(text);
        t.split(replacement.getBytes(), delimiter.getBytes());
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
    public void splitReplacesEveryDelimiterIncludingBothEnds() {
        assertEquals("+a+b+", split("--a--b--", "+", "--"));
        assertEquals("a; b; ; c", split("a,b,,c", "; ", ","));
    }

    @Test
    public void splitMatchesLeftToRightWithoutOverlap() {
        assertEquals("Xa", split("aaa", "X", "aa"));
    }

    @Test
    public void splitLeavesTextWithoutFullDelimiterUnchanged() {
        assertEquals("a-b-", split("a-b-", "+", "--"));
        assertEquals("a", split("a", "+", "--"));
    }
}
