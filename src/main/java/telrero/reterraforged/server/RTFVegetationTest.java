/*
 * Measures generated vegetation for one biome or for a fixed list of them. For each biome, the
 * code finds a location, shifts it towards the biome's interior by climbing a noise-sampled score,
 * and loads a square of chunks at FULL status, timing each load. Each block column is scanned
 * downward for trunks, water and ground plants, which fill per-column grids. Flood fill, window
 * statistics and nearest-trunk distances then turn these grids into one report line and a png map.
 * The report lines of all biomes are written together to rtf-vegetation.txt at the end.
 */
package telrero.reterraforged.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;

/**
 * Measures the vegetation generated in a biome: finds the biome, moves towards the middle of
 * its area, generates a square of chunks there and reports trees per chunk, empty and uneven
 * windows, distances to the nearest tree, ground plants per chunk and chunk generation time.
 * Lines go to rtf-vegetation.txt, and a map of trunks, water and land per biome to a png.
 */
public final class RTFVegetationTest {
    /**
     * Biome identifiers that are measured when run is called without a biome.
     */
    private static final String[] BIOMES = {
        "minecraft:taiga", "minecraft:old_growth_spruce_taiga", "minecraft:old_growth_pine_taiga",
        "minecraft:snowy_taiga", "minecraft:forest", "minecraft:flower_forest",
        "minecraft:birch_forest", "minecraft:old_growth_birch_forest", "minecraft:dark_forest",
        "minecraft:jungle", "minecraft:sparse_jungle", "minecraft:wooded_badlands",
        "minecraft:grove", "minecraft:windswept_forest", "minecraft:plains",
        "minecraft:savanna", "minecraft:swamp", "minecraft:cherry_grove",
        "minecraft:meadow", "minecraft:windswept_hills", "minecraft:snowy_plains",
        "minecraft:bamboo_jungle", "minecraft:savanna_plateau"
    };

    private RTFVegetationTest() {
    }

