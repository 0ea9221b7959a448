/*
 * Stand-in for Minecraft's RandomSpreadType: how a random spread picks the start within its cell,
 * evenly (linear) or more often near the middle (triangular).
 */
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum RandomSpreadType implements StringRepresentable {
	LINEAR,
	TRIANGULAR;

	public static final Codec<RandomSpreadType> CODEC = StringRepresentable.fromEnum(RandomSpreadType::values);

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
