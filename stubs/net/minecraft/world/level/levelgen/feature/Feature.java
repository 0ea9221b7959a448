/*
 * Stand-in for Minecraft's Feature: a kind of thing placed in the world (a tree, a plant), read
 * with its configuration as {"type": id, "config": {...}}; the game's kinds that the data uses.
 */
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
	public static final Feature<SimpleBlockConfiguration> SIMPLE_BLOCK = register("simple_block", new SimpleBlockFeature(SimpleBlockConfiguration.CODEC));
	public static final Feature<TreeConfiguration> TREE = register("tree", new TreeFeature(TreeConfiguration.CODEC));
	public static final Feature<NoneFeatureConfiguration> MONSTER_ROOM = register("monster_room", new MonsterRoomFeature(NoneFeatureConfiguration.CODEC));

	private final MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

	public Feature(Codec<FC> codec) {
		this.configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredFeature<>(this, config), ConfiguredFeature::config);
	}

	private static <C extends FeatureConfiguration, F extends Feature<C>> F register(String name, F feature) {
		return Registry.register(BuiltInRegistries.FEATURE, Identifier.withDefaultNamespace(name), feature);
	}

	public MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() {
		return configuredCodec;
	}

	/** Places the feature at the context's origin; whether anything was placed. */
	public abstract boolean place(FeaturePlaceContext<FC> context);
}
