/*
 * Stand-in for Minecraft's DensityFunction: a value for every block position, built from a tree of
 * functions that a visitor can rebuild (mapAll), each written with the codec of its type. In data
 * a function is a number (a constant), an object with its "type", or the id of one in the
 * density function registry.
 */
package net.minecraft.world.level.levelgen;

import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import org.jetbrains.annotations.Nullable;

public interface DensityFunction {
	Codec<DensityFunction> DIRECT_CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.DENSITY_FUNCTION_TYPE.byNameCodec()
		.dispatch("type", function -> function.codec().codec(), Function.identity()));
	Codec<Holder<DensityFunction>> CODEC = RegistryFileCodec.create(Registries.DENSITY_FUNCTION, DensityFunctions.withConstants(DIRECT_CODEC));
	Codec<DensityFunction> HOLDER_HELPER_CODEC = CODEC.xmap(DensityFunctions.HolderHolder::new,
		function -> function instanceof DensityFunctions.HolderHolder holder ? holder.function() : Holder.direct(function));

	double compute(FunctionContext context);

	/** This function rebuilt with every function of its tree, itself last, passed through the visitor. */
	DensityFunction mapAll(Visitor visitor);

	double minValue();

	double maxValue();

	KeyDispatchDataCodec<? extends DensityFunction> codec();

	interface FunctionContext {
		int blockX();

		int blockY();

		int blockZ();
	}

	record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
	}

	/** A noise's parameters, and the noise the world's state made of them (null until then). */
	record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise) {
		public NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData) {
			this(noiseData, null);
		}

		public double getValue(double x, double y, double z) {
			return noise == null ? 0.0 : noise.getValue(x, y, z);
		}
	}

	interface Visitor {
		DensityFunction apply(DensityFunction function);
	}

	/** A function without inner functions. */
	interface SimpleFunction extends DensityFunction {
		@Override
		default DensityFunction mapAll(Visitor visitor) {
			return visitor.apply(this);
		}
	}
}
