/*
 * The mod's common constants: its id, its logger and its ids, and the reset of the static state
 * that lives for one server when that server stops.
 */
package telrero.reterraforged;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.Identifier;

import telrero.reterraforged.concurrent.cache.CacheManager;
import telrero.reterraforged.config.WorldTileSize;
import telrero.reterraforged.server.WorldInfo;
import telrero.reterraforged.world.current.RiverCurrentServer;
import telrero.reterraforged.world.worldgen.AltitudeCooling;
import telrero.reterraforged.world.worldgen.OverworldRegistries;

public final class RTFCommon {
	public static final String MOD_ID = "reterraforged";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private RTFCommon() {}

	public static Identifier location(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	public static void onServerStopped() {
		WorldTileSize.clear();
		CacheManager.clear();
		WorldInfo.onServerStopped();
		OverworldRegistries.clear();
		AltitudeCooling.reset();
		RiverCurrentServer.clear();
	}
}
