/*
 * Stand-in for Minecraft's StructurePlacement: where the structures of a set may start, seeded by
 * the set's salt.
 */
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
	private final int salt;

	protected StructurePlacement(int salt) {
		this.salt = salt;
	}

	protected int salt() {
		return salt;
	}

	public enum FrequencyReductionMethod {
		DEFAULT,
		LEGACY_TYPE_1,
		LEGACY_TYPE_2,
		LEGACY_TYPE_3
	}

	public record ExclusionZone(Object otherSet, int chunkCount) {}
}
