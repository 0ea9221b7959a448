/*
 * Calls the protected getters of spreading structure placements, giving outside code the locate
 * offset, frequency reduction method, frequency and exclusion zone of a placement.
 */
package telrero.reterraforged.mixin;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractSpreadingStructurePlacement.class)
public interface StructurePlacementAccessor {

	@Invoker("locateOffset")
	public Vec3i reterraforged$locateOffset();

	@Invoker("frequencyReductionMethod")
	public AbstractSpreadingStructurePlacement.FrequencyReductionMethod reterraforged$frequencyReductionMethod();

	@Invoker("frequency")
	public float reterraforged$frequency();

	/**
	 * Empty when the placement defines no exclusion zone.
	 */
	@Invoker("exclusionZone")
	public Optional<AbstractSpreadingStructurePlacement.ExclusionZone> reterraforged$exclusionZone();

}
