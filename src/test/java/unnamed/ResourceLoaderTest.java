package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** ResourceLoader reading entries from the data buffer: blocks of entries and entries kept in files of their own. */
public class ResourceLoaderTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream data = new DataOutputStream(bytes);

    /** An entry header as the data file holds it: its size, its id and its type. */
    private void entry(int size, int id, int type) throws Exception {
        // A header is 9 bytes: an int size, an int id and a type byte.
        data.writeInt(size);
        data.writeInt(id);
        data.writeByte(type);
    }

    /** An entry of type 2 whose data is in the resource file named, dataSize bytes long. */
    private void external(int id, String name, int dataSize) throws Exception {
        // The size counts the 4-byte dataSize plus one byte for each name character, as writeBytes
        // writes them.
        entry(name.length() + 4, id, 0x80 | 2);
        data.writeInt(dataSize);
        data.writeBytes(name);
    }

    /** A loader whose data buffer holds what was written, read as the entry at offset. */
    private ResourceLoader loaded(long[] offsets, long[] ids) throws Exception {
        byte[] buffer = bytes.toByteArray();
        ResourceLoader loader = new ResourceLoader();
        loader.open(buffer.length, 16, 64, "M_3D");
        // The buffer is injected and marked loaded, so loadEntry reads these bytes without reading
        // a file.
        Field f = ResourceLoader.class.getDeclaredField("dataBuffer");
        f.setAccessible(true);
        f.set(loader, buffer);
        f = ResourceLoader.class.getDeclaredField("dataLoaded");
        f.setAccessible(true);
        f.setBoolean(loader, true);
        Method loadEntry = ResourceLoader.class.getDeclaredMethod("loadEntry", long.class);
        loadEntry.setAccessible(true);
        for (int i = 0; i < offsets.length; i++) {
            // The offset goes in the high 32 bits and the id in the low 32; offsets[i] is a long,
            // so the shift does not wrap.
            loadEntry.invoke(loader, Long.valueOf(offsets[i] << 32 | ids[i]));
        }
        return loader;
    }

    @Test
    public void eachModelOfABlockKeepsItsOwnId() throws Exception {
        // A block of size 4 + 2 × (9-byte header + 1 data byte) = 24, holding two models.
        entry(4 + 2 * 10, 99, 9);
        data.writeInt(0);
        entry(1, 1, 2);
        data.writeByte(7);
        entry(1, 2, 2);
        data.writeByte(8);
        ResourceLoader loader = loaded(new long[] {0}, new long[] {99});
        // Both models share one data array, and each is read at its own offset.
        assertEquals(7, loader.fetchModel(1).data[loader.fetchModel(1).offset]);
        assertEquals(8, loader.fetchModel(2).data[loader.fetchModel(2).offset]);
    }

    @Test
    public void aMissingResourceFileLeavesTheNextExternalEntryLoadable() throws Exception {
        external(5, "missing", 1);
        // The second entry starts where the first one ends.
        int second = bytes.size();
        external(6, "a", 1);
        ResourceLoader loader = loaded(new long[] {0, second}, new long[] {5, 6});
        assertNull(loader.fetchModel(5));
        assertNotNull(loader.fetchModel(6));
    }
}
