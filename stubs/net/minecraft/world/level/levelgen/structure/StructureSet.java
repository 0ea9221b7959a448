/*
 * Stand-in for Minecraft's StructureSet: structures that share one placement. Not final, as the
 * mod's accessor mixin sets its placement. The structures of the set are not read.
 */
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureSet {
	public static final Codec<StructureSet> DIRECT_CODEC = StructurePlacement.CODEC.fieldOf("placement").codec().xmap(StructureSet::new, StructureSet::placement);

	private final StructurePlacement placement;

	public StructureSet(StructurePlacement placement) {
		this.placement = placement;
	}

	public StructurePlacement placement() {
		return placement;
	}
}
