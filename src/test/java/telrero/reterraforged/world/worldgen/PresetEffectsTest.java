/*
 * The preset's settings that act through the pack's features and noise settings and through the
 * cells: in a world from a preset with a deepslate level, erosion, warm rainforest oceans and fake
 * water biomes, ore compatible stone only and the game's springs and lava lakes off, the stone is
 * deepslate below the level, steep ground is worn to rock, the rock layers are of stone that ores
 * replace, the sea of the rainforest is warm ocean, land below the sea keeps a land biome, a
 * biome modifier takes the springs and lakes away, and the game's caves are the preset's; the noise
 * caves carve the ground under spawn, and none with their four probabilities at 0. Then the rules
 * they rest on: the erosion's block by steepness and height, and the mountain and volcano biome
 * usages.
 */
package telrero.reterraforged.world.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.carver.CarverConfiguration;

import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.CaveSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.SurfaceSettings;
import telrero.reterraforged.world.worldgen.biome.Erosion;
import telrero.reterraforged.world.worldgen.biome.Weirdness;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;
import telrero.reterraforged.world.worldgen.feature.DecorateErosionFeature;

/**
 * Each test hands this class and the name of a static, argument-free method to GameTests.inside;
 * the strings match the method names, so renaming a method means changing its string too.
 */
class PresetEffectsTest {
	/**
	 * Terrain types whose cells below the water level must still get a land biome in the check at
	 * 185; cells of any other type below the water are not examined.
	 */
	private static final Set<TerrainType> FAKE_WATER = Set.of(TerrainType.STEPPE, TerrainType.PLAINS, TerrainType.HILLS, TerrainType.PLATEAU, TerrainType.BADLANDS, TerrainType.MOUNTAINS_1, TerrainType.MOUNTAINS_2, TerrainType.MOUNTAINS_3, TerrainType.MOUNTAIN_CHAIN);

	@Test
	void aWorldShowsThePresetsSettings() throws Throwable {
		GameTests.inside(PresetEffectsTest.class, "world");
	}

