/*
 * Stand-in for Minecraft's RandomSpreadStructurePlacement: a spreading placement whose start in
 * each grid cell is picked at random, as its spread type says.
 */
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;
import java.util.Random;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;

public class RandomSpreadStructurePlacement extends AbstractSpreadingStructurePlacement {
	public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		FrequencyReductionMethod.CODEC.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT).forGetter(AbstractSpreadingStructurePlacement::frequencyReductionMethod),
		Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(AbstractSpreadingStructurePlacement::frequency),
		Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt),
		Codec.intRange(0, 4096).fieldOf("spacing").forGetter(AbstractSpreadingStructurePlacement::spacing),
		Codec.intRange(0, 4096).fieldOf("separation").forGetter(AbstractSpreadingStructurePlacement::separation),
		RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::spreadType)
	).apply(instance, (method, frequency, salt, spacing, separation, spread) -> new RandomSpreadStructurePlacement(Vec3i.ZERO, method, frequency, salt, Optional.empty(), spacing, separation, spread)));

	private final RandomSpreadType spreadType;

	public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
		super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, spacing, separation);
		this.spreadType = spreadType;
	}

	public RandomSpreadType spreadType() {
		return spreadType;
	}

	/**
	 * The grid of regions `spacing` chunks wide holds one start each, offset within the region by
	 * less than spacing - separation (so starts of neighbouring regions keep `separation` apart),
	 * drawn from the seed, the region and the salt.
	 */
	@Override
	protected boolean isPlacementChunk(long seed, int chunkX, int chunkZ) {
		return getPotentialStructureChunk(seed, chunkX, chunkZ).equals(new ChunkPos(chunkX, chunkZ));
	}

	/** The chunk that the region holding the given chunk picks for its start. */
	public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
		int regionX = Math.floorDiv(chunkX, spacing());
		int regionZ = Math.floorDiv(chunkZ, spacing());
		Random random = new Random(seed ^ (regionX * 0x9E3779B97F4A7C15L + regionZ * 0xC2B2AE3D27D4EB4FL + salt()));
		int range = spacing() - separation();
		int offsetX = spreadType == RandomSpreadType.LINEAR ? random.nextInt(range) : (random.nextInt(range) + random.nextInt(range)) / 2;
		int offsetZ = spreadType == RandomSpreadType.LINEAR ? random.nextInt(range) : (random.nextInt(range) + random.nextInt(range)) / 2;
		return new ChunkPos(regionX * spacing() + offsetX, regionZ * spacing() + offsetZ);
	}

	@Override
	public MapCodec<? extends StructurePlacement> type() {
		return CODEC;
	}

	@Override
	public int salt() {
		return super.salt();
	}
}
