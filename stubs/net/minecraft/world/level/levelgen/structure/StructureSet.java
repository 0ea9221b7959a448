/*
 * Stand-in for Minecraft's StructureSet: structures (each with a weight) that share one placement,
 * written in data as "structures" and "placement". Not final, as the mod's accessor mixin sets its
 * placement.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureSet {
	public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
		StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
	).apply(instance, StructureSet::new));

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
		public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Structure.CODEC.fieldOf("structure").forGetter(StructureSelectionEntry::structure),
			Codec.intRange(1, Integer.MAX_VALUE).fieldOf("weight").forGetter(StructureSelectionEntry::weight)
		).apply(instance, StructureSelectionEntry::new));
	}
}
