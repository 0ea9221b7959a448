/*
 * Stand-in for Minecraft's StructureSet: structures that share one placement. Not final, as the
 * mod's accessor mixin sets its placement. Its structures (each with a weight) are not read from
 * data.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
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

	private List<StructureSelectionEntry> structures = List.of();

	public StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
		this(placement);
		this.structures = structures;
	}

	/** The structures of the set, each with its weight. */
	public List<StructureSelectionEntry> structures() {
		return structures;
	}

	public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
	}
}
