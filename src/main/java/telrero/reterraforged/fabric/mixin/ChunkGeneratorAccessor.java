/*
 * Exposes a setter for the chunk generator's supplier of per-step feature data, so the feature
 * grouping per decoration step can be replaced.
 */
package telrero.reterraforged.fabric.mixin;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkGenerator.class)
public interface ChunkGeneratorAccessor {

	@Accessor("featuresPerStep")
	@Mutable
	public void reterraforged$setFeaturesPerStep(Supplier<List<FeatureSorter.StepFeatureData>> featuresPerStep);

}
