/*
 * Stand-in for NeoForge's ModList: the loaded mods (those of the neoforge.mods.toml manifests on
 * the class path, and the game and the loader themselves) and their versions.
 */
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.SharedConstants;

public final class ModList {
	private static final Pattern MOD = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"\\s*\\R\\s*version\\s*=\\s*\"([^\"]+)\"");
	private static ModList instance;

	private final Map<String, String> versions = new LinkedHashMap<>();

	private ModList() {
		versions.put("minecraft", SharedConstants.VERSION_STRING);
		versions.put("neoforge", "stand-in");
		try {
			for (URL manifest : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
				try (InputStream in = manifest.openStream()) {
					Matcher mod = MOD.matcher(new String(in.readAllBytes()));
					while (mod.find()) {
						versions.put(mod.group(1), mod.group(2));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized ModList get() {
		if (instance == null) {
			instance = new ModList();
		}
		return instance;
	}

	public boolean isLoaded(String modId) {
		return versions.containsKey(modId);
	}

	/** The file of a loaded mod, or null. */
	public ModFileInfo getModFileById(String modId) {
		String version = versions.get(modId);
		return version == null ? null : () -> version;
	}

	public interface ModFileInfo {
		String versionString();
	}

	/** The container of a loaded mod, if it is loaded. */
	public Optional<ModContainer> getModContainerById(String modId) {
		return Optional.ofNullable(versions.get(modId)).map(version -> () -> () -> version);
	}

	public interface ModContainer {
		ModInfo getModInfo();
	}

	public interface ModInfo {
		String getVersion();
	}
}
