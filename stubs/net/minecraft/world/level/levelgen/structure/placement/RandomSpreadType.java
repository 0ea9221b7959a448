/* Stand-in for Minecraft's RandomSpreadType: how a random spread picks the start within its cell. */
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum RandomSpreadType implements StringRepresentable {
	LINEAR;

	public static final Codec<RandomSpreadType> CODEC = StringRepresentable.fromEnum(RandomSpreadType::values);

	@Override
	public String getSerializedName() {
		return "linear";
	}
}
