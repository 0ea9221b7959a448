/*
 * Stand-in for Minecraft's PackRepository: the packs to choose from (the game's own data, "vanilla",
 * then the folders and zip files of a pack folder as "file/<name>") and the ones chosen, in order.
 */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;

public class PackRepository {
	private final Path folder;
	private final List<String> available = new ArrayList<>();
	private final List<String> selected = new ArrayList<>();

	public PackRepository(Path folder) {
		this.folder = folder;
		available.add("vanilla");
	}

	/** Looks at the pack folder again; chosen packs that are gone are dropped. */
	public void reload() {
		available.clear();
		available.add("vanilla");
		try(Stream<Path> files = Files.list(folder)) {
			files.filter(file -> Files.isDirectory(file) || file.toString().endsWith(".zip")).map(file -> "file/" + file.getFileName()).sorted().forEach(available::add);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		selected.retainAll(available);
	}

	/** Chooses a pack, on top of the others; false if there is no such pack. */
	public boolean addPack(String id) {
		if(!available.contains(id)) return false;
		if(!selected.contains(id)) selected.add(id);
		return true;
	}

	public boolean removePack(String id) {
		return selected.remove(id);
	}

	public void setSelected(List<String> ids) {
		selected.clear();
		ids.forEach(this::addPack);
	}

	public List<String> getSelectedIds() {
		return List.copyOf(selected);
	}

	/** The chosen packs' files, lowest first. */
	public List<PackResources> openSelected() {
		List<PackResources> packs = new ArrayList<>();
		try {
			for(String id : selected) {
				if(id.equals("vanilla")) {
					Path data = Path.of(PackRepository.class.getResource("/data/minecraft/dimension/overworld.json").toURI()).getParent().getParent().getParent().getParent();
					packs.add(new PathPackResources(id, data));
				} else {
					Path pack = folder.resolve(id.substring("file/".length()));
					packs.add(new PathPackResources(id, Files.isDirectory(pack) ? pack : FileSystems.newFileSystem(pack).getPath("/")));
				}
			}
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} catch(URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return packs;
	}
}
