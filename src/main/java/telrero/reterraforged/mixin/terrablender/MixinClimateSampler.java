/*
 * Gives Climate.Sampler a uniqueness sampler (TBClimateSampler); a point it samples then carries
 * the uniqueness at that position.
 */
package telrero.reterraforged.mixin.terrablender;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.worldgen.terrablender.TBClimateSampler;
import telrero.reterraforged.world.worldgen.terrablender.TBTargetPoint;

@Mixin(Climate.Sampler.class)
abstract class MixinClimateSampler implements TBClimateSampler {
	/**
	 * Stays null until setUniqueness is called; while null, sampled points get no uniqueness
	 * value.
	 */
	@Unique
	@Nullable
	private DensitySampler.Bound reterraforged$uniqueness;

	@Override
	@Nullable
	public DensitySampler.Bound getUniqueness() {
		return this.reterraforged$uniqueness;
	}

	@Override
	public void setUniqueness(@Nullable DensitySampler.Bound uniqueness) {
		this.reterraforged$uniqueness = uniqueness;
	}

	/**
	 * Runs as sample returns, so the returned TargetPoint already exists. The x, y and z here are
	 * quart coordinates, four blocks each, and are turned into block coordinates before sampling,
	 * so quart 3 reads block 12.
	 */
	@Inject(method = "sample", at = @At("RETURN"))
	private void reterraforged$sampleUniqueness(int x, int y, int z, CallbackInfoReturnable<Climate.TargetPoint> callback) {
		// The cast goes through Object because Java rejects a direct cast from the final
		// TargetPoint type to an interface it does not declare.
		if (this.reterraforged$uniqueness != null) {
			((TBTargetPoint) (Object) callback.getReturnValue()).setUniqueness(this.reterraforged$uniqueness.sampleValue(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z)));
		}
	}
}
