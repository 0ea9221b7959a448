/*
 * Injects a deliberate failure into ReTerraForged tile generation and checks how it surfaces. The
 * volatile field failing holds the packed coordinates of one armed tile, and onTileWork throws
 * when the tile it is given matches. run arms the tile behind a fixed chunk, requests it from the
 * cache, disarms it, and then checks the error, the cache entry, a regenerated tile and the worker
 * count. chunk arms the tile of a far chunk and leaves it armed while that chunk loads.
 */
package telrero.reterraforged.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

import telrero.reterraforged.concurrent.ThreadPools;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.densityfunction.tile.TileCache;
import telrero.reterraforged.world.worldgen.util.PosUtil;

// Fault injection: makes the generation of one tile fail and checks that the failure reaches the caller and the
// tile can still be made afterwards. Only active when -Drtf.faulttest is set
public final class RTFFaultTest {
    public static final String MESSAGE = "RTF fault test: this tile fails on purpose";

    /**
     * The same chunk coordinate is used for x and for z, so the tested tile lies on the diagonal.
     */
    private static final int CACHE_CHUNK = 18750;
    private static final int FORCED_CHUNK = -18750; // its own tile, away from the cache chunk
    /**
     * Sentinel meaning no tile is armed.
     */
    private static final long NONE = Long.MIN_VALUE;
    /**
     * Volatile, so a write here is seen by whichever thread runs onTileWork afterwards.
     */
    private static volatile long failing = NONE;

    private RTFFaultTest() {
    }

    // Called for a tile being generated: fails the armed tile
    public static void onTileWork(Tile tile) {
        // Only the exact packed tile position fails; every other tile generates as usual.
        if (failing == PosUtil.pack(tile.getX(), tile.getZ())) {
            throw new IllegalStateException(MESSAGE);
        }
    }

    // The tile behind a cache chunk errors: the failure must reach the caller, leave nothing in the cache, and the
    // tile must still be generated on a later request
    public static String run(MinecraftServer server) {
        GeneratorContext context = context(server.overworld());
        // context is null when the system property is absent or the world's random state is not
        // ReTerraForged's.
        if (context == null || context.cache == null) {
            return "[RTF fault] FAIL not a ReTerraForged world, or the -Drtf.faulttest flag is missing";
        }
        TileCache cache = context.cache;
        int tileX = cache.chunkToTile(CACHE_CHUNK);
        int tileZ = cache.chunkToTile(CACHE_CHUNK);
        int workers = ThreadPools.WORLD_GEN.getPoolSize();

        List<String> bad = new ArrayList<>();
        long start = System.nanoTime();
        // The tile is armed just before the request and disarmed in finally, whether the request
        // threw or not, so the later provide calls generate normally.
        failing = PosUtil.pack(tileX, tileZ);
        try {
            cache.provide(tileX, tileZ);
            bad.add("no error reached the caller");
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text null, which fails the check
            // instead of throwing.
            if (!String.valueOf(e.getMessage()).contains(RTFFaultTest.MESSAGE)) {
                bad.add("another error reached the caller: " + e);
            }
        } finally {
            failing = NONE;
        }
        long failedMs = (System.nanoTime() - start) / 1000000;
        try {
            // A failed generation must leave no entry, so both a tile found here and an exception
            // from the lookup are reported.
            if (cache.provideIfPresent(tileX, tileZ) != null) {
                bad.add("a tile is in the cache after the failure");
            }
        } catch (RuntimeException e) {
            bad.add("the cache kept the failed entry: " + e);
        }

        // The tile made again by the cache, compared cell by cell with an independent generation
        Tile again = cache.provide(tileX, tileZ);
        // join waits for the generator's future. This generation does not go through the cache, so
        // it serves as the reference for the cached tile.
        Tile anew = context.generator.generate(tileX, tileZ).join();
        // The tile's side in blocks is its chunk count times 16. blockX and blockZ are its lower
        // corner, so the loops cover exactly that tile's columns.
        int blocks = again.getChunksSize().size() * 16;
        int blockX = tileX * blocks, blockZ = tileZ * blocks;
        int different = 0;
        for (int z = 0; z < blocks; z++) {
            for (int x = 0; x < blocks; x++) {
                Cell a = again.lookup(blockX + x, blockZ + z);
                Cell b = anew.lookup(blockX + x, blockZ + z);
                // Only height, temperature and moisture are compared, so differences in other cell
                // fields go unnoticed.
                if (a.height != b.height || a.temperature != b.temperature || a.moisture != b.moisture) {
                    different++;
                }
            }
        }
        if (different > 0) {
            bad.add(different + " cells of the tile made again differ");
        }

        // The generation threads must survive the failure
        int workersAfter = ThreadPools.WORLD_GEN.getPoolSize();
        // Only a drop in the count is reported; a pool that grew is accepted.
        if (workersAfter < workers) {
            bad.add("generation threads " + workers + " -> " + workersAfter);
        }
        String facts = "error after " + failedMs + " ms, " + (blocks * blocks) + " cells of the tile made again compared, generation threads " + workers + " -> " + workersAfter;
        return bad.isEmpty() ? "[RTF fault] PASS " + facts : "[RTF fault] FAIL " + String.join("; ", bad) + "; " + facts;
    }

    // Arms the failure for the tile of a far chunk, then loads that chunk directly or through a forced ticket
    public static String chunk(MinecraftServer server, boolean block) {
        ServerLevel level = server.overworld();
        GeneratorContext context = context(level);
        if (context == null || context.cache == null) {
            return "[RTF fault] chunk not armed: not a ReTerraForged world";
        }
        // Nothing here disarms the tile. It stays armed until a later run's finally resets
        // failing.
        failing = PosUtil.pack(context.cache.chunkToTile(FORCED_CHUNK), context.cache.chunkToTile(FORCED_CHUNK));
        ChunkPos pos = new ChunkPos(FORCED_CHUNK, FORCED_CHUNK);
        // With block set, the chunk is loaded on the calling thread and this waits for it.
        // Otherwise a forced ticket of radius 2 queues the load and the method returns at once.
        if (block) {
            level.getChunk(FORCED_CHUNK, FORCED_CHUNK);
        } else {
            level.getChunkSource().addTicketWithRadius(TicketType.FORCED, pos, 2);
        }
        return "[RTF fault] chunk armed: " + FORCED_CHUNK + " " + FORCED_CHUNK;
    }

    private static GeneratorContext context(ServerLevel level) {
        return System.getProperty("rtf.faulttest") != null && level.getChunkSource().randomState() instanceof RTFRandomState state ? state.generatorContext() : null;
    }
}
