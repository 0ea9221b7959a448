/*
 * Runs diagnostics against the live overworld to see how biomes from other namespaces (anything
 * but "minecraft" and the mod's own id) are placed. probe feeds the biome source constant climate
 * samplers over a fixed grid of parameter values and region indices, and records which of those
 * biomes each combination resolves to. dump writes every overworld region's parameter points and a
 * grid of sampled climate values. match compares two resolvers with the biomes stored in generated
 * chunks. run drives test, which samples a square grid for per-biome statistics and top blocks.
 * Every method except match writes a text file into the server directory and returns a one-line
 * summary, and probe, dump and run catch any Throwable and return a FAIL string instead.
 */
package telrero.reterraforged.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.terrablender.TBClimateSampler;
import telrero.reterraforged.world.worldgen.terrablender.TBCompat;
import telrero.reterraforged.world.worldgen.terrablender.TBTargetPoint;

import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

public final class RTFBiomeModTest {
    /**
     * Half-width in blocks of the square that dump and test sample: with STEP 256, -8192..8192
     * gives 65 positions per axis, so 4225 columns in all.
     */
    private static final int RADIUS = 8192;
    private static final int STEP = 256;
    /**
     * Per-biome accumulator for test: underwater counts samples whose world surface lies above the
     * ocean floor, height sums ground heights for a mean, first is the first sample whose chunk is
     * later generated, tops and columns count top blocks in that chunk, and bands counts samples
     * per band for five climate axes (8 slots fit weirdness, which has 7 bounds and so bands
     * 0..7).
     */
    private static final class Stat {
        int samples;
        int underwater;
        long height;
        BlockPos first;
        final Map<String, Integer> tops = new HashMap<>();
        int columns;
        final int[][] bands = new int[5][8];
    }

    private RTFBiomeModTest() {
    }

    /**
     * A holder without a key counts as "minecraft", so modded treats it as vanilla.
     */
    private static String namespace(Holder<Biome> biome) {
        return biome.unwrapKey().map(key -> key.identifier().getNamespace()).orElse("minecraft");
    }

    private static boolean modded(Holder<Biome> biome) {
        String ns = namespace(biome);
        return !ns.equals("minecraft") && !ns.equals(RTFCommon.MOD_ID);
    }

    private static String name(Holder<Biome> biome) {
        return biome.unwrapKey().map(key -> key.identifier().toString()).orElse("?");
    }

    /**
     * Gives one band index per axis for temperature, humidity, continentalness, erosion and
     * weirdness, in that order. Depth is not banded. Each index runs from 0 to the number of
     * bounds given for that axis.
     */
    static int[] bands(Climate.TargetPoint point) {
        return new int[] {
            band(point.temperature(), -0.45F, -0.15F, 0.2F, 0.55F),
            band(point.humidity(), -0.35F, -0.1F, 0.1F, 0.3F),
            band(point.continentalness(), -1.05F, -0.455F, -0.19F, -0.11F, 0.03F, 0.3F),
            band(point.erosion(), -0.78F, -0.375F, -0.2225F, 0.05F, 0.45F, 0.55F),
            band(point.weirdness(), -0.7666667F, -0.56666666F, -0.4F, -0.26666668F, -0.05F, 0.05F, 0.26666668F)
        };
    }

    /**
     * Counts how many of the ascending bounds are at or below the unquantized value. For example,
     * temperature 0.0 passes -0.45 and -0.15, then stops at 0.2, giving 2. A value under the first
     * bound gives 0, and one at or above the last gives bounds.length.
     */
    private static int band(long value, float... bounds) {
        float v = Climate.unquantizeCoord(value);
        int i = 0;
        while (i < bounds.length && v >= bounds[i]) {
            i++;
        }
        return i;
    }

