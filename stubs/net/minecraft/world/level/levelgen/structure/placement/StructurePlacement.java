/*
 * Stand-in for Minecraft's StructurePlacement: where the structures of a set may start, seeded by
 * the set's salt; written in data with its "type".
 */
package net.minecraft.world.level.levelgen.structure.placement;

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

	/** The codec of this kind of placement. */
	public abstract MapCodec<? extends StructurePlacement> type();

	public enum FrequencyReductionMethod implements StringRepresentable {
		DEFAULT,
		LEGACY_TYPE_1,
		LEGACY_TYPE_2,
		LEGACY_TYPE_3;

		public static final Codec<FrequencyReductionMethod> CODEC = StringRepresentable.fromEnum(FrequencyReductionMethod::values);

		@Override
		public String getSerializedName() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}

	public record ExclusionZone(Object otherSet, int chunkCount) {}
}
