/* Stand-in for Minecraft's ServerLevel: a dimension run by the server. */
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension);
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public long getSeed() {
		return server.getSeed();
	}

	@Override
	public boolean isClientSide() {
		return false;
	}
}
