/*
 * Finds a named biome in the overworld, forces a square of chunks around it to full generation,
 * and records for each column the snow layers on top and the ground height under any snow. From
 * these two grids it compares chunk-border columns and neighbour pairs with interior ones and
 * averages layers by position inside the chunk. It then writes a snow-layer image and returns one
 * summary line. run turns any throwable into a logged FAIL line.
 */
package telrero.reterraforged.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import telrero.reterraforged.RTFCommon;

/** Measures snow layers and ground heights in a square of chunks around a biome, comparing columns at chunk borders with those inside chunks, and writes an image of the snow layers. */
public final class RTFSnowGridTest {

	private RTFSnowGridTest() {}

	public static String run(MinecraftServer server, String biome, int chunks) {
		try {
			return measure(server, biome, chunks);
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF snowgrid] exception", t);
			return "[RTF snowgrid] " + biome + " FAIL exception: " + t;
		}
	}

	private static String measure(MinecraftServer server, String biome, int chunks) throws IOException {
		ServerLevel level = server.overworld();
		ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.parse(biome));
		// The 8000 limit is passed through; a null result ends the test with a FAIL line before
		// any chunk is loaded.
		BlockPos centre = RTFSurfaceMap.find(level, key, 8000);
		if (centre == null) {
			return "[RTF snowgrid] " + biome + " FAIL not found";
		}
		int size = chunks * 16;
		// The start chunk is the centre's chunk minus half the width, so centre x 100 (chunk 6)
		// with 5 chunks covers chunks 4 to 8.
		int cx0 = (centre.getX() >> 4) - chunks / 2;
		int cz0 = (centre.getZ() >> 4) - chunks / 2;
		int[][] layers = new int[size][size];
		int[][] ground = new int[size][size];
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int cx = 0; cx < chunks; cx++) {
			for (int cz = 0; cz < chunks; cz++) {
				ChunkAccess chunk = level.getChunk(cx0 + cx, cz0 + cz, ChunkStatus.FULL, true);
				for (int x = 0; x < 16; x++) {
					for (int z = 0; z < 16; z++) {
						int surfaceY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
						int groundY = surfaceY;
						// Walks down from the surface height past air, snow layers and snow blocks
						// to the first other block, stopping at the world's minimum Y.
						while (groundY > level.getMinY() && (chunk.getBlockState(pos.set(x, groundY, z)).isAir()
								|| chunk.getBlockState(pos).is(Blocks.SNOW)
								|| chunk.getBlockState(pos).is(Blocks.SNOW_BLOCK))) {
							groundY--;
						}
						ground[cx * 16 + x][cz * 16 + z] = groundY;
						BlockState state = chunk.getBlockState(pos.set(x, surfaceY, z));
						// A snow layer gives its LAYERS value, a full snow block counts as 8 and
						// anything else counts as 0, so only the block at surfaceY decides the
						// count.
						layers[cx * 16 + x][cz * 16 + z] = state.is(Blocks.SNOW)
								? state.getValue(SnowLayerBlock.LAYERS)
								: state.is(Blocks.SNOW_BLOCK) ? 8 : 0;
					}
				}
			}
		}
		long edge = 0, edgeLayers = 0, edgeDeep = 0, inner = 0, innerLayers = 0, innerDeep = 0;
		for (int x = 0; x < size; x++) {
			for (int z = 0; z < size; z++) {
				int layerCount = layers[x][z];
				if (layerCount == 0) continue;
				// An edge column has local x or z equal to 0 or 15, which is 60 of a chunk's 256
				// columns; snowless columns join neither group.
				boolean onEdge = (x & 15) == 0 || (x & 15) == 15 || (z & 15) == 0 || (z & 15) == 15;
				if (onEdge) { edge++; edgeLayers += layerCount; edgeDeep += layerCount > 1 ? 1 : 0; }
				else { inner++; innerLayers += layerCount; innerDeep += layerCount > 1 ? 1 : 0; }
			}
		}
		// Mean layers by position inside the chunk, so a pattern fixed to the chunk grid shows up.
		double[] byX = new double[16];
		double[] byZ = new double[16];
		int[] nX = new int[16];
		int[] nZ = new int[16];
		for (int x = 0; x < size; x++) {
			for (int z = 0; z < size; z++) {
				int layerCount = layers[x][z];
				if (layerCount == 0) continue;
				byX[x & 15] += layerCount; nX[x & 15]++;
				byZ[z & 15] += layerCount; nZ[z & 15]++;
			}
		}
		StringBuilder profile = new StringBuilder();
		// Each array is wrapped so one loop covers both axes; the identity test against byX picks
		// the matching counts and the x or z label.
		for (double[][] row : new double[][][] { { byX }, { byZ } }) {
			double[] sum = row[0];
			int[] counts = sum == byX ? nX : nZ;
			profile.append(sum == byX ? " x" : " z");
			for (int k = 0; k < 16; k++) {
				profile.append(String.format(Locale.ROOT, " %.2f", counts[k] == 0 ? 0d : sum[k] / counts[k]));
			}
		}
		// Ground height steps between neighbouring columns, across chunk borders and inside chunks.
		long gb = 0, gbSum = 0, gi = 0, giSum = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j + 1 < size; j++) {
				// A seam is the step from local 15 to the next chunk's 0. Each j checks one
				// x-direction and one z-direction neighbour pair, which is why the count grows by
				// 2 while both differences are summed.
				boolean seam = (j & 15) == 15;
				int diff = Math.abs(ground[j][i] - ground[j + 1][i]) + Math.abs(ground[i][j] - ground[i][j + 1]);
				if (seam) { gb += 2; gbSum += diff; } else { gi += 2; giSum += diff; }
			}
		}
		long border = 0, borderDiff = 0, innerPairs = 0, innerDiff = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j + 1 < size; j++) {
				boolean seam = (j & 15) == 15;
				int[][] pairs = { { layers[j][i], layers[j + 1][i] }, { layers[i][j], layers[i][j + 1] } };
				for (int[] pair : pairs) {
					// Pairs that include a snowless column are skipped, and a pair counts only by
					// whether its layers differ, not by how much.
					if (pair[0] == 0 || pair[1] == 0) continue;
					int diff = pair[0] != pair[1] ? 1 : 0;
					if (seam) { border++; borderDiff += diff; } else { innerPairs++; innerDiff += diff; }
				}
			}
		}
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int z = 0; z < size; z++) {
				int layerCount = layers[x][z];
				// Snowless columns get a fixed colour and one layer is white; deeper snow lowers
				// red and green while blue stays full, so two layers give 199, 215, 255.
				int rgb = layerCount == 0 ? 0x5A6E3C
						: layerCount == 1 ? 0xFFFFFF
						: Math.max(0, 255 - layerCount * 28) << 16 | Math.max(0, 255 - layerCount * 20) << 8 | 0xFF;
				image.setRGB(x, z, rgb);
			}
		}
		Path out = RTFSurfaceMap.outputFile(server, "rtf-snowgrid-", biome, ".png");
		ImageIO.write(image, "png", out.toFile());
		double borderRatio = border == 0 ? 0d : (double) borderDiff / border;
		double innerRatio = innerPairs == 0 ? 0d : (double) innerDiff / innerPairs;
		// A seam value above 1 means layers differ more across borders than inside; 0.30 against
		// 0.10 prints 3.00, and the value is 0 when no inner pair differs.
		String message = String.format(Locale.ROOT,
				"[RTF snowgrid] %s seam=%.2f (layers differ across borders %.3f, inside %.3f); mean layers edge %.2f inner %.2f; more than one layer edge %.1f%% inner %.1f%%; snowy columns %d of %d at %d %d; ground steps across borders %.3f inside %.3f; mean layers by place in the chunk%s",
				biome,
				innerRatio > 0 ? borderRatio / innerRatio : 0d,
				borderRatio, innerRatio,
				edge == 0 ? 0d : (double) edgeLayers / edge, inner == 0 ? 0d : (double) innerLayers / inner,
				edge == 0 ? 0d : 100d * edgeDeep / edge, inner == 0 ? 0d : 100d * innerDeep / inner,
				edge + inner, size * size, centre.getX(), centre.getZ(),
				gb == 0 ? 0d : (double) gbSum / gb, gi == 0 ? 0d : (double) giSum / gi,
				profile);
		RTFCommon.LOGGER.info(message);
		return message;
	}
}
