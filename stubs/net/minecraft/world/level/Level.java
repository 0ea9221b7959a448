/* Stand-in for Minecraft's Level: a dimension of the world, named by its key, and its rain. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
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

	public abstract Holder<Biome> getBiome(BlockPos pos);

	public abstract int getSeaLevel();

	private volatile float rainLevel;

	public boolean isRaining() {
		return rainLevel > 0.2F;
	}

	public void setRainLevel(float rainLevel) {
		this.rainLevel = rainLevel;
	}

	/** Whether rain falls on the spot: it rains, nothing that stops motion is above, and the biome rains (not snows) there. */
	public boolean isRainingAt(BlockPos pos) {
		return isRaining() && getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY()
			&& getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel()) == Biome.Precipitation.RAIN;
	}
}
