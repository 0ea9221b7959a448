/* Stand-in for Minecraft's PackOutput: the folders of a pack being written, and its files' paths. */
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class PackOutput {
	private final Path outputFolder;

	public PackOutput(Path outputFolder) {
		this.outputFolder = outputFolder;
	}

	public Path getOutputFolder() {
		return outputFolder;
	}

	/** The files of a datapack registry's elements. */
	public PathProvider createRegistryElementsPathProvider(ResourceKey<? extends Registry<?>> registry) {
		return new PathProvider(outputFolder.resolve("data"), Registries.elementsDirPath(registry));
	}

	public static class PathProvider {
		private final Path root;
		private final String kind;

		PathProvider(Path root, String kind) {
			this.root = root;
			this.kind = kind;
		}

		public Path json(Identifier id) {
			return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + ".json");
		}
	}
}
