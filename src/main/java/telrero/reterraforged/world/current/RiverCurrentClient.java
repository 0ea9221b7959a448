/*
 * Keeps the current data the server has sent for one level at a time, keyed like RiverCurrent.key.
 * receive and tick drop everything when the level object changes, and the whole cache is emptied
 * once it reaches MAX_CHUNKS.
 */
package telrero.reterraforged.world.current;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The river current the server has sent, per chunk.
public final class RiverCurrentClient {

    private static final int MAX_CHUNKS = 16384;

    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    private static volatile Object level;
    public static volatile int seaLevel;

    private RiverCurrentClient() {
    }

    public static void receive(Object currentLevel, int levelSeaLevel, int chunkX, int chunkZ, byte[] data) {
        tick(currentLevel);
        seaLevel = levelSeaLevel;
        // Data of the wrong size is ignored, though the sea level is still taken.
        if (data.length != RiverCurrent.BYTES) {
            return;
        }
        if (CHUNKS.size() >= MAX_CHUNKS) {
            CHUNKS.clear();
        }
        CHUNKS.put(RiverCurrent.key(chunkX, chunkZ), data);
    }

    // Drops the chunks of a level once another one is current.
    public static void tick(Object currentLevel) {
        if (currentLevel != level) {
            CHUNKS.clear();
            level = currentLevel;
        }
    }

    public static void unload(Object chunkLevel, int chunkX, int chunkZ) {
        if (chunkLevel != level || CHUNKS.isEmpty()) {
            return;
        }
        CHUNKS.remove(RiverCurrent.key(chunkX, chunkZ));
    }

    public static boolean isEmpty() {
        return CHUNKS.isEmpty();
    }

    public static byte[] get(Object currentLevel, int chunkX, int chunkZ) {
        // A null level skips this check and reads whatever is stored.
        if (currentLevel != null && currentLevel != level) {
            return null;
        }
        return CHUNKS.get(RiverCurrent.key(chunkX, chunkZ));
    }

    public static void clear() {
        CHUNKS.clear();
        // With level reset, the next tick treats any level as new.
        level = null;
    }
}
