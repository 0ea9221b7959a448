/* Stand-in for Minecraft's client: the one instance of the game's client, and the level it shows (none on a server). */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public volatile ClientLevel level;

	public static Minecraft getInstance() {
		return INSTANCE;
	}
}
