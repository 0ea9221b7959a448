/*
 * Makes every RandomState an RTFRandomState. While the router is wired, each CellSampler is bound
 * to this state (and the helpers for the wrappers and repeated inputs run); initialize then gives
 * the state the world's preset and generator context, which the bound samplers read. A state whose
 * router has none of the mod's functions (another dimension, a world without the preset datapack)
 * stays without a preset or context.
 */
package telrero.reterraforged.mixin;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.data.worldgen.preset.settings.ClimateSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.GeneratorContext;
import telrero.reterraforged.world.worldgen.RTFBiomeSource;
import telrero.reterraforged.world.worldgen.RTFRandomState;
import telrero.reterraforged.world.worldgen.biome.SwampHeights;
import telrero.reterraforged.world.worldgen.densityfunction.C2MECompat;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.densityfunction.RepeatedInput;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

@Mixin(RandomState.class)
abstract class MixinRandomState implements RTFRandomState {
	/**
	 * Set to true the first time wrap meets a CellSampler while the router is wired, and never
	 * reset afterwards.
	 */
	@Unique
	private boolean reterraforged$functions;
	@Unique
	@Nullable
	private Preset reterraforged$preset;
	/**
	 * Null until initialize succeeds, and it also marks that initialize has already run.
	 */
	@Unique
	@Nullable
	private GeneratorContext reterraforged$context;
	/**
	 * The terrain seed that seed(Noise) adds to each offset; it stays 0 until initialize sets it.
	 */
	@Unique
	private int reterraforged$seed;

	@Inject(method = "wire", at = @At("RETURN"), cancellable = true)
	private void reterraforged$wire(DensityFunction function, CallbackInfoReturnable<DensityFunction> callback) {
		// Runs after the game has wired each function, so every function the router wires passes
		// through wrap before it is used.
		callback.setReturnValue(this.wrap(callback.getReturnValue()));
	}

	@Override
	public void initialize(ServerLevel level) {
		// States without the mod's functions are skipped, and once a context is set a repeated
		// call changes nothing.
		if (!this.reterraforged$functions || this.reterraforged$context != null) {
			return;
		}
		// An empty result comes from either a missing preset registry or a registry without
		// Preset.KEY; both lead to the warning below.
		Optional<Preset> preset = level.registryAccess().lookup(RTFRegistries.PRESET).flatMap(presets -> presets.getOptional(Preset.KEY));
		if (preset.isEmpty()) {
			RTFCommon.LOGGER.warn("[ReTerraForged] {} generates with the mod's density functions, but the world has no preset {}: its terrain stays flat", level.dimension().identifier(), Preset.KEY.identifier());
			return;
		}
		this.reterraforged$seed = GeneratorContext.terrainSeed(level.getSeed(), preset.get());
		this.reterraforged$context = GeneratorContext.make(level, preset.get(), level.registryAccess().lookupOrThrow(RTFRegistries.NOISE));
		this.reterraforged$preset = preset.get();
		ClimateSettings climate = preset.get().climate();
		// Swamp heights only reach a biome source that implements RTFBiomeSource; the
		// lowlandSwamps and swampBasins settings only act as on or off switches here, for any
		// value above zero.
		if (level.getChunkSource().getGenerator().getBiomeSource() instanceof RTFBiomeSource biomes) {
			biomes.setSwampHeights(new SwampHeights(this.reterraforged$context, climate.swampMaxHeight, climate.lowlandSwamps > 0, climate.swampBasins > 0.0F));
		}
	}

	@Override
	@Nullable
	public Preset preset() {
		return this.reterraforged$preset;
	}

	@Override
	public boolean hasReTerraForgedFunctions() {
		return this.reterraforged$functions;
	}

	@Override
	@Nullable
	public GeneratorContext generatorContext() {
		return this.reterraforged$context;
	}

	@Override
	public DensityFunction wrap(DensityFunction function) {
		if (function instanceof CellSampler sampler) {
			this.reterraforged$functions = true;
			// A CellSampler is bound and returned as it is, without the compatibility repair or
			// the repeated-input cache below.
			return sampler.bind(this);
		}
		// Other functions go through the compatibility repair first, with this::wrap passed in for
		// the functions nested inside them, and the repaired result then gets the repeated-input
		// cache.
		return RepeatedInput.cacheRepeatedInput(C2MECompat.repairShallowMapping(function, this::wrap));
	}

	@Override
	public Noise seed(Noise noise) {
		// The seed is read when seed is called, so the returned noise keeps that value; with seed
		// 1000 and offset 3 it computes at 1003, and a sum past the int range wraps around.
		int seed = this.reterraforged$seed;
		return (x, z, offset) -> noise.compute(x, z, seed + offset);
	}
}
