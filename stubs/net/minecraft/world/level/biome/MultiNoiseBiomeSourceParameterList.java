/*
 * Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList: a named table of climate ranges and
 * their biomes. The overworld's is the plainest form of the game's: the biomes the data and the
 * mod name, by continentalness (ocean, shore, land), weirdness (rivers), temperature and humidity.
 */
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public final class MultiNoiseBiomeSourceParameterList {
	public static final Codec<MultiNoiseBiomeSourceParameterList> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Preset.CODEC.fieldOf("preset").forGetter(MultiNoiseBiomeSourceParameterList::preset),
		RegistryOps.retrieveGetter(Registries.BIOME).forGetter(list -> null)
	).apply(instance, MultiNoiseBiomeSourceParameterList::new));
	public static final Codec<Holder<MultiNoiseBiomeSourceParameterList>> CODEC = RegistryFileCodec.create(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST, DIRECT_CODEC);

	private final Preset preset;
	private final Climate.ParameterList<Holder<Biome>> parameters;

	public MultiNoiseBiomeSourceParameterList(Preset preset, HolderGetter<Biome> biomes) {
		this.preset = preset;
		this.parameters = preset.provider().apply(biomes::getOrThrow);
	}

	public Preset preset() {
		return preset;
	}

	public Climate.ParameterList<Holder<Biome>> parameters() {
		return parameters;
	}

	public record Preset(Identifier id, Function<Function<ResourceKey<Biome>, Holder<Biome>>, Climate.ParameterList<Holder<Biome>>> provider) {
		public static final Preset OVERWORLD = new Preset(Identifier.withDefaultNamespace("overworld"), Preset::overworld);
		/**
		 * Only "overworld" is known here, so a "nether" preset fails with the unknown-preset
		 * error; Minecraft also has a nether preset.
		 */
		private static final Map<Identifier, Preset> BY_NAME = Map.of(OVERWORLD.id(), OVERWORLD);
		public static final Codec<Preset> CODEC = Identifier.CODEC.flatXmap(
			id -> BY_NAME.containsKey(id) ? DataResult.success(BY_NAME.get(id)) : DataResult.error(() -> "Unknown preset: " + id),
			preset -> DataResult.success(preset.id()));

		private static Climate.ParameterList<Holder<Biome>> overworld(Function<ResourceKey<Biome>, Holder<Biome>> biomes) {
			List<Pair<Climate.ParameterPoint, Holder<Biome>>> list = new ArrayList<>();
			Climate.Parameter any = Climate.Parameter.span(-1.0F, 1.0F);
			// Surface biomes sit at depth 0 only. Minecraft's table also places each one at depth
			// 1 and adds cave biomes, so here any deeper position takes the surface entry nearest
			// in climate.
			Climate.Parameter depth = Climate.Parameter.point(0.0F);
			Climate.Parameter sea = Climate.Parameter.span(-1.2F, -0.19F);
			Climate.Parameter shore = Climate.Parameter.span(-0.19F, -0.11F);
			Climate.Parameter land = Climate.Parameter.span(-0.11F, 1.0F);
			Climate.Parameter cold = Climate.Parameter.span(-1.0F, -0.45F);
			Climate.Parameter mild = Climate.Parameter.span(-0.45F, 0.55F);
			Climate.Parameter hot = Climate.Parameter.span(0.55F, 1.0F);
			Climate.Parameter dry = Climate.Parameter.span(-1.0F, -0.1F);
			Climate.Parameter moist = Climate.Parameter.span(-0.1F, 0.3F);
			Climate.Parameter wet = Climate.Parameter.span(0.3F, 1.0F);
			Climate.Parameter valleys = Climate.Parameter.span(-0.05F, 0.05F);
			add(list, biomes, Biomes.OCEAN, Climate.Parameter.span(-1.0F, 0.55F), any, sea, any, depth, any);
			add(list, biomes, Biomes.WARM_OCEAN, Climate.Parameter.span(0.55F, 1.0F), any, sea, any, depth, any);
			add(list, biomes, Biomes.STONY_SHORE, any, any, shore, any, depth, any);
			add(list, biomes, Biomes.RIVER, any, any, land, any, depth, valleys);
			add(list, biomes, Biomes.TAIGA, cold, any, land, any, depth, any);
			add(list, biomes, Biomes.PLAINS, mild, dry, land, any, depth, any);
			add(list, biomes, Biomes.FOREST, mild, moist, land, any, depth, any);
			add(list, biomes, Biomes.SWAMP, mild, wet, land, any, depth, any);
			add(list, biomes, Biomes.DESERT, hot, dry, land, any, depth, any);
			add(list, biomes, Biomes.BADLANDS, hot, moist, land, any, depth, any);
			add(list, biomes, Biomes.WOODED_BADLANDS, hot, wet, land, any, depth, any);
			return new Climate.ParameterList<>(list);
		}

		private static void add(List<Pair<Climate.ParameterPoint, Holder<Biome>>> list, Function<ResourceKey<Biome>, Holder<Biome>> biomes, ResourceKey<Biome> biome,
				Climate.Parameter temperature, Climate.Parameter humidity, Climate.Parameter continentalness, Climate.Parameter erosion, Climate.Parameter depth, Climate.Parameter weirdness) {
			list.add(Pair.of(Climate.parameters(temperature, humidity, continentalness, erosion, depth, weirdness, 0.0F), biomes.apply(biome)));
		}
	}
}
