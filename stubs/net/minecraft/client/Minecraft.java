/*
 * Stand-in for Minecraft's client: the one instance of the game's client, the level it shows and its
 * player (none out of a world), the screen over it, and a tick loop that runs the tasks handed to
 * the client (in order, one tick later), ticks the screen and the renderer, posts NeoForge's client
 * tick event and draws a frame, 20 times a second until stop; leaving a world.
 */
package net.minecraft.client;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class Minecraft implements Executor {
	private static final Minecraft INSTANCE = new Minecraft();

	public volatile ClientLevel level;
	public volatile LocalPlayer player;
	public final Font font = new Font();
	public final Gui gui = new Gui(this);
	public final File gameDirectory = new File(".");
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	public final Options options = new Options();
	public final MouseHandler mouseHandler = new MouseHandler();
	public final GameRenderer gameRenderer = new GameRenderer(this);
	private final Window window = new Window();
	private final SoundManager soundManager = new SoundManager();
	private final TextureManager textureManager = new TextureManager();
	private final ToastManager toastManager = new ToastManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private volatile boolean running = true;
	private volatile MinecraftServer server;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for(int n = tasks.size(); n > 0; n--) tasks.poll().run();
		if(gui.screen() != null) gui.screen().tick();
		toastManager.tick();
		gameRenderer.tick();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	/**
	 * Leaves the world: NeoForge's logging-out event, the level's chunks unloaded, the player off
	 * the integrated server, which then stops.
	 */
	public void disconnect() {
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		ClientLevel left = level;
		if(left != null) {
			for(ChunkPos pos : List.copyOf(left.getChunkSource().positions())) NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(left.getChunkSource().drop(pos), left));
		}
		MinecraftServer integrated = server;
		if(integrated != null) {
			UUID id = player == null ? null : player.getUUID();
			integrated.execute(() -> {
				ServerPlayer serverPlayer = integrated.getPlayerList().getPlayer(id);
				if(serverPlayer != null) integrated.getPlayerList().remove(serverPlayer);
			});
			integrated.halt();
		}
		level = null;
		player = null;
		server = null;
	}

	/** Ticks and draws a frame until stop is asked. */
	public void run() throws InterruptedException {
		while(running) {
			long start = System.nanoTime();
			runTick();
			Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
		}
	}

	/** One pass of the game loop: a tick, then a frame drawn. */
	public void runTick() {
		tick();
		gameRenderer.mainRenderTarget().frame();
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** What the screen draws now, with the mouse at the point. */
	public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(font);
		if(gui.screen() != null) {
			gui.screen().extractRenderState(graphics, mouseX, mouseY, 0F);
			gui.screen().extractTooltip(graphics, mouseX, mouseY);
		}
		toastManager.extractRenderState(graphics, font, Gui.WIDTH);
		return graphics;
	}

	public WorldOpenFlows createWorldOpenFlows() {
		return new WorldOpenFlows(this);
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public Window getWindow() {
		return window;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public ToastManager getToastManager() {
		return toastManager;
	}

	public MinecraftServer getSingleplayerServer() {
		return server;
	}

	public void setSingleplayerServer(MinecraftServer server) {
		this.server = server;
	}
}
