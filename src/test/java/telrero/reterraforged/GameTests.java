/*
 * Runs a test body inside the loader stand-in: the test class is loaded again by the game class
 * loader, where the mod's mixins are applied, and the named static method runs there. A test
 * body gets a world made from a preset through world.
 */
package telrero.reterraforged;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import standin.Launch;
import telrero.reterraforged.data.worldgen.PresetExport;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;

public final class GameTests {

	private GameTests() {}

	public static void inside(Class<?> test, String method) throws Throwable {
		run(Launch.start("server"), test, method);
	}

	/** Runs the test body inside the loader stand-in started as a client (a JVM runs one side only). */
	public static void client(Class<?> test, String method) throws Throwable {
		run(Launch.start("client"), test, method);
	}

	private static void run(ClassLoader game, Class<?> test, String method) throws Throwable {
		Method body = game.loadClass(test.getName()).getDeclaredMethod(method);
		body.setAccessible(true);
		try {
			body.invoke(null);
		} catch(InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** A started server of a new world whose datapacks hold the preset's pack. */
	public static MinecraftServer world(Preset preset) throws Exception {
		return start(pack(preset));
	}

	/** A new world folder whose datapacks hold the preset's pack, written from a world without it. */
	public static Path pack(Preset preset) throws Exception {
		Path world = Files.createTempDirectory("rtf-server").resolve("world");
		MinecraftServer plain = start(world);
		Path zip = world.resolve("datapacks/preset.zip");
		Files.createDirectories(zip.getParent());
		PresetExport.toZip(preset, "Test", plain.registryAccess(), zip);
		plain.stop();
		return world;
	}

	/** A server of a new world from the Default preset, made with tiles of 2 chunks, with the /rtf tree. */
	public static MinecraftServer rtfWorld() throws Exception {
		System.setProperty("rtf.selftest", "true");
		Path world = pack(Presets.makeDefault());
		Files.createDirectories(world.resolve("reterraforged"));
		Files.writeString(world.resolve("reterraforged/generation.json"), "{\"tileSize\": 1}");
		return start(world);
	}

	/** What the console is told when it runs the command. */
	public static List<String> run(MinecraftServer server, String command) {
		List<String> said = new ArrayList<>();
		server.getCommands().performPrefixedCommand(server.createCommandSourceStack(said::add), command);
		return said;
	}

	public static MinecraftServer start(Path world) {
		MinecraftServer server = new MinecraftServer(world, 42L);
		server.start();
		return server;
	}
}
