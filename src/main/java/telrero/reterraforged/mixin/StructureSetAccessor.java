/*
 * Lets the mod replace the placement of a loaded structure set, so that the preset's structure
 * settings reach it.
 */
package telrero.reterraforged.mixin;

import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureSet.class)
public interface StructureSetAccessor {

	@Mutable
	@Accessor("placement")
	void reterraforged$setPlacement(StructurePlacement placement);
}
