/*
 * Wraps an int id as a hash key; its equality and hash code depend on the id alone.
 */
package unnamed;

/**
 * Cache key compared by id alone.
 */
public final class CacheKey {
    public int id;

    public CacheKey(int id) {
        this.id = id;
    }

    public final int hashCode() {
        return id;
    }

    public final boolean equals(Object o) {
        return o instanceof CacheKey && ((CacheKey) o).id == id;
    }
}
