/* Stand-in for NeoForge's FMLPaths: the game's folders, here under the run directory. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR("config");

	private final String folder;

	FMLPaths(String folder) {
		this.folder = folder;
	}

	public Path get() {
		return Path.of(this.folder).toAbsolutePath();
	}
}
