/*
 * Stand-in for Minecraft's spreading structure placement: one start per grid cell of `spacing`
 * chunks, at least `separation` apart, thinned by a frequency.
 */
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import net.minecraft.core.Vec3i;

public abstract class AbstractSpreadingStructurePlacement extends StructurePlacement {
	private final Vec3i locateOffset;
	private final FrequencyReductionMethod frequencyReductionMethod;
	private final float frequency;
	private final Optional<ExclusionZone> exclusionZone;
	private final int spacing;
	private final int separation;

	protected AbstractSpreadingStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation) {
		super(salt);
		this.locateOffset = locateOffset;
		this.frequencyReductionMethod = frequencyReductionMethod;
		this.frequency = frequency;
		this.exclusionZone = exclusionZone;
		this.spacing = spacing;
		this.separation = separation;
	}

	protected Vec3i locateOffset() {
		return locateOffset;
	}

	protected FrequencyReductionMethod frequencyReductionMethod() {
		return frequencyReductionMethod;
	}

	protected float frequency() {
		return frequency;
	}

	protected Optional<ExclusionZone> exclusionZone() {
		return exclusionZone;
	}

	/** A start where the kind of spread puts one, kept as often as the frequency says. */
	@Override
	public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
		return isPlacementChunk(seed, chunkX, chunkZ) && frequencyReductionMethod.keeps(seed, salt(), chunkX, chunkZ, frequency);
	}

	protected abstract boolean isPlacementChunk(long seed, int chunkX, int chunkZ);

	public int spacing() {
		return spacing;
	}

	public int separation() {
		return separation;
	}
}
