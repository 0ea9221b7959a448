/*
 * Runs an in-game snow-line check on the overworld and reports it as one text line. run confirms
 * the world uses an RTFRandomState with a preset, then passes that preset's snow-line settings to
 * sample. sample picks the highest surface near spawn, loads an 8 by 8 chunk block around it, and
 * tallies every column against the line's upper and lower extremes. It packs the tallies into a
 * Result, whose describe formats them.
 */
package telrero.reterraforged.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.MiscellaneousSettings;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.feature.DecorateSnowFeature;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

/**
 * An in-game check of ReTerraForged's snow line on the overworld.
 *
 * <p>It finds the highest point around spawn, scans the chunks around it and counts, for columns above the upper
 * snow-line extreme, how many are snow covered, and for land columns below the lower extreme, how many are snowy.
 * Where a column above the line carries snow layers, their count is compared with the depth
 * {@code DecorateSnowFeature.snowLineLayers} gives for that column, and the layer counts found are reported.
 */
public final class RTFSnowLineTest {
	/**
	 * Side of the square of chunks scanned. For example, 8 gives 64 chunks and 16384 columns.
	 */
	private static final int CHUNKS = 8;
	
	private RTFSnowLineTest() {
	}
	
	public record Result(
			int line, int variation, int top, 
			int above, int snowyAbove, 
			int below, int snowyBelow,
			int bare,
			int depthChecked, int depthRight, String layers
	) {
		/**
		 * Percentage of counted columns above the line that carry snow. It is 0 when none were
		 * counted, which avoids a division by zero.
		 */
		public double share() {
			return this.above == 0 ? 0 : 100.0D * this.snowyAbove / this.above;
		}
		
		/**
		 * When no column was depth-checked, this reports 100 rather than dividing by zero.
		 */
		public double depthShare() {
			return this.depthChecked == 0 ? 100.0D : 100.0D * this.depthRight / this.depthChecked;
		}
		
		public String describe() {
			return String.format(Locale.ROOT,
				"line=%d variation=%d top=%d columns above=%d snowy=%d (%.1f %%) below=%d snowy=%d bare rock=%d depth checked=%d right=%d (%.1f %%) layers %s",
				this.line, this.variation, this.top, this.above, this.snowyAbove, this.share(), this.below, this.snowyBelow, this.bare, this.depthChecked, this.depthRight, this.depthShare(), this.layers
			);
		}
	}
	
	public static String run(MinecraftServer server) {
		try {
			ServerLevel level = server.overworld();
			if(!(level.getChunkSource().randomState() instanceof RTFRandomState rtfState) || rtfState.preset() == null) {
				return "[RTF snowline] not a ReTerraForged world";
			}
			// The sample is taken even when the snow line is disabled. The "(off)" prefix marks
			// such a report.
			String message = "[RTF snowline] " + (rtfState.preset().miscellaneous().snowLine.enabled ? "" : "(off) ") + sample(level, rtfState.preset().miscellaneous().snowLine).describe();
			RTFCommon.LOGGER.info(message);
			return message;
		} catch (Throwable e) {
			RTFCommon.LOGGER.error("[RTF snowline] exception", e);
			return "[RTF snowline] FAIL exception: " + e;
		}
	}
	