	/**
	 * Builds a single world and checks it twice: block by block in the 4 × 4 chunks with cx 6 to 9
	 * and cz -26 to -23, then by biome over a grid of squares 640 blocks apart.
	 */
	static void world() throws Exception {
		Preset preset = Presets.makeDefault();
		// The deepslate checks below depend on this value: y 4 is four blocks below it and y 20 is
		// twelve above it.
		preset.world().properties.deepslateLevel = 8;
		preset.climate().warmRainforestOceans = true;
		preset.fakeWaterBiomes().enableFakeWaterBiomes = true;
		preset.miscellaneous().plainStoneErosion = true;
		preset.miscellaneous().oreCompatibleStoneOnly = true;
		preset.miscellaneous().vanillaSprings = false;
		preset.miscellaneous().vanillaLavaSprings = false;
		preset.miscellaneous().vanillaLavaLakes = false;
		// The lava level and the carver probability set here must come back, unchanged, from the
		// configured cave carver checked at 169.
		preset.world().properties.lavaLevel = -40;
		preset.caves().caveCarverProbability = 0.3F;
		SurfaceSettings.Erosion erosion = preset.surface().erosion();
		// With rockMin and rockVariance both 0, the height part of the erosion rule (see
		// erosionRule) gives rock from height 0 up. The steep columns checked at 146 are therefore
		// judged by their steepness.
		erosion.rockMin = 0;
		erosion.rockVariance = 0;
		// The try/finally stops the server even when an assertion fails, so no world stays
		// running.
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			// The generator context gives the same cells the world was built from, so a column's
			// block can be set against its cell's gradient or terrain.
			GeneratorContext context = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
			Set<Block> layers = new HashSet<>();
			int steep = 0, rock = 0, deepslate = 0, flooded = 0, stoneLow = 0, stoneHigh = 0;
			// Sixteen chunks of 256 columns each make the 16 * 256 = 4096 columns that the
			// deepslate check at 164 counts against.
			for (int cx = 6; cx < 10; cx++) {
				for (int cz = -26; cz < -22; cz++) {
					ChunkAccess chunk = level.getChunk(cx, cz);
					Tile tile = context.cache.provideAtChunk(cx, cz);
					// Both corners lie at y 0, so the stream spans a flat 16 × 16 square of
					// columns in this chunk.
					for (BlockPos column : BlockPos.betweenClosedStream(new BlockPos(cx * 16, 0, cz * 16), new BlockPos(cx * 16 + 15, 0, cz * 16 + 15)).toList()) {
						// ChunkAccess.getHeight gives the y of the highest block of the heightmap,
						// and OCEAN_FLOOR_WG ignores water, so top is the ground's surface block
						// even under the sea.
						int y = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, column.getX(), column.getZ());
						BlockState top = chunk.getBlockState(column.atY(y));
						// Only steep columns at or above the sea level are counted. Steepness is
						// the cell's gradient from the filtered tile, not something measured from
						// the blocks.
						if (tile.lookup(column.getX(), column.getZ()).gradient > erosion.rockSteepness && y >= level.getSeaLevel()) {
							steep++;
							// BlockTags.DIRT also holds grass and the other soil blocks, so any
							// soil at all on a steep top fails the test.
							assertTrue(!top.is(BlockTags.DIRT), "soil on steep ground at " + column.atY(y) + ": " + top);
							// Tops that are neither soil nor plain stone, such as gravel, count as
							// steep but not as rock. With 40 steep columns, the check at 161 needs
							// at least 21 stone tops.
							rock += top.is(Blocks.STONE) ? 1 : 0;
						}
						// y 4 lies below the deepslate level. Deepslate and water are counted
						// there, and any plain stone at that height fails the check at 164.
						deepslate += chunk.getBlockState(column.atY(4)).is(Blocks.DEEPSLATE) ? 1 : 0;
						flooded += chunk.getBlockState(column.atY(4)).is(Blocks.WATER) ? 1 : 0;
						stoneLow += chunk.getBlockState(column.atY(4)).is(Blocks.STONE) ? 1 : 0;
						// Only columns whose surface lies above 24 take part, so y 20 is inside
						// the ground. Deepslate there, 12 blocks above the level, must be absent.
						stoneHigh += y > 24 && chunk.getBlockState(column.atY(20)).is(Blocks.DEEPSLATE) ? 1 : 0;
						// Every second block from y 16 up to two below the surface is sampled. The
						// set keeps each block kind once, so it lists the kinds of layer found.
						for (int ground = 16; ground < y - 1; ground += 2) {
							layers.add(chunk.getBlockState(column.atY(ground)).getBlock());
						}
					}
				}
			}
			assertTrue(steep > 20 && rock > steep / 2, rock + " of " + steep + " steep columns worn to rock");
			// the caves (flooded below the sea) and the monster rooms take some of those blocks, and theirs are no rock layer
			layers.removeAll(Set.of(Blocks.AIR, Blocks.WATER, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE, Blocks.SPAWNER));
			// Water at y 4 is taken out of the 4096 columns before the 90% is worked out. With 96
			// flooded columns, for example, deepslate must exceed (4096 − 96) * 9 / 10 = 3600 in
			// integer division.
			assertTrue(deepslate > (16 * 256 - flooded) * 9 / 10 && stoneLow == 0, "deepslate 4 below the level: " + deepslate + ", stone " + stoneLow);
			assertEquals(0, stoneHigh, "deepslate 12 above the level");
			// More than one kind of layer must remain, and every kind must carry the tag of blocks
			// that stone ores replace.
			assertTrue(layers.size() > 1 && layers.stream().allMatch(block -> block.defaultBlockState().is(BlockTags.STONE_ORE_REPLACEABLES)), "the rock layers: " + layers);
			// getValueOrThrow fails the test when the preset pack has registered no modifier under
			// this name.
			BiomeModifier springs = server.registryAccess().lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS).getValueOrThrow(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, RTFCommon.location("preset/remove_springs_and_lakes")));
			// The vanilla "cave" key must hold the pack's carver, since its probability and lava
			// level are the preset's.
			CarverConfiguration caves = server.registryAccess().lookupOrThrow(Registries.CONFIGURED_CARVER).getValueOrThrow(ResourceKey.create(Registries.CONFIGURED_CARVER, Identifier.withDefaultNamespace("cave"))).config();
			// The exact float comparison works because 0.3F is compared with a value stored as the
			// same float.
			assertTrue(caves.probability() == 0.3F && caves.lavaLevel().equals(VerticalAnchor.absolute(-40)), "the caves: " + caves);
			// The cast fails if the modifier is of another kind. The feature paths must come out
			// in exactly this order.
			assertEquals(List.of("spring_water", "spring_lava", "lake_lava_underground", "lake_lava_surface"), ((BiomeModifiers.RemoveFeaturesBiomeModifier) springs).features().stream().map(feature -> feature.unwrapKey().orElseThrow().identifier().getPath()).toList());

			int rainforestSea = 0, warm = 0, below = 0, land = 0;
			int sea = level.getSeaLevel();
			// Thirteen origins on each axis, from -3840 to 3840, each start a 128 × 128 square, so
			// the samples cover a wide spread of continents.
			for (int x = -6 * 640; x <= 6 * 640; x += 640) {
				for (int z = -6 * 640; z <= 6 * 640; z += 640) {
					for (BlockPos column : BlockPos.betweenClosedStream(new BlockPos(x, 0, z), new BlockPos(x + 127, 0, z + 127)).toList()) {
						// Only columns whose x and z are multiples of 4 are kept: one in 16. That
						// matches the 4-block cells that the >> 2 biome coordinates below address.
						if ((column.getX() & 3) != 0 || (column.getZ() & 3) != 0) {
							continue;
						}
						// The arithmetic shift rounds down for negative coordinates, so x -1 gives
						// chunk -1, the chunk that actually holds it.
						Cell cell = context.cache.provideAtChunk(column.getX() >> 4, column.getZ() >> 4).lookup(column.getX(), column.getZ());
						if ((cell.terrain.isDeepOcean() || cell.terrain.isShallowOcean()) && cell.biome == BiomeType.TROPICAL_RAINFOREST) {
							rainforestSea++;
							// The biome is read eight blocks below the sea level, in 4-block
							// units. With a sea level of 63, for example, that is (63 − 8) >> 2 =
							// 13.
							warm += level.getUncachedNoiseBiome(column.getX() >> 2, (sea - 8) >> 2, column.getZ() >> 2).is(Biomes.WARM_OCEAN) ? 1 : 0;
						}
						// Cell heights and levels.water use the same normalised units, so this
						// selects land terrain whose ground lies under the sea.
						if (FAKE_WATER.contains(cell.terrain) && cell.height < context.levels.water) {
							below++;
							// The biome is sampled at the cell's own ground height, scaled to a
							// block y, so it is the biome of that sunken ground.
							Holder<Biome> biome = level.getUncachedNoiseBiome(column.getX() >> 2, context.levels.scale(cell.height) >> 2, column.getZ() >> 2);
							// Any biome other than ocean, warm ocean or stony shore counts as a
							// land biome.
							land += biome.is(Biomes.OCEAN) || biome.is(Biomes.WARM_OCEAN) || biome.is(Biomes.STONY_SHORE) ? 0 : 1;
						}
					}
				}
			}
			// Each count needs a minimum, so the test cannot pass just because no matching column
			// was found.
			assertTrue(rainforestSea > 10 && warm == rainforestSea, warm + " of " + rainforestSea + " rainforest sea columns warm ocean");
			assertTrue(below > 5 && land == below, land + " of " + below + " land columns below the sea with a land biome");
		} finally {
			server.stop();
		}
	}

	@Test
	void theNoiseCavesAreAsMuchAsThePresetSays() throws Throwable {
		GameTests.inside(PresetEffectsTest.class, "noiseCaves");
	}

	/**
	 * The chained assignment sets all four noise cave probabilities to 0 on the same settings
	 * object. The count of flooded blocks must then be zero, while the Default preset gives over
	 * 1000.
	 */
	static void noiseCaves() throws Exception {
		Preset none = Presets.makeDefault();
		CaveSettings caves = none.caves();
		caves.entranceCaveProbability = caves.cheeseCaveProbability = caves.spaghettiCaveProbability = caves.noodleCaveProbability = 0.0F;
		assertEquals(0, flooded(none));
		assertTrue(flooded(Presets.makeDefault()) > 1000);
	}

	// the blocks of water under the ground of the 3 × 3 chunks around spawn: the caves below the sea level are flooded (the monster rooms hold air)
	private static int flooded(Preset preset) throws Exception {
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			BlockPos spawn = level.getRespawnData().pos();
			int flooded = 0;
			// Offsets from -24 to 23 span 48 blocks on each side, giving 2304 columns around the
			// spawn.
			for (BlockPos column : BlockPos.betweenClosedStream(spawn.offset(-24, 0, -24), spawn.offset(23, 0, 23)).toList()) {
				// ServerLevel.getHeight gives the first free y above the floor, so the loop stops
				// there. It counts water inside the ground, not the sea above the floor.
				for (int y = level.getMinY(), top = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, column.getX(), column.getZ()); y < top; y++) {
					flooded += level.getBlockState(column.atY(y)).is(Blocks.WATER) ? 1 : 0;
				}
			}
			return flooded;
		} finally {
			server.stop();
		}
	}

	@Test
	void erosionWearsGroundBySteepnessAndHeight() throws Throwable {
		GameTests.inside(PresetEffectsTest.class, "erosionRule");
	}

	/**
	 * From the cases below: the rock block passed in comes back a little above rockMin when the
	 * last argument is 0. When it is 1, dirt comes back just under rockMin + rockVariance, so that
	 * argument moves the rock threshold across the variance.
	 */
	static void erosionRule() {
		SurfaceSettings.Erosion erosion = new SurfaceSettings().erosion();
		assertEquals(Blocks.TUFF, DecorateErosionFeature.eroded(erosion, erosion.rockMin + 1, 0.7F, 0.0F, Blocks.TUFF));
		assertEquals(Blocks.DIRT, DecorateErosionFeature.eroded(erosion, erosion.rockMin + erosion.rockVariance - 1, 0.7F, 1.0F, Blocks.TUFF));
		// Below dirtMin, steep ground turns to gravel instead.
		assertEquals(Blocks.GRAVEL, DecorateErosionFeature.eroded(erosion, erosion.dirtMin - 1, 0.7F, 0.0F, Blocks.TUFF));
		// At height 300, a steepness of 0.42 still gives gravel, while 0.3 gives null: the ground
		// is left as it is.
		assertEquals(Blocks.GRAVEL, DecorateErosionFeature.eroded(erosion, 300, 0.42F, 0.0F, Blocks.TUFF));
		assertNull(DecorateErosionFeature.eroded(erosion, 300, 0.3F, 0.0F, Blocks.TUFF));
	}

	@Test
	void mountainAndVolcanoBiomeUsagesShareTheirRegions() {
		int[] none = usages(0.0F, 0.0F);
		int[] all = usages(1.0F, 1.0F);
		assertTrue(none[0] == 0 && all[0] > 0, "mountain cells with mountain biomes: " + none[0] + " at usage 0, " + all[0] + " at 1");
		assertTrue(none[1] == 0 && all[1] > 0, "volcano cells with volcano biomes: " + none[1] + " at usage 0, " + all[1] + " at 1");
	}

	// the mountain cells asking for the mountains' erosion, and the volcano cells for the volcanoes' weirdness
	private static int[] usages(float mountains, float volcanoes) {
		// A volcano weight of 4 makes volcano cells appear in the single tile of 80 sampled here,
		// so that their count can rise above 0.
		Preset preset = Presets.makeDefault();
		preset.miscellaneous().mountainBiomeUsage = mountains;
		preset.miscellaneous().volcanoBiomeUsage = volcanoes;
		preset.terrain().volcano.weight = 4.0F;
		int[] counts = new int[2];
		for (Cell cell : GeneratorContext.makeUncached(preset, null, 1234, 3, 0, 2).generator.generateZoomed(0, 0, 80, false).join().getBacking()) {
			// Erosion at LEVEL_0's mid marks a mountain cell asking for a mountain biome.
			// Volcanoes are left out because their own marker is weirdness.
			counts[0] += cell.terrain.isMountain() && cell.terrain != TerrainType.VOLCANO && cell.erosion == Erosion.LEVEL_0.mid() ? 1 : 0;
			counts[1] += cell.terrain == TerrainType.VOLCANO && cell.weirdness == Weirdness.PEAK_VARIANT.mid() ? 1 : 0;
		}
		return counts;
	}
}
