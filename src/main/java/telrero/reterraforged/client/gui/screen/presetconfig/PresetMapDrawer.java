/*
 * Draws the preset configuration screen's preview map. The preset is patched into the registries,
 * a terrain generator is built for it, one zoomed tile is generated, and each cell is colored by
 * the input's render mode into a square, row-major pixel array of the input's size (a smaller map
 * covers the same ground with fewer, wider cells). The job is checked between steps so a cancelled
 * draw stops early. relief and its helpers turn height, climate color, mountain and river arrays
 * into hillshaded ABGR pixels using the sea and land color ramps. Those ramps are parallel arrays:
 * sample positions in ascending order and packed colors of the same length.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;

import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.biome.type.BiomeType;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.densityfunction.tile.Tile;

/**
 * Renders the small biome picture shown by the preset configuration screen.
 * <p>
 * It builds its own uncached {@link GeneratorContext} for the preset and paints
 * one zoomed tile; the resulting pixels are cached by {@link PresetMaps}.
 */
public final class PresetMapDrawer {
	/** Output image side of the preset list's map, in pixels: a tile of 2^5 chunks. */
	public static final int SIZE = 512;
	/** Zoom passed to the tile generator for a map of SIZE; a smaller map zooms out as much as it is smaller. */
	private static final float ZOOM = 25F;

	/**
	 * Passed as the final flag to generateZoomed.
	 */
	private static final boolean RELIEF = false;

	/** Tundra color, also used to keep snowy ground from getting a sandy coast. */
	private static final int SNOWY = 0xE6ECF2;

	/* Land ramp: height in blocks above sea level. */
	private static final float[] HIGH_AT = { 110F, 150F, 190F, 230F };
	/**
	 * Colors for the positions in HIGH_AT, index for index; ramp needs both arrays to have the
	 * same length.
	 */
	private static final int[] HIGH = {
		0xAA9668,
		0x967C60,
		0x96908C,
		0xECEEF2
	};
	/** Sandy coastline tint. */
	private static final int SAND = 0xD8CC96;
	/** Inland water. */
	private static final int FRESH_WATER = 0x4E8CD6;

	private PresetMapDrawer() {
	}

	/** Everything a draw needs: the size is a power of two from 16 to SIZE. */
	public record Input(Preset preset, RegistryAccess.Frozen registries, long seed, RenderMode mode, int size) {
	}

	/**
	 * Draws the preset in {@code input} as a map of its size by its size
	 * pixels, row-major, coloured by its render mode.
	 * <p>
	 * Runs on a map worker and checks the job between the long steps.
	 *
	 * @throws CancellationException if the job was cancelled before it finished
	 */
	public static int[] draw(Input input, PresetMaps.Job job) {
		// Checking before the registry patch means a draw cancelled while queued does none of the
		// costly work.
		job.check();

		// The preset is read back from the patched lookup, so the settings and noise used below
		// both come from what buildPatch produced.
		HolderLookup.Provider providers = input.preset().buildPatch(input.registries());
		Preset preset = providers.lookupOrThrow(RTFRegistries.PRESET).getOrThrow(Preset.KEY).value();
		WorldSettings.Properties properties = preset.world().properties;

		job.check();
		
		// The terrain seed comes from the world seed together with the preset, so the same preset
		// with the same seed always gives the same picture.
		int seed = GeneratorContext.terrainSeed(input.seed(), preset);
		GeneratorContext context = GeneratorContext.makeUncached(
			preset, 
			providers.lookupOrThrow(RTFRegistries.NOISE), 
			seed, 
			Integer.numberOfTrailingZeros(input.size() >> 4), 
			0, 
			PerformanceConfig.makeDefault().batchCount()
		);
		
		job.check();

		// Joining through the job registers the future, so cancelling the job also cancels the
		// tile generation it waits on.
		Tile tile = job.join(context.generator.generateZoomed(0F, 0F, ZOOM * SIZE / input.size(), RELIEF));

		job.check();
		
		// The tile may be narrower than the size; the loop below clamps into it rather than scaling.
		int size = input.size();
		int width = tile.getBlockSize().size();
		Cell[] cells = tile.getBacking();
		
		Levels levels = new Levels(properties.terrainScaler(), properties.seaLevel);
		// The highest block index, one below the world height.
		int topY = properties.worldHeight - 1;
		int[] colors = new int[size * size];
		// Pixels past the tile's edge repeat its last row and column.
		for (int z = 0; z < size; z++) {
			for (int x = 0; x < size; x++) {
				// For example, with a width of 400, x = 450 reads column 399.
				int cx = Math.min(x, width - 1);
				int cz = Math.min(z, width - 1);
				Cell cell = cells[cz * width + cx];
				colors[z * size + x] = input.mode().getColor(cell, levels, topY);
			}
		}

		return colors;
	}

