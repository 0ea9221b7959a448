/*
 * Stand-in for Minecraft's StructureSet: structures that share one placement. Not final, as the
 * mod's accessor mixin sets its placement.
 */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureSet {
	private final StructurePlacement placement;

	public StructureSet(StructurePlacement placement) {
		this.placement = placement;
	}

	public StructurePlacement placement() {
		return placement;
	}
}
