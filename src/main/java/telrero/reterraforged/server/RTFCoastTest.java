/*
 * Surveys the overworld's coasts in four passes over shared local state. A grid of climate samples
 * picks the points whose continentalness at sea level falls in the coast band. A cached height
 * lookup gives their ground, from ReTerraForged's heightmap when the world has a generator context
 * and from the chunk generator otherwise. The surface biome, steepness and a wider rise are then
 * tallied, and the points that rise highest, kept apart, become spots. Each spot's 3x3 chunks are
 * fully generated and scanned for sand by chunks, and the tallies go to a text file and to the
 * returned summary line.
 */
package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;

// Survey of the coasts of the overworld: where they are, which biomes they meet, how steep they are and where sand
// lies on the steepest of them; the details are written to rtf-coasts-<kind>.txt in the server directory
public final class RTFCoastTest {
    /**
     * The grid runs from -RADIUS to RADIUS on both axes in steps of STEP, so there are 769 values
     * per axis and 591,361 climate samples in pass 1.
     */
    private static final int RADIUS = 3072;
    private static final int STEP = 8;
    /**
     * NEAR is the distance of the four neighbours compared for steepness and also the step of the
     * wider rise scan. STEEP is the rise in blocks that counts as steep, and in the spot scan it
     * is also the height above the sea that counts as high sand.
     */
    private static final int NEAR = 8;
    private static final int STEEP = 6;
    // The continentalness range counted as coast
    private static final float COAST_MIN = -0.19F;
    /**
     * The band is half open: -0.19 counts as coast, -0.11 does not.
     */
    private static final float COAST_MAX = -0.11F;
    /**
     * At most SPOTS spots are kept, and a candidate becomes one only when its rise within
     * SPOT_NEAR blocks reaches SPOT_RISE and it lies SPOT_DISTANCE or more from every spot already
     * kept.
     */
    private static final int SPOTS = 8;
    private static final int SPOT_DISTANCE = 384;
    private static final int SPOT_NEAR = 24;
    private static final int SPOT_RISE = 12;
    // The height difference to a neighbouring column at which sand counts as lying on a slope
    private static final int SLOPE = 2;
    private static final TagKey<Biome> SANDY = TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("c", "is_sandy"));
    private static final TagKey<Biome> STONY_SHORES = TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("c", "is_stony_shores"));

    private RTFCoastTest() {
    }

    /**
     * Never throws: any Throwable, errors included, is logged and turned into a FAIL line, so the
     * caller always gets a string.
     */
    public static String run(MinecraftServer server) {
        try {
            return test(server);
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF coasts] exception", t);
            return "[RTF coasts] FAIL exception: " + t;
        }
    }

    /**
     * A holder that carries no registry key prints as ?.
     */
    private static String name(Holder<Biome> biome) {
        return biome.unwrapKey().map(key -> key.identifier().toString()).orElse("?");
    }

    /**
     * Either the tag or the vanilla stony shore key is enough, so that biome counts even when the
     * tag does not list it.
     */
    private static boolean stony(Holder<Biome> biome) {
        return biome.is(STONY_SHORES) || biome.is(Biomes.STONY_SHORE);
    }

    private static String test(MinecraftServer server) throws IOException {
        ServerLevel level = server.overworld();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        var rs = level.getChunkSource().randomState();
        BiomeSource source = gen.getBiomeSource();
        Climate.Sampler sampler = rs.sampler();
        // The RTF path needs both ReTerraForged's random state and its generator context. A null
        // context falls back to the generator's height lookup and labels the output vanilla.
        boolean rtf = rs instanceof RTFRandomState s && s.generatorContext() != null;
        String kind = rtf ? "rtf" : "vanilla";

        // Pass 1: coastal points from the climate's continentalness at sea level
        int sea = gen.getSeaLevel();
        int seaQuart = QuartPos.fromBlock(sea);
        long t0 = System.nanoTime();
        List<int[]> coast = new ArrayList<>();
        int samples = 0;
        for (int x = -RADIUS; x <= RADIUS; x += STEP) {
            for (int z = -RADIUS; z <= RADIUS; z += STEP) {
                samples++;
                // QuartPos.fromBlock divides by four and floors, so x = -8 samples quart -2.
                Climate.TargetPoint point = sampler.sample(QuartPos.fromBlock(x), seaQuart, QuartPos.fromBlock(z));
                // unquantizeCoord turns the stored long back into the float climate scale that
                // COAST_MIN and COAST_MAX use.
                float c = Climate.unquantizeCoord(point.continentalness());
                if (c >= COAST_MIN && c < COAST_MAX) {
                    coast.add(new int[] {x, z});
                }
            }
        }

        // Pass 2: the ground height at a point, from ReTerraForged's heightmap or the generator, cached by position
        long t1 = System.nanoTime();
        // STEP equals NEAR, so pass 3 asks for the same grid columns again as neighbours of other
        // points. Each height is therefore computed once and kept for the whole run.
        Map<Long, Integer> heights = new HashMap<>();
        var ground = rtf ? ((RTFRandomState) rs).generatorContext().lookup.getHeightmap() : null;
        Cell scratch = new Cell();
        // The key puts x in the high 32 bits and z, masked against sign extension, in the low 32
        // bits: x = 1, z = -1 gives 0x00000001FFFFFFFF, which is one key per column.
        BiFunction<Integer, Integer, Integer> height = (x1, z1) -> heights.computeIfAbsent((long) x1.intValue() << 32 ^ z1.intValue() & 0xffffffffL, k -> {
            if (ground == null) {
                // Without the RTF heightmap, the generator's ocean-floor worldgen height is used,
                // and that height ignores water.
                return gen.getBaseHeight(x1, z1, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
            }
            // scratch is a single Cell shared by every lookup. reset clears it, terrain and then
            // rivers fill it, and its height is read before the next lookup overwrites it, so the
            // lookups must run one at a time, as they do here.
            ground.applyTerrain(scratch.reset(), x1.intValue(), z1.intValue());
            ground.applyRivers(scratch, x1.intValue(), z1.intValue(), ground.continent().getRivermap(scratch));
            return ground.levels().scale(scratch.height) + 1;
        });

        // Pass 3: the biome at the surface, steep or not, plus candidate spots whose ground rises SPOT_RISE+ within SPOT_NEAR
        Map<String, Integer> biomes = new HashMap<>();
        Map<String, Integer> steepBiomes = new HashMap<>();
        int land = 0, steep = 0, beachLand = 0, beachSteep = 0, stonyLand = 0, stonySteep = 0, stonyFlat = 0;
        int stonyWarm = 0, stonyWarmEroded = 0, chalk = 0;
        List<int[]> candidates = new ArrayList<>();
        for (int[] p : coast) {
            int x = p[0], z = p[1];
            int h = height.apply(x, z);
            // Columns under water take their biome at sea level rather than at the sea floor.
            int qy = QuartPos.fromBlock(Math.max(h, sea));
            Holder<Biome> biome = source.getNoiseBiome(QuartPos.fromBlock(x), qy, QuartPos.fromBlock(z), sampler);
            biomes.merge(name(biome), 1, Integer::sum);
            boolean chalky = name(biome).endsWith(":chalk_cliffs"); // matched by name, not by a tag
            if (chalky) {
                chalk++;
            }
            // These climate counts run before the land check below, so they include coast points
            // at or under the sea.
            if (stony(biome) || chalky) {
                // The climate at the column: temperature, and erosion
                Climate.TargetPoint point = sampler.sample(QuartPos.fromBlock(x), qy, QuartPos.fromBlock(z));
                float temperature = Climate.unquantizeCoord(point.temperature());

                // Both ends are inclusive, so a stony or chalk point at exactly 0.2 counts. Of
                // those points, the ones with erosion -0.6 or lower are counted again as eroded.
                if (temperature >= -0.1F && temperature <= 0.2F) {
                    stonyWarm++;
                    if (Climate.unquantizeCoord(point.erosion()) <= -0.6F) {
                        stonyWarmEroded++;
                    }
                }
            }
            // A column exactly at sea level is not land, so everything after this only sees points
            // above the sea.
            if (h <= sea) {
                continue;
            }
            land++;
            // rise is the highest of the four ground heights NEAR blocks away minus this one, and
            // it is negative at a local top. For example, h = 70 with neighbours 68, 74, 71 and 69
            // gives rise 4, which is not steep.
            int rise = Math.max(Math.max(height.apply(x + NEAR, z), height.apply(x - NEAR, z)),
                    Math.max(height.apply(x, z + NEAR), height.apply(x, z - NEAR))) - h;
            boolean isSteep = rise >= STEEP;
            boolean beach = biome.is(BiomeTags.IS_BEACH);
            boolean isStony = stony(biome);
            if (beach) {
                beachLand++;
            }
            if (isStony) {
                stonyLand++;
            }
            if (isSteep) {
                steep++;
                steepBiomes.merge(name(biome), 1, Integer::sum);
                if (beach) {
                    beachSteep++;
                }
                if (isStony) {
                    stonySteep++;
                }
            } else if (isStony) {
                stonyFlat++;
            }
            // The loop adds distances 16 and 24, so far is the largest rise over 8, 16 and 24
            // blocks along the axes. A point with rise 4 whose ground is 17 higher at 24 blocks
            // becomes a candidate with far 17.
            int far = rise;
            for (int d = NEAR * 2; d <= SPOT_NEAR; d += NEAR) {
                far = Math.max(far, Math.max(Math.max(height.apply(x + d, z), height.apply(x - d, z)),
                        Math.max(height.apply(x, z + d), height.apply(x, z - d))) - h);
            }
            if (far >= SPOT_RISE) {
                candidates.add(new int[] {x, z, far});
            }
        }

        // Pick the steepest coasts, spread apart
        long t2 = System.nanoTime();
        // The highest far comes first, and ties are broken by x and then z, so the pick does not
        // depend on the list's order.
        candidates.sort((a, b) -> a[2] != b[2] ? Integer.compare(b[2], a[2]) : a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
        List<int[]> spots = new ArrayList<>();
        for (int[] c : candidates) {
            if (spots.size() >= SPOTS) {
                break;
            }
            // Greedy: a candidate is kept only if it is at least SPOT_DISTANCE away on x or on z
            // from every spot kept so far. A lower candidate near a higher one is passed over, and
            // fewer than SPOTS remain when the candidates run out.
            boolean far = spots.stream().allMatch(s -> Math.max(Math.abs(s[0] - c[0]), Math.abs(s[1] - c[1])) >= SPOT_DISTANCE);
            if (far) {
                spots.add(c);
            }
        }

        // Pass 4: where sand actually is, over the real (decorated) surface of each spot
        List<String> lines = new ArrayList<>();
        lines.add("# " + kind + " world, seed " + level.getSeed() + ": coast points on a grid every " + STEP
                + " blocks within " + RADIUS + ", steep: the ground rises " + STEEP + "+ blocks within " + NEAR);
        int landColumns = 0, sandColumns = 0, sandSlope = 0, sandHigh = 0, differs = 0, erodedByChunk = 0, erodedBySource = 0;
        Map<String, Integer> slopeBiomes = new HashMap<>();
        // Uses the level's biome manager settings but reads straight from the biome source, so its
        // answer can be compared with the biome stored in the generated chunk.
        var sourceBiomes = level.getBiomeManager().withDifferentSource((x, y, z) -> source.getNoiseBiome(x, y, z, sampler));
        for (int[] spot : spots) {
            Map<String, Integer> here = new HashMap<>();
            // The arithmetic shift floors, so spot x = -8 lies in chunk -1. here collects this
            // spot's sand-on-a-slope biomes, which are merged into the totals below.
            int[] r = chunks(level, sourceBiomes, spot[0] >> 4, spot[1] >> 4, sea, here);
            landColumns += r[0];
            sandColumns += r[1];
            sandSlope += r[2];
            // r[4], the highest sand, is only reported per spot and is not summed.
            sandHigh += r[3];
            differs += r[5];
            erodedByChunk += r[6];
            erodedBySource += r[7];
            here.forEach((k, v) -> slopeBiomes.merge(k, v, Integer::sum));
            lines.add(String.format(Locale.ROOT, "spot %d %d rise %d: land columns %d, sand %d, sand on a slope %d, sand %d+ above the sea %d, highest sand %d above the sea; sand on a slope by biome %s; chunk and source biome differ %d, sand on a slope erodible by the chunk's biome only %d, by the source's only %d",
                    spot[0], spot[1], spot[2], r[0], r[1], r[2], STEEP, r[3], r[4], top(here, 6), r[5], r[6], r[7]));
        }
        long t3 = System.nanoTime();
        lines.add("# coast biomes: " + top(biomes, 40));
        lines.add("# steep coast biomes: " + top(steepBiomes, 40));
        // Files.write with no options creates or truncates the file, so each run of the same kind
        // replaces the previous output.
        Files.write(server.getServerDirectory().resolve("rtf-coasts-" + kind + ".txt"), lines);

        // Percentages go through pct, so a zero denominator prints 0.0. The three times cover pass
        // 1, then the height cache and pass 3, then spot ranking with pass 4.
        String result = String.format(Locale.ROOT, "[RTF coasts] %s coast %d of %d points, above the sea %d, steep %d (%.1f%%); beach %d, on steep shores %d (%.1f%% of steep); stony shore %d (%.1f%%), steep %d, flat %d; stony or chalk cliffs at temperature -0.1 to 0.2 %d, of them erosion -0.6 or less %d; chalk cliffs %d; %d spots: land columns %d, sand %d, sand on a slope %d (%s), sand %d+ above the sea %d; chunk and source biome differ %d, sand on a slope erodible by the chunk's biome only %d, by the source's only %d; biomes %s; %d + %d + %d ms",
                kind, coast.size(), samples, land, steep, pct(steep, land), beachLand, beachSteep,
                pct(beachSteep, steep), stonyLand, pct(stonyLand, land), stonySteep, stonyFlat, stonyWarm, stonyWarmEroded, chalk,
                spots.size(), landColumns, sandColumns,
                sandSlope, top(slopeBiomes, 3), STEEP, sandHigh, differs, erodedByChunk, erodedBySource, top(biomes, 8),
                (t1 - t0) / 1000000, (t2 - t1) / 1000000, (t3 - t2) / 1000000);
        RTFCommon.LOGGER.info(result);
        return result;
    }

    // One 48x48 area: the chunk of the spot and its eight neighbours, fully generated, then every column read: the
    // surface height, whether it is sand, and its biome in the chunk and from the biome source
    private static int[] chunks(ServerLevel level, BiomeManager sourceBiomes, int cx, int cz, int sea, Map<String, Integer> slopeBiomes) {
        // The scan starts at MOTION_BLOCKING_NO_LEAVES and skips trees, plants and snow down to the ground
        int size = 48;
        int[][] top = new int[size][size]; // surface y, or Integer.MIN_VALUE for a column topped by fluid
        boolean[][] sand = new boolean[size][size];
        String[][] biome = new String[size][size]; // the chunk's own biome, for columns with sand
        boolean[][] differs = new boolean[size][size]; // where the chunk's and the source's biome disagree
        byte[][] erodes = new byte[size][size]; // 0 same verdict, 1 only the chunk's biome erodes sand, 2 only the source's
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Requesting FULL status with load set makes the chunk go through every generation
                // step, decoration included, before the call returns, so this waits until the
                // chunk exists.
                ChunkAccess chunk = level.getChunk(cx + dx, cz + dz, ChunkStatus.FULL, true);
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        int bx = (cx + dx << 4) + x, bz = (cz + dz << 4) + z;
                        // The heightmap gives the first y above the top blocking non-leaf block,
                        // so the loop below usually starts on air and steps down.
                        int y = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                        BlockState state = chunk.getBlockState(pos.set(bx, y, bz));
                        // The descent stops at the world's minimum y even if no ground was met.
                        while (y > level.getMinY() && notGround(state)) {
                            y--;
                            state = chunk.getBlockState(pos.set(bx, y, bz));
                        }
                        int i = dx * 16 + 16 + x, j = dz * 16 + 16 + z;
                        // Any block that holds fluid, water or a waterlogged block, counts as
                        // fluid-topped. MIN_VALUE keeps such columns out of the land count and out
                        // of the slope comparisons below.
                        top[i][j] = state.getFluidState().isEmpty() ? y : Integer.MIN_VALUE;
                        sand[i][j] = state.is(BlockTags.SAND);
                        Holder<Biome> chunkBiome = level.getBiome(pos.set(bx, y, bz));
                        // pos still holds the ground block, so both biomes are read at the same
                        // place.
                        Holder<Biome> sourceBiome = sourceBiomes.getBiome(pos);
                        differs[i][j] = !chunkBiome.equals(sourceBiome);
                        if (sand[i][j]) {
                            biome[i][j] = name(chunkBiome);
                            boolean byChunk = erodesSand(chunkBiome);
                            boolean bySource = erodesSand(sourceBiome);
                            erodes[i][j] = (byte) (byChunk == bySource ? 0 : byChunk ? 1 : 2);
                        }
                    }
                }
            }
        }
        int landColumns = 0, sandColumns = 0, sandSlope = 0, sandHigh = 0, highest = 0, differ = 0, byChunk = 0, bySource = 0;
        // The outer ring, rows and columns 0 and 47, only serves as neighbours, so every counted
        // column has all four neighbours in the arrays. At most 46 x 46 = 2116 columns are
        // counted.
        for (int i = 1; i < size - 1; i++) {
            for (int j = 1; j < size - 1; j++) {
                int y = top[i][j];
                // Unlike pass 3 in test, a column exactly at sea level counts as land here.
                if (y >= sea) {
                    landColumns++;
                    if (differs[i][j]) {
                        differ++;
                    }

                    if (sand[i][j]) {
                        sandColumns++;
                        // slope is the largest height step to a non-fluid neighbour. Sand at 65
                        // beside 64 and 67 has slope 2 and counts; a neighbour under water is
                        // skipped, so sand bordered only by water keeps slope 0.
                        int slope = 0;
                        for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
                            int n = top[i + d[0]][j + d[1]];
                            if (n != Integer.MIN_VALUE) {
                                slope = Math.max(slope, Math.abs(n - y));
                            }
                        }
                        if (slope >= SLOPE) {
                            sandSlope++;
                            slopeBiomes.merge(biome[i][j], 1, Integer::sum);
                            if (erodes[i][j] == 1) {
                                byChunk++; // only the chunk's biome counts this sand as erodible
                            }
                            if (erodes[i][j] == 2) {
                                bySource++; // only the source's biome counts this sand as erodible
                            }
                        }
                        // With the constants here, high sand means 6 or more blocks above the sea.
                        if (y >= sea + STEEP) {
                            sandHigh++;
                        }
                        // highest stays 0 when the area has no sand at or above the sea.
                        highest = Math.max(highest, y - sea);
                    }
                }
            }
        }
        // test reads these entries by index, so the order here must match its r[0] to r[7].
        return new int[] { landColumns, sandColumns, sandSlope, sandHigh, highest, differ, byChunk, bySource };
    }

    // Whether sand in this biome counts as erodible: not in badlands, nor in sandy biomes other than beaches
    private static boolean erodesSand(Holder<Biome> biome) {
        // A biome in both the sandy tag and the beach tag erodes, and one only in the sandy tag
        // does not. The two badlands never erode, whatever their tags.
        return !biome.is(Biomes.BADLANDS)
                && !biome.is(Biomes.WOODED_BADLANDS)
                && (!biome.is(SANDY) || biome.is(BiomeTags.IS_BEACH));
    }

    // The blocks a surface scan skips over: air, trees, cactus, bamboo, huge mushrooms and the thin snow layer
    private static boolean notGround(BlockState state) {
        // Fluids are not skipped, so water above the ground stops the scan and marks the column as
        // fluid-topped.
        return state.isAir() || state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES)
                || state.is(Blocks.CACTUS) || state.is(Blocks.BAMBOO)
                || state.is(Blocks.BROWN_MUSHROOM_BLOCK) || state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.MUSHROOM_STEM)
                || state.is(Blocks.SNOW);
    }

    private static double pct(int a, int b) {
        // Returns 0 for a zero denominator, for example the share of beaches on steep shores when
        // no point is steep.
        return b == 0 ? 0 : 100.0 * a / b;
    }

    private static String top(Map<String, Integer> counts, int n) {
        // Shares are of the total over all entries, not only the n printed, so the printed shares
        // can sum to under 100%. An empty map gives an empty string.
        int total = counts.values().stream().mapToInt(Integer::intValue).sum();

        return counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(n)
                .map(e -> String.format(Locale.ROOT, "%s %.1f%%", e.getKey().replace("minecraft:", ""), pct(e.getValue(), total)))
                .collect(Collectors.joining(", "));
    }
}