	/** Maps a climate type to its palette color; {@code null} gets the temperate forest color. */
	static int climateColor(BiomeType type) {
		// A null type gets the same color as TEMPERATE_FOREST.
		if (type == null)
			return 0x548C42;
		return switch (type) {
			case DESERT				-> 0xD8BE80;
			case SAVANNA			-> 0xACA654;
			case STEPPE				-> 0xB2B06C;
			case COLD_STEPPE		-> 0xA4A88C;
			case GRASSLAND			-> 0x7EA652;
			case TEMPERATE_FOREST	-> 0x548C42;
			case TEMPERATE_RAINFOREST-> 0x3A7842;
			case TROPICAL_RAINFOREST-> 0x2E7036;
			case TAIGA				-> 0x48765C;
			case ALPINE				-> 0xA8A0AC;
			case TUNDRA				-> SNOWY;
		};
	}

	/* Sea ramp: depth in blocks below the waterline (negative). */
	private static final float[] SEA_AT =	{ -110F, -60F, -25F, -8F, 0F };
	/**
	 * Colors for the depths in SEA_AT, index for index; anything deeper than -110 takes the first
	 * color.
	 */
	private static final int[] SEA =		{ 0x0E1C54, 0x163484, 0x265CB2, 0x4084D0, 0x68A8E2 };
	/**
	 * Shaded relief: the sea is colored by depth, land by the blurred climate
	 * color blended into the high ramp with height, rivers and sandy coasts by
	 * their own colors, and land is then hillshaded. Returns ABGR pixels.
	 */
	static int[] relief(int size, float metersPerPixel, float[] height, int[] climate, boolean[] mountain, boolean[] river) {
		// Blur each channel of the climate colors so biome borders blend.
		float[][] tint = new float[3][];
		// Channel 0 is red (shift 16), 1 is green (shift 8), 2 is blue (shift 0).
		for (int channel = 0; channel < 3; channel++) {
			float[] raw = new float[size * size];
			int shift = 16 - 8 * channel;
			for (int i = 0; i < raw.length; i++)
				raw[i] = (climate[i] >> shift) & 0xFF;
			// A radius of 2 averages a 5 by 5 box around each pixel.
			tint[channel] = blur(size, raw, 2);
		}
		// Marks land within two pixels of any cell at or below sea level, so only the shore strip
		// can turn to sand.
		boolean[] nearSea = nearSea(size, height, 2);

		int[] pixels = new int[size * size];
		float[] color = new float[3];
		for (int z = 0; z < size; z++)
			for (int x = 0; x < size; x++) {
				int i = z * size + x;
				float h = height[i];
				// For example, h = -40 falls between -60 and -25, so t = 20/35 ≈ 0.57 of the way
				// from the second sea color to the third.
				if (h <= 0F) {
					// Depth ramp below sea level, unshaded.
					pixels[i] = abgr(ramp(SEA_AT, SEA, h, 0), ramp(SEA_AT, SEA, h, 1), ramp(SEA_AT, SEA, h, 2));
					continue;
				}
				// Rivers win over sand and climate colors. Sand also needs the raw, unblurred
				// climate color to differ from SNOWY.
				if (river[i])
					color(color, FRESH_WATER);
				else if (h < 3F && nearSea[i] && !mountain[i] && climate[i] != SNOWY)
					color(color, SAND);
				else {
					// Brightness factor that rises from 0.9 at sea level to 1.1 at 70 blocks and
					// stays there.
					float low = 0.9F + 0.2F * clamp(h / 70F);
					// Mean of the three blurred channels, 0 to 255.
					float greenness = (tint[0][i] + tint[1][i] + tint[2][i]) / 3F;
					// The high ramp's weight is 0 up to 70 blocks and 1 from 120. It fades out as
					// the mean rises from 200 to 230. For example, h = 95 with a mean of 100 gives
					// 0.5.
					float high = clamp((h - 70F) / 50F) * (1F - clamp((greenness - 200F) / 30F));
					for (int channel = 0; channel < 3; channel++)
						color[channel] = tint[channel][i] * low * (1F - high) + ramp(HIGH_AT, HIGH, h, channel) * high;
				}
				/*
				 * Hillshade: a light from the upper left brightens slopes facing
				 * it, from a two-sided height gradient exaggerated by 2.2.
				 */
				float west = Math.max(0F, height[z * size + Math.max(x - 1, 0)]);
				float east = Math.max(0F, height[z * size + Math.min(x + 1, size - 1)]);
				float north = Math.max(0F, height[Math.max(z - 1, 0) * size + x]);
				float south = Math.max(0F, height[Math.min(z + 1, size - 1) * size + x]);
				// The gradient is the central difference over two pixels, scaled by 2.2.
				float dx = -(east - west) / (2F * metersPerPixel) * 2.2F;
				float dy = -(south - north) / (2F * metersPerPixel) * 2.2F;
				// The light vector (-0.5, -0.5, 0.7071) has length about 1. Dotting it with the
				// normalized surface normal (dx, dy, 1) gives 0.7071 on flat ground.
				float dot = (-0.5F * dx + -0.5F * dy + 0.7071F) / (float) Math.sqrt(dx * dx + dy * dy + 1F);
				// Flat ground gives a shade of exactly 1. Slopes are brightened or darkened around
				// that, within 0.45 to 1.35.
				float shade = Math.max(0.45F, Math.min(1.35F, 1F + (dot - 0.7071F) * 1.9F));
				pixels[i] = abgr(color[0] * shade, color[1] * shade, color[2] * shade);
			}
		return pixels;
	}

