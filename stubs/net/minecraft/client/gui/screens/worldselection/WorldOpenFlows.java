/* Stand-in for Minecraft's WorldOpenFlows: opens a saved world (saves/<name>) on an integrated server with the seed it was made with. */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class WorldOpenFlows {
	/** The file of a world folder that keeps its seed. */
	static final String SEED_FILE = "seed.txt";
	private final Minecraft minecraft;

	public WorldOpenFlows(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** Opens the world, or runs onFail when there is no such world. */
	public void openWorld(String name, Runnable onFail) {
		Path world = minecraft.gameDirectory.toPath().resolve("saves").resolve(name);
		long seed;
		try {
			seed = Long.parseLong(Files.readString(world.resolve(SEED_FILE)).strip());
		} catch(IOException | NumberFormatException e) {
			onFail.run();
			return;
		}
		CreateWorldScreen.startIntegratedServer(minecraft, world, seed);
	}
}
