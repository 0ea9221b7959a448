/*
 * Stand-in for Minecraft's RandomSpreadStructurePlacement: a spreading placement whose start in
 * each grid cell is picked at random, as its spread type says.
 */
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import net.minecraft.core.Vec3i;

public class RandomSpreadStructurePlacement extends AbstractSpreadingStructurePlacement {
	private final RandomSpreadType spreadType;

	public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
		super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, spacing, separation);
		this.spreadType = spreadType;
	}

	public RandomSpreadType spreadType() {
		return spreadType;
	}

	@Override
	public int salt() {
		return super.salt();
	}
}
