package unnamed;

/**
 * Big-endian reads from byte arrays.
 */
public final class ByteUtils {

    public static int readInt(byte[] b, int offset) {
        // & 0xFF stops bytes above 127 from being sign-extended into the higher bits.
        return (b[offset] & 0xFF) << 24 | (b[offset + 1] & 0xFF) << 16 | (b[offset + 2] & 0xFF) << 8 | (b[offset + 3] & 0xFF);
    }

    public static short readShortAt(byte[] b, int offset) {
        // The cast keeps the sign, so 0xFFFF reads as -1.
        return (short) ((b[offset] & 0xFF) << 8 | (b[offset + 1] & 0xFF));
    }

    /** Lets the memory of dropped resources go. */
    public static void flush() {
        System.gc();
    }
}
