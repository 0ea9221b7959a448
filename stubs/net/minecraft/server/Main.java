/*
 * Stand-in for Minecraft's dedicated server start: a world folder named "world" in the run
 * directory, the seed from server.properties (level-seed) or a random one, then a console that
 * reads one command a line from standard input, which the server thread runs in turn with the
 * tasks handed to it, and prints its feedback; "stop" ends it. A failure
 * of the server is written as a crash report into crash-reports/.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.CrashReport;
import net.minecraft.commands.CommandSourceStack;

public final class Main {
	private static final Logger LOGGER = LoggerFactory.getLogger("server");

	private Main() {}

	public static void main(String[] args) throws IOException, InterruptedException {
		MinecraftServer server = new MinecraftServer(Path.of("world"), seed(Path.of("server.properties")));
		LOGGER.info("Starting the server in {} with seed {}", server.getWorldFolder().toAbsolutePath(), server.getSeed());
		try {
			server.start();
			LOGGER.info("Done! The spawn is at {}. Type a command, or stop", server.overworld().getRespawnData().pos().toShortString());
			CommandSourceStack console = server.createCommandSourceStack(System.out::println);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			Thread.ofPlatform().daemon().name("Server console handler").start(() -> {
				try {
					for(String line; (line = in.readLine()) != null; ) {
						String command = line.strip();
						if(command.equals("stop")) break;
						if(!command.isEmpty()) server.execute(() -> server.getCommands().performPrefixedCommand(console, command));
					}
				} catch(IOException e) {
					LOGGER.error("Reading the console", e);
				}
				server.halt();
			});
			server.runTasks();
		} catch(RuntimeException | Error e) {
			CrashReport report = CrashReport.forThrowable(e, "Exception in server");
			Path file = Path.of("crash-reports", "crash-" + System.currentTimeMillis() + "-server.txt");
			report.saveToFile(file);
			LOGGER.error("{}\nThis crash report has been saved to: {}", report.getFriendlyReport(), file.toAbsolutePath());
			throw e;
		}
		LOGGER.info("Stopping the server");
		server.stop();
	}

	/** The level-seed of server.properties: a number as it is, other text by its hash, none random. */
	static long seed(Path properties) throws IOException {
		Properties values = new Properties();
		if(Files.exists(properties)) {
			try(Reader reader = Files.newBufferedReader(properties)) {
				values.load(reader);
			}
		}
		String seed = values.getProperty("level-seed", "").strip();
		if(seed.isEmpty()) return ThreadLocalRandom.current().nextLong();
		try {
			return Long.parseLong(seed);
		} catch(NumberFormatException e) {
			return seed.hashCode();
		}
	}
}
