/*
 * The overworld's noise settings of a preset: the world's height and depth and its sea level, and
 * a router whose functions read the world's cells. The final density is the surface's block y
 * (ClampToNearestUnit of the cell's height, cached per column in a chunk) less y, so a column is
 * solid up to its surface and water fills it up to the sea level. Under the ground the game's noise
 * caves carve it, made from the game's cave noises as the game's router makes them: within the
 * cheese caves' depth offset of the surface the entrances and noodle caves, deeper also the cheese
 * and spaghetti caves, each as much as its probability says (0 leaves it out); the caves' terms
 * are interpolated between the corners of the chunk's cells. The climate values are the
 * cells'; continentalness follows the height about the sea level, and a river bed is a valley.
 * With fake water biomes, the land of the terrains switched on that lies below the sea level takes
 * the continentalness of land heightOffset above the sea level, so its biome is the land's.
 * The surface rule is the game's overworld one (its bedrock floor), then turns the stone to
 * deepslate below the preset's deepslate level, over the 8 blocks above it as the game's own rule
 * does above y 0 (a level of 0 is the game's transition);
 * the game makes its large ore veins as the preset's caves say.
 */
package telrero.reterraforged.data.worldgen.preset;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.SurfaceRuleData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import telrero.reterraforged.data.worldgen.preset.settings.CaveSettings;
import telrero.reterraforged.data.worldgen.preset.settings.FakeWaterBiomesSettings;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;
import telrero.reterraforged.world.worldgen.densityfunction.CellSampler;
import telrero.reterraforged.world.worldgen.densityfunction.ClampToNearestUnit;
import telrero.reterraforged.world.worldgen.densityfunction.ConditionalFlatCache;
import telrero.reterraforged.world.worldgen.densityfunction.LinearSplineFunction;

public final class PresetNoiseGeneratorSettings {
	/** The river mask below which a column is a river bed. */
	private static final double RIVER_BED = 0.1;
	/** The blocks of ground to one unit of the cheese caves' depth offset. */
	private static final double DEPTH_UNIT = 16.0;

	private PresetNoiseGeneratorSettings() {
	}

	public static void bootstrap(Preset preset, BootstrapContext<NoiseGeneratorSettings> context) {
		context.register(NoiseGeneratorSettings.OVERWORLD, make(preset, context.lookup(Registries.NOISE)));
	}

