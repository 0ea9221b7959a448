/*
 * Drives a scripted client session one step per client tick. tick picks the mode from the
 * rtf.clienttest property: the GUI test, the widget test, or run for a named world. Any throwable
 * is logged and stops the client. run is a state machine over the static step and wait counters,
 * and next moves to the following step after a given number of idle ticks. The early steps open
 * the create-world flow, press through the first preset, screenshot the result and check a preset
 * save round trip, then open the named world. findSpots then computes camera positions on the
 * server thread, and the later steps teleport to each one and screenshot it.
 */
package telrero.reterraforged.client;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetListPage;
import telrero.reterraforged.client.gui.widget.WidgetList;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;

/**
 * Scripted client run, chosen by the {@code rtf.clienttest} property: the GUI or
 * widget checks, or a tour of the named world that saves screenshots of chosen spots.
 * One step per tick, with a wait between steps.
 */
public final class RTFClientTest {
	/**
	 * Null or empty turns the whole test off; "gui" and "widgets" pick the other tests, and any
	 * other value is the save name opened in step 4.
	 */
	private static final String WORLD = System.getProperty("rtf.clienttest");

	/** Lower camera angles and a later time of day for the captures. */
	private static final boolean SHOWCASE = Boolean.getBoolean("rtf.showcase");

	/** The Enter key, passed to the pressed widgets. */
	private static final int GLFW_ENTER = 257;

	/**
	 * One shared Enter key event, used for every simulated button and list-entry press.
	 */
	private static final KeyEvent PRESS = new KeyEvent(GLFW_ENTER, 0, 0);

	/** Extra biome ids to survey, comma separated. */
	private static final String BIOMES = System.getProperty("rtf.clientbiomes", "");

	/** Extra spots to survey, "x,z" or "x,z,distance,pitch", separated by ';'. */
	private static final String SPOTS = System.getProperty("rtf.clientspots", "");

	/**
	 * Current case of run's switch; from 6 upward it also indexes spots, two steps per spot.
	 */
	private static int step;
	/**
	 * Ticks still to idle; run only counts it down until it reaches zero, so no step runs during a
	 * wait.
	 */
	private static int wait;
	/**
	 * Number of screenshots requested so far, reported when the tour ends.
	 */
	private static int shot;

	/** Camera x, y, z, yaw and pitch of each screenshot, found on the server thread. */
	private static float[][] spots;
	/**
	 * Parallel to spots: names[i] is the file suffix for spots[i]; findSpots sets both together.
	 */
	private static String[] names;

	/**
	 * Created once in step 5 and then polled every tick until the server thread has finished
	 * findSpots.
	 */
	private static CompletableFuture<float[][]> search;

	private RTFClientTest() {}

	public static void tick(Minecraft mc) {
		if (WORLD == null || WORLD.isEmpty()) {
			return;
		}
		try {
			if (WORLD.equals("gui")) {
				RTFGuiTest.tick(mc);
			} else if (WORLD.equals("widgets")) {
				RTFWidgetTest.tick(mc);
			} else {
				run(mc);
			}
		} catch (Throwable t) {
			RTFCommon.LOGGER.error("[RTF clienttest] failed", t);
			mc.stop();
		}
	}

