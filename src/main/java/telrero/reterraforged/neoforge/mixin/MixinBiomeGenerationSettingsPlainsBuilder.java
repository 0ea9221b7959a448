/* Gives the mod's NeoForge biome modifiers the live feature lists, one per step, of a biome's generation settings builder. */
package telrero.reterraforged.neoforge.mixin;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BiomeGenerationSettings.PlainBuilder.class)
public interface MixinBiomeGenerationSettingsPlainsBuilder {

	@Accessor("features")
	List<List<Holder<PlacedFeature>>> getFeatures();
}
