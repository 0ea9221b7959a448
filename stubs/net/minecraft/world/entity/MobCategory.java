/* Stand-in for Minecraft's MobCategory: the kinds of mobs a biome spawns, written by name. */
package net.minecraft.world.entity;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum MobCategory implements StringRepresentable {
	MONSTER,
	CREATURE,
	AMBIENT,
	AXOLOTLS,
	UNDERGROUND_WATER_CREATURE,
	WATER_CREATURE,
	WATER_AMBIENT,
	MISC;

	public static final Codec<MobCategory> CODEC = StringRepresentable.fromEnum(MobCategory::values);

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
