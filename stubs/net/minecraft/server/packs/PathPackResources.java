/*
 * Stand-in for Minecraft's PathPackResources: a pack whose files lie under a root path (a folder,
 * or the root of an opened zip file), data files in data/<namespace>/<path>.
 */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
	private final String id;
	private final Path root;

	public PathPackResources(String id, Path root) {
		this.id = id;
		this.root = root;
	}

	private Path data(String namespace) {
		return root.resolve("data").resolve(namespace);
	}

	@Override
	public IoSupplier<InputStream> getResource(PackType type, Identifier location) {
		// The pack type is ignored and the data folder is always read, whereas Minecraft picks the
		// folder from the type.
		Path file = data(location.getNamespace()).resolve(location.getPath());
		return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
	}

	@Override
	public void listResources(PackType type, String namespace, String path, BiConsumer<Identifier, IoSupplier<InputStream>> output) {
		Path base = data(namespace);
		Path folder = base.resolve(path);
		if (!Files.isDirectory(folder)) {
			return;
		}
		try (Stream<Path> files = Files.walk(folder)) {
			files.filter(Files::isRegularFile).sorted().forEach(file -> {
				Identifier id = Identifier.tryParse(namespace + ":" + base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/"));
				if (id != null) {
					output.accept(id, () -> Files.newInputStream(file));
				}
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Set<String> getNamespaces(PackType type) {
		if (!Files.isDirectory(root.resolve("data"))) {
			return Set.of();
		}
		try (Stream<Path> folders = Files.list(root.resolve("data"))) {
			return folders.filter(Files::isDirectory).map(folder -> folder.getFileName().toString().replace("/", "")).collect(Collectors.toSet());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String packId() {
		return id;
	}
}
