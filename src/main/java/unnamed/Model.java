package unnamed;

/**
 * A slice of a byte buffer holding one sound.
 */
public final class Model {
    public byte[] data;
    public int offset;
    public int length;

    /**
     * Keeps a reference to data, not a copy, so later writes to the array show through.
     */
    public final void load(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
