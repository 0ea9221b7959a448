/*
 * The terrain engine from the Default preset: a tile of sane cells with land, water, terrain
 * types and rivers; one setting of each preset section changes the cells; the mountains peak
 * above the Default snow line and inside every world's height; a biome search or a height makes no
 * tile, while a chunk is built from its filtered tile; and the rules the existing pieces
 * state (far columns, swamp basins, the world's tile size, the river current).
 */
package telrero.reterraforged.world.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.config.WorldTileSize;
import telrero.reterraforged.data.worldgen.preset.settings.ContinentType;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.world.current.RiverCurrent;
import telrero.reterraforged.world.worldgen.biome.Humidity;
import telrero.reterraforged.world.worldgen.biome.Temperature;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Heightmap;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.rivermap.Rivermap;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.River;
import telrero.reterraforged.world.worldgen.cell.terrain.Populators;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.cell.terrain.populator.TerrainPopulator;
import telrero.reterraforged.world.worldgen.cell.terrain.region.SwampBasins;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.util.Seed;

/**
 * Every tile in this class is built with SEED, so tiles from two presets differ only where the
 * presets differ.
 */
class TerrainEngineTest {
	private static final int SEED = 1234;

	/**
	 * Each preview takes the same arguments, so a change between two previews comes from the
	 * preset alone.
	 */
	private static GeneratorContext preview(Preset preset) {
		return GeneratorContext.makeUncached(preset, null, SEED, 3, 0, 2);
	}

	private static Tile zoomed(Preset preset) {
		// join waits for the tile to finish, so its cells are filled when the caller reads them.
		return preview(preset).generator.generateZoomed(0, 0, 80, false).join();
	}

	@Test
	void defaultPresetFillsATile() {
		GeneratorContext context = preview(Presets.makeDefault());
		Tile tile = context.generator.generateZoomed(0, 0, 80, false).join();
		int land = 0, water = 0, rivers = 0;
		for (Cell cell : tile.getBacking()) {
			assertTrue(Float.isFinite(cell.height) && Float.isFinite(cell.temperature) && Float.isFinite(cell.moisture), "finite cell");
			assertNotNull(cell.terrain);
			assertNotNull(cell.biome);
			// A cell whose height lies above the water level is land. Rivers are counted only
			// among land cells.
			if (cell.height > context.levels.water) {
				land++;
				rivers += cell.terrain == TerrainType.RIVER ? 1 : 0;
			} else {
				water++;
			}
		}
		assertTrue(land > 1000 && water > 1000 && rivers > 0, land + " land, " + water + " water, " + rivers + " river");
		// More than 8 distinct terrain types must appear in this one tile.
		assertEquals(Arrays.stream(tile.getBacking()).map(c -> c.terrain).distinct().count() > 8, true, "many terrain types");
	}

	@Test
	void theMountainsPeakAboveTheSnowLineAndInsideTheWorld() {
		// the Default's snow line reaches y 220; legacy scaling measures the mountains against a world 256 high
		peaks(Presets.makeDefault()).forEach((type, top) -> assertTrue(top < 320 && (!type.isMountain() || type == TerrainType.VOLCANO || top >= 250), type + " peaks at " + top));
		peaks(Presets.makeToweringPeaks()).forEach((type, top) -> assertTrue(top < 512, type + " peaks at " + top));
		peaks(Presets.makeLegacyDefault()).forEach((type, top) -> assertTrue(top < 256, type + " peaks at " + top));
	}

	// the highest block of each terrain type over a square two regions wide
	private static Map<TerrainType, Integer> peaks(Preset preset) {
		// The Levels object is built from the preset's own height and sea level, so scale gives
		// block heights in that preset's world.
		Levels levels = new Levels(preset.world().properties.worldHeight, preset.world().properties.seaLevel);
		Map<TerrainType, Integer> peaks = new LinkedHashMap<>();
		Cell cell = new Cell();
		// Each populator is applied alone over the whole square. Its type's peak is therefore
		// measured even where the region map would place another terrain.
		for (TerrainPopulator terrain : Populators.make(new Seed(SEED), preset.terrain(), preset.miscellaneous(), levels)) {
			// Steps of 16 over 2400 blocks give 150 × 150 = 22500 samples for each populator.
			for (int x = 0; x < 2400; x += 16) {
				for (int z = 0; z < 2400; z += 16) {
					terrain.apply(cell, x, z);
					// merge keeps the highest block seen for each terrain type the populator
					// writes.
					peaks.merge(cell.terrain, levels.scale(cell.height), Math::max);
				}
			}
		}
		return peaks;
	}

