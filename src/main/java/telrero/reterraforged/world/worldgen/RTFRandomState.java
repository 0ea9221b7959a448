/*
 * Declares the state that a RandomState carries once initialize has been given the server level.
 * That state is an optional preset and generator context, plus hooks to wrap density functions and
 * seed noise.
 */
package telrero.reterraforged.world.worldgen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.DensityFunction;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.world.worldgen.noise.module.Noise;

/**
 * Implemented onto {@code RandomState} to expose noise information
 */
public interface RTFRandomState {

	/**
	 * Finalize initialization with the given server level.
	 */
	void initialize(ServerLevel level);

	/**
	 * AltitudeCooling.of falls back to a scale of 1.0 when this returns null.
	 */
	@Nullable
	Preset preset();

	boolean hasReTerraForgedFunctions();

	@Nullable
	GeneratorContext generatorContext();

	/**
	 * Wrap the given density function
	 */
	DensityFunction wrap(DensityFunction densityFunction);

	/**
	 * Seed the given noise
	 */
	Noise seed(Noise noise);
}
