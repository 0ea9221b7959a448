/*
 * Stand-in for Minecraft's CrashReport: what the game writes when it fails, the failure's title and
 * stack trace, then the system details, with those the loader's mods add (CrashReportCallables).
 */
package net.minecraft;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.CrashReportCallables;

public class CrashReport {
	private final String title;
	private final Throwable exception;

	public CrashReport(String title, Throwable exception) {
		this.title = title;
		this.exception = exception;
	}

	public static CrashReport forThrowable(Throwable exception, String title) {
		return new CrashReport(title, exception);
	}

	public String getFriendlyReport() {
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		// Only the title, stack trace, game version and the mods' details go in; Minecraft's
		// report also has a comment line, the time and a detailed walkthrough.
		StringBuilder report = new StringBuilder("---- Minecraft Crash Report ----\n\nDescription: ").append(title).append("\n\n").append(trace)
			.append("\n-- System Details --\nDetails:\n\tMinecraft Version: ").append(SharedConstants.VERSION_STRING);
		for (CrashReportCallables.Detail detail : CrashReportCallables.allCrashCallables()) {
			String text;
			try {
				text = detail.text().get();
			} catch (Throwable t) {
				text = "~~ERROR~~ " + t;
			}
			report.append("\n\t").append(detail.header()).append(": ").append(text);
		}
		return report.append('\n').toString();
	}

	public void saveToFile(Path file) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, getFriendlyReport());
	}
}