	private static void run(Minecraft mc) {
		if (wait > 0) {
			wait--;
			return;
		}
		switch (step) {
			case 0 -> {
				// Step 0 does not advance until the title screen shows; the render distance is set
				// before the new world screen opens.
				if (mc.gui.screen() instanceof TitleScreen title) {
					mc.options.renderDistance().set(16);
					CreateWorldScreen.openFresh(mc, () -> mc.gui.setScreen(title));
					next(60);
				} else if (mc.gui.screen() != null && mc.gui.screen().getClass().getSimpleName().equals("LoadingErrorScreen")) {
					// Leave a resource loading error for the title screen.
					mc.gui.setScreen(new TitleScreen());
				}
			}
			case 1 -> {
				// Polled until the create-world screen is up and no export is running on it.
				if (mc.gui.screen() instanceof CreateWorldScreen create && !RTFCreateWorld.isExporting(create)) {
					mc.gui.setScreen(new PresetConfigScreen(create));
					next(40);
				}
			}
			case 2 -> {
				if (mc.gui.screen() instanceof PresetConfigScreen screen) {
					if (selectFirstPreset(screen)) {
						screen.nextButton.onPress(PRESS);
					} else {
						RTFCommon.LOGGER.warn("[RTF clienttest] no preset in the list");
					}
				}
				// Advances even when the screen is missing or has no preset, so a bad page cannot
				// stall the run.
				next(200);
			}
			case 3 -> {
				// Captures whatever screen the next button led to, 200 ticks after the press.
				shoot(mc, "preset-screen");
				mc.gui.setScreen(new TitleScreen());
				checkPresetSave();
				next(20);
			}
			case 4 -> {
				// The failure callback stops the client, so a wrong save name ends the run.
				mc.createWorldOpenFlows().openWorld(WORLD, () -> {
					RTFCommon.LOGGER.error("[RTF clienttest] could not open world {}", WORLD);
					mc.stop();
				});
				next(20);
			}
			case 5 -> {
				// Until the player exists, any confirmation dialog on the way in is pressed every
				// 10 ticks without advancing the step.
				if (mc.player == null) {
					confirm(mc.gui.screen());
					wait = 10;
					return;
				}
				if (search == null) {
					MinecraftServer server = mc.getSingleplayerServer();
					// The search is submitted to the server, because findSpots queries the server
					// level and its chunk generator.
					search = server.submit(() -> findSpots(server));
				}
				if (!search.isDone()) {
					return;
				}
				// The future is done at this point, so join returns at once.
				spots = search.join();
				command(mc, "gamemode spectator");
				command(mc, SHOWCASE ? "time set 10500" : "time set 6000");
				command(mc, "weather clear");
				command(mc, "gamerule doDaylightCycle false");
				command(mc, "gamerule advance_time false");
				// toggle flips the HUD state, so it is only called while the HUD is visible.
				if (!mc.gui.hud.isHidden()) {
					mc.gui.hud.toggle();
				}
				mc.options.cloudStatus().set(CloudStatus.OFF);
				next(20);
			}
			default -> {
				// Even i teleports to spots[i / 2] and odd i screenshots it; for example step 9
				// gives i = 3 and saves names[1], "desert". The run stops once i reaches twice the
				// spot count.
				int i = step - 6;
				if (i < spots.length * 2) {
					float[] spot = spots[i / 2];
					if (i % 2 == 0) {
						// Locale.ROOT keeps a dot as the decimal separator, so the command parses
						// whatever the system locale is.
						command(mc, String.format(Locale.ROOT, "tp @s %.1f %.1f %.1f %.1f %.1f", spot[0], spot[1], spot[2], spot[3], spot[4]));
						// Give the terrain time to load around the new position.
						next(500);
					} else {
						shoot(mc, names[i / 2]);
						next(20);
					}
				} else {
					RTFCommon.LOGGER.info("[RTF clienttest] done, {} screenshots", shot);
					mc.stop();
				}
			}
		}
	}

	private static void next(int ticks) {
		step++;
		wait = ticks;
	}

	private static void shoot(Minecraft mc, String name) {
		// Writes "rtf-" + name + ".png" through the game directory from the main render target;
		// the callback only logs the resulting message.
		Screenshot.grab(
			mc.gameDirectory,
			"rtf-" + name + ".png",
			mc.gameRenderer.mainRenderTarget(),
			1,
			message -> RTFCommon.LOGGER.info("[RTF clienttest] {}", message.getString())
		);
		shot++;
	}

