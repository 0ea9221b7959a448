/* Stand-in for Minecraft's CachedOutput: where data providers write their files. */
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface CachedOutput {
	/** Writes every file as it comes. */
	CachedOutput NO_CACHE = (path, data) -> {
		Files.createDirectories(path.getParent());
		Files.write(path, data);
	};

	void writeIfNeeded(Path path, byte[] data) throws IOException;
}
