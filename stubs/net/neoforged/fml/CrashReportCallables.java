/* Stand-in for NeoForge's CrashReportCallables: the details mods add to every crash report. */
package net.neoforged.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public final class CrashReportCallables {
	private static final List<Detail> DETAILS = new CopyOnWriteArrayList<>();

	private CrashReportCallables() {}

	public record Detail(String header, Supplier<String> text) {
	}

	public static void registerCrashCallable(String header, Supplier<String> text) {
		DETAILS.add(new Detail(header, text));
	}

	public static List<Detail> allCrashCallables() {
		return DETAILS;
	}
}
