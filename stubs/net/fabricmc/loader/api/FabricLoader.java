/* Stand-in for Fabric Loader's FabricLoader: this is a NeoForge game, so no Fabric mod is loaded. */
package net.fabricmc.loader.api;

import java.util.Optional;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Optional<ModContainer> getModContainer(String id) {
		return Optional.empty();
	}
}
