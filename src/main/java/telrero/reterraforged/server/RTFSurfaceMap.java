/*
 * Reads the ground block and height of every column in a square of chunks around a spot in a
 * requested biome, writes three files to the server directory and returns a one-line summary. The
 * spot is taken from the caller, else from find when the RTF generator context exists, else from
 * RTFWorldChecks.surfaceBiome. The arrays top and height, indexed [x][z] from the area's
 * north-west corner, feed a per-chunk text grid, a per-column dump, the seam statistic and a
 * hillshaded PNG. The public entry points turn any error into a FAIL line instead of throwing.
 */
package telrero.reterraforged.server;

import com.mojang.datafixers.util.Pair;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;

/**
 * Maps the generated surface around a spot in the given biome: writes a
 * per-chunk grid, a per-column dump and a hillshaded image, and counts how
 * often the surface block type changes across a chunk seam against how often
 * it changes elsewhere.
 *
 * Running it once against RTF and once against vanilla for the same biome
 * gives a baseline for the seam statistic.
 */
public final class RTFSurfaceMap {

    private RTFSurfaceMap() {
    }

    public static String run(MinecraftServer server, String biome, int chunks) {
        return run(server, biome, chunks, null);
    }

    /** As run, mapped around the given spot instead of one searched for when it is not null. */
    public static String run(MinecraftServer server, String biome, int chunks, BlockPos at) {
        try {
            return map(server, biome, chunks, at);
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF surfacemap] exception", t);
            return "[RTF surfacemap] FAIL exception: " + t;
        }
    }

    private static String map(MinecraftServer server, String biome, int chunks, BlockPos at) throws IOException {
        ServerLevel level = server.overworld();
        // File names and the summary say rtf only when the random state is RTF's and has a
        // generator context; otherwise vanilla.
        boolean rtf = level.getChunkSource().randomState() instanceof RTFRandomState s && s.generatorContext() != null;
        String kind = rtf ? "rtf" : "vanilla";
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.parse(biome));

        long t0 = System.nanoTime();
        // find needs the RTF generator context, so without it the fallback search below runs
        // directly.
        BlockPos centre = at != null ? at : rtf ? find(level, key, 8000) : null;
        if (centre == null) {
            // The radius passed is 0 after a failed RTF search and 8000 for vanilla.
            Pair<BlockPos, Holder<Biome>> found = RTFWorldChecks.surfaceBiome(level, key, rtf ? 0 : 8000);
            if (found != null) {
                centre = found.getFirst();
            }
        }
        if (centre == null) {
            return "[RTF surfacemap] " + kind + " " + biome + " FAIL not found";
        }
        RTFCommon.LOGGER.info("[RTF surfacemap] {} at {} {} found in {} ms", biome, centre.getX(), centre.getZ(), (System.nanoTime() - t0) / 1_000_000L);

        int size = chunks * 16;
        // The area starts chunks / 2 chunks west and north of the centre's chunk; with chunks 8
        // and the centre in chunk 10, chunks 6 to 13 are read.
        int cx0 = (centre.getX() >> 4) - chunks / 2;
        int cz0 = (centre.getZ() >> 4) - chunks / 2;

        // Read the ground block and height of every column from the generated chunks.
        Block[][] top = new Block[size][size];
        int[][] height = new int[size][size];
        Map<Block, Integer> counts = new HashMap<>();
        for (int cx = 0; cx < chunks; cx++) {
            for (int cz = 0; cz < chunks; cz++) {
                ChunkAccess c = level.getChunk(cx0 + cx, cz0 + cz, ChunkStatus.FULL, true);
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        // ChunkAccess.getHeight gives the highest block the OCEAN_FLOOR heightmap
                        // counts, so water is passed over and the ground under it is recorded.
                        int y = c.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
                        BlockState state = c.getBlockState(new BlockPos(x, y, z));
                        height[cx * 16 + x][cz * 16 + z] = y;
                        top[cx * 16 + x][cz * 16 + z] = state.getBlock();
                        counts.merge(state.getBlock(), 1, Integer::sum);
                    }
                }
            }
        }
        List<String> grid = new ArrayList<>();
        grid.add("# chunk x z: share of columns whose biome at the ground is " + biome + ", most common ground block");
        for (int cz = 0; cz < chunks; cz++) {
            StringBuilder line = new StringBuilder();
            for (int cx = 0; cx < chunks; cx++) {
                int same = 0;
                Map<Block, Integer> chunkCounts = new HashMap<>();
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        int wx = (cx0 + cx) * 16 + x;
                        int wz = (cz0 + cz) * 16 + z;
                        // The biome is sampled at the column's recorded ground height, not at sea
                        // level.
                        if (level.getBiome(new BlockPos(wx, height[cx * 16 + x][cz * 16 + z], wz)).is(key)) {
                            same++;
                        }
                        chunkCounts.merge(top[cx * 16 + x][cz * 16 + z], 1, Integer::sum);
                    }
                }
                // Each chunk contributes 256 columns, so the map is never empty and get cannot
                // fail.
                Block main = chunkCounts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
                String n = BuiltInRegistries.BLOCK.getKey(main).getPath();
                // Each cell is the in-biome share as a whole percent, so 192 of 256 gives 75%,
                // then the block name padded or cut to eight characters.
                line.append(String.format(Locale.ROOT, "%3d%%%-8.8s ", same * 100 / 256, n));
            }
            grid.add(line.toString());
        }
        Files.write(outputFile(server, "rtf-surfacemap-" + kind + "-", biome, ".txt"), grid);

        List<String> columns = new ArrayList<>();
        for (int z = 0; z < size; z++) {
            for (int x = 0; x < size; x++) {
                // One line per column, rows of z in order: world x, world z, ground height and
                // block name.
                columns.add((cx0 << 4) + x + " " + ((cz0 << 4) + z) + " " + height[x][z] + " "
                    + BuiltInRegistries.BLOCK.getKey(top[x][z]).getPath());
            }
        }
        Files.write(outputFile(server, "rtf-surfacemap-" + kind + "-", biome, ".columns"), columns);

        long border = 0;
        long borderDiff = 0;
        long inner = 0;
        long innerDiff = 0;
        // a indexes a row or column and b steps along it; each step compares the neighbouring pair
        // in both directions, so d is 0 to 2 and each count grows by two.
        for (int a = 0; a < size; a++) {
            for (int b = 0; b + 1 < size; b++) {
                // The area starts on a chunk boundary, so b ending in 15 means b and b + 1 lie in
                // neighbouring chunks; with 32 columns only b = 15 is a seam.
                boolean seam = (b & 15) == 15;
                int d = (top[b][a] != top[b + 1][a] ? 1 : 0) + (top[a][b] != top[a][b + 1] ? 1 : 0);
                if (seam) {
                    border += 2;
                    borderDiff += d;
                } else {
                    inner += 2;
                    innerDiff += d;
                }
            }
        }

        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // A colour value of 0 is drawn with stone's colour.
                int col = top[x][z].defaultMapColor().col;
                if (col == 0) {
                    col = MapColor.STONE.col;
                }
                // Shading compares with the column to the north: rising ground is brightened by
                // 1.12, falling ground darkened by 0.82, each channel capped at 255; the first row
                // is unshaded.
                int dh = z > 0 ? height[x][z] - height[x][z - 1] : 0;
                float f = dh > 0 ? 1.12f : dh < 0 ? 0.82f : 1f;
                int r = Math.min(255, (int) (((col >> 16) & 0xFF) * f));
                int g = Math.min(255, (int) (((col >> 8) & 0xFF) * f));
                int bl = Math.min(255, (int) ((col & 0xFF) * f));
                image.setRGB(x, z, (r << 16) | (g << 8) | bl);
            }
        }
        Path out = outputFile(server, "rtf-surfacemap-" + kind + "-", biome, ".png");
        ImageIO.write(image, "png", out.toFile());

        List<Map.Entry<Block, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // Sorted largest count first; the six largest are printed with their share of all size *
        // size columns.
        sorted.sort((p, q) -> q.getValue() - p.getValue());
        StringBuilder blocks = new StringBuilder();
        for (int i = 0; i < Math.min(6, sorted.size()); i++) {
            blocks.append(i > 0 ? "," : "").append(BuiltInRegistries.BLOCK.getKey(sorted.get(i).getKey()).getPath())
                .append(String.format(Locale.ROOT, ":%.0f%%", 100.0 * sorted.get(i).getValue() / (size * size)));
        }
        // b and i are the change rates across seams and inside chunks; seam is their ratio, so
        // 0.30 against 0.10 prints 3.00, and it is 0 when the inner rate is not positive.
        double b = (double) borderDiff / border;
        double i = (double) innerDiff / inner;
        String r = String.format(Locale.ROOT, "[RTF surfacemap] %s %s seam=%.2f border=%.3f inner=%.3f at %d %d top=%s",
            kind, biome, i > 0 ? b / i : 0.0, b, i, centre.getX(), centre.getZ(), blocks);
        RTFCommon.LOGGER.info(r);
        return r;
    }

    /**
     * Searches outward from spawn in square rings for a land spot whose centre
     * and at least six of the nine samples around it lie in the biome.
     */
    static BlockPos find(ServerLevel level, ResourceKey<Biome> key, int radius) {
        GeneratorContext ctx = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
        Cell cell = new Cell();
        BlockPos spawn = level.getRespawnData().pos();
        // Rings grow 64 blocks at a time out to radius; r = 0 tests spawn itself.
        for (int r = 0; r <= radius; r += 64) {
            for (int x = -r; x <= r; x += 64) {
                for (int z = -r; z <= r; z += 64) {
                    // Keeps only grid points on the ring's edge, where the larger offset equals r,
                    // so each point is tested once.
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) {
                        continue;
                    }
                    int inside = 0;
                    int h = 0;
                    for (int i = 0; i < 9; i++) {
                        // Samples form a 3 by 3 grid 24 blocks apart around the candidate; index 4
                        // is the centre.
                        int px = spawn.getX() + x + (i % 3 - 1) * 24;
                        int pz = spawn.getZ() + z + (i / 3 - 1) * 24;
                        ctx.lookup.applyCell(cell, px, pz, false);
                        int ph = ctx.levels.scale(cell.height);
                        // A sample counts when its terrain height is above water level and the
                        // noise biome at its quart coordinates, block coordinates shifted right by
                        // 2, matches.
                        boolean in = cell.height > ctx.levels.water && level.getUncachedNoiseBiome(px >> 2, ph >> 2, pz >> 2).is(key);
                        if (i == 4) {
                            // Stopping at an out-of-biome centre leaves at most four counted
                            // samples, so the candidate is rejected.
                            if (!in) {
                                break;
                            }
                            // The returned y is the centre's scaled terrain height.
                            h = ph;
                        }
                        if (in) {
                            inside++;
                        }
                    }
                    if (inside >= 6) {
                        return new BlockPos(spawn.getX() + x, h, spawn.getZ() + z);
                    }
                }
            }
        }
        return null;
    }

    /** The file in the server directory for a biome's output: the prefix, the biome with ':' and '/' as '_', the suffix. */
    static Path outputFile(MinecraftServer server, String prefix, String biome, String suffix) {
        // Prefix rtf-surfacemap-rtf-, biome minecraft:plains and suffix .png give
        // rtf-surfacemap-rtf-minecraft_plains.png.
        return server.getServerDirectory().resolve(prefix + biome.replace(':', '_').replace('/', '_') + suffix);
    }
}