	@Test
	void worldTilesAreCachedFilteredAndSeeTheirColumns() {
		GeneratorContext world = GeneratorContext.makeCached(Presets.makeDefault(), null, SEED, 3, 2, true);
		// Chunk -80 and tile -10 give the same tile, so at this size a tile spans 8 chunks, or 128
		// blocks. That is the span the loop at 458 covers, starting at -80 * 16 = -1280.
		Tile tile = world.cache.provideAtChunk(-80, -80);
		assertSame(tile, world.cache.provide(-10, -10));
		assertSame(tile, world.cache.provideIfPresent(-10, -10));
		// A tile that was never asked for is not built by provideIfPresent.
		assertNull(world.cache.provideIfPresent(5, 5));
		int filtered = 0;
		Cell raw = new Cell();
		Cell loaded = new Cell();
		for (int z = -1280; z < -1152; z += 3) {
			for (int x = -1280; x < -1152; x += 3) {
				// The false lookup gives the raw heightmap. The true one gives the loaded tile's
				// filtered height, which must equal the tile's own cell.
				world.lookup.applyCell(raw.reset(), x, z, false);
				world.lookup.applyCell(loaded.reset(), x, z, true);
				assertEquals(tile.lookup(x, z).height, loaded.height);
				filtered += raw.height != loaded.height ? 1 : 0;
			}
		}
		assertTrue(filtered > 0, "the filters change the tile");
	}

	@Test
	void aLookupMakesNoTileAndAChunkIsBuiltFromItsFilteredTile() throws Throwable {
		GameTests.inside(TerrainEngineTest.class, "lookupsAndChunks");
	}

