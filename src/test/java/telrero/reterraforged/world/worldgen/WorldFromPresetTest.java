/*
 * A world generated from a preset: the preset's datapack, exported and loaded by a world, makes
 * the overworld's chunks stand at the generator context's heights, and the world's details name
 * the preset. Then the rules this rests on: a world whose pack lacks the preset is no
 * ReTerraForged world, and a broken preset stops the world's loading.
 */
package telrero.reterraforged.world.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.data.worldgen.PresetExport;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.server.WorldInfo;
import telrero.reterraforged.world.worldgen.cell.Cell;

class WorldFromPresetTest {
	/**
	 * The preset's path inside the exported zip, which the tests delete or overwrite.
	 */
	private static final String PRESET = "data/reterraforged/reterraforged/worldgen/preset/preset.json";

	@Test
	void aWorldGeneratesFromItsPresetDatapack() throws Throwable {
		GameTests.inside(WorldFromPresetTest.class, "generatesFromThePreset");
	}

	static void generatesFromThePreset() throws Exception {
		Path world = world(pack -> {});
		MinecraftServer server = start(world);
		try {
			ServerLevel level = server.overworld();
			GeneratorContext context = ((RTFRandomState) level.getChunkSource().randomState()).generatorContext();
			int sea = level.getSeaLevel();
			int land = 0, water = 0;
			Cell cell = new Cell();
			for (int i = 0; i < 9; i++) {
				// Nine chunks spread along a diagonal, each sampled every third block in both x
				// and z.
				ChunkAccess chunk = level.getChunk(i * 37 - 150, i * 53 - 200);
				for (int x = chunk.getPos().getMinBlockX(); x < chunk.getPos().getMinBlockX() + 16; x += 3) {
					for (int z = chunk.getPos().getMinBlockZ(); z < chunk.getPos().getMinBlockZ() + 16; z += 3) {
						context.lookup.applyCell(cell, x, z, true);
						int y = context.levels.scale(cell.height);
						assertEquals(y, chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), x + " " + z);
						// Water fills up to one below the sea level. With a sea level of 63 and
						// ground at 40, for example, the surface heightmap reads 62.
						assertEquals(Math.max(y, sea - 1), chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), x + " " + z);
						// Columns exactly one below the sea level count as neither land nor water.
						if (y >= sea) land++;
						if (y < sea - 1) water++;
					}
				}
			}
			assertTrue(land > 0 && water > 0, land + " land, " + water + " under water");
			List<String> said = new ArrayList<>();
			// Each line the command sends is collected into said through said::add.
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack(said::add), "reterraforged info");
			assertTrue(said.getFirst().contains("[RTF world] preset: Default, no changes from Default"), said.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	void aPackWithoutThePresetMakesNoReTerraForgedWorld() throws Throwable {
		GameTests.inside(WorldFromPresetTest.class, "withoutThePreset");
	}

	static void withoutThePreset() throws Exception {
		MinecraftServer server = start(world(pack -> delete(pack.getPath(PRESET))));
		try {
			ServerLevel level = server.overworld();
			assertNull(((RTFRandomState) level.getChunkSource().randomState()).generatorContext());
			assertEquals(List.of("not a ReTerraForged world"), WorldInfo.current().lines(true));
			// Chunk (3, 3) covers blocks 48 to 63, so (50, 50) lies inside it.
			assertEquals(0, level.getChunk(3, 3).getHeight(Heightmap.Types.OCEAN_FLOOR_WG, 50, 50));
		} finally {
			server.stop();
		}
		Path broken = world(pack -> write(pack.getPath(PRESET), "{\"world\": 5}"));
		// Starting the world must fail, and the message must name the preset entry that failed to
		// load.
		IllegalStateException error = assertThrows(IllegalStateException.class, () -> start(broken));
		assertTrue(error.getMessage().contains("reterraforged:preset of reterraforged:worldgen/preset"), error.getMessage());
	}

	/**
	 * A new world whose datapacks hold the Default preset's pack, changed by edit; the export reads
	 * the registries of the world without it.
	 */
	private static Path world(Consumer<FileSystem> edit) throws Exception {
		Path world = Files.createTempDirectory("rtf-world");
		// A plain world is started first so that the export can read its registries. It is stopped
		// before the pack is edited.
		MinecraftServer plain = start(world);
		Path zip = world.resolve("datapacks/preset.zip");
		Files.createDirectories(zip.getParent());
		PresetExport.toZip(Presets.makeDefault(), "Default", plain.registryAccess(), zip);
		plain.stop();
		// Closing the zip file system writes the edits back into the zip before the next start
		// reads it.
		try (FileSystem pack = FileSystems.newFileSystem(zip)) {
			edit.accept(pack);
		}
		return world;
	}

	private static MinecraftServer start(Path world) {
		// A fixed seed makes every world started here generate the same ground.
		MinecraftServer server = new MinecraftServer(world, 42L);
		server.start();
		return server;
	}

	private static void delete(Path file) {
		try {
			Files.delete(file);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Path file, String text) {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
