/*
 * Makes MultiNoiseBiomeSource an RTFBiomeSource: with swamp heights set, each biome it picks at a
 * quart position goes through SwampHeights.limit, whose re-picks shift the climate target through
 * SwampHeights.offset.
 */
package telrero.reterraforged.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import telrero.reterraforged.world.worldgen.RTFBiomeSource;
import telrero.reterraforged.world.worldgen.biome.SwampHeights;

@Mixin(MultiNoiseBiomeSource.class)
abstract class MixinMultiNoiseBiomeSource implements RTFBiomeSource {
	/**
	 * Null until setSwampHeights runs, and a null value leaves every biome as the original lookup
	 * picked it; the field is volatile so a value set on one thread is seen by the threads that
	 * later pick biomes.
	 */
	@Unique
	@Nullable
	private volatile SwampHeights reterraforged$swampHeights;

	@Override
	public void setSwampHeights(@Nullable SwampHeights heights) {
		this.reterraforged$swampHeights = heights;
	}

	@WrapMethod(method = "getNoiseBiome(IIILnet/minecraft/world/level/biome/Climate$Sampler;)Lnet/minecraft/core/Holder;")
	private Holder<Biome> reterraforged$limitSwamps(int x, int y, int z, Climate.Sampler sampler, Operation<Holder<Biome>> original) {
		Holder<Biome> biome = original.call(x, y, z, sampler);
		// The field is read once into a local, so the null test and the limit call both use the
		// same value even if setSwampHeights runs in between.
		SwampHeights heights = this.reterraforged$swampHeights;
		// The supplier reruns the unwrapped lookup with the same position and sampler, which lets
		// limit ask for another pick instead of the first one.
		return heights == null ? biome : heights.limit(x, y, z, biome, () -> original.call(x, y, z, sampler));
	}

	@WrapMethod(method = "getNoiseBiome(Lnet/minecraft/world/level/biome/Climate$TargetPoint;)Lnet/minecraft/core/Holder;")
	private Holder<Biome> reterraforged$offset(Climate.TargetPoint target, Operation<Holder<Biome>> original) {
		// Every target point is shifted by SwampHeights.offset before the original lookup, whether
		// or not swamp heights are set on this source.
		return original.call(SwampHeights.offset(target));
	}
}