	public static Result sample(ServerLevel level, MiscellaneousSettings.SnowLine snowLine) {
		ChunkGenerator gen = level.getChunkSource().getGenerator();
		RandomState randomState = level.getChunkSource().randomState();
		BlockPos spawn = level.getRespawnData().pos();
		int bestX = spawn.getX();
		int bestZ = spawn.getZ();
		int bestY = Integer.MIN_VALUE;
		
		// find the highest sampled point around spawn
		for(int x = -1536; x <= 1536; x += 64) {
			for(int z = -1536; z <= 1536; z += 64) {
				int y = gen.getBaseHeight(spawn.getX() + x, spawn.getZ() + z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
				if(y > bestY) {
					bestY = y;
					bestX = spawn.getX() + x;
					bestZ = spawn.getZ() + z;
				}
			}
		}
		
		// For example, height 200 and variation 30 give high 230 and low 170. Columns between the
		// two extremes are not counted at all.
		int high = snowLine.height + snowLine.variation;
		int low = snowLine.height - snowLine.variation;
		int above = 0;
		int snowyAbove = 0;
		int below = 0;
		int snowyBelow = 0;
		int bare = 0;
		int depthChecked = 0;
		int depthRight = 0;
		// Indexed by the snow-layer value, 1 to 8. Slot 0 stays unused.
		int[] layerCounts = new int[9];
		List<String> wrong = new ArrayList<>();
		// the snow feature's depth noise, used to work out the expected layer count of a column
		Noise rand = (randomState instanceof RTFRandomState rtfState && rtfState.generatorContext() != null) ? DecorateSnowFeature.randomNoise(rtfState.generatorContext()) : null;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		// The window is centred on the chunk holding the highest point. For example, bestX 100
		// lies in chunk 6, so cx0 is 2 and chunks 2 through 9 are scanned.
		int cx0 = (bestX >> 4) - (CHUNKS >> 1);
		int cz0 = (bestZ >> 4) - (CHUNKS >> 1);
		
		for(int cx = cx0; cx < cx0 + CHUNKS; ++cx) {
			for(int cz = cz0; cz < cz0 + CHUNKS; ++cz) {
				// Requests FULL status with creation allowed, so decorations such as snow are
				// present before blocks are read.
				ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, true);
				
				for(int x = 0; x < 16; ++x) {
					for(int z = 0; z < 16; ++z) {
						int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
						BlockState state = chunk.getBlockState(pos.set((cx << 4) + x, top, (cz << 4) + z));
						// the block above the surface, where a snow layer may sit
						BlockState over = chunk.getBlockState(pos.set((cx << 4) + x, top + 1, (cz << 4) + z));
						boolean snowy = over.is(Blocks.SNOW) || state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW) || state.is(Blocks.ICE);
						
						// Above the upper extreme, snowy columns always count. A bare column
						// counts only if a snow layer could stand on it at top+1 and that space is
						// air.
						if(top > high) {
							if(snowy) {
								++above;
								++snowyAbove;
								
								// compare the layer count of the snow with the depth expected for the ground below it
								BlockState snow = state.is(Blocks.SNOW) ? state : over.is(Blocks.SNOW) ? over : null;
								if(snow != null) {
									int layers = snow.getValue(SnowLayerBlock.LAYERS);
									layerCounts[layers]++;
									// If the surface block is itself snow, the ground it rests on
									// is one block lower. Without this, the expected depth would
									// be computed for the snow block.
									int ground = state.is(Blocks.SNOW) ? top - 1 : top;
									int expected = rand == null ? 0 : DecorateSnowFeature.snowLineLayers(ground, pos.getX(), pos.getZ(), snowLine.height, snowLine.variation, snowLine.depth, snowLine.peakDepth, snowLine.depthRange, rand);
									
									// Only columns where the feature expects at least two layers
									// are scored. When rand is null, expected is 0 and no column
									// is scored.
									if(expected >= 2) {
										++depthChecked;
										if(layers == expected) {
											++depthRight;
										} else if(wrong.size() < 8) {
											wrong.add(pos.toShortString() + " " + layers + "/" + expected + " " + state.getBlock().getDescriptionId());
										}
									}
								}
							} else if(Blocks.SNOW.defaultBlockState().canSurvive(level, pos) && over.isAir()) {
								// Stone and gravel surfaces are tallied as bare rock instead, so
								// they never enter the above count or share().
								if(state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.GRAVEL)) bare++;
								else ++above;
							}
						} else if(top < low && top > level.getSeaLevel()) {
							++below;
							if(snowy) {
								++snowyBelow;
							}
						}
					}
				}
			}
		}
		
		// Builds "1:a 2:b … 8:h", the number of snow-layer blocks of each height found above the
		// line.
		StringBuilder layers = new StringBuilder();
		for(int i = 1; i < layerCounts.length; ++i) {
			layers.append(i == 1 ? "" : " ").append(i).append(':').append(layerCounts[i]);
		}
		
		if(!wrong.isEmpty()) {
			layers.append("; wrong depth (layers/expected) at ").append(String.join(", ", wrong));
		}
		
		return new Result(snowLine.height, snowLine.variation, bestY, above, snowyAbove, below, snowyBelow, bare, depthChecked, depthRight, layers.toString());
	}
}
