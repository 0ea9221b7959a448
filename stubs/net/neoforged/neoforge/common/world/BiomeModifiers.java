/* Stand-in for NeoForge's BiomeModifiers: the biome modifiers NeoForge gives, adding or removing placed features. */
package net.neoforged.neoforge.common.world;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Only the add and remove feature modifiers are here; NeoForge's class also holds modifiers that
 * add or remove mob spawns and carvers.
 */
public final class BiomeModifiers {
	private BiomeModifiers() {}

	/** In the ADD phase, adds the features to the step of each of the biomes ({"biomes", "features", "step"}). */
	public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) implements BiomeModifier {
		public static final MapCodec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
			PlacedFeature.LIST_CODEC.fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
			GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step)
		).apply(instance, AddFeaturesBiomeModifier::new));

		@Override
		public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
			if (phase == Phase.ADD && biomes.contains(biome)) {
				features.stream().forEach(feature -> builder.getGenerationSettings().addFeature(step.ordinal(), feature));
			}
		}

		@Override
		public MapCodec<? extends BiomeModifier> codec() {
			return CODEC;
		}
	}

	/**
	 * In the REMOVE phase, removes the features from the steps (one name or a list; every step when
	 * missing) of each of the biomes ({"biomes", "features", "steps"}).
	 */
	public record RemoveFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, Set<GenerationStep.Decoration> steps) implements BiomeModifier {
		private static final Codec<Set<GenerationStep.Decoration>> STEPS = new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Set<GenerationStep.Decoration> input) {
				return GenerationStep.Decoration.CODEC.listOf().encodeStart(ops, List.copyOf(input));
			}

			@Override
			public <T> DataResult<Set<GenerationStep.Decoration>> parse(DynamicOps<T> ops, T input) {
				DataResult<List<GenerationStep.Decoration>> list = ops.getList(input).isSuccess()
					? GenerationStep.Decoration.CODEC.listOf().parse(ops, input)
					: GenerationStep.Decoration.CODEC.parse(ops, input).map(List::of);
				return list.map(steps -> steps.isEmpty() ? EnumSet.noneOf(GenerationStep.Decoration.class) : EnumSet.copyOf(steps));
			}
		};
		public static final MapCodec<RemoveFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(RemoveFeaturesBiomeModifier::biomes),
			PlacedFeature.LIST_CODEC.fieldOf("features").forGetter(RemoveFeaturesBiomeModifier::features),
			STEPS.optionalFieldOf("steps", EnumSet.allOf(GenerationStep.Decoration.class)).forGetter(RemoveFeaturesBiomeModifier::steps)
		).apply(instance, RemoveFeaturesBiomeModifier::new));

		@Override
		public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
			if (phase == Phase.REMOVE && biomes.contains(biome)) {
				steps.forEach(step -> builder.getGenerationSettings().getFeatures(step)
					.removeIf(feature -> features.stream().anyMatch(removed -> removed.value() == feature.value())));
			}
		}

		@Override
		public MapCodec<? extends BiomeModifier> codec() {
			return CODEC;
		}
	}
}
