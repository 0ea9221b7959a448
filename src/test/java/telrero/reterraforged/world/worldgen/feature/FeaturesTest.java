/*
 * The features a preset adds, in a world made from it: the forest grows the mod's trees, a sapling
 * grows the mod's tree, snow lies above the snow line, the rock layers lie in the stone, and the
 * vegetation densities thin and thicken the plants. Then the rules they rest on: a template is
 * pasted only where it fits, a sapling's tree keeps the blocks below its roots, the snow line's
 * layers at its extremes, and where the density filter acts.
 */
package telrero.reterraforged.world.worldgen.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.tags.RTFBlockTags;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.feature.placement.DensityFilter;
import telrero.reterraforged.world.worldgen.feature.template.SaplingTrees;
import telrero.reterraforged.world.worldgen.feature.template.TemplateFeature;
import telrero.reterraforged.world.worldgen.feature.template.decorator.TreeContext;
import telrero.reterraforged.world.worldgen.feature.template.paste.PasteConfig;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacement;
import telrero.reterraforged.world.worldgen.feature.template.placement.TemplatePlacements;
import telrero.reterraforged.world.worldgen.feature.template.template.BlockInfo;
import telrero.reterraforged.world.worldgen.feature.template.template.FeatureTemplate;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

/**
 * Each test passes the name of one of its static methods to GameTests.inside, and most of those
 * methods build a world from a preset with GameTests.world and stop its server in a finally block,
 * so a failed assertion still shuts the server down.
 */
class FeaturesTest {

	@Test
	void theForestGrowsTheModsTrees() throws Throwable {
		// The string has to match the name of the static method below, so the two must be renamed
		// together.
		GameTests.inside(FeaturesTest.class, "forestTrees");
	}

	static void forestTrees() throws Exception {
		MinecraftServer server = GameTests.world(Presets.makeDefault());
		try {
			ServerLevel level = server.overworld();
			// Only feature ids containing "trees" are kept, so the forest must list exactly one
			// such feature, the mod's, and no other tree feature.
			List<String> trees = features(level, Biomes.FOREST).stream().filter(id -> id.contains("trees")).toList();
			assertEquals(List.of("reterraforged:forest_trees"), trees);
			ChunkAccess chunk = chunkOf(level, Biomes.FOREST);
			int logs = 0;
			// The box covers the chunk's 16 by 16 columns from sea level to 120 blocks above it,
			// inclusive at both ends; chunkOf picks a chunk whose centre is land, so its trees
			// stand inside this range.
			for (BlockPos pos : BlockPos.betweenClosedStream(new BlockPos(chunk.getPos().getMinBlockX(), level.getSeaLevel(), chunk.getPos().getMinBlockZ()), new BlockPos(chunk.getPos().getMinBlockX() + 15, level.getSeaLevel() + 120, chunk.getPos().getMinBlockZ() + 15)).toList()) {
				BlockState state = chunk.getBlockState(pos);
				logs += state.is(Blocks.OAK_LOG) || state.is(Blocks.BIRCH_LOG) ? 1 : 0;
				// Leaves carry DISTANCE; a value of 7 means no log within reach, so each leaf must
				// be within 6 of a log and must not be flagged persistent, as naturally grown
				// leaves are not.
				if (state.hasProperty(BlockStateProperties.DISTANCE)) {
					assertTrue(state.getValue(BlockStateProperties.DISTANCE) < 7 && !state.getValue(BlockStateProperties.PERSISTENT), "neither decaying nor persistent: " + pos + " " + state);
				}
			}
			assertTrue(logs > 0, "the forest chunk at " + chunk.getPos().getMinBlockX() + " " + chunk.getPos().getMinBlockZ() + " has logs");
		} finally {
			server.stop();
		}
	}

	@Test
	void aSaplingGrowsTheModsTree() throws Throwable {
		GameTests.inside(FeaturesTest.class, "saplings");
	}

