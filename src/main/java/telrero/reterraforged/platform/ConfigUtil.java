/*
 * Where the mod's config files live: a folder named after the mod in the loader's config folder.
 * The folder may not exist yet; the readers create it when they write a file.
 */
package telrero.reterraforged.platform;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import telrero.reterraforged.RTFCommon;

public final class ConfigUtil {

	private ConfigUtil() {
	}

	public static Path rtf(String fileName) {
		return FMLPaths.CONFIGDIR.get().resolve(RTFCommon.MOD_ID).resolve(fileName);
	}
}
