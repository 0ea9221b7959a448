/*
 * Computes the river current of each chunk of a server level, caches the bytes and sends them to
 * the players tracking that chunk. One instance per dimension lives in LEVELS, and of returns it
 * only when the level has an RTF continent and the setting is on. On a cache miss, get and
 * onChunkSent call request, which queues one computation on a shared low-priority daemon thread
 * that stores the result and then sends it from the server thread. A chunk with no river, or whose
 * computation threw, is stored as the empty NONE, so it is neither sent nor computed again.
 */
package telrero.reterraforged.world.current;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.network.RiverCurrentPayload;
import telrero.reterraforged.platform.NetworkUtil;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.continent.Continent;

// Computes the current of chunks on a worker thread and sends it to the players watching them.
// Chunks without a river are recorded as empty rather than computed again.
public final class RiverCurrentServer {

    /**
     * Marks chunks known to have no current; it is recognised by its length and never sent.
     */
    private static final byte[] NONE = new byte[0];
    private static final int MAX_CHUNKS = 65536;

    private static final Map<ResourceKey<Level>, RiverCurrentServer> LEVELS = new ConcurrentHashMap<>();
    /**
     * One worker serves all levels, so chunks are computed one at a time in the order they are
     * requested.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RTF river current");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    /**
     * Shared across levels, so only the first failure is logged.
     */
    private static volatile boolean failed;

    private final ServerLevel level;
    private final Continent continent;
    public final int seaLevel;

    private final Map<Long, byte[]> chunks = new ConcurrentHashMap<>();
    /**
     * Keys queued or being computed, so a chunk is requested at most once until its result is
     * stored.
     */
    private final Set<Long> pending = ConcurrentHashMap.newKeySet();

    private RiverCurrentServer(ServerLevel level, Continent continent, int seaLevel) {
        this.level = level;
        this.continent = continent;
        this.seaLevel = seaLevel;
    }

    public static RiverCurrentServer of(ServerLevel level) {
        RiverCurrentServer current = LEVELS.get(level.dimension());
        // A different ServerLevel under the same dimension key, as after loading another world,
        // gets a new instance rather than the old cached data.
        if (current == null || current.level != level) {
            current = create(level);
            LEVELS.put(level.dimension(), current);
        }
        // Instances without a continent stay cached, so the config and random state are not
        // checked again, but callers see null.
        return current.continent == null ? null : current;
    }

    private static RiverCurrentServer create(ServerLevel level) {
        int seaLevel = level.getChunkSource().getGenerator().getSeaLevel();
        if (!RiverCurrentConfig.enabled() || !(level.getChunkSource().randomState() instanceof RTFRandomState state)) {
            return new RiverCurrentServer(level, null, seaLevel);
        }

        GeneratorContext context = state.generatorContext();
        return new RiverCurrentServer(level, context == null ? null : context.generator.getHeightmap().continent(), seaLevel);
    }

    public static void clear() {
        LEVELS.clear();
    }

    /**
     * Returns null and starts the computation while the chunk is not computed yet, and NONE for a
     * chunk without a river.
     */
    public byte[] get(int chunkX, int chunkZ) {
        long key = RiverCurrent.key(chunkX, chunkZ);
        byte[] data = chunks.get(key);
        if (data == null) {
            request(chunkX, chunkZ, key);
        }
        return data;
    }

    public void onChunkSent(ServerPlayer player, int chunkX, int chunkZ) {
        long key = RiverCurrent.key(chunkX, chunkZ);
        byte[] data = chunks.get(key);
        // Nothing is sent now; once ready, the worker sends the result to every tracking player,
        // this one included.
        if (data == null) {
            request(chunkX, chunkZ, key);
            return;
        }
        if (data.length == 0) {
            return;
        }
        NetworkUtil.sendToPlayer(player, new RiverCurrentPayload(this.seaLevel, chunkX, chunkZ, data));
    }

    private void request(int chunkX, int chunkZ, long key) {
        if (!pending.add(key)) {
            return;
        }
        EXECUTOR.execute(() -> {
            byte[] data;
            try {
                data = RiverCurrent.chunk(this.continent, chunkX, chunkZ);
            } catch (Throwable t) {
                if (!failed) {
                    failed = true;
                    RTFCommon.LOGGER.error("River current of chunk {}, {} (the chunks it fails for stay still)", chunkX, chunkZ, t);
                }
                data = null;
            }
            // The map is emptied whole at the cap, not one entry at a time; cleared chunks are
            // computed again on their next request.
            if (this.chunks.size() >= MAX_CHUNKS) {
                this.chunks.clear();
            }
            byte[] result = data == null ? NONE : data;
            // Stored before the key leaves pending, so a concurrent get sees either the key
            // pending or the data, never neither.
            this.chunks.put(key, result);
            this.pending.remove(key);
            if (result.length == 0) {
                return;
            }

            // Listing the players and sending run on the server thread.
            this.level.getServer().execute(() -> {
                for (ServerPlayer player : this.level.getChunkSource().chunkMap.getPlayers(new ChunkPos(chunkX, chunkZ), false)) {
                    NetworkUtil.sendToPlayer(player, new RiverCurrentPayload(this.seaLevel, chunkX, chunkZ, result));
                }
            });
        });
    }
}
