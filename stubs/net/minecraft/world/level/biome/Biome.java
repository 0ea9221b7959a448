/*
 * Stand-in for Minecraft's Biome: its climate (whether it rains or snows, its temperature, which
 * falls with height above 17 blocks over the sea, and its downfall), and its features as read and
 * as the biome modifiers leave them, and the mobs it spawns.
 */
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public final class Biome {
	public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.BOOL.fieldOf("has_precipitation").forGetter(biome -> biome.hasPrecipitation),
		Codec.FLOAT.fieldOf("temperature").forGetter(biome -> biome.temperature),
		Codec.FLOAT.fieldOf("downfall").forGetter(biome -> biome.downfall),
		BiomeGenerationSettings.CODEC.forGetter(Biome::getGenerationSettings),
		MobSpawnSettings.CODEC.forGetter(Biome::getMobSettings)
	).apply(instance, Biome::new));
	public static final Codec<Holder<Biome>> CODEC = RegistryFileCodec.create(Registries.BIOME, DIRECT_CODEC);

	private final boolean hasPrecipitation;
	private final float temperature;
	private final float downfall;
	private final ModifiableBiomeInfo modifiableBiomeInfo;

	public Biome(boolean hasPrecipitation, float temperature, float downfall, BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings) {
		this.mobSettings = mobSettings;
		this.hasPrecipitation = hasPrecipitation;
		this.temperature = temperature;
		this.downfall = downfall;
		this.modifiableBiomeInfo = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(generationSettings));
	}

	public BiomeGenerationSettings getGenerationSettings() {
		return modifiableBiomeInfo.get().generationSettings();
	}

	public ModifiableBiomeInfo modifiableBiomeInfo() {
		return modifiableBiomeInfo;
	}

	public boolean hasPrecipitation() {
		return hasPrecipitation;
	}

	/** The temperature at a position: lower by 0.05 for every 40 blocks above seaLevel + 17. */
	public float getTemperature(BlockPos pos, int seaLevel) {
		int start = seaLevel + 17;
		return pos.getY() > start ? temperature - (pos.getY() - start) * 0.05F / 40.0F : temperature;
	}

	public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
		return getTemperature(pos, seaLevel) < 0.15F;
	}

	public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
		return !hasPrecipitation ? Precipitation.NONE : coldEnoughToSnow(pos, seaLevel) ? Precipitation.SNOW : Precipitation.RAIN;
	}

	public enum Precipitation {
		NONE,
		RAIN,
		SNOW
	}

	private final MobSpawnSettings mobSettings;

	public MobSpawnSettings getMobSettings() {
		return mobSettings;
	}
}
