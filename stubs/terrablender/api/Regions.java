/*
 * Stand-in for TerraBlender's Regions: the regions registered for each dimension. TerraBlender is
 * not loaded here and no mod registers a region, so every dimension has none.
 */
package terrablender.api;

import java.util.List;

public final class Regions {
	private Regions() {}

	public static List<Region> get(RegionType type) {
		return List.of();
	}

	public static int getCount(RegionType type) {
		return get(type).size();
	}
}
