/*
 * Stand-in for Minecraft's StructurePlacement: where the structures of a set may start, seeded by
 * the set's salt; written in data with its "type". A frequency reduction method thins the starts.
 */
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Locale;
import java.util.Random;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;

public abstract class StructurePlacement {
	public static final Codec<StructurePlacement> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec()
		.dispatch("type", StructurePlacement::type, Function.identity()));

	private final int salt;

	protected StructurePlacement(int salt) {
		this.salt = salt;
	}

	protected int salt() {
		return salt;
	}

	/** Whether a structure of the set starts in the chunk, in a world of the given seed. */
	public abstract boolean isStructureChunk(long seed, int chunkX, int chunkZ);

	/** The codec of this kind of placement. */
	public abstract MapCodec<? extends StructurePlacement> type();

	public enum FrequencyReductionMethod implements StringRepresentable {
		DEFAULT,
		LEGACY_TYPE_1,
		LEGACY_TYPE_2,
		LEGACY_TYPE_3;

		public static final Codec<FrequencyReductionMethod> CODEC = StringRepresentable.fromEnum(FrequencyReductionMethod::values);

		/**
		 * Whether a chunk keeps its start, with the chance frequency: drawn from the seed, the chunk
		 * and a salt, the placement's own for DEFAULT and a fixed one for each legacy method.
		 */
		public boolean keeps(long seed, int salt, int chunkX, int chunkZ, float frequency) {
			int mixed = this == DEFAULT ? salt : ordinal();
			return new Random(seed ^ (chunkX * 0x2545F4914F6CDD1DL + chunkZ * 0x9E3779B97F4A7C15L + mixed)).nextFloat() < frequency;
		}

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public record ExclusionZone(Object otherSet, int chunkCount) {}
}
