/* Asks the mod loader about the other mods: whether one is loaded. */
package telrero.reterraforged.platform;

import net.neoforged.fml.ModList;

public final class ModLoaderUtil {

	private ModLoaderUtil() {
	}

	public static boolean isLoaded(String modId) {
		return ModList.get().isLoaded(modId);
	}
}
