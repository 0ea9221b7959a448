/*
 * For six areas of 32 by 32 points, 37 blocks apart, a daemon thread first reads every point's
 * answers with nothing cached. Then, point by point, it provides the chunk's tile to the context
 * cache, reads again, and reads a third time between beginStructureGeneration and
 * endStructureGeneration. All uncached reads of an area finish before any tile in it is provided,
 * so no first read follows a nearby tile being cached. Only the uncached-versus-cached comparison
 * decides PASS or FAIL; the structure-generation comparison is just described in the logged line.
 */
package telrero.reterraforged.server;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.WorldLookup;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.structure.rule.StructureRule;
import telrero.reterraforged.world.worldgen.structure.rule.StructureRules;

/**
 * Checks whether the answers at a point change once its tile is cached.
 *
 * Reads the climate, biome, surface height, a structure rule and the terrain at grids of
 * points before the tile is cached and after, and compares the cached answers with those
 * read during structure generation.
 */
public final class RTFTileCacheTest {
	// Corners of the sampled areas
	private static final int[][] AREAS = new int[][] {
		{20_000, 20_000}, {-24_000, 16_000}, {30_000, -28_000},
		{-36_000, -32_000}, {44_000, 8_000}, {-8_000, 52_000}};
	/**
	 * Each area spans 31 * 37 = 1147 blocks per side, 1024 points per area.
	 */
	private static final int POINTS = 32;
	private static final int STEP = 37;

	/**
	 * Tested at y 80 at each point; whether it allows a structure there is one of the compared
	 * answers.
	 */
	private static final StructureRule CELL_TEST = StructureRules.cellTest(
		0.225F, TerrainType.MOUNTAIN_CHAIN, TerrainType.MOUNTAINS_1, TerrainType.MOUNTAINS_2, TerrainType.MOUNTAINS_3
	);

	private RTFTileCacheTest() {
	}

	private static final class Answers {
		private final String climate, biome, terrain;
		private final int baseHeight;
		private final boolean structureAllowed;

		private Answers(String climate, String biome, int baseHeight, boolean structureAllowed, String terrain) {
			this.climate = climate;
			this.biome = biome;
			this.baseHeight = baseHeight;
			this.structureAllowed = structureAllowed;
			this.terrain = terrain;
		}
	}

	private static final class Comparison {
		private int points, climate, biome, base, baseMax, rule, ruleFirstOnly, ruleSecondOnly, terrain;
		private long baseSum;
		private final Map<String, Integer> biomeSwaps = new HashMap<>();
		private final Map<String, Integer> terrainSwaps = new HashMap<>();

		/**
		 * A biome change is only counted when the climate also differs, so biome is always at most
		 * climate; height differences add their absolute size to the sum and the maximum.
		 */
		private void add(Answers first, Answers second) {
			points++;
			
			if(!first.climate.equals(second.climate)) {
				climate++;
				
				if(!first.biome.equals(second.biome)) {
					biome++;
					this.biomeSwaps.merge(first.biome + " -> " + second.biome, 1, Integer::sum);
				}
			}
			
			int d = Math.abs(first.baseHeight - second.baseHeight);
			if(d != 0) {
				base++;
				baseSum += d;
				baseMax = Math.max(baseMax, d);
			}
			
			if(first.structureAllowed != second.structureAllowed) {
				rule++;
				if(first.structureAllowed) {
					ruleFirstOnly++;
				} else {
					ruleSecondOnly++;
				}
			}
			
			if(!first.terrain.equals(second.terrain)) {
				terrain++;
				this.terrainSwaps.merge(first.terrain + " -> " + second.terrain, 1, Integer::sum);
			}
		}

		/**
		 * Biome is left out because it can only differ where climate already does.
		 */
		private boolean same() {
			return climate == 0 && base == 0 && rule == 0 && terrain == 0;
		}