    /**
     * A null biome means every entry of BIOMES is measured. Any throwable is logged and turned
     * into a FAIL line, so the caller always receives a string.
     */
    public static String run(MinecraftServer server, String biome, int chunks) {
        String[] biomes = biome != null ? new String[] {biome} : BIOMES;
        try {
            List<String> lines = new ArrayList<>();
            long timedChunks = 0;
            long nanos = 0;
            for (String name : biomes) {
                var measured = measure(server, name, chunks);
                RTFCommon.LOGGER.info("[RTF vegetation] {}", measured.line());
                lines.add(measured.line());
                // The first biome is left out of the rate as warm-up, unless it is the only one.
                if (name != biomes[0] || biomes.length == 1) {
                    // Chunk counts add up to a final rate in chunks per second. A biome that was
                    // not found adds 0 chunks and 0 nanos.
                    timedChunks += measured.chunks();
                    nanos += measured.nanos();
                }
            }
            Files.write(server.getServerDirectory().resolve("rtf-vegetation.txt"), lines);
            String result = String.format(
                Locale.ROOT, "[RTF vegetation] done %d biomes, %.1f chunks/s", biomes.length, timedChunks * 1e9d / Math.max(1, nanos));
            RTFCommon.LOGGER.info(result);
            return result;
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF vegetation] exception", t);
            return "[RTF vegetation] done FAIL exception: " + t;
        }
    }

    /**
     * Carries one biome's report line together with the number of chunks and nanoseconds that feed
     * the overall rate.
     */
    private record Measured(String line, int chunks, long nanos) {
    }

    /**
     * The chunks argument is the side length of the square in chunks. A biome that is not found
     * yields a Measured with no chunks, and no image is written for it.
     */
    private static Measured measure(MinecraftServer server, String biome, int chunks) throws IOException {
        ServerLevel level = server.overworld();
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.parse(biome));
        BlockPos centre = RTFSurfaceMap.find(level, key, 8000);
        if (centre == null) {
            return new Measured(biome + " not found", 0, 0);
        }
        // Move from the found point towards the middle of the biome's area, so the sampled
        // square does not straddle an edge.
        int size = chunks * 16;
        centre = middle(level, key, centre, size);
        // Example: with chunks 8 and a centre at block x 100, chunk 6 minus 4 gives cx0 2. That
        // covers blocks 32 to 159, which contain the centre.
        int cx0 = (centre.getX() >> 4) - chunks / 2;
        int cz0 = (centre.getZ() >> 4) - chunks / 2;
        boolean[][] land = new boolean[size][size];
        boolean[][] water = new boolean[size][size];
        boolean[][] trunk = new boolean[size][size];
        // Ground plant counts over the biome's land columns.
        long grass = 0;
        long tall = 0;
        long fern = 0;
        long largeFern = 0;
        long flowers = 0;
        long other = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        long nanos = 0;
        for (int cx = 0; cx < chunks; cx++) {
            for (int cz = 0; cz < chunks; cz++) {
                long t0 = System.nanoTime();
                // Only this call is timed, so gen time includes generation only for chunks that
                // were not already loaded.
                ChunkAccess c = level.getChunk(cx0 + cx, cz0 + cz, ChunkStatus.FULL, true);
                nanos += System.nanoTime() - t0;
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        int wx = (cx0 + cx) * 16 + x;
                        int wz = (cz0 + cz) * 16 + z;
                        long gr = 0, tl = 0, fr = 0, lf = 0, fl = 0, ot = 0;
                        boolean wet = false;
                        boolean isTrunk = false;
                        // The scan starts at the chunk's WORLD_SURFACE height, which takes
                        // chunk-local x and z; the block reads below use world coordinates.
                        int y = c.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                        for (; y > level.getMinY(); y--) {
                            BlockState state = c.getBlockState(pos.set(wx, y, wz));
                            // Canopy, snow layers and vines are passed over so the scan reaches
                            // the trunk or the ground beneath them.
                            if (state.isAir() || state.is(BlockTags.LEAVES) || state.is(Blocks.SNOW) || state.is(Blocks.VINE)) {
                                continue;
                            }
                            if (state.is(BlockTags.LOGS)) {
                                BlockState below = c.getBlockState(pos.set(wx, y - 1, wz));
                                // A trunk is the lowest log of a vertical column at least two logs
                                // tall, standing on something that is neither log, air nor leaves.
                                // A log without an axis property counts as vertical.
                                isTrunk = state.getOptionalValue(RotatedPillarBlock.AXIS).orElse(Direction.Axis.Y) == Direction.Axis.Y
                                    && !below.is(BlockTags.LOGS)
                                    && !below.isAir()
                                    && !below.is(BlockTags.LEAVES)
                                    && c.getBlockState(pos.set(wx, y + 1, wz)).is(BlockTags.LOGS);
                                if (isTrunk) {
                                    // Stepping below the trunk base makes y + 1 the base in the
                                    // biome check further down, as it is for the ground in the
                                    // other exits.
                                    y--;
                                    break;
                                }
                                // Branches and upper trunk logs are skipped, so the scan keeps
                                // descending towards the trunk base.
                                continue;
                            }
                            if (!state.getFluidState().isEmpty()) {
                                wet = true;
                                break;
                            }
                            // Double plants count once, at their lower half.
                            boolean lower = !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                                || state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER;
                            if (state.is(Blocks.SHORT_GRASS)) {
                                gr++;
                            } else if (state.is(Blocks.TALL_GRASS)) {
                                if (lower) tl++;
                            } else if (state.is(Blocks.FERN)) {
                                fr++;
                            } else if (state.is(Blocks.LARGE_FERN)) {
                                if (lower) lf++;
                            } else if (state.is(BlockTags.FLOWERS)) {
                                if (lower) fl++;
                            } else {
                                // Any other block with a collision shape counts as the ground and
                                // ends the scan. Non-solid blocks that are not listed above count
                                // as other plants.
                                if (!state.getCollisionShape(c, pos).isEmpty()) break;
                                if (lower) ot++;
                            }
                        }
                        int ix = cx * 16 + x;
                        int iz = cz * 16 + z;
                        trunk[ix][iz] = isTrunk;
                        water[ix][iz] = wet;
                        // A column counts as land only if it is not wet and its biome just above
                        // the stopping point is the target. Plant counts from any other column are
                        // discarded, while its trunk and water flags are still kept.
                        if (!wet && level.getBiome(pos.set(wx, y + 1, wz)).is(key)) {
                            land[ix][iz] = true;
                            grass += gr;
                            tall += tl;
                            fern += fr;
                            largeFern += lf;
                            flowers += fl;
                            other += ot;
                        }
                    }
                }
            }
        }
        // Adjacent trunk columns (3x3 neighbourhood) are flood-filled into one tree; a tree is
        // counted when its first column is land, and reported per 256 land columns.
        int[][] seen = new int[size][size];
        // Only the first column reached in each trunk cluster is marked here, so tree holds one
        // mark per tree for uneven.
        boolean[][] tree = new boolean[size][size];
        long trees = 0;
        long landColumns = 0;
        // Each column is pushed at most once because it is marked seen on push, so size * size
        // entries are enough.
        int[] stack = new int[size * size];
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                if (land[x][z]) {
                    landColumns++;
                }
                if (!trunk[x][z] || seen[x][z] != 0) {
                    continue;
                }
                if (land[x][z]) {
                    trees++;
                }
                tree[x][z] = true;
                int top = 0;
                // Packs the coordinates as x in the high bits and z in the low 16 bits, which
                // assumes size stays below 65536.
                stack[top++] = x << 16 | z;
                seen[x][z] = 1;
                while (top > 0) {
                    int p = stack[--top];
                    int px = p >> 16;
                    int pz = p & 0xFFFF;
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            int nx = px + dx;
                            int nz = pz + dz;
                            if (nx < 0 || nz < 0 || nx >= size || nz >= size || !trunk[nx][nz] || seen[nx][nz] != 0) {
                                continue;
                            }
                            seen[nx][nz] = 1;
                            stack[top++] = nx << 16 | nz;
                        }
                    }
                }
            }
        }
        // Scales counts to 256 land columns, one chunk's worth. For example, 40 trees over 2560
        // land columns gives 40 * 0.1 = 4.0 trees.
        double perChunk = landColumns == 0 ? 0 : 256.0 / landColumns;
        // For each land column away from the 16-column border, the distance to the nearest trunk.
        int[] near = new int[size * size];
        int n = 0;
        List<int[]> trunks = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                if (trunk[x][z]) {
                    trunks.add(new int[] {x, z});
                }
            }
        }
        // Columns within 16 of the edge are left out, so trunks outside the square cannot be
        // missed in the nearest search. The search compares each column with every trunk, so its
        // cost is land columns times trunks.
        for (int x = 16; x < size - 16; x++) {
            for (int z = 16; z < size - 16; z++) {
                if (land[x][z]) {
                    // With no trunks at all, best stays Integer.MAX_VALUE, and its square root,
                    // about 46341, is reported.
                    int best = Integer.MAX_VALUE;
                    for (int[] p : trunks) {
                        best = Math.min(best, (p[0] - x) * (p[0] - x) + (p[1] - z) * (p[1] - z));
                    }
                    near[n++] = best; // squared distance in columns
                }
            }
        }
        Arrays.sort(near, 0, n);
        // Index floor(n * 0.95) picks the 95th percentile; for n = 100 that is entry 95. The
        // square root turns squared distance back into columns.
        double p95 = n == 0 ? 0 : Math.sqrt(near[(int) (n * 0.95)]);
        double furthest = n == 0 ? 0 : Math.sqrt(near[n - 1]);
        String line = String.format(
            Locale.ROOT,
            "%s at %d %d: land=%d%% trees=%.2f empty16=%.0f%% empty32=%.0f%% uneven=%.2f nearest95=%.0f nearestMax=%.0f short=%.1f tall=%.1f fern=%.1f largeFern=%.1f flowers=%.1f other=%.1f gen=%.1fms",
            biome,
            centre.getX(),
            centre.getZ(),
            landColumns * 100 / (size * size),
            trees * perChunk,
            // Share of mostly-land windows of 16 and 32 columns without any trunk.
            empty(land, trunk, 16) * 100,
            empty(land, trunk, 32) * 100,
            uneven(land, tree, 32),
            p95,
            furthest,
            grass * perChunk,
            tall * perChunk,
            fern * perChunk,
            largeFern * perChunk,
            flowers * perChunk,
            other * perChunk,
            nanos / 1e6 / (chunks * chunks)
        );
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // Trunks are drawn first, then water, then biome land; all other columns are grey.
                // Image x is world x and image y is world z.
                image.setRGB(x, z, trunk[x][z] ? 0x103010 : water[x][z] ? 0x4060C0 : land[x][z] ? 0xB8D8A0 : 0xC0C0C0);
            }
        }
        // Each trunk painted as a 3x3 block so single trunks stay visible.
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                if (trunk[x][z]) {
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (x + dx >= 0 && z + dz >= 0 && x + dx < size && z + dz < size) {
                                image.setRGB(x + dx, z + dz, 0x103010);
                            }
                        }
                    }
                }
            }
        }
        Path out = RTFSurfaceMap.outputFile(server, "rtf-vegetation-", biome, ".png");
        ImageIO.write(image, "png", out.toFile());
        return new Measured(line, chunks * chunks, nanos);
    }

    // Hill-climbs in 48-block steps from the start towards the position where the most score
    // samples read the biome, for at most 32 steps.
    private static BlockPos middle(ServerLevel level, ResourceKey<Biome> key, BlockPos start, int size) {
        // The cast requires the overworld's random state to be an RTFRandomState; otherwise a
        // ClassCastException is thrown and caught by run.
        GeneratorContext ctx = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
        // A single Cell is reused for every sample that score takes.
        Cell cell = new Cell();
        BlockPos best = start;
        int bestScore = score(level, ctx, cell, key, best, size);
        for (int step = 0; step < 32; step++) {
            BlockPos next = best;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) {
                        continue;
                    }
                    BlockPos candidate = best.offset(dx * 48, 0, dz * 48);
                    int candidateScore = score(level, ctx, cell, key, candidate, size);
                    // Only a strictly higher score moves the position, so ties keep the current
                    // one and the climb stops on a plateau. Over 32 steps the position can move at
                    // most 1536 blocks along each axis.
                    if (candidateScore > bestScore) {
                        bestScore = candidateScore;
                        next = candidate;
                    }
                }
            }
            if (next == best) {
                break;
            }
            best = next;
        }
        return best;
    }

    // Counts the samples of a 9x9 grid spanning the area around the centre that are above water
    // and in the biome.
    private static int score(ServerLevel level, GeneratorContext ctx, Cell cell, ResourceKey<Biome> key, BlockPos centre, int size) {
        int inside = 0;
        for (int i = -4; i <= 4; i++) {
            for (int j = -4; j <= 4; j++) {
                // Offsets i * size / 8 for i from -4 to 4 reach half of size on each side, so the
                // grid covers the whole square to be loaded. For example, size 128 gives samples
                // every 16 blocks from -64 to +64.
                int px = centre.getX() + i * size / 8;
                int pz = centre.getZ() + j * size / 8;
                ctx.lookup.applyCell(cell, px, pz, false);
                if (cell.height > ctx.levels.water
                    && level.getUncachedNoiseBiome(px >> 2, ctx.levels.scale(cell.height) >> 2, pz >> 2).is(key)) {
                    inside++;
                }
            }
        }
        return inside;
    }

    // Coefficient of variation of the tree count over half-overlapping, mostly-land windows.
    private static double uneven(boolean[][] land, boolean[][] tree, int size) {
        int windows = 0;
        double sum = 0;
        double squares = 0;
        // Windows step by half their size, and only windows that fit entirely inside the grid are
        // used.
        for (int x0 = 0; x0 + size <= land.length; x0 += size / 2) {
            for (int z0 = 0; z0 + size <= land.length; z0 += size / 2) {
                int columns = 0;
                int trees = 0;
                for (int x = x0; x < x0 + size; x++) {
                    for (int z = z0; z < z0 + size; z++) {
                        if (land[x][z]) columns++;
                        if (tree[x][z]) trees++;
                    }
                }
                // A window needs at least 90 % land; for size 32 that is 921 of 1024 columns.
                if (columns < size * size * 9 / 10) continue;
                windows++;
                sum += trees;
                squares += (double) trees * trees;
            }
        }
        if (windows == 0 || sum == 0) return 0;
        double mean = sum / windows;
        // Standard deviation over mean. For example, tree counts of 2, 4 and 6 give a mean of 4, a
        // variance of 56/3 - 16 ≈ 2.67 and a result of about 0.41. Clamping at zero keeps rounding
        // from taking the square root of a negative number.
        return Math.sqrt(Math.max(0, squares / windows - mean * mean)) / mean;
    }

    /**
     * Uses the same half-overlapping windows and 90 % land rule as uneven; for size 16 a window
     * needs 230 land columns. It returns the fraction of those windows that contain no trunk
     * column, whether the trunk stands on land or not, and 0 when no window qualifies.
     */
    private static double empty(boolean[][] land, boolean[][] trunk, int size) {
        int windows = 0;
        int empty = 0;
        for (int x0 = 0; x0 + size <= land.length; x0 += size / 2) {
            for (int z0 = 0; z0 + size <= land.length; z0 += size / 2) {
                int columns = 0;
                boolean any = false;
                for (int x = x0; x < x0 + size; x++) {
                    for (int z = z0; z < z0 + size; z++) {
                        if (land[x][z]) {
                            columns++;
                        }
                        any |= trunk[x][z];
                    }
                }
                if (columns >= size * size * 9 / 10) {
                    windows++;
                    if (!any) empty++;
                }
            }
        }
        return windows == 0 ? 0 : (double) empty / windows;
    }
}
