/* Stand-in for Minecraft's Level: a dimension of the world, named by its key; its biomes, heights and rain. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

	private final ResourceKey<Level> dimension;

	protected Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public abstract boolean isClientSide();

	/** The first free y above the topmost block the heightmap counts. */
	public abstract int getHeight(Heightmap.Types type, int x, int z);

	public abstract RegistryAccess registryAccess();

	public abstract Holder<Biome> getBiome(BlockPos pos);

	public abstract int getSeaLevel();

	private volatile float rainLevel;

	public boolean isRaining() {
		return rainLevel > 0.2F;
	}

	public void setRainLevel(float rainLevel) {
		this.rainLevel = rainLevel;
	}

	/** The position above the topmost block of the column that the heightmap counts. */
	public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
		return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
	}

	/** Rain falls here: raining, open to the sky, above what blocks motion, in a biome where it rains rather than snows. */
	public boolean isRainingAt(BlockPos pos) {
		return isRaining() && canSeeSky(pos) && getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY()
			&& getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel()) == Biome.Precipitation.RAIN;
	}

	public boolean canSeeSky(BlockPos pos) {
		return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE_WG, pos.getX(), pos.getZ());
	}
}
