/*
 * The /rtf commands of the server routines, through the dispatcher of a world made from the Default
 * preset (with small tiles, so that each runs in seconds): the preview map and valleys, the benches,
 * the fault and tile cache tests, the heights, the preset export and the stress specs. Then the
 * rules they rest on: how a stress spec names its preset.
 */
package telrero.reterraforged.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.server.MinecraftServer;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.preset.settings.ContinentType;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.server.stress.RTFStressTest;

/**
 * Drives the /rtf server commands and checks what they print and write. Each JUnit method passes
 * the name of a static method to GameTests.inside, which runs it by that name. Each static method
 * except specs starts a world with GameTests.rtfWorld, sends commands with GameTests.run, checks
 * the returned lines and the files written to the server directory, and stops the server in a
 * finally block. specs needs no world: it checks how RTFStressTest.makePreset reads its specs.
 */
class RTFCommandsTest {

	@Test
	void thePreviewMapAndTheValleysAreDrawn() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "previews");
	}

	static void previews() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			// The file checked next is named after the "t" argument, so every run here writes
			// rtf-previewmap-t.png.
			assertTrue(GameTests.run(server, "rtf previewmap t 64 min").getFirst().startsWith("[RTF previewmap] t (min, 64 blocks/px)"));
			assertTrue(Files.size(server.getServerDirectory().resolve("rtf-previewmap-t.png")) > 0);
			// The arguments show up in the reply: 0 0 as the position, 42 as the seed.
			assertTrue(GameTests.run(server, "rtf valleys t 0 0 42 min").getFirst().startsWith("[RTF valleys] t (min, seed 42, at 0 0)"));
			assertTrue(Files.size(server.getServerDirectory().resolve("rtf-valleys-t.png")) > 0);
			// A scale of 0 is rejected by the integer argument's lower bound of 1 before the
			// command runs, so only the error text comes back.
			assertTrue(GameTests.run(server, "rtf previewmap t 0 min").getFirst().contains("Integer must not be less than 1"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theBenchesStart() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "benches");
	}

	static void benches() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertEquals(List.of("[RTF] bench started: 2 x 2 chunks (ReTerraForged)"), GameTests.run(server, "rtf bench 2"));
			assertEquals(List.of("[RTF tilebench] started"), GameTests.run(server, "rtf tilebench 2"));
			// The benches run on their own named threads, so they are joined here before the
			// server stops under them. getAllStackTraces is a snapshot, so a bench that has
			// already ended is simply not there.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals("RTF bench") || thread.getName().equals("RTF tilebench")) {
					thread.join();
				}
			}
		} finally {
			server.stop();
		}
	}

	@Test
	void aFailedTileLeavesTheCacheAndThePoolWhole() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "fault");
	}

	static void fault() throws Exception {
		// The property is set before the world starts, so the server can read it when the fault
		// command runs.
		System.setProperty("rtf.faulttest", "true");
		MinecraftServer server = GameTests.rtfWorld();
		try {
			assertTrue(GameTests.run(server, "rtf fault").getFirst().startsWith("[RTF fault] PASS"));
			assertEquals(List.of("[RTF tilecache] started"), GameTests.run(server, "rtf tilecache"));
		} finally {
			server.stop();
		}
	}

	@Test
	void theHeightsAreWritten() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "heights");
	}

	static void heights() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			Path file = server.getServerDirectory().resolve("rtf-heights-t.txt").toAbsolutePath();
			// The reply gives the absolute path, which is why the expected path is made absolute
			// too.
			assertEquals(List.of("[RTF heights] 1413 samples in " + file), GameTests.run(server, "rtf heights t"));
			// The file holds one line more than the 1413 samples the reply counts.
			assertEquals(1414, Files.readAllLines(file).size());
		} finally {
			server.stop();
		}
	}

	@Test
	void thePresetIsExported() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "export");
	}

	static void export() throws Exception {
		MinecraftServer server = GameTests.rtfWorld();
		try {
			Path zip = server.getServerDirectory().resolve("reterraforged-preset.zip").toAbsolutePath();
			// A set: spec holds assignments joined by ';'. Here it changes the sea level and the
			// continent type before the preset is zipped.
			assertEquals(List.of("[RTF] exported preset to " + zip), GameTests.run(server, "rtf exportpreset set:world().properties.seaLevel=70;world().continent.continentType=EXPERIMENTAL"));
			try (FileSystem pack = FileSystems.newFileSystem(zip)) {
				// The preset is read back from inside the zip through the same codec, so the
				// fields checked are the ones written.
				Preset preset = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(pack.getPath("data/reterraforged/reterraforged/worldgen/preset/preset.json")))).getOrThrow();
				assertEquals(70, preset.world().properties.seaLevel);
				assertEquals(ContinentType.EXPERIMENTAL, preset.world().continent.continentType);
			}
			// An unknown spec fails inside the command, which reports the exception as a line
			// instead of throwing.
			assertTrue(GameTests.run(server, "rtf exportpreset nonsense").getFirst().startsWith("[RTF] preset export failed: java.lang.IllegalArgumentException: unknown stress preset nonsense"));
		} finally {
			server.stop();
		}
	}

	@Test
	void aStressSpecNamesItsPreset() throws Throwable {
		GameTests.inside(RTFCommandsTest.class, "specs");
	}

	static void specs() {
		// A preset: spec must give the whole name, with its space: "Legacy Lite" matches, while
		// "Legacy" alone throws NoSuchElementException.
		assertEquals(json(Presets.makeLegacyLite()), json(RTFStressTest.makePreset("preset:Legacy Lite")));
		assertThrows(NoSuchElementException.class, () -> RTFStressTest.makePreset("preset:Legacy"), "a name is matched whole");
		assertThrows(IllegalArgumentException.class, () -> RTFStressTest.makePreset("set:nothing=1"));
		// Making the variant twice from the same number must give the same encoding.
		assertEquals(json(RTFStressTest.makePreset("random:1")), json(RTFStressTest.makePreset("random:1")), "a random variant is made again from its number");
	}

	/**
	 * Presets are compared by their JSON text. getOrThrow throws if encoding fails, which fails
	 * the test.
	 */
	private static String json(Preset preset) {
		return Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow().toString();
	}
}
