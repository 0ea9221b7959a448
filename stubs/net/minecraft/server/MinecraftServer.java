/*
 * Stand-in for Minecraft's server: a world folder, a seed, the packs (the game's data, then the
 * world's datapacks: folders or zip files in <world>/datapacks, by name), the registries loaded
 * from them (the block tags too, and the biome modifiers applied to the biomes), the overworld,
 * nether and end levels made from their level stems, the overworld's spawn, the command
 * dispatcher, the game rules and the players. As NeoForge does, it posts the command registration,
 * level load, spawn creation and server stopped events.
 */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MinecraftServer {
	/** How far, in chunks, the search for the spawn goes from the origin. */
	private static final int SPAWN_RADIUS = 64;

	private final Path worldFolder;
	private final long seed;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Map<String, String> gameRules = new ConcurrentHashMap<>();
	private final Commands commands = new Commands();
	private final PlayerList playerList = new PlayerList();
	private ResourceManager resourceManager;
	private RegistryAccess registryAccess;

	public MinecraftServer(Path worldFolder, long seed) {
		this.worldFolder = worldFolder;
		this.seed = seed;
	}

	@SuppressWarnings("unchecked")
	public void start() {
		resourceManager = new MultiPackResourceManager(packs());
		List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRIES);
		load(registries, RegistryDataLoader.WORLDGEN_REGISTRIES);
		load(registries, RegistryDataLoader.DIMENSION_REGISTRIES);
		registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
		RegistryDataLoader.loadTags(resourceManager, (MappedRegistry<Block>) BuiltInRegistries.BLOCK);
		RegistryDataLoader.loadTags(resourceManager, (MappedRegistry<Fluid>) BuiltInRegistries.FLUID);
		List<BiomeModifier> modifiers = registryAccess.lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS).listElements().<BiomeModifier>map(Holder::value).toList();
		registryAccess.lookupOrThrow(Registries.BIOME).listElements().forEach(biome -> biome.value().modifiableBiomeInfo().applyBiomeModifiers(biome, modifiers));
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
		Registry<LevelStem> stems = registryAccess.lookupOrThrow(Registries.LEVEL_STEM);
		for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
			LevelStem stem = stems.getValueOrThrow(ResourceKey.create(Registries.LEVEL_STEM, key.identifier()));
			ServerLevel level = new ServerLevel(this, key, stem);
			levels.put(key, level);
			NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
			if (key == Level.OVERWORLD) {
				setInitialSpawn(level);
			}
		}
	}

	/**
	 * The spawn of the world, picked once as the overworld is made and kept in its data: where a
	 * mod puts it (NeoForge's CreateSpawnPosition, cancelled), else the game's search, here plainly
	 * the dry land nearest the origin: ring by ring of chunks out to SPAWN_RADIUS, the chunk middle
	 * nearest the origin in the first ring whose top block is solid (not fluid); the origin's
	 * surface when no ring has one.
	 */
	private void setInitialSpawn(ServerLevel level) {
		if (NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(level)).isCanceled()) {
			return;
		}
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		RandomState random = level.getChunkSource().randomState();
		BlockPos spawn = new BlockPos(0, generator.getBaseHeight(0, 0, Heightmap.Types.WORLD_SURFACE_WG, level, random), 0);
		long nearest = Long.MAX_VALUE;
		for (int r = 0; r <= SPAWN_RADIUS && nearest == Long.MAX_VALUE; r++) {
			for (int x = -r; x <= r; x++) {
				for (int z = -r; z <= r; z++) {
					int blockX = x * 16 + 8, blockZ = z * 16 + 8;
					long distance = (long) blockX * blockX + (long) blockZ * blockZ;
					if (Math.max(Math.abs(x), Math.abs(z)) != r || distance >= nearest) {
						continue;
					}
					int top = generator.getBaseHeight(blockX, blockZ, Heightmap.Types.WORLD_SURFACE_WG, level, random);
					if (top == generator.getBaseHeight(blockX, blockZ, Heightmap.Types.OCEAN_FLOOR_WG, level, random)) {
						nearest = distance;
						spawn = new BlockPos(blockX, top, blockZ);
					}
				}
			}
		}
		level.setRespawnData(new LevelData.RespawnData(spawn));
	}

	private void load(List<Registry<?>> registries, List<RegistryDataLoader.RegistryData<?>> layer) {
		List<HolderLookup.RegistryLookup<?>> context = new ArrayList<>(registries);
		RegistryDataLoader.load(resourceManager, context, layer).registries().forEach(registries::add);
	}

	/** The game's data (the data folder beside the game's classes), then the world's datapacks by name. */
	private List<PackResources> packs() {
		List<PackResources> packs = new ArrayList<>();
		try {
			URL marker = MinecraftServer.class.getResource("/data/minecraft/dimension/overworld.json");
			packs.add(new PathPackResources("vanilla", Path.of(marker.toURI()).getParent().getParent().getParent().getParent()));
			Path datapacks = worldFolder.resolve("datapacks");
			if (Files.isDirectory(datapacks)) {
				try (Stream<Path> files = Files.list(datapacks)) {
					for (Path pack : files.sorted().toList()) {
						if (Files.isDirectory(pack)) {
							packs.add(new PathPackResources("file/" + pack.getFileName(), pack));
						} else if (pack.toString().endsWith(".zip")) {
							packs.add(new PathPackResources("file/" + pack.getFileName(), FileSystems.newFileSystem(pack).getPath("/")));
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return packs;
	}

	public void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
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

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	/** A dedicated server: the console's. */
	public boolean isDedicatedServer() {
		return true;
	}

	/** Whether the player owns a single player game: never, on a dedicated server. */
	public boolean isSingleplayerOwner(NameAndId player) {
		return false;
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

	/** The game rules set by the gamerule command, each rule's value by its name. */
	public Map<String, String> getGameRules() {
		return gameRules;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	/** A console source at the owners' permission level whose feedback goes to the given output. */
	public CommandSourceStack createCommandSourceStack(Consumer<String> output) {
		return new CommandSourceStack(this, Commands.LEVEL_OWNERS, output);
	}

	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private volatile Thread serverThread;
	private boolean running = true;

	/** The folder the server runs in, the one that holds the world folder. */
	public Path getServerDirectory() {
		return worldFolder.toAbsolutePath().getParent();
	}

	/** Runs a task on the server thread: at once when called there, else in turn in its loop. */
	public void execute(Runnable task) {
		if (Thread.currentThread() == serverThread) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	public CompletableFuture<Void> submit(Runnable task) {
		return CompletableFuture.runAsync(task, this::execute);
	}

	public <V> CompletableFuture<V> submit(Supplier<V> task) {
		return CompletableFuture.supplyAsync(task, this::execute);
	}

	/** The server thread's loop: the calling thread runs the tasks in turn, and ticks the levels 20 times a second, until halt is asked. */
	public void runTasks() throws InterruptedException {
		serverThread = Thread.currentThread();
		long nextTick = System.nanoTime();
		while (running) {
			Runnable task = tasks.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
			if (task != null) {
				task.run();
			} else {
				long end = nextTick = System.nanoTime() + 50_000_000;
				levels.values().forEach(level -> level.tick(() -> System.nanoTime() < end));
			}
		}
	}

	/** Ends the loop of runTasks once the tasks before this call have run. */
	public void halt() {
		tasks.add(() -> running = false);
	}

	/** The registries by layer: the game's own, those read from the datapacks, the dimensions. */
	public LayeredRegistryAccess<RegistryLayer> registries() {
		Map<RegistryLayer, List<Registry<?>>> layers = registryAccess.registries().collect(Collectors.groupingBy(registry -> BuiltInRegistries.REGISTRIES.contains(registry) ? RegistryLayer.STATIC
			: RegistryDataLoader.DIMENSION_REGISTRIES.stream().anyMatch(data -> data.key().equals(registry.key())) ? RegistryLayer.DIMENSIONS : RegistryLayer.WORLDGEN));
		return new LayeredRegistryAccess<>(List.of(RegistryLayer.values()), layers);
	}
}
