/*
 * Builds a plain-text summary of a world's seed, preset and non-default settings, and detects
 * which mod loader and mod version are running. The version lookup tries Fabric first, then
 * NeoForge through reflection, and falls back to "unknown". Each probe swallows its own failures,
 * so a missing loader yields an empty result instead of an exception.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

import telrero.reterraforged.RTFCommon;

public final class CopyWorldInfo {

	private CopyWorldInfo() {
	}

	/**
	 * differences must not be null. With two entries, the output ends with "Settings that differ
	 * from Default (2):" followed by each line indented two spaces, and every line, including the
	 * last, ends in a newline.
	 */
	public static String text(String modVersion, String loader, long seed, String presetName, String source, List<String> differences) {
		StringBuilder text = new StringBuilder();
		text.append("ReTerraForged ").append(modVersion).append(" (").append(loader).append(")\n");
		text.append("Seed: ").append(seed).append('\n');
		text.append("Preset: ").append(presetName).append(" (").append(source).append(")\n");
		if (differences.isEmpty()) {
			text.append("Settings: same as Default\n");
		} else {
			text.append("Settings that differ from Default (").append(differences.size()).append("):\n");
			for (String line : differences) {
				text.append("  ").append(line).append('\n');
			}
		}
		return text.toString();
	}

	public static String modVersion() {
		// Optional.or calls neoForgeVersion only when the Fabric lookup came back empty.
		return fabricVersion()
			.or(CopyWorldInfo::neoForgeVersion)
			.orElse("unknown");
	}

	public static String loader() {
		try {
			// Passing false checks only that the class is present, without running its static
			// initialisation.
			Class.forName("net.neoforged.fml.ModList", false, CopyWorldInfo.class.getClassLoader());
			return "NeoForge";
		} catch (ClassNotFoundException | LinkageError e) {
			// Any lookup failure is reported as Fabric, so no third loader is ever returned.
			return "Fabric";
		}
	}

	private static Optional<String> fabricVersion() {
		try {
			return Fabric.version();
		} catch (RuntimeException | LinkageError e) {
			return Optional.empty();
		}
	}

	// NeoForge is reached via reflection so this class loads without it on the classpath
	private static Optional<String> neoForgeVersion() {
		try {
			// ModList.get is static, which is why invoke receives a null target.
			Object modList = Class.forName("net.neoforged.fml.ModList").getMethod("get").invoke(null);
			Optional<?> container = (Optional<?>) modList.getClass().getMethod("getModContainerById", String.class).invoke(modList, RTFCommon.MOD_ID);
			if (container.isEmpty()) {
				return Optional.empty();
			}
			Object info = call(container.get(), "getModInfo");
			// String.valueOf turns a null version into the text "null" instead of throwing.
			return Optional.of(String.valueOf(call(info, "getVersion")));
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			return Optional.empty();
		}
	}

	// Kept in its own class so Fabric types are only resolved when this is called
	private static final class Fabric {

		private static Optional<String> version() {
			return FabricLoader.getInstance().getModContainer(RTFCommon.MOD_ID).map(mod -> mod.getMetadata().getVersion().getFriendlyString());
		}
	}

	// Prefers interface methods, since the implementing class may not be accessible
	private static Object call(Object target, String name) throws ReflectiveOperationException {
		// Starts at the concrete class and climbs its superclasses, but checks only the interfaces
		// each class declares directly; the first one with a public no-argument method of this
		// name wins.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Class<?> iface : type.getInterfaces()) {
				try {
					return iface.getMethod(name).invoke(target);
				} catch (NoSuchMethodException ignored) {
				}
			}
		}
		// Reached when no interface has the method. An access failure here surfaces as a
		// ReflectiveOperationException, which neoForgeVersion catches.
		return target.getClass().getMethod(name).invoke(target);
	}

}
