/*
 * Makes the uniqueness value of a TBClimateSampler available to biome lookups through
 * TBCompat.CHUNK_UNIQUENESS. Chunk resolvers publish it around each lookup they make. A direct
 * getNoiseBiome call publishes it only while TBCompat.probing is set. The value is removed after
 * each lookup so it never carries over to a later one.
 */
package telrero.reterraforged.mixin.terrablender;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.worldgen.terrablender.TBClimateSampler;
import telrero.reterraforged.world.worldgen.terrablender.TBCompat;

@Mixin(MultiNoiseBiomeSource.class)
class MixinMultiNoiseBiomeSource {

    @Inject(method = "createResolverForChunk", at = @At("RETURN"), cancellable = true)
    private void createResolverForChunk(Climate.Sampler sampler, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ, CallbackInfoReturnable<BiomeResolver> callback) {
        // Other sampler types, or samplers without a uniqueness function, keep the vanilla
        // resolver unchanged.
        if ((Object) sampler instanceof TBClimateSampler tbClimateSampler && tbClimateSampler.getUniqueness() != null) {
            DensitySampler.Bound uniqueness = tbClimateSampler.getUniqueness();
            // The vanilla resolver is captured so the replacement only wraps it and leaves its
            // biome choice to it.
            BiomeResolver resolver = callback.getReturnValue();
            callback.setReturnValue((x, y, z) -> {
                // Resolver coordinates are quart positions, so each is converted to block
                // coordinates before sampling; quart 3 becomes block 12.
                TBCompat.CHUNK_UNIQUENESS.set(uniqueness.sampleValue(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z)));
                try {
                    return resolver.getNoiseBiome(x, y, z);
                } finally {
                    // Removing in finally clears the value even when the lookup throws.
                    TBCompat.CHUNK_UNIQUENESS.remove();
                }
            });
        }
    }

    /** While TBCompat.probing, a pick made outside a chunk's resolver also hands region selection its sampler's uniqueness. */
    @WrapMethod(method = "getNoiseBiome(IIILnet/minecraft/world/level/biome/Climate$Sampler;)Lnet/minecraft/core/Holder;")
    private Holder<Biome> probe(int x, int y, int z, Climate.Sampler sampler, Operation<Holder<Biome>> original) {
        // If any condition fails, the lookup runs untouched and nothing is published.
        if (!TBCompat.probing || !((Object) sampler instanceof TBClimateSampler tbClimateSampler) || tbClimateSampler.getUniqueness() == null) {
            return original.call(x, y, z, sampler);
        }
        // Uses the same quart-to-block conversion as the chunk resolver, so both paths sample
        // uniqueness at matching block positions.
        TBCompat.CHUNK_UNIQUENESS.set(tbClimateSampler.getUniqueness().sampleValue(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z)));
        try {
            return original.call(x, y, z, sampler);
        } finally {
            TBCompat.CHUNK_UNIQUENESS.remove();
        }
    }
}
