/*
 * Reads the material system and random state kept privately in a material rule context, so code
 * holding only the context can reach both.
 */
package telrero.reterraforged.mixin;

import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;
import net.minecraft.world.level.levelgen.material.MaterialSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MaterialRuleContext.class)
public interface MaterialRuleContextAccessor {

	@Accessor("system")
	public MaterialSystem reterraforged$system();

	@Accessor("randomState")
	public RandomState reterraforged$randomState();

}
