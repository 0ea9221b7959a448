/*
 * Builds a preset datapack as a zip file. It runs a data generator into a fresh temporary folder,
 * mirrors biome modifier folders between the neoforge and forge layouts, and passes the output
 * through CitadelRules.unwrapPack. It then zips the result to a sibling ".tmp" file and moves that
 * over the target. Every temporary folder carries the same prefix, so removeOldTemporaryFolders
 * can find and sweep leftovers, at most once per process.
 */
package telrero.reterraforged.data.worldgen;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;

import org.apache.commons.io.file.PathUtils;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.compat.CitadelRules;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;

public final class PresetExport {
	private static final String DATAGEN_PREFIX = "datagen-target-";
	/**
	 * Set by the first call to removeOldTemporaryFolders, so later calls in the same process
	 * return at once.
	 */
	private static final AtomicBoolean SWEPT = new AtomicBoolean();
	
	private PresetExport() {
	}
	
	public static void toZip(Preset preset, String presetName, RegistryAccess registryAccess, Path outputPath) throws IOException {
		Path datagenPath = Files.createTempDirectory(DATAGEN_PREFIX);
		Path datagenOutputPath = datagenPath.resolve("output");
		// The zip is written beside the target and moved into place only once complete, so a
		// failed export leaves any earlier file at outputPath untouched.
		Path tempPath = outputPath.resolveSibling(outputPath.getFileName() + ".tmp");
		try {
			DataGenerator dataGenerator = Datapacks.makePreset(preset, registryAccess, datagenPath, datagenOutputPath, presetName);
			dataGenerator.run();

			mirrorBiomeModifiers(datagenOutputPath);
			CitadelRules.unwrapPack(datagenOutputPath);

			Files.deleteIfExists(tempPath);
			copyToZip(datagenOutputPath, tempPath);
			Files.move(tempPath, outputPath, StandardCopyOption.REPLACE_EXISTING);
		} finally {
			// Cleanup failures are only logged, so they never replace the export's own exception
			// or stop its success message.
			try {
				Files.deleteIfExists(tempPath);
				PathUtils.deleteDirectory(datagenPath);
			} catch (IOException | UncheckedIOException e) {
				RTFCommon.LOGGER.warn("Could not delete the temporary files of the export in {}", datagenPath, e);
			}
		}
		
		RTFCommon.LOGGER.info("Exported datapack to {}", outputPath);
	}

	public static void removeOldTemporaryFolders(long maxAgeMillis) {
		if (!SWEPT.compareAndSet(false, true)) {
			return;
		}
		Path temp = Path.of(System.getProperty("java.io.tmpdir"));
		// Cutoff time: with maxAgeMillis 3600000, only folders last modified more than an hour ago
		// are deleted.
		long before = System.currentTimeMillis() - maxAgeMillis;
		try (DirectoryStream<Path> folders = Files.newDirectoryStream(temp, DATAGEN_PREFIX + "*")) {
			for (Path folder : folders) {
				try {
					FileTime modified = Files.getLastModifiedTime(folder);
					// The prefix pattern can also match plain files, but only directories are
					// removed.
					if (Files.isDirectory(folder) && modified.toMillis() < before) {
						PathUtils.deleteDirectory(folder);
					}
				} catch (IOException | UncheckedIOException ignored) {
					// Skip folders that cannot be read or deleted
				}
			}
		} catch (IOException | UncheckedIOException e) {
			RTFCommon.LOGGER.warn("Could not look for old export folders in {}", temp, e);
		}
	}

	public static void mirrorBiomeModifiers(Path pack) throws IOException {
		Path data = pack.resolve("data");
		if (!Files.isDirectory(data)) {
			return;
		}
		try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(data)) {
			for (Path namespace : namespaces) {
				Path neoforge = namespace.resolve("neoforge").resolve("biome_modifier");
				Path forge = namespace.resolve("forge").resolve("biome_modifier");
				// Copies only when exactly one layout exists, so a namespace with both or neither
				// is left as generated.
				if (Files.isDirectory(neoforge) && !Files.exists(forge)) {
					copyFolder(neoforge, forge);
				} else if (Files.isDirectory(forge) && !Files.exists(neoforge)) {
					copyFolder(forge, neoforge);
				}
			}
		}
	}

	private static void copyFolder(Path from, Path to) throws IOException {
		// The target's parent folder may not exist yet within the namespace, so it is created
		// first.
		Files.createDirectories(to.getParent());
		PathUtils.copyDirectory(from, to);
	}
	
	static void copyToZip(Path input, Path output) throws IOException {
		// "create" makes the zip provider create a new archive at output; toZip deletes any stale
		// .tmp beforehand.
		Map<String, String> env = ImmutableMap.of("create", "true");
		// Closing the zip file system is what writes the archive to disk.
		try (FileSystem fs = FileSystems.newFileSystem(output, env)) {
			PathUtils.copyDirectory(input, fs.getPath("/"), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
