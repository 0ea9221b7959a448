/* Stand-in for Minecraft's Noises: the keys of the game's noises that the caves read. */
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Only the cave keys; Minecraft's Noises also holds keys for the climate, surface, ore vein and
 * aquifer noises.
 */
public final class Noises {
	public static final ResourceKey<NormalNoise.NoiseParameters> CAVE_ENTRANCE = key("cave_entrance");
	public static final ResourceKey<NormalNoise.NoiseParameters> CAVE_CHEESE = key("cave_cheese");
	public static final ResourceKey<NormalNoise.NoiseParameters> SPAGHETTI_3D_1 = key("spaghetti_3d_1");
	public static final ResourceKey<NormalNoise.NoiseParameters> SPAGHETTI_3D_2 = key("spaghetti_3d_2");
	public static final ResourceKey<NormalNoise.NoiseParameters> NOODLE = key("noodle");
	public static final ResourceKey<NormalNoise.NoiseParameters> NOODLE_RIDGE_A = key("noodle_ridge_a");
	public static final ResourceKey<NormalNoise.NoiseParameters> NOODLE_RIDGE_B = key("noodle_ridge_b");

	private Noises() {}

	private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
		return ResourceKey.create(Registries.NOISE, Identifier.withDefaultNamespace(name));
	}
}
