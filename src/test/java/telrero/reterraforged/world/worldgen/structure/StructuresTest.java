/*
 * Structures in a world made from a preset: the preset's structure entries space the world's
 * structure starts (an entry's grid, a disabled entry none), and the cell test keeps structures
 * off high mountain cells but not off other terrain or a mountain's low foot, nor anywhere in a
 * dimension without the mod's generator; in a world's chunks no village starts where it refuses.
 */
package telrero.reterraforged.world.worldgen.structure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings.StructureSetEntry;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.structure.rule.StructureRule;
import telrero.reterraforged.world.worldgen.structure.rule.StructureRules;

/**
 * Each test builds a world from a preset altered in its structures() entries, reads structure
 * starts chunk by chunk with ChunkStatus.STRUCTURE_STARTS, and stops the server in a finally
 * block.
 */
class StructuresTest {
	private static final ResourceKey<StructureSet> VILLAGES = set("villages");
	private static final ResourceKey<StructureSet> OUTPOSTS = set("pillager_outposts");

	@Test
	void thePresetsEntriesSpaceTheWorldsStructures() throws Throwable {
		GameTests.inside(StructuresTest.class, "spaces");
	}

	static void spaces() throws Exception {
		Preset preset = Presets.makeDefault();
		// The outposts entry's final true disables that set; villages get a spacing of 4 and a
		// separation of 1, as the checks below read them.
		preset.structures().entries.put(VILLAGES, new StructureSetEntry(4, 1, 99, false));
		preset.structures().entries.put(OUTPOSTS, new StructureSetEntry(4, 1, 7, true));
		MinecraftServer server = GameTests.world(preset);
		try {
			int[][] villages = new int[4][4];
			Set<Structure> villageKinds = kinds(server, VILLAGES), outposts = kinds(server, OUTPOSTS);
			// 4 by 4 regions around the nearest village
			BlockPos village = server.overworld().findNearestMapStructure(StructureTags.VILLAGE, BlockPos.ZERO, 100, false);
			// Regions are aligned to multiples of 4 chunks: a village at block x = 100 is in chunk
			// 6, and floorDiv(6, 4) * 4 - 8 = -4, so the 16 chunks run from -4 to 11. floorDiv
			// keeps that alignment for negative chunks.
			int x0 = Math.floorDiv(village.getX() >> 4, 4) * 4 - 8, z0 = Math.floorDiv(village.getZ() >> 4, 4) * 4 - 8;
			for (int x = x0; x < x0 + 16; x++) {
				for (int z = z0; z < z0 + 16; z++) {
					// Asking for STRUCTURE_STARTS with true generates the chunk up to that status,
					// so its starts exist to be read.
					Set<Structure> starts = server.overworld().getChunk(x, z, ChunkStatus.STRUCTURE_STARTS, true).getAllStarts().keySet();
					assertTrue(Collections.disjoint(starts, outposts), "a disabled set starts nothing");
					if (!Collections.disjoint(starts, villageKinds)) {
						// With spacing 4 and separation 1, a start may lie only in the first three
						// chunks of each 4-chunk cell on each axis; floorMod keeps this true for
						// negative chunks.
						assertTrue(Math.floorMod(x, 4) < 3 && Math.floorMod(z, 4) < 3, "kept 1 chunk apart: " + x + " " + z);
						villages[(x - x0) / 4][(z - z0) / 4]++;
					}
				}
			}
			// a village starts only where its biome is: at most one in each region of 4 by 4 chunks
			assertTrue(Arrays.stream(villages).flatMapToInt(Arrays::stream).allMatch(count -> count <= 1));
			assertTrue(Arrays.stream(villages).flatMapToInt(Arrays::stream).sum() > 0, "some region starts a village");
		} finally {
			server.stop();
		}
	}

	@Test
	void theCellTestRefusesMountains() throws Throwable {
		GameTests.inside(StructuresTest.class, "cellTest");
	}

