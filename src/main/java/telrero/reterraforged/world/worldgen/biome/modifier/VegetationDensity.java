/*
 * Scales how often vegetation features generate, using separate grass, trees and plants factors
 * read from a map codec. scale picks a factor by substring matching on the lowercased path of the
 * feature's registry key, then rebuilds the feature with a DensityFilter inserted into a copy of
 * its placement list. Results are cached per key, so each registered feature is rebuilt at most
 * once per instance and every biome sharing it receives the same holder; appliesTo keeps Nether
 * and End biomes out.
 */
package telrero.reterraforged.world.worldgen.biome.modifier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

import telrero.reterraforged.world.worldgen.feature.placement.DensityFilter;
import telrero.reterraforged.world.worldgen.feature.placement.poisson.FastPoissonModifier;

public final class VegetationDensity {
	public static final MapCodec<VegetationDensity> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		Codec.FLOAT.fieldOf("grass").forGetter(d -> d.grass),
		Codec.FLOAT.fieldOf("trees").forGetter(d -> d.trees),
		Codec.FLOAT.fieldOf("plants").forGetter(d -> d.plants)
	).apply(instance, VegetationDensity::new));

	private static final String[] OTHER = {
		"seagrass", "sea_", "ocean", "underwater", "kelp", "coral",
		"cave", "azalea", "lichen", "dripleaf", "spore", "sculk",
		"fungi", "fungus", "crimson", "warped", "nether"
	};

	private static final String[] TREES = {
		"tree", "fallen", "dark_forest_vegetation",
		"pale_garden_vegetation", "birch_tall",
		"bamboo_vegetation", "mangrove_vegetation"
	};

	private static final String[] GRASS = {"grass", "fern"};

	private static final String[] PLANTS = {
		"flower", "patch", "bush", "shrub", "mushroom", "berr",
		"cactus", "cane", "vine", "lily", "lilies", "petal",
		"bamboo", "litter", "clover", "reed", "cattail",
		"pumpkin", "toadstool", "scrub"
	};

	private final float grass;
	private final float trees;
	private final float plants;
	/**
	 * The cache also stores unchanged holders, for a factor of 1 or a kept fast-poisson feature,
	 * so those keys are never checked twice.
	 */
	private final Map<ResourceKey<PlacedFeature>, Holder<PlacedFeature>> scaled = new HashMap<>();

	public VegetationDensity(float grass, float trees, float plants) {
		this.grass = grass;
		this.trees = trees;
		this.plants = plants;
	}

	public static boolean appliesTo(Holder<Biome> biome) {
		return !biome.is(BiomeTags.IS_NETHER) && !biome.is(BiomeTags.IS_END);
	}

	public Holder<PlacedFeature> scale(Holder<PlacedFeature> feature) {
		// A holder without a key, such as a direct holder, is returned as it is and is never
		// cached.
		return feature.unwrapKey()
			.map(key -> this.scaled.computeIfAbsent(key, k -> scale(feature, density(k.identifier().getPath()))))
			.orElse(feature);
	}

	private Holder<PlacedFeature> scale(Holder<PlacedFeature> feature, float density) {
		if (density == 1) {
			return feature;
		}

		PlacedFeature placed = feature.value();
		// The copy means the original feature's placement list is never changed.
		List<PlacementModifier> placement = new ArrayList<>(placed.placement());

		// fast-poisson features are left alone unless they are removed entirely
		if (density > 0 && placement.stream().anyMatch(FastPoissonModifier.class::isInstance)) {
			return feature;
		}

		// a partial density filters after the spreader; any other density goes first
		placement.add(
			density > 0 && density < 1 ? afterSpread(placement) : 0,
			new DensityFilter(density)
		);

		return Holder.direct(new PlacedFeature(placed.feature(), placement));
	}

	// index just past the first InSquarePlacement, or the end of the list if there is none
	private static int afterSpread(List<PlacementModifier> placement) {
		for (int i = 0; i < placement.size(); i++) {
			if (placement.get(i) instanceof InSquarePlacement) {
				// For a list of count, in-square and heightmap placements this returns 2, so the
				// filter lands between the spread and the heightmap step.
				return i + 1;
			}
		}
		return placement.size();
	}

	private float density(String path) {
		// Lowercasing with Locale.ROOT keeps the matching independent of the default locale.
		String name = path.toLowerCase(Locale.ROOT);

		// The order of checks matters: seagrass contains grass but is caught by OTHER and kept at
		// 1, bamboo_vegetation is found in TREES before the PLANTS entry bamboo, and patch_grass
		// takes the grass factor rather than plants.
		if (has(name, OTHER)) {
			return 1F;
		} else if (has(name, TREES)) {
			return this.trees;
		} else if (has(name, GRASS)) {
			return this.grass;
		} else if (has(name, PLANTS)) {
			return this.plants;
		} else {
			// Paths matching no list keep full density.
			return 1F;
		}
	}

	private static boolean has(String name, String[] parts) {
		for (String part : parts) {
			// The test is a plain substring match anywhere in the path, so berr covers both berry
			// and berries.
			if (name.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