	private static NoiseGeneratorSettings make(Preset preset, HolderGetter<NormalNoise.NoiseParameters> noises) {
		WorldSettings.Properties properties = preset.world().properties;
		int minY = -properties.worldDepth;
		int maxY = properties.worldHeight;
		Levels levels = new Levels(properties.terrainScaler(), properties.seaLevel);
		DensityFunction surface = new ConditionalFlatCache(DensityFunctions.add(new ClampToNearestUnit(cell(CellSampler.Field.HEIGHT), levels.worldHeight), DensityFunctions.constant(0.5)));
		DensityFunction finalDensity = caves(preset.caves(), noises, DensityFunctions.add(surface, DensityFunctions.yClampedGradient(minY, maxY, -minY, -maxY)), minY);
		List<LinearSplineFunction.Point> coast = List.of(
			new LinearSplineFunction.Point(0.0F, -1.0F),
			new LinearSplineFunction.Point(levels.water(-1), -0.19F),
			new LinearSplineFunction.Point(levels.water(2), -0.11F),
			new LinearSplineFunction.Point(1.0F, 1.0F));
		DensityFunction continents = new LinearSplineFunction(cell(CellSampler.Field.HEIGHT), coast);
		FakeWaterBiomesSettings fake = preset.fakeWaterBiomes();
		if (fake.enableFakeWaterBiomes) {
			float from = levels.water + fake.heightOffset;
			List<LinearSplineFunction.Point> land = new ArrayList<>(List.of(new LinearSplineFunction.Point(from, (float) new LinearSplineFunction(DensityFunctions.constant(from), coast).compute(null))));
			coast.stream().filter(point -> point.location() > from).forEach(land::add);
			DensityFunction fakeLand = new LinearSplineFunction(cell(CellSampler.Field.HEIGHT), land);
			boolean[] switched = { fake.steppeBelowSeaLevelRiverBiomes, fake.badlandsBelowSeaLevelOceanBiomes, fake.plateauBelowSeaLevelRiverBiomes, fake.hillsBelowSeaLevelRiverBiomes, fake.mountainsBelowSeaLevelRiverBiomes, fake.plainsBelowSeaLevelRiverBiomes };
			TerrainType[][] terrains = { { TerrainType.STEPPE }, { TerrainType.BADLANDS }, { TerrainType.PLATEAU }, { TerrainType.HILLS }, { TerrainType.MOUNTAINS_1, TerrainType.MOUNTAIN_CHAIN }, { TerrainType.PLAINS } };
			for (int i = 0; i < switched.length; i++) {
				if (switched[i]) {
					continents = DensityFunctions.rangeChoice(cell(CellSampler.Field.TERRAIN), terrains[i][0].ordinal(), terrains[i][terrains[i].length - 1].ordinal() + 1, fakeLand, continents);
				}
			}
		}
		DensityFunction ridges = DensityFunctions.rangeChoice(cell(CellSampler.Field.RIVER_MASK), 0.0, RIVER_BED, DensityFunctions.constant(0.0), cell(CellSampler.Field.WEIRDNESS));
		NoiseRouter router = new NoiseRouter(cell(CellSampler.Field.TEMPERATURE), cell(CellSampler.Field.MOISTURE), continents, cell(CellSampler.Field.EROSION), DensityFunctions.constant(0.0), ridges, finalDensity);
		SurfaceRules.RuleSource deepslate = SurfaceRules.ifTrue(SurfaceRules.verticalGradient("deepslate", VerticalAnchor.absolute(properties.deepslateLevel), VerticalAnchor.absolute(properties.deepslateLevel + 8)), SurfaceRules.state(Blocks.DEEPSLATE.defaultBlockState()));
		return new NoiseGeneratorSettings(new NoiseSettings(minY, maxY - minY), Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), router, properties.seaLevel, SurfaceRules.sequence(SurfaceRuleData.overworld(), deepslate), preset.caves().largeOreVeins);
	}

	/** The ground, carved where one of the caves' terms is below 0 under it. */
	private static DensityFunction caves(CaveSettings caves, HolderGetter<NormalNoise.NoiseParameters> noises, DensityFunction ground, int minY) {
		List<DensityFunction> near = new ArrayList<>();
		if (caves.entranceCaveProbability > 0.0F) {
			near.add(DensityFunctions.add(noise(noises, Noises.CAVE_ENTRANCE, 0.75, 0.5), DensityFunctions.constant(0.37 * (1.5 - caves.entranceCaveProbability))));
		}
		if (caves.noodleCaveProbability > 0.0F) {
			DensityFunction ridges = DensityFunctions.max(ridge(noises, Noises.NOODLE_RIDGE_A, 2.6667), ridge(noises, Noises.NOODLE_RIDGE_B, 2.6667));
			DensityFunction noodle = DensityFunctions.add(DensityFunctions.mul(DensityFunctions.constant(1.5), ridges), DensityFunctions.constant(-0.075 * (0.5 + caves.noodleCaveProbability)));
			near.add(DensityFunctions.rangeChoice(noise(noises, Noises.NOODLE, 1.0, 1.0), -1000000.0, 0.0, DensityFunctions.constant(64.0), noodle));
		}
		List<DensityFunction> deep = new ArrayList<>(near);
		if (caves.cheeseCaveProbability > 0.0F) {
			deep.add(DensityFunctions.add(noise(noises, Noises.CAVE_CHEESE, 1.0, 0.6667), DensityFunctions.constant(0.27 * (1.5 - caves.cheeseCaveProbability))));
		}
		if (caves.spaghettiCaveProbability > 0.0F) {
			DensityFunction tubes = DensityFunctions.max(ridge(noises, Noises.SPAGHETTI_3D_1, 1.0), ridge(noises, Noises.SPAGHETTI_3D_2, 1.0));
			deep.add(DensityFunctions.add(tubes, DensityFunctions.constant(-0.083 * (0.5 + caves.spaghettiCaveProbability))));
		}
		if (deep.isEmpty()) {
			return ground;
		}
		// as the game's slide does, the caves close over the world's lowest 24 blocks, so its floor stays whole
		DensityFunction floor = DensityFunctions.yClampedGradient(minY, minY + 24, 1.0, 0.0);
		DensityFunction underground = DensityFunctions.rangeChoice(ground, 0.0, caves.cheeseCaveDepthOffset * DEPTH_UNIT, carve(ground, near, floor), carve(ground, deep, floor));
		return DensityFunctions.rangeChoice(ground, -1000000.0, 0.0, ground, underground);
	}

	private static DensityFunction carve(DensityFunction ground, List<DensityFunction> terms, DensityFunction floor) {
		return terms.isEmpty() ? ground : DensityFunctions.min(ground, DensityFunctions.interpolated(DensityFunctions.add(terms.stream().reduce(DensityFunctions::min).orElseThrow(), floor)));
	}

	private static DensityFunction ridge(HolderGetter<NormalNoise.NoiseParameters> noises, ResourceKey<NormalNoise.NoiseParameters> key, double scale) {
		return DensityFunctions.abs(noise(noises, key, scale, scale));
	}

	private static DensityFunction noise(HolderGetter<NormalNoise.NoiseParameters> noises, ResourceKey<NormalNoise.NoiseParameters> key, double xzScale, double yScale) {
		return DensityFunctions.noise(noises.getOrThrow(key), xzScale, yScale);
	}

	private static DensityFunction cell(CellSampler.Field field) {
		return new CellSampler(field);
	}
}