		/**
		 * The mean height difference is over differing points only, reading 0 when none differ.
		 */
		private String describe(String first, String second) {
			return String.format(Locale.ROOT,
				"climate differs %d (%.1f%%; the biome with it %d: %s); "
				+ "surface height differs %d (%.1f%%, mean %.1f, max %d blocks); "
				+ "structure rule differs %d (%.1f%%: allowed only %s %d, only %s %d); "
				+ "terrain differs %d (%s)",
				this.climate, 100D * this.climate / this.points, this.biome, top(this.biomeSwaps),
				this.base, 100D * this.base / this.points, this.base == 0 ? 0 : (double) this.baseSum / this.base, this.baseMax,
				this.rule, 100D * this.rule / this.points, first, this.ruleFirstOnly, second, this.ruleSecondOnly,
				this.terrain, top(this.terrainSwaps));
		}
	}

	public static String start(MinecraftServer server) {
		ServerLevel level = server.overworld();
		RandomState randomState = level.getChunkSource().randomState();

		if(!(randomState instanceof RTFRandomState rtfRandomState) || rtfRandomState.generatorContext() == null) {
			return "[RTF tilecache] FAIL not a ReTerraForged world";
		}

		GeneratorContext context = rtfRandomState.generatorContext();
		ChunkGenerator generator = level.getChunkSource().getGenerator();

		Thread thread = new Thread(() -> {
			Comparison cache = new Comparison();
			// Cached answers vs the answers read during structure generation
			Comparison generation = new Comparison();

			for(int[] area : AREAS) {
				Answers[] uncached = new Answers[POINTS * POINTS];

				for(int n = 0; n < uncached.length; n++) {
					// n / POINTS steps along x and n % POINTS along z; n = 33 gives the area
					// corner plus 37 on both axes.
					uncached[n] = answers(level, generator, randomState, context, area[0] + n / POINTS * STEP, area[1] + n % POINTS * STEP);
				}

				for(int n = 0; n < uncached.length; n++) {
					int x = area[0] + n / POINTS * STEP;
					int z = area[1] + n % POINTS * STEP;

					// Block coordinates shift by 4 to chunk coordinates, so the tile holding this
					// point is cached before the second read.
					context.cache.provideAtChunk(x >> 4, z >> 4);
					Answers cached = answers(level, generator, randomState, context, x, z);
					cache.add(uncached[n], cached);

					// The finally block always ends structure generation, even if a read throws,
					// so later reads are not taken in that mode.
					WorldLookup.beginStructureGeneration();
					try {
						generation.add(cached, answers(level, generator, randomState, context, x, z));
					} finally {
						WorldLookup.endStructureGeneration();
					}
				}
			}

			String r = String.format(Locale.ROOT,
				"[RTF tilecache] %d points, %s: before the tile is cached vs after: %s. Lookups (/locate) vs structure generation: %s",
				cache.points,
				cache.same() ? "PASS" : "FAIL",
				cache.describe("before", "after"),
				generation.describe("for lookups", "in generation"));
			RTFCommon.LOGGER.info(r);
		}, "RTF tilecache");

		thread.setDaemon(true);
		thread.start();

		return "[RTF tilecache] started";
	}

	private static String top(Map<String, Integer> swaps) {
		StringBuilder top = new StringBuilder();
		swaps.entrySet().stream()
			.sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey(Comparator.naturalOrder())))
			.limit(6L)
			.forEach(e -> top.append(top.length() == 0 ? "" : ", ").append(e.getValue()).append(" ").append(e.getKey().replace("minecraft:", "")));
		return top.toString();
	}

	private static Answers answers(ServerLevel level, ChunkGenerator generator, RandomState randomState, GeneratorContext context, int x, int z) {
		// Every read starts without the thread-local cell cache
		CellSampler.clearThreadLocalCache();

		Cell cell = new Cell();
		// Passes the current structure-generation flag, so the third read in start takes the
		// generation path.
		context.lookup.applyCell(cell, x, z, WorldLookup.inStructureGeneration(), false);

		int baseHeight = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
		// Quart y 20 is block 80, the same height at which the structure rule is tested.
		Climate.TargetPoint target = randomState.sampler().sample(x >> 2, 20, z >> 2);
		String biome = level.getUncachedNoiseBiome(x >> 2, 20, z >> 2).getRegisteredName();
		boolean allowed = CELL_TEST.test(randomState, new BlockPos(x, 80, z));
		return new Answers(target.toString(), biome, baseHeight, allowed, String.valueOf(cell.terrain));
	}
}
