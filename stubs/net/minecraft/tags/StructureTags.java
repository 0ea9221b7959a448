/* Stand-in for Minecraft's StructureTags: the tags of structures that the mod names. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
	public static final TagKey<Structure> VILLAGE = TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("village"));

	private StructureTags() {}
}
