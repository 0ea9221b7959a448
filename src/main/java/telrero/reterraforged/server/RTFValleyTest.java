/*
 * Generates a 3x3 grid of zoomed terrain tiles around a point and measures how steep the land is,
 * both overall and inside river valleys. The tile heights are first copied into a flat height
 * array, along with a valley flag for each pixel. A second pass works out each pixel's slope,
 * counts the slopes against thresholds of 1, 2 and 3, and shades the pixel into an image. The
 * image is written next to the server directory, and the summary line is logged and also returned.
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

/**
 * Measures river valleys: generates a 3x3 grid of zoomed tiles around a centre, marks land
 * inside a river mask as valley, and reports the share of land (and of valley land) steeper
 * than 1, 2 and 3 blocks per block, with the steepest slopes. Writes a shaded map to
 * rtf-valleys-&lt;name&gt;.png.
 */
public final class RTFValleyTest {
    /**
     * The grid is TILES by TILES tiles; TILES / 2 is the index of the middle tile, the one centred
     * on the requested x and z.
     */
    private static final int TILES = 3;
    /**
     * Zoom factor passed to generateZoomed; each tile's centre is placed tile * ZOOM blocks from
     * its neighbour's, so with ZOOM 2 a pixel spans 2 blocks.
     */
    private static final int ZOOM = 2;

    private RTFValleyTest() {
    }

