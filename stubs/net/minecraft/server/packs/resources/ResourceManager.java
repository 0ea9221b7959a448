/* Stand-in for Minecraft's ResourceManager: the files of all loaded packs, lowest pack first. */
package net.minecraft.server.packs.resources;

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
}
