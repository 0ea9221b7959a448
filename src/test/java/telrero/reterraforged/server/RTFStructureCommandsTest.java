/*
 * The /rtf structure checks, through the dispatcher of a world made from the Default preset (with
 * small tiles): locate (and its usage text for a wrong count of words), structures (each village
 * found has its street) and dungeons (the monster rooms' spawners, and one set in the square
 * counted).
 * Then the rules they rest on: what locate reports is a start of the structure in the world, the
 * distance it gives is the horizontal one, and an unknown structure or a malformed id is a FAIL line
 * (a biome missing from the world is searched 6400 blocks out, which takes minutes: not tested).
 */
package telrero.reterraforged.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import telrero.reterraforged.GameTests;

class RTFStructureCommandsTest {
	private static final Pattern FOUND = Pattern.compile("\\[RTF locate\\] rtf minecraft:village_plains found at (-?\\d+) (-?\\d+), (\\d+) blocks from minecraft:plains at (-?\\d+) (-?\\d+) \\(\\d+ ms\\)");

	@Test
	void locateFindsAStructureNearABiome() throws Throwable {
		GameTests.inside(RTFStructureCommandsTest.class, "locate");
	}

	static void locate() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			String line = GameTests.run(server, "rtf locate minecraft:village_plains minecraft:plains").getFirst();
			Matcher found = FOUND.matcher(line);
			assertTrue(found.matches(), line);
			int x = Integer.parseInt(found.group(1)), z = Integer.parseInt(found.group(2));
			// a start of the structure is in the chunk it names, as far from the biome as it says
			ServerLevel level = server.overworld();
			Structure village = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValueOrThrow(BuiltinStructures.VILLAGE_PLAINS);
			StructureStart start = level.getChunk(x >> 4, z >> 4, ChunkStatus.STRUCTURE_STARTS, true).getStartForStructure(village);
			assertTrue(start != null && start.isValid(), "a start at " + x + " " + z);
			assertEquals((int) Math.hypot(x - Integer.parseInt(found.group(4)), z - Integer.parseInt(found.group(5))), Integer.parseInt(found.group(3)));

			assertEquals(List.of("[RTF locate] FAIL usage: rtf locate <structure> <biome>"), GameTests.run(server, "rtf locate minecraft:village_plains"));
			assertEquals(List.of("[RTF locate] FAIL usage: rtf locate <structure> <biome>"), GameTests.run(server, "rtf locate minecraft:village_plains minecraft:plains more"));
		} finally {
			server.stop();
		}
	}

	@Test
	void locateFailsOnAnUnknownStructureOrId() throws Throwable {
		GameTests.inside(RTFStructureCommandsTest.class, "locateMisses");
	}

	static void locateMisses() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertEquals(List.of("[RTF locate] FAIL no structure minecraft:castle"), GameTests.run(server, "rtf locate minecraft:castle minecraft:plains"));
			assertTrue(GameTests.run(server, "rtf locate Bad:Id minecraft:plains").getFirst().startsWith("[RTF locate] FAIL exception: java.lang.IllegalArgumentException"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theStructuresNearSpawnAreChecked() throws Throwable {
		GameTests.inside(RTFStructureCommandsTest.class, "structures");
	}

	static void structures() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			String line = GameTests.run(server, "rtf structures").getFirst();
			assertTrue(line.matches("\\[RTF structures\\] (PASS|FAIL \\d+): [1-9]\\d* of 26 structures found in \\d+ s, not near: \\[.*"), line);
			assertFalse(line.contains("no village within"), line);
			assertFalse(line.contains("has no paths"), line);
		} finally {
			server.stop();
		}
	}

	@Test
	void theDungeonsSpawnersAreCounted() throws Throwable {
		GameTests.inside(RTFStructureCommandsTest.class, "dungeons");
	}

	static void dungeons() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			ServerLevel level = server.overworld();
			// the monster rooms' spawners, then one more in the second row of chunks
			int rooms = spawners(server, 2), firstChunk = spawners(server, 1);
			assertTrue(rooms > 0);
			level.setBlock(new BlockPos(20 * 16 + 3, level.getMinY() + 8, 21 * 16 + 5), Blocks.SPAWNER.defaultBlockState(), 3);
			assertEquals(rooms + 1, spawners(server, 2));
			assertEquals(firstChunk, spawners(server, 1));
			assertTrue(GameTests.run(server, "rtf dungeons 0").getFirst().contains("Integer must not be less than 1"));
		} finally {
			server.stop();
		}
	}

	private static int spawners(MinecraftServer server, int chunks) {
		Matcher count = Pattern.compile("\\[RTF dungeons\\] (\\d+) spawners in " + chunks * chunks + " chunks \\(\\d+ s\\)").matcher(GameTests.run(server, "rtf dungeons " + chunks).getFirst());
		assertTrue(count.matches(), count.toString());
		return Integer.parseInt(count.group(1));
	}
}