	private static void color(float[] out, int packed) {
		out[0] = (packed >> 16) & 0xFF;
		out[1] = (packed >> 8) & 0xFF;
		out[2] = packed & 0xFF;
	}

	private static float clamp(float value) {
		return Math.max(0F, Math.min(1F, value));
	}

	/** Packs three channels into an opaque 0xAABBGGRR pixel. */
	private static int abgr(float r, float g, float b) {
		// Red goes in the low byte and blue in bits 16 to 23, with alpha always 0xFF.
		return 0xFF000000 | (channel(b) << 16) | (channel(g) << 8) | channel(r);
	}

	/** Rounds one channel to 0..255. */
	private static int channel(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	/**
	 * Interpolates one channel of a color ramp at {@code value}: {@code at} holds
	 * the ascending sample positions, {@code colors} the packed 0xRRGGBB
	 * samples of the same length, clamping outside the covered range.
	 */
	static float ramp(float[] at, int[] colors, float value, int channel) {
		int shift = 16 - 8 * channel;
		// Values at or below the first position take the first color unblended.
		if (value <= at[0])
			return (colors[0] >> shift) & 0xFF;
		for (int i = 1; i < at.length; i++) {
			if (value <= at[i]) {
				// For example, HIGH_AT at 130 lies between 110 and 150, so t = 0.5 and the first
				// two HIGH colors mix evenly.
				float t = (value - at[i - 1]) / (at[i] - at[i - 1]);
				return ((colors[i - 1] >> shift) & 0xFF) * (1F - t) + ((colors[i] >> shift) & 0xFF) * t;
			}
		}
		// Values above the last position take the last color.
		return (colors[colors.length - 1] >> shift) & 0xFF;
	}

	/**
	 * Box blur of a single-channel image (edge-clamped, separable: horizontal
	 * then vertical pass).
	 */
	static float[] blur(int size, float[] image, int radius) {
		float[] horizontal = new float[size * size];
		float[] vertical = new float[size * size];
		// A radius of 2 gives a kernel of 5 taps.
		int kernel = 2 * radius + 1;
		for (int z = 0; z < size; z++)
			for (int x = 0; x < size; x++) {
				float sum = 0F;
				for (int o = -radius; o <= radius; o++)
					sum += image[z * size + Math.max(0, Math.min(size - 1, x + o))];
				horizontal[z * size + x] = sum / kernel;
			}
		for (int z = 0; z < size; z++)
			for (int x = 0; x < size; x++) {
				float sum = 0F;
				for (int o = -radius; o <= radius; o++)
					sum += horizontal[Math.max(0, Math.min(size - 1, z + o)) * size + x];
				vertical[z * size + x] = sum / kernel;
			}
		// Only the second pass is returned; horizontal is its input.
		return vertical;
	}

	/** Box mask: true where the (edge-clamped, separable) neighborhood within {@code radius} reaches the sea. */
	static boolean[] nearSea(int size, float[] height, int radius) {
		boolean[] horizontal = new boolean[size * size];
		boolean[] vertical = new boolean[size * size];
		for (int z = 0; z < size; z++)
			for (int x = 0; x < size; x++)
				for (int o = -radius; o <= radius && !horizontal[z * size + x]; o++)
					horizontal[z * size + x] = height[z * size + Math.max(0, Math.min(size - 1, x + o))] <= 0F;
		for (int z = 0; z < size; z++)
			for (int x = 0; x < size; x++)
				for (int o = -radius; o <= radius && !vertical[z * size + x]; o++)
					vertical[z * size + x] = horizontal[Math.max(0, Math.min(size - 1, z + o)) * size + x];
		// Running the horizontal and vertical passes in turn makes a square of side 2·radius+1
		// around each pixel.
		return vertical;
	}

}
