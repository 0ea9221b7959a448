/*
 * Builds a generator context with the overworld's seed from either the default preset or one made
 * from a spec. It then samples a 3×3 grid of 256-cell tiles at the given zoom into three 768-pixel
 * images: its own height shading and two drawn with the preset screen's render modes. While
 * drawing it counts land, water and mountain cells and sums heights and depths. It then writes the
 * images into the server directory and returns a one-line summary.
 */
package telrero.reterraforged.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.client.gui.screen.presetconfig.RenderMode;
import telrero.reterraforged.concurrent.cache.CacheManager;
import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.server.stress.RTFStressTest;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;

/** Writes preview images of a preset's terrain around the origin and prints land, water and mountain statistics for them. */
public final class RTFPreviewMap {

	private static final int TILES = 3;

	private RTFPreviewMap() {}

	public static String run(MinecraftServer server, String name, int zoom, String spec) {
		// The cache is cleared first so the context is built fresh; a failure here is only logged
		// and the preview carries on.
		try {
			CacheManager.clear();
		} catch (Exception e) {
			RTFCommon.LOGGER.warn("[RTF previewmap] cache clear failed", e);
		}
		Preset preset = spec.equals("default") ? Presets.makeDefault() : RTFStressTest.makePreset(spec);
		HolderLookup.Provider patch = preset.buildPatch(
				server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS));
		// The preset is read back out of the patched registries, and this copy, not the one built
		// above, drives the generator and the render modes.
		Preset patched = patch.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
		GeneratorContext ctx = GeneratorContext.makeUncached(patched,
				patch.lookupOrThrow(RTFRegistries.NOISE),
				GeneratorContext.terrainSeed(server.overworld().getSeed(), patched), 4, 0,
				PerformanceConfig.makeDefault().batchCount());
		Levels levels = ctx.levels;
		int worldHeight = levels.worldHeight;
		int tile = 256;
		int size = tile * TILES;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		BufferedImage screen = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		BufferedImage points = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		long mountains = 0, land = 0, ocean = 0;
		double landSum = 0d, depthSum = 0d, depthMax = 0d, landMax = 0d;
		for (int tz = 0; tz < TILES; tz++) {
			for (int tx = 0; tx < TILES; tx++) {
				// Tile offsets are -1, 0 and +1 tile widths scaled by zoom, so at zoom 4 they are
				// -1024, 0 and 1024 and the grid sits evenly around the origin.
				float cx = (tx - 1f) * tile * zoom;
				float cz = (tz - 1f) * tile * zoom;
				Tile tileData = ctx.generator.generateZoomed(cx, cz, zoom, false).join();
				// The row stride comes from the tile's own block size, which can exceed the 256
				// cells read, so indexing uses width rather than tile.
				int width = tileData.getBlockSize().size();
				Cell[] cells = tileData.getBacking();
				for (int z = 0; z < tile; z++) {
					for (int x = 0; x < tile; x++) {
						Cell cell = cells[z * width + x];
						// Height and water level are scaled by worldHeight into blocks above
						// water. Height 0.30, water 0.25 and worldHeight 256 give 12.8, and any
						// result of zero or less counts as water.
						float blocks = (cell.height - levels.water) * worldHeight;
						int rgb;
						if (blocks <= 0f) {
							ocean++;
							depthSum -= blocks;
							depthMax = Math.max(depthMax, -blocks);
							// Water darkens with depth: 10 blocks down gives 230, and from about
							// 86 blocks down the floor of 40 holds.
							int brightness = (int) Math.max(40f, 255f + blocks * 2.5f);
							rgb = (brightness / 4) << 8 | brightness;
						} else {
							land++;
							landSum += blocks;
							landMax = Math.max(landMax, blocks);
							// Green rises 1.3 per block from 60 and caps at 255 from about 150
							// blocks; mountains put this value in red, and other land puts it in
							// green.
							int green = (int) Math.min(255f, 60f + blocks * 1.3f);
							if (cell.terrain.isMountain()) {
								mountains++;
								rgb = green << 16 | (green / 2) << 8 | green / 2;
							} else {
								rgb = (green / 2) << 16 | green << 8 | green / 2;
							}
						}
						image.setRGB(tx * tile + x, tz * tile + z, rgb);
						// Colours from the preset screen's render modes, converted from ABGR to RGB.
						int abgr = RenderMode.BIOME_TYPE.getColor(cell, levels,
								patched.world().properties.worldHeight - 1);
						screen.setRGB(tx * tile + x, tz * tile + z,
								(abgr & 0xFF) << 16 | (abgr & 0xFF00) | (abgr >> 16 & 0xFF));
						abgr = RenderMode.TRANSITION_POINTS.getColor(cell, levels,
								patched.world().properties.worldHeight - 1);
						points.setRGB(tx * tile + x, tz * tile + z,
								(abgr & 0xFF) << 16 | (abgr & 0xFF00) | (abgr >> 16 & 0xFF));
					}
				}
			}
		}
		Path out = server.getServerDirectory().resolve("rtf-previewmap-" + name + ".png").toAbsolutePath();
		try {
			ImageIO.write(image, "png", out.toFile());
			ImageIO.write(screen, "png", server.getServerDirectory().resolve("rtf-previewmap-" + name + "-screen.png").toFile());
			ImageIO.write(points, "png", server.getServerDirectory().resolve("rtf-previewmap-" + name + "-points.png").toFile());
		} catch (IOException e) {
			return "[RTF previewmap] FAIL writing " + out + ": " + e;
		}
		// Using Math.max(1, …) in the ratios keeps an all-water or all-land preview from dividing
		// by zero, and Locale.ROOT fixes the decimal point.
		long total = (long) size * size;
		String message = String.format(Locale.ROOT,
				"[RTF previewmap] %s (%s, %d blocks/px): mountains %.1f%% of land, land %.1f%% mean %.1f max %.0f, water %.1f%% mean depth %.1f max %.0f -> %s",
				name, spec, zoom, 100d * mountains / Math.max(1, land), 100d * land / total, landSum / Math.max(1, land),
				landMax, 100d * ocean / total, depthSum / Math.max(1, ocean), depthMax, out);
		RTFCommon.LOGGER.info(message);
		return message;
	}
}
