/*
 * A biome's temperature at a position is read at the position's altitude as AltitudeCooling
 * remaps it, so cooling with height follows the world's height when the preset asks for it.
 */
package telrero.reterraforged.mixin.cooling;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;

import telrero.reterraforged.world.worldgen.AltitudeCooling;

@Mixin(Biome.class)
class MixinBiome {

	@WrapMethod(method = "getTemperature(Lnet/minecraft/core/BlockPos;I)F")
	private float reterraforged$coolingTemperature(BlockPos pos, int seaLevel, Operation<Float> original) {
		return original.call(AltitudeCooling.adjust(pos), seaLevel);
	}
}
