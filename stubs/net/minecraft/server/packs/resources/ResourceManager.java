/* Stand-in for Minecraft's ResourceManager: the files of all loaded packs, lowest pack first. */
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager {
	/** The file of each pack that has one at location, from the lowest pack to the topmost. */
	List<Resource> getResourceStack(Identifier location);

	/** Every file under the folder path whose id the filter takes, with its stack. */
	Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter);

	Stream<PackResources> listPacks();

	/** Every file under the folder path whose id the filter takes, from the topmost pack that has it. */
	default Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> files = new LinkedHashMap<>();
		listResourceStacks(path, filter).forEach((id, stack) -> files.put(id, stack.getLast()));
		return files;
	}
}
