/* Stand-in for Minecraft's BiomeManager: the biome at a block position, read from a source of quart biomes. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;

public class BiomeManager {
	private final NoiseBiomeSource source;

	public BiomeManager(NoiseBiomeSource source) {
		this.source = source;
	}

	public BiomeManager withDifferentSource(NoiseBiomeSource source) {
		return new BiomeManager(source);
	}

	/** The biome of the quart position the block lies in. */
	public Holder<Biome> getBiome(BlockPos pos) {
		return source.getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
	}

	public interface NoiseBiomeSource {
		Holder<Biome> getNoiseBiome(int x, int y, int z);
	}
}
