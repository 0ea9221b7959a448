/* Stand-in for Minecraft's WorldCarver: the kinds of carver, by id (the game's caves and canyons). */
package net.minecraft.world.level.levelgen.carver;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;

public record WorldCarver(Identifier id) {
	public static final WorldCarver CAVE = new WorldCarver(Identifier.withDefaultNamespace("cave"));
	public static final WorldCarver CANYON = new WorldCarver(Identifier.withDefaultNamespace("canyon"));
	private static final Map<Identifier, WorldCarver> BY_ID = Map.of(CAVE.id(), CAVE, CANYON.id(), CANYON);
	/**
	 * Decodes only cave and canyon; the game's other carvers, such as nether_cave, fail in this
	 * stub.
	 */
	public static final Codec<WorldCarver> CODEC = Identifier.CODEC.flatXmap(
		id -> BY_ID.containsKey(id) ? DataResult.success(BY_ID.get(id)) : DataResult.error(() -> "Unknown carver: " + id),
		carver -> DataResult.success(carver.id()));

	public ConfiguredWorldCarver configured(CarverConfiguration config) {
		return new ConfiguredWorldCarver(this, config);
	}
}
