/*
 * Stand-in for Minecraft's CreateWorldScreen: the Game tab (the world's name, in a grid layout) and
 * the World tab (the seed, Customize), the datapacks chosen in a repository of a temporary pack
 * folder with the registries they load, and Create: the world folder saves/<name> (" (n)" added
 * while taken) gets the chosen file/ packs in its datapacks folder, and an integrated server (the
 * server stand-in) starts on it with the seed (a number as it is, other text by its hash, none random),
 * and the client's player joins it.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

import com.mojang.datafixers.util.Pair;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.players.NameAndId;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.DataPackConfig;
import net.minecraft.world.level.WorldDataConfiguration;

public class CreateWorldScreen extends Screen {
	private final Runnable onClose;
	private final WorldCreationUiState uiState;
	private Path packFolder;
	private PackRepository repository;
	private boolean worldTab;

	private CreateWorldScreen(Runnable onClose, WorldCreationContext settings) {
		super(Component.translatable("selectWorld.create"));
		this.onClose = onClose;
		this.uiState = new WorldCreationUiState(settings);
	}

	public static void openFresh(Minecraft minecraft, Runnable onClose) {
		PackRepository vanilla = new PackRepository(Path.of("."));
		vanilla.setSelected(List.of("vanilla"));
		minecraft.gui.setScreen(new CreateWorldScreen(onClose, load(vanilla)));
	}

	public WorldCreationUiState getUiState() {
		return uiState;
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.translatable("createWorld.tab.game.title"), button -> showTab(false)).bounds(width / 2 - 122, 4, 120, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("createWorld.tab.world.title"), button -> showTab(true)).bounds(width / 2 + 2, 4, 120, 20).build());
		GridLayout layout = new GridLayout();
		if(worldTab) {
			EditBox seed = new EditBox(font, 0, 0, 308, 20, Component.translatable("selectWorld.enterSeed"));
			seed.setValue(uiState.getSeed());
			seed.setResponder(uiState::setSeed);
			layout.addChild(seed, 0, 0, layout.newCellSettings());
			layout.addChild(Button.builder(Component.translatable("selectWorld.customizeType"), button -> customize()).width(308).build(), 1, 0, layout.newCellSettings());
		} else {
			EditBox name = new EditBox(font, 0, 0, 208, 20, Component.translatable("selectWorld.enterName"));
			name.setValue(uiState.getName());
			name.setResponder(uiState::setName);
			layout.addChild(name, 0, 0, layout.newCellSettings().alignHorizontallyCenter());
			createGameTab(layout);
		}
		layout.arrangeElements();
		layout.setX((width - layout.getWidth()) / 2);
		layout.setY(40);
		layout.arrangeElements();
		layout.visitChildren(child -> addRenderableWidget((AbstractWidget) child));
		addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> createWorld()).bounds(width / 2 - 155, height - 28, 150, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
	}

	private void showTab(boolean world) {
		worldTab = world;
		init(width, height);
	}

	/** The Game tab's rows below the name; none of the game's own here. */
	private void createGameTab(GridLayout layout) {}

	/** The World tab's Customize: no editor for the game's own world types here. */
	private void customize() {}

	@Override
	public void onClose() {
		onClose.run();
	}

	/** The pack folder of this screen and the repository of the packs in it, chosen as the configuration says. */
	public Pair<Path, PackRepository> getDataPackSelectionSettings(WorldDataConfiguration configuration) {
		if(repository == null) {
			try {
				packFolder = Files.createTempDirectory("mcworld-");
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
			repository = new PackRepository(packFolder);
			repository.reload();
			repository.setSelected(configuration.dataPacks().getEnabled());
		}
		return Pair.of(packFolder, repository);
	}

	/** Loads the registries of the repository's chosen packs as the screen's settings, then shows this screen again. */
	public void tryApplyNewDataPacks(PackRepository repository, boolean confirmed, Consumer<WorldDataConfiguration> callback) {
		WorldCreationContext settings = load(repository);
		uiState.setSettings(settings);
		callback.accept(settings.dataConfiguration());
		Minecraft.getInstance().gui.setScreen(this);
	}

	private static WorldCreationContext load(PackRepository repository) {
		List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRIES);
		List<HolderLookup.RegistryLookup<?>> context = new ArrayList<>(registries);
		RegistryDataLoader.load(new MultiPackResourceManager(repository.openSelected()), context, RegistryDataLoader.WORLDGEN_REGISTRIES).registries().forEach(registries::add);
		return new WorldCreationContext(new RegistryAccess.ImmutableRegistryAccess(registries), new WorldDataConfiguration(new DataPackConfig(repository.getSelectedIds(), List.of())));
	}

	private void createWorld() {
		Path saves = minecraft.gameDirectory.toPath().resolve("saves");
		Path free = saves.resolve(uiState.getName());
		for(int n = 1; Files.exists(free); n++) free = saves.resolve(uiState.getName() + " (" + n + ")");
		Path world = free;
		try {
			Files.createDirectories(world.resolve("datapacks"));
			for(String id : uiState.getSettings().dataConfiguration().dataPacks().getEnabled()) {
				if(id.startsWith("file/")) Files.copy(packFolder.resolve(id.substring(5)), world.resolve("datapacks").resolve(id.substring(5)));
			}
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		String text = uiState.getSeed().strip();
		long seed = text.isEmpty() ? ThreadLocalRandom.current().nextLong() : text.matches("-?\\d+") ? Long.parseLong(text) : text.hashCode();
		try {
			Files.writeString(world.resolve(WorldOpenFlows.SEED_FILE), Long.toString(seed));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		startIntegratedServer(minecraft, world, seed);
	}

	/** Starts an integrated server on the world folder with the seed, and places the client's player on it. */
	static void startIntegratedServer(Minecraft minecraft, Path world, long seed) {
		MinecraftServer server = new MinecraftServer(world, seed);
		minecraft.setSingleplayerServer(server);
		minecraft.gui.setScreen(null);
		Thread.ofPlatform().name("Server thread").start(() -> {
			try {
				server.start();
				LoggerFactory.getLogger("client").info("Integrated server started in {} with seed {}", world, seed);
				ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(new ClientPacketListener(minecraft));
				NameAndId name = new NameAndId(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
				server.execute(() -> server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), name, new PermissionSet(Commands.LEVEL_OWNERS), connection,
					message -> LoggerFactory.getLogger("client").info("[Chat] {}", message.getString()))));
				server.runTasks();
				server.stop();
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
	}
}