	/** Saves a preset, then checks that it reads back and that no temporary file is left. */
	private static void checkPresetSave() {
		PresetListPage.PresetEntry entry = new PresetListPage.PresetEntry(Component.literal("rtf-clienttest-save"), Presets.makeLegacyDefault(), false, b -> {});
		Path path = entry.getPath();
		try {
			entry.save();
			// Checks for a "<name>.tmp" sibling of the saved file; one left behind counts as a
			// failure.
			boolean temp = Files.exists(path.resolveSibling(path.getFileName() + ".tmp"));
			try (Reader reader = Files.newBufferedReader(path)) {
				// The preset passes only if DIRECT_CODEC decodes the saved JSON into a result.
				boolean read = Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).result().isPresent();
				if (read && !temp) {
					RTFCommon.LOGGER.info("[RTF clienttest] preset save PASS ({} bytes)", Files.size(path));
				} else {
					RTFCommon.LOGGER.error("[RTF clienttest] preset save FAIL: read back {}, temporary file left {}", read, temp);
				}
			}
			Files.deleteIfExists(path);
		} catch (Exception e) {
			RTFCommon.LOGGER.error("[RTF clienttest] preset save FAIL", e);
		}
	}

	/** Select the first preset row, as a click would. The list is found on the page,
	 *  whatever the layout. */
	private static boolean selectFirstPreset(Screen screen) {
		for (GuiEventListener child : screen.children()) {
			// Each list among the screen's children is tried in turn, and the first list holding a
			// preset entry wins.
			if (child instanceof WidgetList<?> list && selectFirstPreset(list)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Generic in T so that setSelected accepts the list's own entry type.
	 */
	private static <T extends AbstractWidget> boolean selectFirstPreset(WidgetList<T> list) {
		for (WidgetList.Entry<T> entry : list.children()) {
			if (entry.getWidget() instanceof PresetListPage.PresetEntry preset) {
				// The row is selected before the entry is pressed, in the order a mouse click
				// would do it.
				list.setSelected(entry);
				preset.onPress(PRESS);
				return true;
			}
		}
		return false;
	}

	/** Presses the first button labelled with one of {@link #CONFIRM_KEYS}, to get
	 *  past vanilla confirmation dialogs. */
	static void confirm(Screen screen) {
		if (screen == null) {
			return;
		}
		for (GuiEventListener child : screen.children()) {
			// Buttons are matched by translation key rather than visible text, so the match holds
			// in any language.
			if (child instanceof Button button
				&& button.getMessage().getContents() instanceof TranslatableContents contents
				&& CONFIRM_KEYS.contains(contents.getKey())) {
				RTFCommon.LOGGER.info("[RTF clienttest] pressing {} on {}", contents.getKey(), screen.getClass().getSimpleName());
				button.onPress(PRESS);
				return;
			}
		}
	}

	private static final Set<String> CONFIRM_KEYS = Set.of("gui.proceed", "gui.yes", "gui.continue", "selectWorld.backupJoinSkipButton");

	/** Runs a command on the server thread as the player, with owner permission. */
	private static void command(Minecraft mc, String command) {
		MinecraftServer server = mc.getSingleplayerServer();
		// Queued on the server thread. The player is found by the client player's UUID, so
		// mc.player must be set; step 5 guarantees that before it sends any command.
		server.execute(() -> {
			ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
			// Owner permission lets gamemode, time and gamerule commands succeed whatever the
			// player's own level.
			server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(LevelBasedPermissionSet.OWNER), command);
		});
	}

	/**
	 * Returns the camera spots and, as a side effect, fills names. The order of list and named
	 * must stay in step, because run pairs them by index.
	 */
	private static float[][] findSpots(MinecraftServer server) {
		ServerLevel level = server.overworld();
		ChunkGenerator gen = level.getChunkSource().getGenerator();
		RandomState rs = level.getChunkSource().randomState();
		BlockPos spawn = level.getRespawnData().pos();

		// The highest point on a grid around the spawn.
		int bestX = spawn.getX();
		int bestZ = spawn.getZ();
		int bestY = Integer.MIN_VALUE;
		// 49 by 49 samples, 64 blocks apart, out to 1536 blocks from spawn. The strict > keeps the
		// first of equal heights.
		for (int x = -1536; x <= 1536; x += 64) {
			for (int z = -1536; z <= 1536; z += 64) {
				int y = gen.getBaseHeight(spawn.getX() + x, spawn.getZ() + z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
				if (y > bestY) {
					bestY = y;
					bestX = spawn.getX() + x;
					bestZ = spawn.getZ() + z;
				}
			}
		}
		RTFCommon.LOGGER.info("[RTF clienttest] highest point {} {} {}", bestX, bestY, bestZ);

		float[] mountains = SHOWCASE ? lookAt(bestX, bestY, bestZ, 300, 4) : lookAt(bestX, bestY, bestZ, 160, 25);
		float[] desert = biomeSpot(level, spawn, Biomes.DESERT);
		float[] river = biomeSpot(level, spawn, Biomes.RIVER);
		// The spawn area seen from above and to the south.
		int sy = gen.getBaseHeight(spawn.getX(), spawn.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, rs);
		// 160 blocks south of spawn with yaw 180, so the camera faces back toward spawn; the
		// height is capped at nine below the world's top.
		float[] overview = {spawn.getX(), Math.min(sy + (SHOWCASE ? 40 : 80), level.getMaxY() - 9), spawn.getZ() + 160, 180, SHOWCASE ? 12 : 30};
		// The nearest village, or the overview if there is none.
		float[] village = overview;
		BlockPos villagePos = level.findNearestMapStructure(StructureTags.VILLAGE, spawn, 100, false);
		if (villagePos != null) {
			int vy = gen.getBaseHeight(villagePos.getX(), villagePos.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, rs);
			RTFCommon.LOGGER.info("[RTF clienttest] village at {} {} {}", villagePos.getX(), vy, villagePos.getZ());
			village = lookAt(villagePos.getX(), vy, villagePos.getZ(), 70, 40);
		}

		// A missing desert or river falls back to the overview, so the five fixed names always
		// match five spots.
		List<float[]> list = new ArrayList<>(List.of(mountains, desert != null ? desert : overview, river != null ? river : overview, overview, village));
		List<String> named = new ArrayList<>(List.of("mountains", "desert", "river", "overview", "village"));
		// An empty property splits into a single blank entry, which is skipped. Biomes that are
		// not found add neither a spot nor a name.
		for (String id : BIOMES.split(",")) {
			if (id.isBlank()) {
				continue;
			}
			// A malformed id throws here; the exception reaches tick through the future's join and
			// stops the client.
			float[] spot = biomeSpot(level, spawn, ResourceKey.create(Registries.BIOME, Identifier.parse(id.trim())));
			if (spot != null) {
				list.add(spot);
				// For example "minecraft:jungle" becomes the file suffix "minecraft-jungle".
				named.add(id.trim().replace(':', '-'));
			}
		}
		for (String spot : SPOTS.split(";")) {
			String[] xz = spot.trim().split(",");
			// Entries with any other part count, including the empty one from an unset property,
			// are skipped.
			if (xz.length != 2 && xz.length != 4) {
				continue;
			}
			int x = Integer.parseInt(xz[0]);
			int z = Integer.parseInt(xz[1]);
			int y = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
			// Two-part entries use a distance of 40 blocks and a pitch of 50 degrees.
			list.add(xz.length == 4 ? lookAt(x, y, z, Integer.parseInt(xz[2]), Float.parseFloat(xz[3])) : lookAt(x, y, z, 40, 50));
			named.add("spot_" + x + "_" + z);
		}
		names = named.toArray(String[]::new);
		return list.toArray(float[][]::new);
	}

	private static float[] biomeSpot(ServerLevel level, BlockPos origin, ResourceKey<Biome> biome) {
		// Searches outward from the origin's column at sea level plus 8; a null result means no
		// match within range, and the caller then uses the overview spot.
		Pair<BlockPos, Holder<Biome>> found = level.findClosestBiome3d(b -> b.is(biome), origin.atY(level.getSeaLevel() + 8), 6400, 32, 4096);
		if (found == null) {
			RTFCommon.LOGGER.warn("[RTF clienttest] no {} found", biome.identifier());
			return null;
		}
		BlockPos pos = found.getFirst();
		ChunkGenerator gen = level.getChunkSource().getGenerator();
		// The height comes from the generator's heightmap, so the surveyed chunk does not need to
		// be loaded.
		int y = gen.getBaseHeight(pos.getX(), pos.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, level.getChunkSource().randomState());
		RTFCommon.LOGGER.info("[RTF clienttest] {} at {} {} {}", biome.identifier(), pos.getX(), y, pos.getZ());
		return SHOWCASE ? lookAt(pos.getX(), y, pos.getZ(), 120, 18) : lookAt(pos.getX(), y, pos.getZ(), 70, 35);
	}

	/** The spot standing {@code distance} blocks behind the surveyed point, looking at it. */
	private static float[] lookAt(int x, int y, int z, int distance, float pitch) {
		// The height is distance times tan(pitch). For example, distance 160 and pitch 25 give
		// about 160 × 0.466 ≈ 74.6 blocks above y. The camera is placed distance blocks south at
		// yaw 180, so it looks down at the point. The x value is offset by 0.5 to centre on the
		// block, and y is capped at 310.
		float height = distance * Mth.sin(pitch * Mth.DEG_TO_RAD) / Mth.cos(pitch * Mth.DEG_TO_RAD);
		return new float[] {x + 0.5f, Math.min(y + height, 310f), z + distance, 180, pitch};
	}
}
