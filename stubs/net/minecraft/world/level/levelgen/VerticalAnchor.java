/* Stand-in for Minecraft's VerticalAnchor: a y written as {"absolute": y}, {"above_bottom": n} or {"below_top": n}. */
package net.minecraft.world.level.levelgen;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.world.level.LevelHeightAccessor;

public record VerticalAnchor(String kind, int value) {
	public static final Codec<VerticalAnchor> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).flatXmap(
		map -> map.size() == 1 && Map.of("absolute", 0, "above_bottom", 0, "below_top", 0).containsKey(map.keySet().iterator().next())
			? DataResult.success(new VerticalAnchor(map.keySet().iterator().next(), map.values().iterator().next()))
			: DataResult.error(() -> "Not a vertical anchor: " + map),
		anchor -> DataResult.success(Map.of(anchor.kind, anchor.value)));

	public static VerticalAnchor absolute(int y) {
		return new VerticalAnchor("absolute", y);
	}

	public static VerticalAnchor aboveBottom(int rows) {
		return new VerticalAnchor("above_bottom", rows);
	}

	public static VerticalAnchor belowTop(int rows) {
		return new VerticalAnchor("below_top", rows);
	}

	/**
	 * Minecraft resolves these against the generator's lowest y and depth; here they come from the
	 * level's own heights.
	 */
	public int resolveY(LevelHeightAccessor level) {
		return switch (kind) {
			case "above_bottom" -> level.getMinY() + value;
			case "below_top" -> level.getMaxY() - value;
			default -> value;
		};
	}
}
