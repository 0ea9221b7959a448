/* Stand-in for Minecraft's MultiPackResourceManager: the files of a list of packs, lowest first. */
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
	private final List<PackResources> packs;

	public MultiPackResourceManager(List<PackResources> packs) {
		this.packs = List.copyOf(packs);
	}

	/**
	 * Pack filter sections, which in Minecraft can hide the files of lower packs, are not applied
	 * here, so every pack that has the file is in the stack.
	 */
	@Override
	public List<Resource> getResourceStack(Identifier location) {
		List<Resource> stack = new ArrayList<>();
		for (PackResources pack : packs) {
			IoSupplier<InputStream> file = pack.getResource(PackType.SERVER_DATA, location);
			if (file != null) {
				stack.add(new Resource(pack, file));
			}
		}
		return stack;
	}

	@Override
	public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
		Map<Identifier, List<Resource>> files = new TreeMap<>();
		for (PackResources pack : packs) {
			pack.getNamespaces(PackType.SERVER_DATA).forEach(namespace -> pack.listResources(PackType.SERVER_DATA, namespace, path, (id, file) -> {
				if (filter.test(id)) {
					files.computeIfAbsent(id, i -> new ArrayList<>()).add(new Resource(pack, file));
				}
			}));
		}
		return files;
	}

	@Override
	public Stream<PackResources> listPacks() {
		return packs.stream();
	}
}