    /**
     * Returns a one-line report, or a FAIL line if the preset cannot be read or the image cannot
     * be written. The spec "default" selects the default preset; any other spec goes to
     * RTFStressTest.makePreset.
     */
    public static String run(MinecraftServer server, String name, int x, int z, long seed, String spec) {
        // Clear cached tiles before generating; a failure here is logged, not fatal.
        try {
            CacheManager.clear();
        } catch (Exception e) {
            RTFCommon.LOGGER.warn("[RTF valleys] cache clear failed", e);
        }
        Preset preset;
        try {
            preset = load(spec);
        } catch (Exception e) {
            return "[RTF valleys] FAIL reading " + spec + ": " + e;
        }
        // Build the preset's registry patch and read the resolved preset back from it.
        HolderLookup.Provider patch = preset.buildPatch(server.registries().getAccessForLoading(RegistryLayer.DIMENSIONS));
        Preset patched = patch.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
        GeneratorContext ctx = GeneratorContext.makeUncached(
            patched,
            patch.lookupOrThrow(RTFRegistries.NOISE),
            GeneratorContext.terrainSeed(seed, patched),
            4,
            0,
            PerformanceConfig.makeDefault().batchCount()
        );
        // Holds the water level and world height used below to turn cell heights into blocks above
        // water.
        Levels levels = ctx.levels;

        int tile = 256;
        int size = tile * TILES;
        float[] height = new float[size * size];
        boolean[] valley = new boolean[size * size];
        for (int tz = 0; tz < TILES; tz++) {
            for (int tx = 0; tx < TILES; tx++) {
                // Tiles are centred on the middle one of the grid.
                float cx = x + (tx - TILES / 2) * (float) tile * ZOOM;
                float cz = z + (tz - TILES / 2) * (float) tile * ZOOM;
                Tile t = ctx.generator.generateZoomed(cx, cz, ZOOM, false).join();
                // Rows of the backing array are width cells apart, so width may differ from 256;
                // only the first 256 rows and columns of each tile are copied.
                int width = t.getBlockSize().size();
                Cell[] cells = t.getBacking();
                for (int pz = 0; pz < tile; pz++) {
                    for (int px = 0; px < tile; px++) {
                        Cell cell = cells[pz * width + px];
                        int i = (tz * tile + pz) * size + tx * tile + px;
                        // Heights are stored in blocks relative to water, so zero or below means
                        // water. For example, if cell height is 0.5, water is 0.25 and world
                        // height is 256, the result is 64.
                        height[i] = (cell.height - levels.water) * levels.worldHeight;
                        valley[i] = cell.riverMask < 1.0F;
                    }
                }
            }
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        long land = 0;
        long valleyLand = 0;
        long[] steep = new long[3];
        long[] steepValley = new long[3];
        float maxSlope = 0.0F;
        float maxValleySlope = 0.0F;
        for (int pz = 0; pz < size; pz++) {
            for (int px = 0; px < size; px++) {
                int i = pz * size + px;
                float h = height[i];
                float slope = 0.0F;
                float dx = 0.0F;
                float dz = 0.0F;
                // Border pixels keep a slope of zero and a flat normal, so they count as flat
                // land.
                if (px > 0 && px < size - 1 && pz > 0 && pz < size - 1) {
                    for (int n : new int[] {i - 1, i + 1, i - size, i + size}) {
                        // Neighbours are one pixel, or 2 blocks, apart; halving gives the rise per
                        // block. The steepest of the four neighbours is kept.
                        slope = Math.max(slope, Math.abs(h - height[n]) / 2.0F);
                    }
                    // A central difference over two pixels spans 4 blocks, hence the division by
                    // 4.
                    dx = (height[i + 1] - height[i - 1]) / 4.0F;
                    dz = (height[i + size] - height[i - size]) / 4.0F;
                }
                int rgb;
                if (h <= 0.0F) {
                    // Water gets darker blue with depth, with the brightness floored at 40. For
                    // example, h = -20 gives 205, and any depth from -86 down gives 40.
                    int b = (int) Math.max(40.0F, 255.0F + h * 2.5F);
                    rgb = (b / 4 << 8) | b;
                } else {
                    land++;
                    maxSlope = Math.max(maxSlope, slope);
                    for (int k = 0; k < 3; k++) {
                        // Thresholds of 1, 2 and 3 rise per run match the 45, 63 and 72 degree
                        // figures in the report.
                        if (slope > 1 + k) {
                            steep[k]++;
                        }
                    }
                    if (valley[i]) {
                        valleyLand++;
                        maxValleySlope = Math.max(maxValleySlope, slope);
                        for (int k = 0; k < 3; k++) {
                            if (slope > 1 + k) {
                                steepValley[k]++;
                            }
                        }
                    }
                    float nx = -dx;
                    float nz = -dz;
                    float len = (float) Math.sqrt(nx * nx + nz * nz + 1.0F);
                    // Lambert-style shading: the dot product of the normalised normal with an
                    // equally weighted light direction, floored at 0.15. A flat pixel gets 0.577.
                    float light = Math.max(0.15F, (-0.577F * nx - 0.577F * nz + 0.577F) / len);
                    int g = (int) Math.min(255.0F, 70.0F + h * 0.6F);
                    // Valley land has its red reduced and non-valley land its blue reduced, so the
                    // two read as different tints of green.
                    int r = valley[i] ? g * 3 / 4 : g;
                    int bl = valley[i] ? g : g * 3 / 4;
                    rgb = ((int) (r * light) << 16) | ((int) (g * light) << 8) | (int) (bl * light);
                }
                image.setRGB(px, pz, rgb);
            }
        }
        Path out = server.getServerDirectory().resolve("rtf-valleys-" + name + ".png").toAbsolutePath();
        try {
            ImageIO.write(image, "png", out.toFile());
        } catch (IOException e) {
            return "[RTF valleys] FAIL writing " + out + ": " + e;
        }
        String r = String.format(
            Locale.ROOT,
            "[RTF valleys] %s (%s, seed %d, at %d %d): land %d px, steeper than 45/63/72 deg %.2f/%.2f/%.2f %% (max %.1f); in valleys %d px, %.2f/%.2f/%.2f %% (max %.1f) -> %s",
            name, spec, seed, x, z,
            land,
            pct(steep[0], land), pct(steep[1], land), pct(steep[2], land), maxSlope,
            valleyLand,
            pct(steepValley[0], valleyLand), pct(steepValley[1], valleyLand), pct(steepValley[2], valleyLand), maxValleySlope,
            out
        );
        RTFCommon.LOGGER.info(r);
        return r;
    }

    private static double pct(long part, long total) {
        // Dividing by at least 1 makes an empty total report 0 % instead of dividing by zero.
        return 100.0 * part / Math.max(1, total);
    }

    private static Preset load(String spec) throws IOException {
        return spec.equals("default") ? Presets.makeDefault() : RTFStressTest.makePreset(spec);
    }
}
