/*
 * Holds a string as a byte array and edits it by building new arrays. append joins two arrays into
 * a fresh one, and substring copies a range. replaceAll scans for a byte pattern and rebuilds the
 * text from the unmatched slices and the replacement.
 */
package unnamed;

/**
 * A string held as bytes, one byte a character, as the bitmap fonts and text tables use them.
 */
public final class Text {
    public byte[] bytes;

    public Text(String s) {
        // getBytes uses the platform's default charset, so one byte per character holds only for
        // single-byte encodings.
        bytes = s.getBytes();
    }

    public Text(byte[] b) {
        bytes = b;
    }

    public Text(byte[] b, int offset, int length) {
        bytes = new byte[length];
        System.arraycopy(b, offset, bytes, 0, length);
    }

    public final int length() {
        return bytes.length;
    }

    public final void append(Text t) {
        byte[] joined = new byte[bytes.length + t.bytes.length];
        System.arraycopy(bytes, 0, joined, 0, bytes.length);
        System.arraycopy(t.bytes, 0, joined, bytes.length, t.bytes.length);
        bytes = joined;
    }

    public final Text substring(int start, int end) {
        // end is exclusive, so the result has end - start bytes.
        return new Text(bytes, start, end - start);
    }

    /**
     * Puts replacement in place of every occurrence of target.
     */
    public final void replaceAll(byte[] replacement, byte[] target) {
        Text result = new Text("");
        int start = 0;
        // The last start tried is bytes.length - target.length, where the pattern still fits.
        for (int i = 0; i <= bytes.length - target.length; i++) {
            int k = 0;
            while (k < target.length && bytes[i + k] == target[k]) {
                k++;
            }
            if (k == target.length) {
                result.append(substring(start, i));
                result.append(new Text(replacement));
                start = i + target.length;
                // The loop's i++ then lands just past the match, so matches never overlap. Take
                // "aaa" with target "aa" and replacement "b": the match at 0 sets start to 2, the
                // scan stops, and the result is "ba".
                i = start - 1;
            }
        }
        result.append(substring(start, bytes.length));
        bytes = result.bytes;
    }

    public final String toString() {
        return new String(bytes);
    }
}
