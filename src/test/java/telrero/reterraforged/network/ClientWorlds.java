/*
 * Drives the client stand-in into a world and out of it: a preset saved in the preset list, the
 * river current set in rivers.conf (put back once the world has started), the world created from
 * the preset with a seed, and the game menu's Save and Quit.
 */
package telrero.reterraforged.network;

import static telrero.reterraforged.GameTests.click;
import static telrero.reterraforged.GameTests.find;
import static telrero.reterraforged.GameTests.until;

import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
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
		Path rivers = config.resolve("rivers.conf");
		String before = Files.exists(rivers) ? Files.readString(rivers) : null;
		Files.writeString(rivers, "riverCurrent=" + riverCurrent + "\n");
		try {
			return join(minecraft, config, preset, seed);
		} finally {
			// read once the world has started; put back as it was
			if (before == null)
				Files.delete(rivers);
			else
				Files.writeString(rivers, before);
		}
	}

	private static MinecraftServer join(Minecraft minecraft, Path config, Preset preset, String seed) throws Exception {
		Path file = config.resolve("presets/" + NAME + ".json");
		Files.writeString(file, Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow().toString());
		try {
			CreateWorldScreen.openFresh(minecraft, () -> {});
			CreateWorldScreen create = (CreateWorldScreen) minecraft.gui.screen();
			until(minecraft, () -> !RTFCreateWorld.isExporting(create) && RTFCreateWorld.isEnabled(create));
			click(minecraft, "Settings", 0.5);
			// the list's last entry, scrolled into view
			AbstractWidget entry = find(minecraft.gui.screen(), "Default");
			minecraft.gui.screen().mouseScrolled(entry.getX() + 1, entry.getY() + 1, 0, -20);
			click(minecraft, NAME, 0.5);
			click(minecraft, "Done", 0.5);
			until(minecraft, () -> minecraft.gui.screen() == create && !RTFCreateWorld.isExporting(create));
		} finally {
			Files.delete(file);
		}
		click(minecraft, "World", 0.5);
		click(minecraft, "Seed", 0.5);
		seed.chars().forEach(c -> minecraft.gui.screen().charTyped(new CharacterEvent(c)));
		click(minecraft, "Create New World", 0.5);
		int side = 2 * ChunkMap.VIEW_DISTANCE + 1;
		until(minecraft, () -> minecraft.level != null && minecraft.level.getChunkSource().positions().size() == side * side);
		return minecraft.getSingleplayerServer();
	}

	/** Save and Quit from the game menu. */
	static void leave(Minecraft minecraft) {
		minecraft.gui.setScreen(new PauseScreen());
		click(minecraft, "Save and Quit", 0.5);
	}
}