	static void lookupsAndChunks() throws Exception {
		MinecraftServer server = GameTests.world(Presets.makeDefault());
		try {
			ServerLevel level = server.overworld();
			GeneratorContext context = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
			// a biome search and a column's height far from the built chunks
			assertNull(level.findClosestBiome3d(biome -> false, new BlockPos(20_000, 64, 20_000), 512, 32, 64));
			level.getChunkSource().getGenerator().getBaseHeight(20_000, 20_000, net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG, level, level.getChunkSource().randomState());
			// 20000 >> 4 = 1250 is the chunk of both far lookups. Its tile must still be absent.
			assertNull(context.cache.provideIfPresent(context.cache.chunkToTile(1250), context.cache.chunkToTile(1250)), "a lookup made a tile");
			// what a lookup answers in a chunk stays once the chunk is generated
			String lookups = lookups(level, 128, -384);
			ChunkAccess chunk = level.getChunk(8, -24);
			assertEquals(lookups, lookups(level, 128, -384), "a lookup changed once its chunk was generated");
			// The tile is now present because generating the chunk built it.
			Tile tile = context.cache.provideIfPresent(context.cache.chunkToTile(8), context.cache.chunkToTile(-24));
			Cell raw = new Cell();
			int same = 0, filtered = 0;
			for (int x = 128; x < 144; x++) {
				for (int z = -384; z < -368; z++) {
					int y = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR_WG, x, z);
					context.lookup.applyCell(raw.reset(), x, z, false);
					// same counts columns whose floor matches the tile's filtered height. filtered
					// counts those that differ from the raw heightmap.
					same += y == context.levels.scale(tile.lookup(x, z).height) ? 1 : 0;
					filtered += y != context.levels.scale(raw.height) ? 1 : 0;
				}
			}
			// Of the chunk's 256 columns, at most five may miss their tile's height, and over 100
			// must differ from the raw heightmap.
			assertTrue(same > 250 && filtered > 100, same + " columns at their tile's height, " + filtered + " off the heightmap's");
		} finally {
			server.stop();
		}
	}

	/**
	 * Takes 16 points along a diagonal. For each it records the base height and the sampler's
	 * value at y 16, where x + i >> 2 shifts the sum, because + binds tighter than >>.
	 */
	private static String lookups(ServerLevel level, int x, int z) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			out.append(level.getChunkSource().getGenerator().getBaseHeight(x + i, z + i, net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR_WG, level, level.getChunkSource().randomState()))
					.append(' ').append(level.getChunkSource().randomState().sampler().sample(x + i >> 2, 16, z + i >> 2)).append('\n');
		}
		return out.toString();
	}

	@Test
	void eachSectionChangesTheCells() {
		// The LinkedHashMap keeps the settings in the order they were added, and a failure reports
		// the key of the setting that changed nothing.
		Map<String, Consumer<Preset>> settings = new LinkedHashMap<>();
		settings.put("continent scale", p -> p.world().continent.continentScale = 2000);
		settings.put("continent type", p -> p.world().continent.continentType = ContinentType.MULTI);
		settings.put("sea level", p -> p.world().properties.seaLevel = 90);
		settings.put("ocean depth", p -> p.world().properties.oceanDepth = 80);
		settings.put("control points", p -> p.world().controlPoints.inland = 0.7F);
		settings.put("temperature scale", p -> p.climate().temperature.scale = 2);
		settings.put("moisture bounds", p -> p.climate().moisture.max = 0.5F);
		settings.put("biome size", p -> p.climate().biomeShape.biomeSize = 600);
		settings.put("terrain weight", p -> p.terrain().mountains.weight = 5);
		settings.put("terrain scale", p -> p.terrain().general.globalVerticalScale = 0.5F);
		settings.put("islands", p -> p.island().enableArchipelago = true);
		settings.put("river count", p -> p.rivers().riverCount = 2);
		settings.put("river width", p -> p.rivers().mainRivers.bankWidth = 40);
		settings.put("swamps", p -> p.climate().swampBasins = 1);
		Cell[] base = zoomed(Presets.makeDefault()).getBacking();
		for (Map.Entry<String, Consumer<Preset>> setting : settings.entrySet()) {
			Preset preset = Presets.makeDefault();
			setting.getValue().accept(preset);
			assertFalse(same(base, zoomed(preset).getBacking()), setting.getKey());
		}
		// Erosion and smoothing are compared on cached world tiles, since the filters act on those
		// tiles (see worldTilesAreCachedFilteredAndSeeTheirColumns).
		Cell[] filtered = worldTile(Presets.makeDefault());
		Preset erosion = Presets.makeDefault();
		erosion.filters().erosion.erosionRate = 1;
		assertFalse(same(filtered, worldTile(erosion)), "erosion");
		Preset smoothing = Presets.makeDefault();
		smoothing.filters().smoothing.iterations = 3;
		assertFalse(same(filtered, worldTile(smoothing)), "smoothing");
	}

	private static Cell[] worldTile(Preset preset) {
		return GeneratorContext.makeCached(preset, null, SEED, 3, 2, false).cache.provide(-10, -10).getBacking();
	}

	/**
	 * Compares only height, terrain, biome, temperature and moisture, each exactly. It walks a's
	 * length.
	 */
	private static boolean same(Cell[] a, Cell[] b) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].height != b[i].height || a[i].terrain != b[i].terrain || a[i].biome != b[i].biome || a[i].temperature != b[i].temperature || a[i].moisture != b[i].moisture) {
				return false;
			}
		}
		return true;
	}

	@Test
	void farColumnsBlendWithTheFixesAndRepeatWithout() {
		// The loop runs once with the generation fixes and once without.
		for (boolean fixes : new boolean[] { true, false }) {
			Preset preset = Presets.makeDefault();
			preset.world().properties.generationFixes = fixes;
			GeneratorContext context = preview(preset);
			Cell a = new Cell(), b = new Cell(), c = new Cell();
			int columns = 0, between = 0, shared = 0;
			for (int i = 0; i < 192; i++) {
				// Sample points far out at x 20,000,000 and beyond, spread along both axes. Each
				// point is read with its two neighbours in x.
				int x = 20_000_000 + i * 1046, z = i * 734;
				context.lookup.applyCell(a.reset(), x, z, false, false);
				context.lookup.applyCell(b.reset(), x + 1, z, false, false);
				context.lookup.applyCell(c.reset(), x + 2, z, false, false);
				// Only triples whose outer columns differ count. With the fixes, the middle height
				// must lie strictly between them; without them, it must repeat one of them.
				if (a.height != c.height) {
					columns++;
					between += Math.min(a.height, c.height) < b.height && b.height < Math.max(a.height, c.height) ? 1 : 0;
					shared += b.height == a.height || b.height == c.height ? 1 : 0;
				}
			}
			assertTrue(columns >= 20 && (fixes ? between == columns : shared == columns), fixes + ": " + columns + " " + between + " " + shared);
			// nearer in, the columns are the heightmap's own
			context.lookup.applyCell(a.reset(), 16_777_000, -5, false, false);
			context.generator.getHeightmap().apply(b.reset(), 16_777_000, -5, false);
			// Comparing the float bits means the two heights must be identical, not just close. So
			// whatever alters far columns leaves x 16,777,000 unchanged.
			assertEquals(Float.floatToIntBits(b.height), Float.floatToIntBits(a.height));
		}
	}

	@Test
	void swampBasinsSinkWholeWetRegions() {
		// In the Default preset the heightmap has no swamp basins at all.
		assertNull(preview(Presets.makeDefault()).lookup.getHeightmap().swampBasins());
		Preset preset = Presets.makeDefault();
		preset.climate().swampBasins = 1;
		GeneratorContext context = preview(preset);
		Heightmap heightmap = context.lookup.getHeightmap();
		SwampBasins basins = heightmap.swampBasins();
		int whole = 0, dry = 0;
		Cell cell = new Cell();
		for (int x = -6000; x < 6000; x += 97) {
			for (int z = -6000; z < 6000; z += 97) {
				heightmap.apply(cell.reset(), x, z, true);
				// A cell is inland when its continent edge has reached the inland control point
				// and its river mask is 1.
				boolean inland = cell.continentEdge >= preset.world().controlPoints.inland && cell.riverMask == 1;
				if (basins.isBasinRegion(cell)) {
					assertTrue(cell.moisture >= Humidity.LEVEL_3.min() && cell.temperature >= Temperature.LEVEL_1.min(), "a basin's climate is wet");
					// Basin cells well inside their terrain region must be flats above the water,
					// and inside a basin. Inland cells outside basins must never be flats.
					if (inland && cell.terrainRegionEdge >= 0.5F) {
						whole++;
						assertEquals(TerrainType.FLATS, cell.terrain);
						assertTrue(cell.height > context.levels.water && basins.contains(cell));
					}
				} else if (inland) {
					dry++;
					assertNotEquals(TerrainType.FLATS, cell.terrain);
				}
			}
		}
		// Both counts must be positive, so that each branch was actually checked.
		assertTrue(whole > 0 && dry > 0, whole + " whole basin, " + dry + " other");
	}

	@Test
	void aWorldKeepsTheTileSizeItWasMadeWith(@TempDir Path dir) throws Exception {
		// clear resets the stored size before the checks, and the finally clears it again so later
		// tests do not inherit this one's size.
		WorldTileSize.clear();
		try {
			// For a directory with no saved size, the answer is 5 whether 7 or 2 is asked for.
			assertEquals(5, WorldTileSize.of(dir.resolve("new"), 7));
			WorldTileSize.clear();
			assertEquals(5, WorldTileSize.of(dir.resolve("new"), 2));
			Path old = dir.resolve("old");
			Files.createDirectories(old.resolve("reterraforged"));
			Files.writeString(old.resolve(WorldTileSize.FILE), "{\"tileSize\": 2}");
			MinecraftServer server = new MinecraftServer(old, 5L);
			server.start();
			ServerLevel level = server.overworld();
			// The saved size 2 is the one used: chunk 4 falls in tile 1. With size 3 in
			// worldTilesAreCachedFilteredAndSeeTheirColumns, chunk -80 fell in tile -10, 8 chunks
			// to a tile.
			assertEquals(1, GeneratorContext.make(level, Presets.makeDefault(), null).cache.chunkToTile(4));
			// The loaded world's size wins over the 3 passed in.
			assertEquals(2, WorldTileSize.current(3));
		} finally {
			WorldTileSize.clear();
		}
	}

	@Test
	void riverCurrentRunsTowardsTheMouth() {
		assertEquals(26, RiverCurrent.index(-3, 5));
		Heightmap heightmap = preview(Presets.makeDefault()).lookup.getHeightmap();
		Cell cell = new Cell();
		RiverCurrent.Hit hit = new RiverCurrent.Hit();
		float[] down = new float[2];
		int rivers = 0, sea = 0;
		for (int x = -3000; x < 3000; x += 37) {
			for (int z = -3000; z < 3000; z += 37) {
				heightmap.continent().apply(cell.reset(), x, z);
				// Asking twice for the same cell must return the same rivermap instance.
				Rivermap rivermap = heightmap.continent().getRivermap(cell);
				assertSame(rivermap, heightmap.continent().getRivermap(cell));
				// Only hits in the middle of a river piece, with t between 0.3 and 0.7, are
				// tested, at most 20 of them. The current there must point along the river's
				// direction, so the dot product is positive.
				if (rivers < 20 && RiverCurrent.downstream(rivermap, cell, x, z, down, hit) && hit.t > 0.3F && hit.t < 0.7F) {
					River river = hit.river().riverCarver().river;
					assertTrue(river.ndx * down[0] + river.ndz * down[1] > 0.0F, "downstream");
					assertNotNull(RiverCurrent.chunk(heightmap.continent(), x >> 4, z >> 4));
					rivers++;
				}
				// Up to five points with a continent edge of 0 must have no current chunk.
				if (sea < 5 && cell.continentEdge == 0.0F) {
					assertNull(RiverCurrent.chunk(heightmap.continent(), x >> 4, z >> 4));
					sea++;
				}
			}
		}
		assertTrue(rivers > 0 && sea > 0, rivers + " river points, " + sea + " sea points");
	}
}