    public static String probe(MinecraftServer server) {
        try {
            ServerLevel level = server.overworld();
            BiomeSource source = level.getChunkSource().getGenerator().getBiomeSource();
            RandomState randomState = level.getChunkSource().randomState();
            int regions = Regions.getCount(RegionType.OVERWORLD);
            // Fixed sample values for each axis. In the output labels, continentalness indices are
            // shifted by 3, so they appear as c3..c6.
            float[] temperatures = {-0.6F, -0.3F, 0.0F, 0.37F, 0.8F};
            float[] humidities = {-0.6F, -0.22F, 0.0F, 0.2F, 0.6F};
            float[] continentalness = {-0.15F, -0.04F, 0.16F, 0.65F};
            float[] erosion = {-0.9F, -0.55F, -0.3F, -0.08F, 0.25F, 0.5F, 0.8F};
            float[] weirdness = {-0.9F, -0.65F, -0.48F, -0.33F, -0.15F, 0.0F, 0.15F, 0.5F};
            Map<String, List<String>> where = new TreeMap<>();
            // The flag stays set while the biome source is driven with synthetic samplers, and is
            // cleared before the file is written.
            TBCompat.probing = true;
            // Region 0 is skipped, and uniqueness is spread as r/(regions-1). With 4 regions, r =
            // 1, 2, 3 gives 0.333, 0.667 and 1.0. With one region the loop does not run, so the
            // division is never reached.
            for (int r = 1; r < regions; r++) {
                for (int ti = 0; ti < temperatures.length; ti++) {
                    for (int hi = 0; hi < humidities.length; hi++) {
                        for (int ci = 0; ci < continentalness.length; ci++) {
                            for (int ei = 0; ei < erosion.length; ei++) {
                                for (int wi = 0; wi < weirdness.length; wi++) {
                                    // Each sampler returns the same point everywhere because every
                                    // density function is a constant, with depth fixed at 0. That
                                    // makes 5*5*4*7*8 = 5600 lookups per region.
                                    Climate.Sampler sampler = new Climate.Sampler(
                                            constant(randomState, temperatures[ti]),
                                            constant(randomState, humidities[hi]),
                                            constant(randomState, continentalness[ci]),
                                            constant(randomState, erosion[ei]),
                                            constant(randomState, 0.0F),
                                            constant(randomState, weirdness[wi]));
                                    ((TBClimateSampler) (Object) sampler).setUniqueness(constant(randomState, (float) r / (regions - 1)));
                                    // Only the result at x=z=0, at the quart just above sea level
                                    // + 8, matters, since the climate does not vary with position.
                                    Holder<Biome> biome = source.createResolver(sampler).getNoiseBiome(0, QuartPos.fromBlock(level.getSeaLevel() + 8), 0);
                                    // Records the combination as space-separated tokens "r.. t..
                                    // h.. c.. e.. w..", which the summary below splits by
                                    // position.
                                    if (modded(biome)) {
                                        where.computeIfAbsent(name(biome), key -> new ArrayList<>())
                                                .add("r" + r + " t" + ti + " h" + hi + " c" + (ci + 3) + " e" + ei + " w" + wi);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : where.entrySet()) {
                Map<String, Integer> ts = new TreeMap<>();
                Map<String, Integer> hs = new TreeMap<>();
                Map<String, Integer> cs = new TreeMap<>();
                Map<String, Integer> es = new TreeMap<>();
                Map<String, Integer> ws = new TreeMap<>();
                Map<String, Integer> rs = new TreeMap<>();
                // Counts how often each token value occurs on each axis for this biome. The
                // TreeMaps print them in sorted order, such as {r1=40, r2=12}.
                for (String k : entry.getValue()) {
                    String[] f = k.split(" ");
                    rs.merge(f[0], 1, Integer::sum);
                    ts.merge(f[1], 1, Integer::sum);
                    hs.merge(f[2], 1, Integer::sum);
                    cs.merge(f[3], 1, Integer::sum);
                    es.merge(f[4], 1, Integer::sum);
                    ws.merge(f[5], 1, Integer::sum);
                }
                // The line holds the biome id padded to 40 characters, the total combinations that
                // produced it, then the region, temperature, humidity, continentalness, erosion
                // and weirdness counts.
                lines.add(String.format("%-40s %4d  %s %s %s %s %s %s", entry.getKey(), entry.getValue().size(), rs, ts, hs, cs, es, ws));
            }
            TBCompat.probing = false;
            // The file is replaced on each run, with one line per biome sorted by id.
            Files.write(server.getServerDirectory().resolve("rtf-biomeprobe.txt"), lines);
            return "[RTF biomemods] rtf probe " + where.size() + " biomes";
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF biomemods] probe exception", t);
            return "[RTF biomemods] FAIL probe " + t;
        }
    }

    public static String dump(MinecraftServer server) {
        try {
            ServerLevel level = server.overworld();
            Registry<Biome> registry = level.registryAccess().lookupOrThrow(Registries.BIOME);
            List<String> regions = new ArrayList<>();
            List<Region> list = Regions.get(RegionType.OVERWORLD);
            for (int r = 0; r < list.size(); r++) {
                final int index = r;
                // addBiomes hands back each parameter point with its biome key. Each line holds
                // the region index, the biome id, min and max for the six parameters, and the
                // offset, all as quantized longs.
                list.get(r).addBiomes(registry, pair -> {
                    Climate.ParameterPoint p = pair.getFirst();
                    StringBuilder line = new StringBuilder(index + " " + pair.getSecond().identifier());
                    for (Climate.Parameter q : List.of(p.temperature(), p.humidity(), p.continentalness(), p.erosion(), p.depth(), p.weirdness())) {
                        line.append(' ').append(q.min()).append(' ').append(q.max());
                    }
                    regions.add(line.append(' ').append(p.offset()).toString());
                });
            }
            Files.write(server.getServerDirectory().resolve("rtf-regions.txt"), regions);
            ChunkGenerator gen = level.getChunkSource().getGenerator();
            RandomState rs = level.getChunkSource().randomState();
            // True only for an RTFRandomState with a generator context. It chooses the file suffix
            // and the label in the summary.
            boolean rtf = rs instanceof RTFRandomState rtfState
                    && rtfState.generatorContext() != null;
            Climate.Sampler climate = rs.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
            List<String> points = new ArrayList<>();
            for (int x = -RADIUS; x <= RADIUS; x += STEP) {
                for (int z = -RADIUS; z <= RADIUS; z += STEP) {
                    int ground = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
                    int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                    // Climate is sampled at the quart coordinates of the surface height, not at
                    // sea level.
                    Climate.TargetPoint p = climate.sample(QuartPos.fromBlock(x), QuartPos.fromBlock(top), QuartPos.fromBlock(z));
                    double u = ((TBTargetPoint) (Object) p).getUniqueness();
                    // Uniqueness is scaled to a region index as round((regions-1)*u), and NaN is
                    // written as -1. For example, 4 regions and u = 0.5 give round(1.5) = 2.
                    points.add((Double.isNaN(u) ? -1L : Math.round((list.size() - 1) * u)) + " " + p.temperature() + " " + p.humidity() + " " + p.continentalness() + " " + p.erosion() + " " + p.depth() + " " + p.weirdness() + " " + x + " " + z + " " + ground + " " + top);
                }
            }
            Files.write(server.getServerDirectory().resolve("rtf-points-" + (rtf ? "rtf" : "vanilla") + ".txt"), points);
            return "[RTF biomemods] " + (rtf ? "rtf" : "vanilla") + " dump " + regions.size() + " parameter points, " + points.size() + " climate points";
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF biomemods] dump exception", t);
            return "[RTF biomemods] FAIL dump " + t;
        }
    }

    /**
     * The 512-block grid over -4096..4096 has 17*17 = 289 points, so the 300 cap is never reached.
     */
    public static String match(MinecraftServer server) {
        ServerLevel level = server.overworld();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        BiomeSource source = gen.getBiomeSource();
        Climate.Sampler climate = rs.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        BiomeResolver mine = source.createResolver(climate);
        BiomeResolver own = source.createUncachedResolver(rs);
        int n = 0;
        int mineOk = 0;
        int ownOk = 0;
        List<String> diffs = new ArrayList<>();
        for (int x = -4096; x <= 4096 && n < 300; x += 512) {
            for (int z = -4096; z <= 4096 && n < 300; z += 512) {
                int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                int qx = QuartPos.fromBlock(x);
                int qy = QuartPos.fromBlock(top);
                int qz = QuartPos.fromBlock(z);
                String a = name(mine.getNoiseBiome(qx, qy, qz));
                String b = name(own.getNoiseBiome(qx, qy, qz));
                // Requests the chunk at BIOMES status with loading allowed, which generates it up
                // to that stage if needed. x >> 4 turns block coordinates into chunk coordinates.
                String c = name(level.getChunk(x >> 4, z >> 4, ChunkStatus.BIOMES, true).getNoiseBiome(qx, qy, qz));
                n++;
                if (a.equals(c)) mineOk++;
                if (b.equals(c)) ownOk++;
                // Only the first 12 points where the test resolver disagrees with the chunk are
                // kept for the log.
                if (diffs.size() < 12 && !a.equals(c)) {
                    diffs.add(x + "," + z + ": test " + a + " own " + b + " chunk " + c);
                }
            }
        }
        RTFCommon.LOGGER.info("[RTF biomemods] match differences: {}", diffs);
        return "[RTF biomemods] rtf match " + mineOk + "/" + n
                + " (test resolver), " + ownOk + "/" + n + " (uncached resolver) agree with the chunks";
    }

    /**
     * Wraps a constant density function in a sampler bound to an empty uncached context, so probe
     * can build climate samplers that ignore position.
     */
    private static DensitySampler.Bound constant(
            RandomState rs, float value) {
        return new DensitySampler.Bound(
                rs.getSampler(DensityFunctions.constant(value)),
                SamplerContext.EMPTY_UNCACHED);
    }

    public static String run(MinecraftServer server) {
        try {
            return test(server);
        } catch (Throwable t) {
            RTFCommon.LOGGER.error("[RTF biomemods] exception", t);
            return "[RTF biomemods] FAIL exception: " + t;
        }
    }

    /**
     * Samples the same grid as dump. It resolves the biome at surface height and tallies climate
     * bands for every sample and statistics for modded biomes. Then it generates one full chunk
     * per biome to count top blocks, and writes a report.
     */
    private static String test(MinecraftServer server) throws IOException {
        ServerLevel level = server.overworld();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        BiomeSource source = gen.getBiomeSource();
        boolean rtf = rs instanceof RTFRandomState rtfState && rtfState.generatorContext() != null;
        String kind = rtf ? "rtf" : "vanilla";
        Climate.Sampler climate = rs.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        BiomeResolver resolver = source.createResolver(climate);
        // These are modded biomes the source can produce. Any that are never sampled are listed as
        // not found.
        Set<Holder<Biome>> possible = source.possibleBiomes().stream().filter(RTFBiomeModTest::modded).collect(Collectors.toSet());
        Map<String, Stat> stats = new TreeMap<>();
        int samples = 0;
        int moddedSamples = 0;
        int moddedUnderwater = 0;
        int[][] bands = new int[5][8];
        // These are 41 bins 0.05 wide over -1..1 for temperature and humidity, indexed by
        // round((v+1)*20) and clamped to 0..40. For example, 0.37 gives 27.4, which rounds to 27.
        int[][] fine = new int[2][41];
        long t0 = System.nanoTime();
        for (int x = -RADIUS; x <= RADIUS; x += STEP) {
            for (int z = -RADIUS; z <= RADIUS; z += STEP) {
                int ground = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
                int top = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                Holder<Biome> biome = resolver.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(top), QuartPos.fromBlock(z));
                Climate.TargetPoint point = climate.sample(QuartPos.fromBlock(x), QuartPos.fromBlock(top), QuartPos.fromBlock(z));
                int[] pointBands = bands(point);
                fine[0][Math.max(0, Math.min(40, Math.round((Climate.unquantizeCoord(point.temperature()) + 1.0F) * 20.0F)))]++;
                fine[1][Math.max(0, Math.min(40, Math.round((Climate.unquantizeCoord(point.humidity()) + 1.0F) * 20.0F)))]++;
                for (int i = 0; i < pointBands.length; i++) {
                    bands[i][pointBands[i]]++;
                }
                samples++;
                if (modded(biome)) {
                    Stat stat = stats.computeIfAbsent(name(biome), key -> new Stat());
                    stat.samples++;
                    stat.height += ground;
                    // A sample counts as underwater when the world surface height is above the
                    // ocean floor height at that column.
                    if (top > ground) stat.underwater++;
                    if (stat.first == null) stat.first = new BlockPos(x, top, z);
                    for (int i = 0; i < pointBands.length; i++) {
                        stat.bands[i][pointBands[i]]++;
                    }
                    moddedSamples++;
                    if (top > ground) moddedUnderwater++;
                }
            }
        }
        RTFCommon.LOGGER.info("[RTF biomemods] {} samples in {} ms", samples, (System.nanoTime() - t0) / 1_000_000L);
        // Makes sure each chunk is generated once. It packs cx into the high 32 bits and cz into
        // the low 32. The mask keeps a negative cz such as -1 from sign-extending over cx's bits.
        Set<Long> built = new HashSet<>();
        for (Stat first : List.copyOf(stats.values())) {
            int cx0 = first.first.getX() >> 4;
            int cz0 = first.first.getZ() >> 4;
            if (!built.add(((long) cx0 << 32) ^ (cz0 & 0xFFFFFFFFL))) {
                continue;
            }
            // FULL status runs every generation step for the chunk, which makes this the slowest
            // part of the test.
            ChunkAccess chunk = level.getChunk(cx0, cz0, ChunkStatus.FULL, true);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int y = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos pos = new BlockPos((cx0 << 4) + x, y, (cz0 << 4) + z);
                    // Each column is credited to the biome found at its top, which need not be the
                    // biome whose first sample chose this chunk. Columns in biomes without a Stat
                    // are ignored.
                    Stat stat = stats.get(name(level.getBiome(pos)));
                    if (stat == null) continue;
                    String block = BuiltInRegistries.BLOCK.getKey(chunk.getBlockState(pos).getBlock()).toString();
                    stat.tops.merge(block, 1, Integer::sum);
                    stat.columns++;
                }
            }
        }
        int withModSurface = 0;
        List<String> lines = new ArrayList<>();
        lines.add("# " + kind + " world, seed " + level.getSeed()
                + ": biome, samples, underwater %, mean ground height, usual climate bands (t h c e w), top blocks in its first sample's chunk");
        for (Map.Entry<String, Stat> entry : stats.entrySet()) {
            Stat stat = entry.getValue();
            // Takes the namespace from the biome id prefix. withModSurface counts biomes whose
            // chunk tops include any block from that same namespace.
            String ns = entry.getKey().substring(0, entry.getKey().indexOf(':'));
            if (stat.tops.keySet().stream().anyMatch(blockName -> blockName.startsWith(ns + ":"))) {
                withModSurface++;
            }
            // Keeps the four most frequent top blocks in descending order, and the LinkedHashMap
            // preserves that order.
            Map<String, Integer> top = stat.tops.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(4)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
            StringBuilder mode = new StringBuilder();
            // For each of the five axes this picks the band with the most samples, with ties going
            // to the lower index, and builds a five-digit string such as "23415".
            for (int[] band : stat.bands) {
                int best = 0;
                for (int i = 1; i < band.length; i++) {
                    if (band[i] > band[best]) best = i;
                }
                mode.append(best);
            }
            // stat.samples is at least 1 because a Stat is only created on a sample. columns can
            // be 0, so Math.max keeps the percentage from dividing by zero.
            lines.add(String.format("%-40s %5d %5.1f %6.1f %s  %s", entry.getKey(), stat.samples, 100.0 * stat.underwater / stat.samples, (double) stat.height / stat.samples, mode,
                    top.entrySet().stream().map(t -> t.getKey() + " " + Math.round(100.0 * t.getValue() / Math.max(1, stat.columns)) + "%").collect(Collectors.joining(", "))));
        }
        List<String> missing = possible.stream().map(RTFBiomeModTest::name).filter(n -> !stats.containsKey(n)).sorted(Comparator.naturalOrder()).toList();
        lines.add("# not found: " + missing);
        for (int i = 0; i < 2; i++) {
            int[] f = fine[i];
            lines.add("# " + (i == 0 ? "temperature" : "humidity") + " -1..1 by 0.05: " + Arrays.stream(f).mapToObj(Integer::toString).collect(Collectors.joining(" ")));
        }
        String[] bandNames = {"temperature", "humidity", "continentalness", "erosion", "weirdness"};
        for (int i = 0; i < bands.length; i++) {
            int[] b = bands[i];
            // This effectively final copy lets the lambda use the sample count, which is 4225 here
            // and so never zero.
            int total = samples;
            lines.add("# " + bandNames[i] + " bands %: "
                    + Arrays.stream(b).mapToObj(n -> String.format("%.1f", 100.0 * n / total)).collect(Collectors.joining(" ")));
        }
        Files.write(server.getServerDirectory().resolve("rtf-biomemods-" + kind + ".txt"), lines);
        // found compares modded biomes seen with those the source can produce, and share is their
        // percentage of all samples. The underwater percentage is guarded against having no modded
        // samples.
        String r = String.format("[RTF biomemods] %s found=%d/%d share=%.1f underwater=%.1f surface=%d/%d", kind,
                stats.size(), possible.size(), 100.0 * moddedSamples / samples,
                moddedSamples == 0 ? 0.0 : 100.0 * moddedUnderwater / moddedSamples, withModSurface, stats.size());
        RTFCommon.LOGGER.info(r);
        return r;
    }
}