	static void cellTest() throws Exception {
		List<TerrainType> mountains = List.of(TerrainType.MOUNTAIN_CHAIN, TerrainType.MOUNTAINS_1, TerrainType.MOUNTAINS_2, TerrainType.MOUNTAINS_3);
		// Cells above a height of 0.225 whose terrain is one of the four mountain types are
		// refused.
		StructureRule rule = StructureRules.cellTest(0.225F, mountains.toArray(TerrainType[]::new));
		MinecraftServer server = GameTests.world(Presets.makeDefault());
		try {
			RandomState randomState = server.overworld().getChunkSource().randomState();
			GeneratorContext context = ((RTFRandomState) randomState).generatorContext();
			// high cells (above the threshold) of a mountain and of another terrain, and a low mountain cell
			BlockPos mountain = null, other = null, foot = null;
			Cell cell = new Cell();
			// Up to 40,000 points, 64 blocks apart on a 200 by 200 grid, are tried until all three
			// kinds are found; each kind keeps the last point matching it.
			for (int i = 0; i < 40_000 && (mountain == null || other == null || foot == null); i++) {
				BlockPos pos = new BlockPos(i % 200 * 64, 80, i / 200 * 64);
				context.lookup.applyCell(cell, pos.getX(), pos.getZ(), false, false);
				// Among cells at or below the threshold, only mountain cells are kept, as the
				// foot; other low cells are ignored.
				if (cell.height <= 0.225F) {
					foot = mountains.contains(cell.terrain) ? pos : foot;
				} else if (mountains.contains(cell.terrain)) {
					mountain = pos;
				} else {
					other = pos;
				}
			}
			assertNotNull(mountain, "a high mountain cell");
			assertNotNull(foot, "a low mountain cell");
			assertFalse(rule.test(randomState, mountain), "a high mountain cell refuses");
			assertTrue(rule.test(randomState, other), "other terrain allows");
			assertTrue(rule.test(randomState, foot), "a mountain's low foot allows");
			// The nether's random state does not come from the mod's generator, so the rule allows
			// even the high mountain position there.
			assertTrue(rule.test(server.getLevel(Level.NETHER).getChunkSource().randomState(), mountain), "without the mod's generator all is allowed");
		} finally {
			server.stop();
		}
	}

	@Test
	void noVillageStartsHighOnAMountain() throws Throwable {
		GameTests.inside(StructuresTest.class, "offMountains");
	}

	static void offMountains() throws Exception {
		Preset preset = Presets.makeDefault();
		// every chunk may start a village where its biome is
		preset.structures().entries.put(VILLAGES, new StructureSetEntry(1, 0, 99, false));
		MinecraftServer server = GameTests.world(preset);
		try {
			ServerLevel level = server.overworld();
			RandomState randomState = level.getChunkSource().randomState();
			GeneratorContext context = ((RTFRandomState) randomState).generatorContext();
			Set<Structure> villages = kinds(server, VILLAGES);
			int mountains = 0, elsewhere = 0;
			Cell cell = new Cell();
			// the middles of chunks 64 blocks apart whose biome takes a village: those high on a mountain start none
			for (int i = 0; i < 40_000 && (mountains < 3 || elsewhere < 3); i++) {
				int x = i % 200 * 64 + 8, z = i / 200 * 64 + 8;
				context.lookup.applyCell(cell, x, z, false, false);
				boolean high = cell.height > 0.225F && List.of(TerrainType.MOUNTAIN_CHAIN, TerrainType.MOUNTAINS_1, TerrainType.MOUNTAINS_2, TerrainType.MOUNTAINS_3).contains(cell.terrain);
				// A kind already found three times is skipped, saving chunk generation.
				if (high ? mountains >= 3 : elsewhere >= 3) {
					continue;
				}
				int ground = level.getChunkSource().getGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
				// The biome is taken at the surface height, converted to quart coordinates, and
				// used to decide whether a village may start.
				Holder<Biome> biome = level.getUncachedNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(ground), QuartPos.fromBlock(z));
				if (villages.stream().anyMatch(village -> village.biomes().contains(biome))) {
					boolean started = !Collections.disjoint(level.getChunk(x >> 4, z >> 4, ChunkStatus.STRUCTURE_STARTS, true).getAllStarts().keySet(), villages);
					// A high mountain chunk must start no village, and any other chunk in a
					// village's biome must start one.
					assertTrue(high != started, (high ? "no village high on a mountain: " : "a village in its biome: ") + x + " " + z);
					mountains += high ? 1 : 0;
					elsewhere += high ? 0 : 1;
				}
			}
			// Only the mountain count is required to reach 3; the other chunks may fall short if
			// the 40,000 points run out.
			assertTrue(mountains == 3, "chunks high on mountains in a village's biome");
		} finally {
			server.stop();
		}
	}

	private static Set<Structure> kinds(MinecraftServer server, ResourceKey<StructureSet> set) {
		// The structures that count as a set's starts are its listed structures, read from this
		// server's registry.
		return server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValueOrThrow(set).structures().stream().map(entry -> entry.structure().value()).collect(Collectors.toSet());
	}

	private static ResourceKey<StructureSet> set(String name) {
		return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace(name));
	}
}
