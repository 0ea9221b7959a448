/*
 * Stand-in for NeoForge's BiomeModifier: a change to biomes read from datapacks, applied to each
 * biome at server start in every phase in turn; written as {"type": serializer id, ...}.
 */
package net.neoforged.neoforge.common.world;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface BiomeModifier {
	Codec<BiomeModifier> DIRECT_CODEC = Codec.lazyInitialized(() -> NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.byNameCodec()
		.dispatch("type", BiomeModifier::codec, Function.identity()));

	void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);

	MapCodec<? extends BiomeModifier> codec();

	enum Phase {
		BEFORE_EVERYTHING,
		ADD,
		REMOVE,
		MODIFY,
		AFTER_EVERYTHING
	}
}
