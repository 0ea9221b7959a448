/*
 * Drives the client stand-in into a world and out of it: a preset saved in the preset list, the
 * river current set in rivers.conf, the world created from the preset with a seed, and the game
 * menu's Save and Quit.
 */
package telrero.reterraforged.network;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;

import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;

final class ClientWorlds {
	private static final String NAME = "Network Test";

	private ClientWorlds() {}

	/** Creates a world from the preset with the seed and waits until the client has the chunks around its player. */
	static MinecraftServer join(Minecraft minecraft, Preset preset, String riverCurrent, String seed) throws Exception {
		Path config = minecraft.gameDirectory.toPath().resolve("config/reterraforged");
		Files.createDirectories(config.resolve("presets"));
		Files.writeString(config.resolve("rivers.conf"), "riverCurrent=" + riverCurrent + "\n");
		Path file = config.resolve("presets/" + NAME + ".json");
		Files.writeString(file, Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow().toString());
		try {
			CreateWorldScreen.openFresh(minecraft, () -> {});
			CreateWorldScreen create = (CreateWorldScreen) minecraft.gui.screen();
			until(minecraft, () -> !RTFCreateWorld.isExporting(create) && RTFCreateWorld.isEnabled(create));
			click(minecraft, "Settings");
			// the list's last entry, scrolled into view
			AbstractWidget entry = find(minecraft.gui.screen(), "Default");
			minecraft.gui.screen().mouseScrolled(entry.getX() + 1, entry.getY() + 1, 0, -20);
			click(minecraft, NAME);
			click(minecraft, "Done");
			until(minecraft, () -> minecraft.gui.screen() == create && !RTFCreateWorld.isExporting(create));
		} finally {
			Files.delete(file);
		}
		click(minecraft, "World");
		click(minecraft, "Seed");
		seed.chars().forEach(c -> minecraft.gui.screen().charTyped(new CharacterEvent(c)));
		click(minecraft, "Create New World");
		int side = 2 * ChunkMap.VIEW_DISTANCE + 1;
		until(minecraft, () -> minecraft.level != null && minecraft.level.getChunkSource().positions().size() == side * side);
		return minecraft.getSingleplayerServer();
	}

	/** Save and Quit from the game menu. */
	static void leave(Minecraft minecraft) {
		minecraft.gui.setScreen(new PauseScreen());
		click(minecraft, "Save and Quit");
	}

	static void until(Minecraft minecraft, BooleanSupplier done) {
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

	private static void click(Minecraft minecraft, String text) {
		Screen screen = minecraft.gui.screen();
		AbstractWidget widget = find(screen, text);
		assertTrue(widget != null, "no widget " + text);
		MouseButtonEvent event = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0));
		screen.mouseClicked(event, false);
		screen.mouseReleased(event);
		minecraft.tick();
	}

	private static AbstractWidget find(GuiEventListener parent, String text) {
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
