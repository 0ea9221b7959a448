/*
 * Stand-in for NeoForge's NeoForgeRegistries: the codecs of the kinds of biome modifiers (NeoForge's
 * own add_features and remove_features among them), and the keys of its registries.
 */
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;

/**
 * Holds only the biome modifier serializer registry and two keys; NeoForge's class has many more
 * registries, such as fluid types and attachment types.
 */
public final class NeoForgeRegistries {
	public static final Registry<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS = new MappedRegistry<>(Keys.BIOME_MODIFIER_SERIALIZERS);

	static {
		Registry.register(BIOME_MODIFIER_SERIALIZERS, Identifier.fromNamespaceAndPath("neoforge", "add_features"), BiomeModifiers.AddFeaturesBiomeModifier.CODEC);
		Registry.register(BIOME_MODIFIER_SERIALIZERS, Identifier.fromNamespaceAndPath("neoforge", "remove_features"), BiomeModifiers.RemoveFeaturesBiomeModifier.CODEC);
	}

	private NeoForgeRegistries() {}

	public static final class Keys {
		public static final ResourceKey<Registry<MapCodec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS = key("biome_modifier_serializers");
		public static final ResourceKey<Registry<BiomeModifier>> BIOME_MODIFIERS = key("biome_modifier");

		private Keys() {}

		private static <T> ResourceKey<Registry<T>> key(String name) {
			return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", name));
		}
	}
}
