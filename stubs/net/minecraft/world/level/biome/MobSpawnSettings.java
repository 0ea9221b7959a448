/*
 * Stand-in for Minecraft's MobSpawnSettings: the mobs a biome spawns, by category, read from its
 * "spawners" (none when missing). The mobs are named by their entity ids.
 */
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
	public static final MapCodec<MobSpawnSettings> CODEC = Codec.unboundedMap(MobCategory.CODEC, SpawnerData.CODEC.listOf())
		.optionalFieldOf("spawners", Map.of()).xmap(MobSpawnSettings::new, settings -> settings.spawners);

	private final Map<MobCategory, List<SpawnerData>> spawners;

	public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
		this.spawners = spawners;
	}

	public List<SpawnerData> getMobs(MobCategory category) {
		return spawners.getOrDefault(category, List.of());
	}

	/**
	 * Here type is a bare identifier that no registry checks; Minecraft reads an entity type from
	 * the entity registry, so an unknown id fails there.
	 */
	public record SpawnerData(Identifier type, int weight, int minCount, int maxCount) {
		public static final Codec<SpawnerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Identifier.CODEC.fieldOf("type").forGetter(SpawnerData::type),
			Codec.INT.fieldOf("weight").forGetter(SpawnerData::weight),
			Codec.INT.fieldOf("minCount").forGetter(SpawnerData::minCount),
			Codec.INT.fieldOf("maxCount").forGetter(SpawnerData::maxCount)
		).apply(instance, SpawnerData::new));
	}
}
