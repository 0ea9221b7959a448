/*
 * Stand-in for Minecraft's server: a world folder, a seed, the overworld, nether and end levels
 * and the command dispatcher. As NeoForge does, it posts the command registration, level load and
 * server stopped events.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
	private final Path worldFolder;
	private final long seed;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Commands commands = new Commands();

	public MinecraftServer(Path worldFolder, long seed) {
		this.worldFolder = worldFolder;
		this.seed = seed;
	}

	public void start() {
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
		for(ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
			ServerLevel level = new ServerLevel(this, key);
			levels.put(key, level);
			NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
		}
	}

	public void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
	}

	public Path getWorldFolder() {
		return worldFolder;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldFolder.resolve(resource.id()).normalize();
	}

	public long getSeed() {
		return seed;
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public Iterable<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public Commands getCommands() {
		return commands;
	}

	/** A console source at the owners' permission level whose feedback goes to the given output. */
	public CommandSourceStack createCommandSourceStack(Consumer<String> output) {
		return new CommandSourceStack(this, Commands.LEVEL_OWNERS, output);
	}
}
