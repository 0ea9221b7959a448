/*
 * Stand-in for Minecraft's FileToIdConverter: turns an element id into the path of its file in a
 * folder of the packs (x:y into x:folder/y.json) and back.
 */
package net.minecraft.resources;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class FileToIdConverter {
	private final String prefix;
	private final String extension;

	public FileToIdConverter(String prefix, String extension) {
		this.prefix = prefix;
		this.extension = extension;
	}

	public static FileToIdConverter json(String name) {
		return new FileToIdConverter(name, ".json");
	}

	/** The files of a datapack registry's elements. */
	public static FileToIdConverter registry(ResourceKey<? extends Registry<?>> key) {
		return json(Registries.elementsDirPath(key));
	}

	public Identifier idToFile(Identifier id) {
		return Identifier.fromNamespaceAndPath(id.getNamespace(), prefix + "/" + id.getPath() + extension);
	}

	public Identifier fileToId(Identifier file) {
		String path = file.getPath();
		return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length() + 1, path.length() - extension.length()));
	}

	public Map<Identifier, Resource> listMatchingResources(ResourceManager manager) {
		return manager.listResources(prefix, file -> file.getPath().endsWith(extension));
	}

	public Map<Identifier, List<Resource>> listMatchingResourceStacks(ResourceManager manager) {
		return manager.listResourceStacks(prefix, file -> file.getPath().endsWith(extension));
	}
}
