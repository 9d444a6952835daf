/*
 * Loads images, sprite sequences and models into a Hashtable cache keyed by the low 32 bits of a
 * long id, and also reads localised texts and saves and loads record-store data. open prepares
 * buffers and loaders and sets state 2. startLoading or addToQueue hands over an id queue and sets
 * state 6, after which each update call handles one queue entry through processQueue; state
 * returns to 2 when the queue is done. An id whose high word is -1 runs one of the registered
 * Loader objects. Other ids point, through their high word, at an entry in dataBuffer, which
 * readChunk fills from the packed data file; that entry is parsed in place or read from a separate
 * resource file it names.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ResourceLoader extends BaseLoader {

    /**
     * Shared by readImage and loadTexts; the size given to open caps a streamed image and the text
     * file.
     */
    private static byte[] scratchBuffer;
    private static String gameName = "M_3D";
    private static String resourcePath = "/res/";
    private static String dataExtension = ".spg";
    private static String binaryExtension = ".bin";
    public static final String[] languageCodes = {"en", "fr", "it", "de", "es", "nl", "pt"};
    private static StringBuffer pathBuilder;
    /**
     * Queue of ids for processQueue; null once a queue has finished.
     */
    private long[] pendingIds;
    /**
     * Index of the entry processQueue handles next; readChunk and cancellation move it back.
     */
    private int pendingIndex;
    private InputStream resourceStream;
    private DataInputStream dataStream;
    /**
     * Set only by readChunk at the end of the data; until then loadEntry returns -1 without
     * touching the cache.
     */
    private boolean dataLoaded;
    private byte[] dataBuffer;
    private Loader[] loaders;
    private Hashtable cache;
    /**
     * A single key instance whose id is overwritten before each cache lookup, put or remove.
     */
    private CacheKey cacheKey;
    private int retryCount;
    /**
     * Last id put in or found in the cache, passed to runLoader; -1 when there is none.
     */
    private long lastLoadedId = -1;
    private int bytesRead = 0;
    /**
     * Percentage of dataBuffer filled, -1 before the first chunk; getProgress gives it a quarter
     * weight.
     */
    private int loadProgress = -1;
    public static int textCount;
    public static int versionTextIndex;
    public static Text[] texts;
    /**
     * Index into languageCodes, 0 to 6, used by loadTexts.
     */
    public int languageIndex = Config.defaultLanguage;

    public final int open(int maxFileSize, int cacheCapacity, int bufferSize, String resName) {
        return initialize(maxFileSize, cacheCapacity, bufferSize, resName);
    }

    private int initialize(int maxFileSize, int cacheCapacity, int bufferSize, String resName) {
        // gameName is static, so the latest open decides the data file name for every instance.
        gameName = resName;

        // A non-positive size leaves dataBuffer null, which makes readChunk a no-op and loadEntry
        // never load anything, because dataLoaded then stays false.
        if (maxFileSize > 0) {
            this.dataBuffer = new byte[maxFileSize];
        } else {
            this.dataBuffer = null;
        }

        // Only slots 0 and 1 are filled; a queue command naming another slot finds null.
        this.loaders = new Loader[4];
        setLoader(1, new Bootstrap());
        setLoader(0, new LoadTask());

        ResourceLoader.pathBuilder = new StringBuffer(128);
        // The path always starts with resourcePath. loadEntry appends a file name after this
        // prefix and then trims back to it.
        ResourceLoader.pathBuilder.insert(0, resourcePath);

        this.cache = new Hashtable(cacheCapacity);
        this.cacheKey = new CacheKey(0);

        ResourceLoader.scratchBuffer = new byte[bufferSize];

        // State 2 is the idle state startLoading requires; 6 is the loading state update acts on.
        super.state = 2;
        this.retryCount = 3;

        return 0;
    }

    public final int release() {
        for (int i = 0; i < this.loaders.length; i++) {
            this.loaders[i] = null;
        }

        this.loaders = null;
        texts = null;
        this.cache = null;
        this.cacheKey = null;
        ResourceLoader.pathBuilder = null;
        this.dataBuffer = null;

        return 0;
    }

    public final int update() {
        int result = 0;
        // Returns -1 when an entry failed to load four times in one call, otherwise 0.
        if (super.state == 6) {
            result = this.processQueue();
        }
        return result;
    }

    /** Retrieve a cached Image by key. */
    public final Image getImage(long key) {
        // Only the low 32 bits of the key are used, so ids that differ only in the high word (such
        // as the offset in loadEntry) map to the same entry.
        this.cacheKey.id = (int) key;
        return (Image) this.cache.get(this.cacheKey);
    }

    /** Retrieve a cached SpriteSequence by key. */
    public final SpriteSequence getSprite(long key) {
        this.cacheKey.id = (int) key;
        return (SpriteSequence) this.cache.get(this.cacheKey);
    }

    public final int startLoading(long[] keys) {
        // Refuses with -1 unless idle, so a running queue is never replaced; addToQueue extends
        // one instead.
        if (super.state == 0) {
            return -1;
        }
        if (super.state != 2) {
            return -1;
        }
        ByteUtils.flush();
        this.pendingIds = keys;
        this.pendingIndex = 0;
        super.state = 6;
        return 0;
    }

    private Model findModel(long key) {
        this.cacheKey.id = (int) key;
        return (Model) this.cache.get(this.cacheKey);
    }

    public final Model fetchModel(long key) {
        return this.findModel(key);
    }

    private final boolean isCached(long key) {
        this.cacheKey.id = (int) key;
        return this.cache.containsKey(this.cacheKey);
    }

    public final void readChunk() {
        if (this.dataBuffer == null) {
            return;
        }
        try {
            if (this.resourceStream == null) {
                this.resourceStream = this.getClass().getResourceAsStream(
                        new StringBuffer().append(resourcePath).append(gameName).append(dataExtension).toString());
            }

            // Reads at most 1 MiB per call, less when the buffer has less room left. Once the
            // buffer is full, chunkSize is 0, read returns 0 and the else branch marks the data
            // loaded.
            int chunkSize = 1048576; // 1MB
            if (this.dataBuffer.length - this.bytesRead < 1048576) {
                chunkSize = this.dataBuffer.length - this.bytesRead;
            }

            int bytesRead;
            if ((bytesRead = this.resourceStream.read(this.dataBuffer, this.bytesRead, chunkSize)) != -1 && bytesRead != 0) {
                this.bytesRead += bytesRead;
                // Percentage filled: with a 1001-byte buffer and 500 bytes read, 100 * 1000 / 500
                // is 200, and 10000 / 200 is 50.
                this.loadProgress = 10000 / (100 * (this.dataBuffer.length - 1) / this.bytesRead);
                // Offsets the increment at the end of processQueue, so when this runs during a
                // queue entry, the same entry runs again on the next update until the data is
                // loaded.
                --this.pendingIndex;
            } else {
                // End of stream and a full buffer both count as finished; bytesRead jumps to the
                // buffer length either way.
                this.loadProgress = 100;
                this.bytesRead = this.dataBuffer.length;
                this.resourceStream.close();
                this.dataLoaded = true;
            }
        } catch (Exception ex) {}
    }

    private final int processQueue() {
        // Cancellation before loading steps back one entry and drops that earlier entry from the
        // cache, unless the current id is a loader command. Processing then goes on with the
        // earlier entry, which is loaded again.
        if (Engine.cancelRequested) {
            if (this.pendingIndex > 0) {
                if ((int) (this.pendingIds[this.pendingIndex] >> 32) != -1) {
                    this.pendingIndex--;
                    this.removeEntry(this.pendingIds[this.pendingIndex]);

                    if (this.pendingIndex > 0) {
                        this.lastLoadedId = this.pendingIds[this.pendingIndex - 1];
                    } else {
                        this.lastLoadedId = -1;
                    }
                }
            }
            Engine.cancelRequested = false;
        }
        long currentId;
        // An id of 0 is skipped but still counts as a queue step.
        if ((currentId = this.pendingIds[this.pendingIndex]) != 0) {
            // -1 in the high word runs the loader whose index is in the low word
            if ((int) (currentId >> 32) == -1) {
                this.runLoader(this.lastLoadedId, (int) currentId);
                // Cleared so that a second loader command in a row gets -1.
                this.lastLoadedId = -1;
            } else {
                if (!this.isCached(currentId)) {
                    System.gc();
                    this.retryCount = 3;
                    boolean found = false;
                    // Each failure costs one retry. The fourth failed attempt returns -1 with
                    // pendingIndex and state unchanged, so the next update tries the same entry
                    // again with a fresh count of 3.
                    while (!found) {
                        this.loadEntry(currentId);
                        this.cacheKey.id = (int) currentId;
                        // Success means an entry now sits under the low word of the queued id.
                        // loadEntry stores it under the id read from the buffer, so the two must
                        // agree, or every attempt counts as failed.
                        if (this.cache.get(this.cacheKey) != null) {
                            found = true;
                            this.lastLoadedId = currentId;
                        } else {
                            this.retryCount--;
                            if (this.retryCount < 0) {
                                return -1;
                            }
                            ByteUtils.flush();
                        }
                    }
                } else {
                    this.lastLoadedId = currentId;
                }
            }
        }
        // Cancellation after loading drops the entry just handled and steps back, so the increment
        // below lands on the same index and the entry is loaded again on the next update.
        if (Engine.cancelRequested) {
            if (this.pendingIndex >= 0) {
                if ((int) (this.pendingIds[this.pendingIndex] >> 32) != -1) {
                    this.removeEntry(this.pendingIds[this.pendingIndex]);
                    ByteUtils.flush();
                    this.pendingIndex--;

                    if (this.pendingIndex > 0) {
                        this.lastLoadedId = this.pendingIds[this.pendingIndex - 1];
                    } else {
                        this.lastLoadedId = -1;
                    }
                }
            }
            Engine.cancelRequested = false;
        }

        this.pendingIndex++;

        // After the last entry, the queue is dropped and state returns to 2, which getProgress
        // reports as 100.
        if (this.pendingIndex == this.pendingIds.length) {
            this.pendingIndex = 0;
            this.pendingIds = null;
            super.state = 2;
            ByteUtils.flush();
        }

        return 0;
    }

    private final void runLoader(long key, int loaderIndex) {
        Loader loader = this.loaders[loaderIndex];
        try {
            // Exceptions from a loader are swallowed, and the queue moves on either way.
            loader.load();
        } catch (Exception ex) {}
    }

    private final void readEntry(byte type, DataInputStream stream, int size, long id) throws IOException {
        // Type 1 is read by readImage, 11 by readSprite, 9 by readBlock and 2, 3, 4, 6 and 7 by
        // readModel; any other type consumes nothing from the stream.
        switch (type) {
            case 1:
                this.readImage(stream, size, id);
                break;
            case 11:
                this.readSprite(stream, size, id);
                break;
            case 9:
                this.readBlock(stream, size);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                this.readModel(stream, size, id);
                break;
        }
    }

    private final void readEntryFromBuffer(byte type, int offset, int size, long id) throws Exception {
        // Same type dispatch as readEntry, but reading from dataBuffer at offset.
        switch (type) {
            case 1:
                this.readImageBuffered(offset, size, id);
                break;
            case 11:
                this.readSpriteBuffered(offset, size, id);
                break;
            case 9:
                this.readBlockBuffered(offset, size);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                this.readModelBuffered(offset, size, id);
                break;
        }
    }

    /**
     * Entry layout at the offset: int entrySize, int id, then one type byte. Bit 6 of the type is
     * cleared. Returns the type, or -1 when the data is not loaded or reading fails.
     */
    private final byte loadEntry(long id) {
        byte type = -1;

        try {
            if (this.dataLoaded) {
                // the high word of the id is the entry's offset in the data buffer
                int byteOffset = (int) (id >> 32);
                int entrySize = ByteUtils.readInt(this.dataBuffer, byteOffset);
                int entryId = ByteUtils.readInt(this.dataBuffer, byteOffset += 4);
                byteOffset += 4;
                type = this.dataBuffer[byteOffset];
                ++byteOffset;

                // The 0x40 bit is dropped before the type is used; for example, 0x41 becomes image
                // type 1.
                if ((type & 0x40) == 64) {
                    type = (byte) (type & 0xFFFFFFBF);
                }

                // bit 7 set: the entry lives in a separate resource file named in the buffer
                if ((type & ~0x7F) == 0xFFFFFF80) {
                    type = (byte) (type & 0x7F);
                    // Here entrySize counts this 4-byte dataSize field plus the name bytes, while
                    // dataSize is the size handed to the type's reader.
                    int dataSize = ByteUtils.readInt(this.dataBuffer, byteOffset);
                    byteOffset += 4;

                    // The file name occupies entrySize minus 4 bytes, each byte taken as one
                    // char.
                    for (int k = 0; k < entrySize - 4; ++k) {
                        ResourceLoader.pathBuilder.append((char) this.dataBuffer[byteOffset++]);
                    }

                    try {
                        this.openEntry(type, pathBuilder.toString(), dataSize, entryId);
                    } finally {
                        // Trims pathBuilder back to the resourcePath prefix so the next name starts
                        // clean, also when the entry could not be read.
                        ResourceLoader.pathBuilder = pathBuilder.delete(resourcePath.length(), 128 - resourcePath.length());
                    }
                } else {
                    // For an inline entry the body starts right after the 9-byte header, and
                    // entrySize is its length.
                    this.readEntryFromBuffer(type, byteOffset, entrySize, entryId);
                }
            }
        } catch (Exception ex) {}

        // Returned with bits 6 and 7 cleared; processQueue ignores it and checks the cache
        // instead.
        return type;
    }

    private final void openEntry(byte type, String path, int size, int entryId) throws IOException {
        // Reads one entry from the named resource, closing the stream even when reading throws.
        this.resourceStream = this.getClass().getResourceAsStream(path);
        if (this.resourceStream == null) ByteUtils.flush();
        this.dataStream = new DataInputStream(this.resourceStream);
        try {
            this.readEntry(type, this.dataStream, size, entryId);
        } finally {
            this.resourceStream.close();
        }
    }

    private final int readSprite(DataInputStream stream, int size, long id) throws IOException {
        // Layout: int frameDataSize, that many bytes of shorts, then the image bytes. For example,
        // size 1000 with frameDataSize 40 gives 20 shorts and a 956-byte image.
        int frameDataSize = stream.readInt();
        size -= 4;
        byte[] frameData = new byte[frameDataSize];
        stream.readFully(frameData, 0, frameDataSize);
        byte[] imageData = new byte[size - frameDataSize];
        stream.readFully(imageData, 0, imageData.length);
        Image image = Image.createImage(imageData, 0, imageData.length);
        short[] spriteData = new short[frameDataSize / 2];

        for (int k = 0; k < frameDataSize / 2; ++k) {
            spriteData[k] = ByteUtils.readShortAt(frameData, k * 2);
        }

        SpriteSequence sprite = new SpriteSequence();
        sprite.load(image, spriteData);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, sprite);
        return 0;
    }

    private final int readSpriteBuffered(int offset, int size, long id) throws IOException {
        // Same layout as readSprite, but the shorts and the image are read in place from
        // dataBuffer, so only the short array is allocated.
        int frameDataSize = ByteUtils.readInt(this.dataBuffer, offset);
        size -= 4;
        offset += 4;
        short[] spriteData = new short[frameDataSize / 2];

        for (int k = 0; k < frameDataSize / 2; ++k) {
            spriteData[k] = ByteUtils.readShortAt(this.dataBuffer, offset);
            offset += 2;
        }

        Image image = Image.createImage(this.dataBuffer, offset, size - frameDataSize);
        SpriteSequence sprite = new SpriteSequence();
        sprite.load(image, spriteData);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, sprite);
        return 0;
    }

    private final int readBlock(DataInputStream stream, int size) throws IOException {
        int bytesRead = 0;
        // Skips the block's 4-byte header, which size includes.
        stream.readFully(new byte[4], 0, 4);
        bytesRead += 4;

        // Each nested entry is a 9-byte header (int size, int id, type byte) plus its body, so
        // bodies of 100 and 50 bytes give size 4 + 109 + 59 = 172. readEntry must consume exactly
        // entrySize bytes, or the next header is misread; nested types are used as read, without
        // clearing bits 6 or 7.
        while (bytesRead < size) {
            int entrySize = stream.readInt();
            int entryId = stream.readInt();
            byte entryType = stream.readByte();
            this.readEntry(entryType, stream, entrySize, entryId);
            bytesRead += entrySize + 9;
        }

        return 0;
    }

    private final int readBlockBuffered(int offset, int size) throws Exception {
        int bytesRead = 4;
        offset += 4;

        while (bytesRead < size) {
            int entrySize = ByteUtils.readInt(this.dataBuffer, offset);
            offset += 4;
            int entryId = ByteUtils.readInt(this.dataBuffer, offset);
            offset += 4;
            byte entryType = this.dataBuffer[offset];
            ++offset;
            this.readEntryFromBuffer(entryType, offset, entrySize, entryId);
            bytesRead += entrySize + 9;
            // The offset moves on by entrySize whatever the type, so a type with no reader is
            // stepped over.
            offset += entrySize;
        }

        return 0;
    }

    private final int readModel(DataInputStream stream, int size, long id) throws IOException {
        // Copies the body into a fresh array, whereas readModelBuffered hands Model the shared
        // dataBuffer with an offset.
        byte[] modelData = new byte[size];
        stream.readFully(modelData, 0, size);
        Model model = new Model();
        model.load(modelData, 0, size);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, model);
        return 0;
    }

    private final int readModelBuffered(int offset, int size, long id) throws IOException {
        Model model = new Model();
        model.load(this.dataBuffer, offset, size);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, model);
        return 0;
    }

    private final int readImage(DataInputStream stream, int size, long id) throws IOException {
        // size must not exceed the scratch buffer length given to open, or readFully throws.
        stream.readFully(ResourceLoader.scratchBuffer, 0, size);
        Image image = Image.createImage(ResourceLoader.scratchBuffer, 0, size);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, image);
        return 0;
    }

    private final int readImageBuffered(int offset, int size, long id) throws Exception {
        Image image = Image.createImage(this.dataBuffer, offset, size);
        this.cacheKey.id = (int) id;
        this.cache.put(this.cacheKey, image);
        return 0;
    }

    /** Append entries to the current load queue. */
    public final void addToQueue(long[] newIds) {
        // With no queue this is startLoading, which has no effect unless state is 2. Otherwise the
        // new ids go after the current ones and pendingIndex is kept.
        if (this.pendingIds == null || this.pendingIds.length == 0) {
            this.startLoading(newIds);
            return;
        }

        long[] combined = new long[this.pendingIds.length + newIds.length];
        System.arraycopy(this.pendingIds, 0, combined, 0, this.pendingIds.length);
        System.arraycopy(newIds, 0, combined, this.pendingIds.length, newIds.length);
        this.pendingIds = combined;
        super.state = 6;
    }

    /** Remove multiple resources from cache. */
    public final int removeEntries(long[] ids) {
        for (int i = 0; i < ids.length; ++i) {
            // Loader commands (high word -1) have no cache entry and are skipped.
            if ((int) (ids[i] >> 32) != -1) {
                this.removeEntry(ids[i]);
            }
        }
        return 0;
    }

    /** Remove a single resource from cache. */
    private int removeEntry(long key) {
        this.cacheKey.id = (int) key;
        // -1 when nothing was cached under that key.
        if (this.cache.remove(this.cacheKey) == null) {
            return -1;
        }
        return 0;
    }

    public final int getProgress() {
        if (super.state == 2) {
            return 100;
        }
        if (super.state == 6 && this.pendingIds.length > 0 && this.pendingIndex > 0) {
            // Queue progress takes three quarters and the data file the last quarter. With 5 ids
            // at index 2: 100 * 4 / 2 is 200, 10000 / 200 is 50, a quarter is 12 and three times
            // that is 36; adding 100 / 4 for loaded data gives 61.
            int percent = 10000 / (100 * (this.pendingIds.length - 1) / this.pendingIndex);
            percent = percent / 4;
            return percent * 3 + this.loadProgress / 4;
        }
        // Also reached at index 0 of a queue.
        return 0;
    }

    public static void setTextCounts(int count, int versionIndex, int param3, int param4) {
        // Only the first two values are kept, in static fields that loadTexts reads.
        ResourceLoader.textCount = count;
        ResourceLoader.versionTextIndex = versionIndex;
    }

    public final void loadTexts() {
        ResourceLoader.texts = new Text[ResourceLoader.textCount];
        short length = 0;
        int offset = 0;

        // The file is resourcePath + "cUItext_" + language code + ".bin", for example
        // cUItext_fr.bin for languageIndex 1.
        StringBuffer buf = new StringBuffer("cUItext_");
        buf.append(languageCodes[this.languageIndex]).append(binaryExtension);
        this.readResource(ResourceLoader.scratchBuffer, buf.toString());

        try {
            // Each text is a short length followed by that many bytes; an exception ends the loop
            // and leaves the remaining texts null.
            for (int i = 0; i < ResourceLoader.textCount; i++) {
                length = ByteUtils.readShortAt(ResourceLoader.scratchBuffer, offset);
                offset += 2;
                ResourceLoader.texts[i] = new Text(ResourceLoader.scratchBuffer, offset, length);
                offset += length;
            }
        } catch (Exception ex) {}

        // Byte 35 is '#'. Each '#' in the text at versionTextIndex is replaced by the version.
        final byte[] marker = {35};
        ResourceLoader.texts[ResourceLoader.versionTextIndex].replaceAll(
                Engine.midletVersion.getBytes(), marker);
        ByteUtils.flush();
    }

    /**
     * Returns 0 on success, -3 when reading fails and -4 when opening or closing fails; a single
     * read call fills at most buffer.length bytes.
     */
    private final int readResource(byte[] buffer, String resName) {
        int result;
        try {
            InputStream stream = this.getClass().getResourceAsStream(new StringBuffer().append(resourcePath).append(resName).toString());
            result = 0;
            DataInputStream dataInput = new DataInputStream(stream);
            try {
                dataInput.read(buffer);
                result = 0;
            } catch (Exception ex) {
                result = -3;
            }
            dataInput.close();
        } catch (Exception ex) {
            result = -4;
        }
        return result;
    }

    private void setLoader(int index, Loader loader) {
        this.loaders[index] = loader;
    }

    /**
     * Save a byte array as a persistent record store entry.
     * Overwrites existing record if one exists with the same name.
     * @return true if saved successfully
     */
    public final boolean saveRecord(String recordName, byte[] data) {
        RecordStore store = null;
        try {
            // The store is deleted and recreated, so after a successful save it holds one record,
            // which in a new store gets record id 1, the id loadRecord reads.
            if (ResourceLoader.recordExists(recordName)) {
                RecordStore.deleteRecordStore(recordName);
            }
            store = RecordStore.openRecordStore(recordName, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            return true;
        } catch (RecordStoreNotFoundException ex) {
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        } catch (IllegalArgumentException ex) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
        // Reached when any record-store step threw.
        return false;
    }

    private static boolean recordExists(String recordName) {
        try {
            // Opening without create throws RecordStoreNotFoundException for a missing store;
            // other failures also give false.
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            store.closeRecordStore();
            return true;
        } catch (RecordStoreNotFoundException ex) {
            return false;
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        } catch (IllegalArgumentException ex) {
        }
        return false;
    }

    /** Load a record by store name. */
    public static byte[] loadRecord(String recordName) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(recordName, false);
            store.getNumRecords();
            store.getRecordSize(1);
            // Record 1 is the single record saveRecord writes; null is returned on any failure.
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreNotFoundException ex) {
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        } catch (IllegalArgumentException ex) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException ex) {
            } catch (RecordStoreException ex) {
            }
        }
        return null;
    }
}
