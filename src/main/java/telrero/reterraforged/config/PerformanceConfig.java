/*
 * The performance settings from performance.conf in the mod's config folder: the size of the
 * terrain tiles (2^tileSize chunks a side, 1..5) and how many batches a tile's cells are split
 * into for the worker threads. A missing file is written with the defaults; an unreadable one is
 * logged and the defaults are used.
 */
package telrero.reterraforged.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.platform.ConfigUtil;

public record PerformanceConfig(int tileSize, int batchCount) {
	public static final String FILE_NAME = "performance.conf";

	public static PerformanceConfig makeDefault() {
		return new PerformanceConfig(3, 6);
	}

	public static PerformanceConfig current() {
		return read(ConfigUtil.rtf(FILE_NAME));
	}

	static PerformanceConfig read(Path path) {
		PerformanceConfig defaults = makeDefault();
		if (!Files.exists(path)) {
			write(path, defaults);
			return defaults;
		}
		try (BufferedReader reader = Files.newBufferedReader(path)) {
			Properties props = new Properties();
			props.load(reader);
			int tileSize = Integer.parseInt(props.getProperty("tileSize", String.valueOf(defaults.tileSize)).trim());
			int batchCount = Integer.parseInt(props.getProperty("batchCount", String.valueOf(defaults.batchCount)).trim());
			return new PerformanceConfig(Math.max(1, Math.min(5, tileSize)), Math.max(1, batchCount));
		} catch (IOException | IllegalArgumentException e) {
			RTFCommon.LOGGER.error("Failed to read performance config {}, using defaults", path, e);
			return defaults;
		}
	}

	private static void write(Path path, PerformanceConfig config) {
		try {
			Files.createDirectories(path.getParent());
			Files.writeString(path, "# ReTerraForged Performance Config\n"
				+ "#\n"
				+ "# tileSize: a terrain tile is 2^tileSize chunks a side (1..5), default 3. A world keeps the size it was made with.\n"
				+ "# batchCount: how many parts a tile is split into for the generation threads, default 6\n"
				+ "#\n"
				+ "tileSize=" + config.tileSize + "\n"
				+ "batchCount=" + config.batchCount + "\n");
		} catch (IOException e) {
			RTFCommon.LOGGER.error("Failed to write default performance config", e);
		}
	}
}