	static void saplings() throws Exception {
		MinecraftServer server = GameTests.world(Presets.makeDefault());
		try {
			ServerLevel level = server.overworld();
			BlockPos ground = landAt(level, chunkOf(level, Biomes.PLAINS));
			// SaplingTrees.grown is a static count read before growing, so the checks look at
			// increments and stay right if trees were counted earlier.
			int before = SaplingTrees.grown;
			// A size of 1 plants one oak sapling, and its trunk must fill the sapling's block and
			// the block three above it.
			grow(level, ground, Blocks.OAK_SAPLING, 1);
			assertTrue(level.getBlockState(ground).is(Blocks.OAK_LOG) && level.getBlockState(ground.above(3)).is(Blocks.OAK_LOG), "an oak trunk on the sapling");
			assertEquals(before + 1, SaplingTrees.grown);
			// Nine blocks east puts the spruce's cleared box, which starts one block west of it,
			// well away from the oak.
			BlockPos square = ground.offset(9, 0, 0);
			// A size of 2 plants a 2 by 2 square of spruce saplings, and every one of the four
			// cells must become trunk.
			grow(level, square, Blocks.SPRUCE_SAPLING, 2);
			for (BlockPos cell : BlockPos.betweenClosedStream(square, square.offset(1, 0, 1)).toList()) {
				assertTrue(level.getBlockState(cell).is(Blocks.SPRUCE_LOG), "a trunk on each of four saplings: " + cell);
			}
			// The count rises by only one for the square, so four saplings make one counted tree.
			assertEquals(before + 2, SaplingTrees.grown);
			grow(level, ground.offset(0, 0, 9), Blocks.CHERRY_SAPLING, 1);
			assertTrue(level.getBlockState(ground.offset(0, 0, 9)).is(Blocks.CHERRY_LOG), "the cherry grows Minecraft's tree");
			// The count stays at before + 2, so the cherry grew its log without going through the
			// counted path.
			assertEquals(before + 2, SaplingTrees.grown);
		} finally {
			server.stop();
		}
	}

	@Test
	void snowLiesAboveTheSnowLine() throws Throwable {
		GameTests.inside(FeaturesTest.class, "snow");
	}

