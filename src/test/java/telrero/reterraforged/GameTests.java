/*
 * Runs a test body inside the loader stand-in: the test class is loaded again by the game class
 * loader, where the mod's mixins are applied, and the named static method runs there. A test
 * body gets a world made from a preset through world, and drives the client stand-in with until,
 * click and find.
 */
package telrero.reterraforged;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.server.MinecraftServer;

import standin.Launch;
import telrero.reterraforged.config.WorldTileSize;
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
		Files.writeString(world.resolve(WorldTileSize.FILE), "{\"tileSize\": 1}");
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

	/** Ticks the client until done holds, for two minutes at the most. */
	public static void until(Minecraft minecraft, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 120_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			minecraft.tick();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean(), "timed out");
	}

	/** Clicks the first widget of the screen whose message starts with the text, at that fraction of its width, then ticks once. */
	public static void click(Minecraft minecraft, String text, double fraction) {
		Screen screen = minecraft.gui.screen();
		AbstractWidget widget = find(screen, text);
		assertTrue(widget != null, "no widget " + text);
		MouseButtonEvent event = new MouseButtonEvent(widget.getX() + fraction * widget.getWidth(), widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
		screen.mouseClicked(event, false);
		screen.mouseReleased(event);
		minecraft.tick();
	}

	/** The first widget, of the parent or inside its containers, whose message starts with the text; null when none does. */
	public static AbstractWidget find(GuiEventListener parent, String text) {
		if (parent instanceof AbstractWidget widget && widget.getMessage().getString().startsWith(text))
			return widget;
		if (parent instanceof ContainerEventHandler container)
			for (GuiEventListener child : container.children()) {
				AbstractWidget found = find(child, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
