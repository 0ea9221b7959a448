/*
 * The /rtf world checks of a world made from the Default preset (with small tiles): holes and
 * floating through the dispatcher, streamsflow through the dispatcher with the river current on,
 * and, as the whole selftest generates about a thousand chunks and takes minutes (its world checks
 * alone take a minute), the search it finds its forest with (RTFWorldChecks.surfaceBiome), and its
 * checks of the game's content the world keeps (bedrock, dungeons, mobs). Then the rules they rest
 * on: water standing high over the ground is listed as a hole test's high water, plants over the
 * ground are not.
 */
package telrero.reterraforged.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.GameTests;

class RTFWorldCheckCommandsTest {

	@Test
	void holesAndFloatingBlocksAreCounted() throws Throwable {
		GameTests.inside(RTFWorldCheckCommandsTest.class, "holesAndFloating");
	}

	static void holesAndFloating() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertTrue(GameTests.run(server, "rtf holes 4").getFirst().startsWith("[RTF holes] rtf pits="));
			assertTrue(Files.readAllLines(server.getServerDirectory().resolve("rtf-holes-rtf.txt")).getFirst().startsWith("# rtf world, seed 42, 16 squares of 4 x 4 chunks"));
			assertTrue(GameTests.run(server, "rtf floating 4").getFirst().startsWith("[RTF floating] rtf blocks="));
			assertTrue(Files.readAllLines(server.getServerDirectory().resolve("rtf-floating-rtf.txt")).getFirst().startsWith("# rtf world, seed 42: x y z block biome"));
			assertEquals(List.of("Integer must not be less than 4, found 3 at position 11: rtf holes 3<--[HERE]"), GameTests.run(server, "rtf holes 3"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theRiversCarryItemsDownstream() throws Throwable {
		Path config = Path.of("config/reterraforged/rivers.conf");
		String before = Files.exists(config) ? Files.readString(config) : null;
		Files.createDirectories(config.getParent());
		Files.writeString(config, "riverCurrent=on\n");
		try {
			GameTests.inside(RTFWorldCheckCommandsTest.class, "streamsflow");
		} finally {
			if (before == null) {
				Files.delete(config);
			} else {
				Files.writeString(config, before);
			}
		}
	}

	static void streamsflow() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertEquals(List.of("[RTF streamsflow] started"), GameTests.run(server, "rtf streamsflow"));
			// The check's worker hands its world reads to the server thread, which this thread plays
			// until the worker is done.
			Thread watcher = new Thread(() -> {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if (thread.getName().equals("RTF streamsflow")) {
						try {
							thread.join();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				}
				server.halt();
			});
			watcher.start();
			server.runTasks();
			String summary = Files.readAllLines(server.getServerDirectory().resolve("rtf-streamsflow.txt")).getFirst();
			Matcher flow = Pattern.compile("flow: downstream (\\d+), upstream (\\d+).*push on an item after 20 ticks: downstream (\\d+), upstream (\\d+)").matcher(summary);
			assertTrue(flow.find(), summary);
			assertTrue(Integer.parseInt(flow.group(1)) > 0 && Integer.parseInt(flow.group(3)) > 0, summary);
			assertEquals("0 0", flow.group(2) + " " + flow.group(4), summary);
		} finally {
			server.stop();
		}
	}

	@Test
	void theWorldKeepsTheGamesBedrockDungeonsAndMobs() throws Throwable {
		GameTests.inside(RTFWorldCheckCommandsTest.class, "gameContent");
	}

	static void gameContent() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			Map<String, Boolean> checks = new LinkedHashMap<>();
			RTFWorldChecks.farDimension(server.getLevel(Level.NETHER), "nether", 5000, true, checks::put);
			RTFWorldChecks.dungeons(server.overworld(), checks::put);
			RTFWorldChecks.mobs(server.overworld(), checks::put);
			assertEquals(List.of(), checks.keySet().stream().filter(check -> !checks.get(check)).toList());
			assertTrue(GameTests.run(server, "rtf extremes").getFirst().startsWith("[RTF extremes] PASS: sea level 63, bedrock holes 0,"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theSelftestsForestIsDryForestLand() throws Throwable {
		GameTests.inside(RTFWorldCheckCommandsTest.class, "forest");
	}

	static void forest() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			ServerLevel level = server.overworld();
			Pair<BlockPos, Holder<Biome>> forest = RTFWorldChecks.surfaceBiome(level, Biomes.FOREST, 2400);
			BlockPos at = forest.getFirst();
			assertTrue(forest.getSecond().is(Biomes.FOREST));
			ChunkGenerator generator = level.getChunkSource().getGenerator();
			RandomState random = level.getChunkSource().randomState();
			assertEquals(at.getY(), generator.getBaseHeight(at.getX(), at.getZ(), Heightmap.Types.OCEAN_FLOOR_WG, level, random));
			assertEquals(at.getY(), generator.getBaseHeight(at.getX(), at.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, random));
			assertTrue(at.getY() > level.getSeaLevel(), at.toShortString());
			assertEquals(0, Math.max(Math.abs(at.getX()), Math.abs(at.getZ())) % 64, "a point of the rings 64 blocks apart");
		} finally {
			server.stop();
		}
	}

	@Test
	void highWaterIsWaterNotPlants() throws Throwable {
		GameTests.inside(RTFWorldCheckCommandsTest.class, "highWater");
	}

	static void highWater() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			ServerLevel level = server.overworld();
			BlockPos spawn = level.getRespawnData().pos();
			// In the first of the sixteen squares (64 blocks wide): a stone pillar topped by water,
			// and one topped by a poppy further than a listed spot reaches, both 40 blocks above
			// the sea.
			int x = (spawn.getX() - 4500 >> 4 << 4) + 8;
			int z = (spawn.getZ() - 4500 >> 4 << 4) + 8;
			int top = level.getSeaLevel() + 40;
			for (int[] pillar : new int[][] { { x, z }, { x, z - 36 } }) {
				for (int y = level.getMinY(); y < top; y++) {
					level.setBlock(new BlockPos(pillar[0], y, pillar[1]), Blocks.STONE.defaultBlockState(), 2);
				}
			}
			level.setBlock(new BlockPos(x, top, z), Blocks.WATER.defaultBlockState(), 2);
			level.setBlock(new BlockPos(x, top, z - 36), Blocks.POPPY.defaultBlockState(), 2);
			assertTrue(GameTests.run(server, "rtf holes 4").getFirst().contains(" high_water_spots=1 "));
			List<String> water = new ArrayList<>();
			for (String line : Files.readAllLines(server.getServerDirectory().resolve("rtf-holes-rtf.txt"))) {
				if (line.startsWith("water ")) {
					water.add(line);
				}
			}
			assertEquals(List.of("water " + x + " " + z + " " + top + " ground " + (top - 1)), water);
		} finally {
			server.stop();
		}
	}
}
