/* The registries read from datapacks: the worldgen ones (with those the mods add), then the dimensions. */
package telrero.reterraforged.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.RegistryDataLoader;

public final class RegistryUtil {

	private RegistryUtil() {
	}

	public static List<RegistryDataLoader.RegistryData<?>> getDynamicRegistriesWithDimensions() {
		List<RegistryDataLoader.RegistryData<?>> registries = new ArrayList<>(RegistryDataLoader.WORLDGEN_REGISTRIES);
		registries.addAll(RegistryDataLoader.DIMENSION_REGISTRIES);
		return registries;
	}
}