	static void snow() throws Exception {
		Preset preset = Presets.makeDefault();
		// The snow line fields are changed on the preset's own object before the world is made,
		// and the same fields are passed to snowLineLayers below, so the expected layers use the
		// numbers the world was built with.
		MiscellaneousSettings.SnowLine line = preset.miscellaneous().snowLine;
		line.height = 64;
		line.variation = 2;
		line.depth = 1;
		line.peakDepth = 6;
		line.depthRange = 40;
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			// The noise is rebuilt from this world's generator context, so it matches the noise
			// the feature used when it placed the snow.
			Noise rand = DecorateSnowFeature.randomNoise(((RTFRandomState) level.getChunkSource().randomState()).generatorContext());
			int snowy = 0;
			ChunkAccess chunk = chunkOf(level, Biomes.PLAINS);
			for (int x = chunk.getPos().getMinBlockX(); x < chunk.getPos().getMinBlockX() + 16; x++) {
				for (int z = chunk.getPos().getMinBlockZ(); z < chunk.getPos().getMinBlockZ() + 16; z++) {
					// WORLD_SURFACE gives the first free block, so minus one is the top block;
					// when that is snow, the ground under it is one lower.
					int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
					BlockState state = level.getBlockState(new BlockPos(x, top, z));
					int ground = state.is(Blocks.SNOW) ? top - 1 : top;
					int expected = DecorateSnowFeature.snowLineLayers(ground, x, z, line.height, line.variation, line.depth, line.peakDepth, line.depthRange, rand);
					if (state.is(Blocks.SNOW)) {
						snowy++;
						assertEquals(expected, state.getValue(SnowLayerBlock.LAYERS), "layers at " + x + " " + top + " " + z);
					} else {
						// A column without snow passes when the formula gives 0 layers or when
						// snow could not stay on the block above the ground.
						assertTrue(expected == 0 || !Blocks.SNOW.defaultBlockState().canSurvive(level, new BlockPos(x, ground + 1, z)), "snow at " + x + " " + top + " " + z);
					}
				}
			}
			assertTrue(snowy > 0, "snow in the chunk");
		} finally {
			server.stop();
		}
	}

	@Test
	void theRockLayersLieInTheStone() throws Throwable {
		GameTests.inside(FeaturesTest.class, "strata");
	}

	static void strata() throws Exception {
		Preset without = Presets.makeDefault();
		// With strataDecorator off, the only rock-tagged block found must be plain stone; with the
		// default preset, more than two kinds show the layers.
		without.miscellaneous().strataDecorator = false;
		assertEquals(Set.of(Blocks.STONE), rock(without));
		Set<Block> rock = rock(Presets.makeDefault());
		assertTrue(rock.size() > 2, "the preset's layers: " + rock);
	}

	/** The rock blocks found in the ground of a chunk of the world made from the preset, above its deepslate. */
	private static Set<Block> rock(Preset preset) throws Exception {
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			ChunkAccess chunk = chunkOf(level, Biomes.PLAINS);
			Set<Block> rock = new HashSet<>();
			// The scan covers the chunk from y = 8 up to sea level, inclusive.
			for (BlockPos pos : BlockPos.betweenClosedStream(new BlockPos(chunk.getPos().getMinBlockX(), 8, chunk.getPos().getMinBlockZ()), new BlockPos(chunk.getPos().getMinBlockX() + 15, level.getSeaLevel(), chunk.getPos().getMinBlockZ() + 15)).toList()) {
				BlockState state = chunk.getBlockState(pos);
				// Only blocks in RTFBlockTags.ROCK are gathered, and the set keeps each kind once
				// however many blocks of it there are.
				if (state.is(RTFBlockTags.ROCK)) {
					rock.add(state.getBlock());
				}
			}
			return rock;
		} finally {
			server.stop();
		}
	}

	@Test
	void theDensitiesThinAndThickenTheVegetation() throws Throwable {
		GameTests.inside(FeaturesTest.class, "densities");
	}

	static void densities() throws Exception {
		int none = plants(0.0F);
		int some = plants(1.0F);
		int more = plants(3.0F);
		// Density 0 must leave no plants, and density 3 must give more than twice density 1: for
		// example, 40 plants at 1 needs over 80 at 3. Each call builds and stops its own world.
		assertTrue(none == 0 && some > 0 && more > some * 2, none + " plants at density 0, " + some + " at 1, " + more + " at 3");
	}

	/** The grass and flowers on 4 chunks of plains of a world whose preset has the given grass and plant densities. */
	private static int plants(float density) throws Exception {
		// A fresh preset for each call keeps one call's densities from carrying over to the next.
		Preset preset = Presets.makeDefault();
		preset.miscellaneous().grassDensity = density;
		preset.miscellaneous().plantDensity = density;
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			ChunkAccess first = chunkOf(level, Biomes.PLAINS);
			int plants = 0;
			// The 32 by 32 block area starts at the found chunk's corner, so it also takes in the
			// chunks to its east, south and south-east, which are not checked to be plains.
			for (int x = first.getPos().getMinBlockX(); x < first.getPos().getMinBlockX() + 32; x++) {
				for (int z = first.getPos().getMinBlockZ(); z < first.getPos().getMinBlockZ() + 32; z++) {
					BlockState state = level.getBlockState(new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z));
					plants += state.is(Blocks.SHORT_GRASS) || state.is(BlockTags.FLOWERS) ? 1 : 0;
				}
			}
			return plants;
		} finally {
			server.stop();
		}
	}

	@Test
	void aTemplateIsPastedOnlyWhereItFits() throws Throwable {
		GameTests.inside(FeaturesTest.class, "paste");
	}

	static void paste() throws Exception {
		// The server is made over a new temporary directory with seed 42 and started by hand
		// rather than through GameTests.world; every block the checks read is set here.
		MinecraftServer server = new MinecraftServer(Files.createTempDirectory("rtf-world"), 42L);
		server.start();
		try {
			ServerLevel level = server.overworld();
			// The template has a log at its origin and one east of it as roots, plus two logs
			// stacked on the origin, three high in all.
			FeatureTemplate rooted = new FeatureTemplate(List.of(log(0, 0, 0), log(1, 0, 0), log(0, 1, 0), log(0, 2, 0)));
			PasteConfig config = new PasteConfig(3, false, false, false, false);
			TemplatePlacement<TreeContext> generation = TemplatePlacements.tree();
			// The sapling placement wraps the generation placement; the loop below shows how the
			// two differ under a root.
			TemplatePlacement<TreeContext> sapling = TemplateFeature.saplingPlacement(generation);
			// under a stone roof two blocks up, CHECKED places nothing and UNCHECKED the logs below it
			BlockPos origin = spot(level, 0);
			// Stone two above the origin takes the cell of the template's top log at (0, 2, 0).
			level.setBlock(origin.above(2), Blocks.STONE.defaultBlockState(), 2);
			// CHECKED returns false and leaves the origin as air, so the template is not pasted at
			// all; UNCHECKED then returns true, places the lower logs and leaves the stone where
			// the top log would go.
			assertFalse(FeatureTemplate.CHECKED.get(rooted).apply(level, generation.createContext(), origin, Mirror.NONE, Rotation.NONE, generation, config));
			assertTrue(level.getBlockState(origin).isAir());
			assertTrue(FeatureTemplate.UNCHECKED.get(rooted).apply(level, generation.createContext(), origin, Mirror.NONE, Rotation.NONE, generation, config));
			assertTrue(level.getBlockState(origin.above()).is(Blocks.OAK_LOG) && level.getBlockState(origin.above(2)).is(Blocks.STONE));
			// below a root log beside the ground, generation fills the water with log, a sapling's tree keeps it
			for (TemplatePlacement<TreeContext> placement : List.of(generation, sapling)) {
				// Each placement gets its own spot, 20 or 40 blocks along x, so the two runs share
				// no blocks.
				BlockPos ground = spot(level, placement == generation ? 20 : 40);
				// The spot's grass under the east root becomes water, with grass one block further
				// down, so that root has water beneath it.
				level.setBlock(ground.east().below(2), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
				level.setBlock(ground.east().below(), Blocks.WATER.defaultBlockState(), 2);
				assertTrue(FeatureTemplate.CHECKED.get(rooted).apply(level, placement.createContext(), ground, Mirror.NONE, Rotation.NONE, placement, config));
				assertTrue(level.getBlockState(ground.east()).is(Blocks.OAK_LOG));
				// Generation fills that water with log, while the sapling's tree leaves it as
				// water; neither touches the grass below.
				assertEquals(placement == generation ? Blocks.OAK_LOG : Blocks.WATER, level.getBlockState(ground.east().below()).getBlock());
				assertTrue(level.getBlockState(ground.east().below(2)).is(Blocks.GRASS_BLOCK));
			}
			// turned a quarter about its base, a trunk of four stands on the same four columns
			FeatureTemplate square = new FeatureTemplate(List.of(log(0, 0, 0), log(1, 0, 0), log(0, 0, 1), log(1, 0, 1), log(1, 1, 0)));
			BlockPos turned = spot(level, 60);
			assertTrue(FeatureTemplate.CHECKED.get(square).apply(level, generation.createContext(), turned, Mirror.NONE, Rotation.CLOCKWISE_90, generation, config));
			for (BlockPos cell : BlockPos.betweenClosedStream(turned, turned.offset(1, 0, 1)).toList()) {
				assertTrue(level.getBlockState(cell).is(Blocks.OAK_LOG), "turned trunk at " + cell);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	void theSnowLinesLayersAtItsExtremes() throws Throwable {
		GameTests.inside(FeaturesTest.class, "snowLine");
	}

	static void snowLine() {
		// Noise fixed at 0.5 leaves the line at its set height of 100.
		Noise middle = (x, z, seed) -> 0.5F;
		// The arguments are ground, x, z, height 100, variation 10, depth 2, peakDepth 6,
		// depthRange 40 and the noise: 99 is below the line and gets none, and 100 gets the depth
		// of 2.
		assertEquals(0, DecorateSnowFeature.snowLineLayers(99, 0, 0, 100, 10, 2, 6, 40, middle), "below the line");
		assertEquals(2, DecorateSnowFeature.snowLineLayers(100, 0, 0, 100, 10, 2, 6, 40, middle), "at the line");
		// Twenty blocks up, half of the range of 40, gives 2 + (6 - 2) * 20 / 40 = 4 layers, and
		// far above, the count stops at the peak depth of 6.
		assertEquals(4, DecorateSnowFeature.snowLineLayers(120, 0, 0, 100, 10, 2, 6, 40, middle), "half the range above");
		assertEquals(6, DecorateSnowFeature.snowLineLayers(300, 0, 0, 100, 10, 2, 6, 40, middle), "far above");
		// Noise at 1 raises the line past 109, and noise at 0 lowers it so that 90 is at the line;
		// a variation of 10 therefore moves it between about 90 and 110.
		assertEquals(0, DecorateSnowFeature.snowLineLayers(109, 0, 0, 100, 10, 2, 6, 40, (x, z, seed) -> 1.0F), "the line at its highest");
		assertEquals(2, DecorateSnowFeature.snowLineLayers(90, 0, 0, 100, 10, 2, 6, 40, (x, z, seed) -> 0.0F), "the line at its lowest");
	}

	@Test
	void theDensityFilterActsInTheOverworld() throws Throwable {
		GameTests.inside(FeaturesTest.class, "densityFilter");
	}

	static void densityFilter() throws Exception {
		WorldSettings.Properties legacy = new WorldSettings.Properties();
		legacy.generationVersion = 0;
		// Scaling applies when the flag is true, whatever the properties; with the flag false it
		// applies only for properties with generationVersion 0, not for null or default
		// properties.
		assertTrue(DensityFilter.scales(true, null));
		assertFalse(DensityFilter.scales(false, null));
		assertFalse(DensityFilter.scales(false, new WorldSettings.Properties()));
		assertTrue(DensityFilter.scales(false, legacy));
		MinecraftServer server = GameTests.world(Presets.makeDefault());
		try {
			// Density 0 keeps no positions, and density 2 yields the one position twice; in the
			// nether, even density 0 returns it once.
			assertEquals(0, positions(server.overworld(), 0.0F), "none kept at 0");
			assertEquals(2, positions(server.overworld(), 2.0F), "each twice at 2");
			assertEquals(1, positions(server.getLevel(Level.NETHER), 0.0F), "the filter passes all in the nether");
		} finally {
			server.stop();
		}
	}

	private static long positions(ServerLevel level, float density) {
		// A fixed seed of 0 and an empty placed feature make the count repeatable; the origin is
		// at y = 70.
		return new DensityFilter(density).getPositions(new PlacementContext(level, level.getChunkSource().getGenerator(), Optional.empty()), RandomSource.create(0L), new BlockPos(0, 70, 0)).count();
	}

	private static BlockInfo log(int x, int y, int z) {
		return new BlockInfo(new BlockPos(x, y, z), Blocks.OAK_LOG.defaultBlockState());
	}

	/** A spot in the sky on grass, with air around it. */
	private static BlockPos spot(ServerLevel level, int x) {
		// Grass goes at y = 199 on a 4 by 4 pad from one block before to two blocks past the spot,
		// so each base cell of a 2 by 2 template has grass under it.
		BlockPos ground = new BlockPos(x, 200, 0);
		for (BlockPos pos : BlockPos.betweenClosedStream(ground.offset(-1, -1, -1), ground.offset(2, -1, 2)).toList()) {
			level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
		}
		return ground;
	}

	/**
	 * The box is cleared from one block before the saplings to one block past the square, 16
	 * blocks up, so nothing blocks the tree. Flag 2 sends changes to clients without neighbour
	 * updates.
	 */
	private static void grow(ServerLevel level, BlockPos ground, Block sapling, int size) {
		for (BlockPos pos : BlockPos.betweenClosedStream(ground.offset(-1, 0, -1), ground.offset(size, 16, size)).toList()) {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
		}
		for (BlockPos pos : BlockPos.betweenClosedStream(ground, ground.offset(size - 1, 0, size - 1)).toList()) {
			level.setBlock(pos.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
			// Stage 1 makes advanceTree grow the tree at once instead of only raising the stage.
			level.setBlock(pos, sapling.defaultBlockState().setValue(SaplingBlock.STAGE, 1), 2);
		}
		((SaplingBlock) sapling).advanceTree(level, ground, level.getBlockState(ground), RandomSource.create(1L));
	}

	/** The ids of the features the biome lists. */
	private static List<String> features(ServerLevel level, ResourceKey<Biome> biome) {
		// Every generation step's feature set is flattened into placed-feature ids; holders
		// without a key are dropped by Optional::stream.
		return level.registryAccess().lookupOrThrow(Registries.BIOME).getValueOrThrow(biome).getGenerationSettings().features().stream()
			.flatMap(HolderSet::stream).map(Holder::unwrapKey).flatMap(Optional::stream).map(key -> key.identifier().toString()).toList();
	}

	/** The chunk nearest the origin, on a grid every 64 blocks, whose centre is land of the biome. */
	private static ChunkAccess chunkOf(ServerLevel level, ResourceKey<Biome> biome) {
		// The 81 by 81 grid cells are sorted by squared distance from the origin and scaled to
		// chunk centres: cell (1, -2) becomes block (72, -120), in chunk (4, -8). A cell qualifies
		// if its biome at sea level matches and its ocean-floor height is above sea level. If none
		// of the 6561 cells qualifies, an AssertionError is thrown.
		BlockPos found = BlockPos.betweenClosedStream(new BlockPos(-40, 0, -40), new BlockPos(40, 0, 40))
			.sorted(Comparator.comparingInt(pos -> pos.getX() * pos.getX() + pos.getZ() * pos.getZ()))
			.map(pos -> new BlockPos(pos.getX() * 64 + 8, 0, pos.getZ() * 64 + 8))
			.filter(pos -> level.getUncachedNoiseBiome(pos.getX() >> 2, level.getSeaLevel() >> 2, pos.getZ() >> 2).is(biome)
				&& level.getChunkSource().getGenerator().getBaseHeight(pos.getX(), pos.getZ(), Heightmap.Types.OCEAN_FLOOR_WG, level, level.getChunkSource().randomState()) > level.getSeaLevel())
			.findFirst().orElseThrow(() -> new AssertionError("no " + biome.identifier() + " near the origin"));
		return level.getChunk(found.getX() >> 4, found.getZ() >> 4);
	}

	/** The first free block above the ground in the middle of the chunk. */
	private static BlockPos landAt(ServerLevel level, ChunkAccess chunk) {
		int x = chunk.getPos().getMinBlockX() + 8;
		int z = chunk.getPos().getMinBlockZ() + 8;
		// MOTION_BLOCKING_NO_LEAVES gives the first block above the highest solid non-leaf block,
		// so a sapling placed there sits on the ground.
		return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
	}
}
