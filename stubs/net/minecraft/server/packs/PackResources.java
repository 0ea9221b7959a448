/* Stand-in for Minecraft's PackResources: one pack (a datapack, the game's data), its files by id. */
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
	/** Opens the file at location, or null when the pack has no such file. */
	IoSupplier<InputStream> getResource(PackType type, Identifier location);

	/** Hands every file of the namespace under the folder path to output. */
	default void listResources(PackType type, String namespace, String path, BiConsumer<Identifier, IoSupplier<InputStream>> output) {
	}

	/** The namespaces the pack has files of. */
	default Set<String> getNamespaces(PackType type) {
		return Set.of();
	}

	String packId();
}
