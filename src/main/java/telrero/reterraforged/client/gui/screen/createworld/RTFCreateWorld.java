/*
 * Adds RTF controls to the create world screen and turns a Preset into a datapack zip that the
 * screen loads. apply first asks the screen's AppliedExport whether anything changed. When nothing
 * has, it only records the name and preset. Otherwise it deletes the previous own zips, shows a
 * waiting screen and submits the export to the screen's LatestTask. The callback reloads the
 * repository, enables the new pack, records the export and asks the screen to apply the packs.
 * disable cancels, forgets the record and removes own zips. All per-screen state sits in
 * weak-keyed maps and sets.
 */
package telrero.reterraforged.client.gui.screen.createworld;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.client.gui.Toasts;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;
import telrero.reterraforged.concurrent.LatestTask;
import telrero.reterraforged.data.worldgen.PresetExport;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.registries.RTFRegistries;

/**
 * Produces the preset dataPack that describes an RTF world. The preset is exported as a datapack zip
 * through {@link PresetExport} and added as a {@code file/} pack, one file per apply. Removal only
 * ever touches RTF packs.
 *
 * <p>The export runs on a worker and its result is applied only while the waiting screen it opened
 * is still shown.
 */
public final class RTFCreateWorld {
	/**
	 * Base of every exported zip name; apply appends a dash, a counter value and ".zip".
	 */
	public static final String PACK_NAME = "reterraforged-preset";
	private static final String PACK_PREFIX = "file/";
	/** Zips written by an apply, one per preset applied. */
	private static final Pattern OWN_PACK = Pattern.compile("^reterraforged-preset-\\d+\\.zip$");
	/** Partial exports (".zip.tmp") left in the pack folder. */
	private static final Pattern OWN_TEMP = Pattern.compile("^reterraforged-preset-\\d+\\.zip\\.tmp$");

	private static final String PREPARING = "createWorld.preparing";

	/**
	 * Shared by all screens and never reset, so within one run each export gets a new file name;
	 * the third apply, for example, writes reterraforged-preset-3.zip.
	 */
	private static final AtomicInteger APPLIED = new AtomicInteger();

	/**
	 * Name and preset last applied on each screen; enable reuses them, and presetName prefers them
	 * over the pack id.
	 */
	private static final Map<CreateWorldScreen, Pair<Component, Preset>> APPLIED_PRESETS = new WeakHashMap<>();

	/**
	 * Screens whose onInit has already run once.
	 */
	private static final Set<CreateWorldScreen> INITIALIZED = Collections.newSetFromMap(new WeakHashMap<CreateWorldScreen, Boolean>());

	/** One task per screen, so a newer selection cancels the one that is still running. */
	private static final Map<CreateWorldScreen, LatestTask<Path>> EXPORTS = new WeakHashMap<>();

	private static final Map<CreateWorldScreen, AppliedExport> APPLIED_EXPORTS = new WeakHashMap<>();

	/** Screens whose last apply was detected as unchanged and therefore not re-exported. */
	private static final Set<CreateWorldScreen> SKIPPED = Collections.newSetFromMap(new WeakHashMap<CreateWorldScreen, Boolean>());

	/** Set before a fresh create world screen is opened; consumed by the first {@link #onInit} of a screen. */
	private static boolean freshPending;

	private RTFCreateWorld() {
	}

	public static void markFresh() {
		freshPending = true;
	}

	public static void markExisting() {
		freshPending = false;
	}

	/**
	 * Runs on create world screen initialization, acting only once per screen. A fresh screen begins
	 * with RTF enabled; an existing profile's screen is left as it is. The enable is posted to the
	 * client queue instead of running inside {@code init}.
	 */
	public static void onInit(CreateWorldScreen screen) {
		// add returns false for a screen already seen, so a later init of the same screen changes
		// nothing.
		if (!INITIALIZED.add(screen)) {
			return;
		}

		boolean fresh = freshPending;
		// The flag is consumed here, so it only ever affects the next screen that initializes.
		freshPending = false;

		if (fresh && !isEnabled(screen)) {
			Minecraft.getInstance().execute(() -> {
				enable(screen);
			});
		}
	}

	public static boolean isEnabled(CreateWorldScreen screen) {
		// A missing preset registry counts as disabled; otherwise RTF is on exactly when that
		// registry holds Preset.KEY.
		return screen.getUiState()
			.getSettings()
			.worldgenLoadContext()
			.lookup(RTFRegistries.PRESET)
			.map(registry -> registry.containsKey(Preset.KEY))
			.orElse(false);
	}

	/**
	 * True while the last apply's export is still running.
	 */
	public static boolean isExporting(CreateWorldScreen screen) {
		LatestTask<Path> task = EXPORTS.get(screen);
		return task != null && task.isBusy();
	}

	/**
	 * True when the last apply detected an unchanged selection and skipped the re-export.
	 */
	public static boolean lastApplySkipped(CreateWorldScreen screen) {
		return SKIPPED.contains(screen);
	}

	public static Component presetName(CreateWorldScreen screen) {
		Pair<Component, Preset> applied = APPLIED_PRESETS.get(screen);
		if (applied != null) {
			return applied.getFirst();
		}
		// Falls back to the last enabled file/ pack, with the prefix stripped:
		// "file/reterraforged-preset-2.zip" shows as "reterraforged-preset-2.zip". Any file/ pack
		// qualifies, and when there is none the default name is used.
		return screen.getUiState()
			.getSettings()
			.dataConfiguration()
			.dataPacks()
			.getEnabled()
			.stream()
			.filter(id -> id.startsWith(PACK_PREFIX))
			.reduce((a, b) -> b)
			.<Component>map(id -> Component.literal(id.substring(PACK_PREFIX.length())))
			.orElseGet(RTFCreateWorld::defaultName);
	}

	private static Component defaultName() {
		return Component.translatable(RTFTranslationKeys.GUI_DEFAULT_PRESET_NAME);
	}

	public static void enable(CreateWorldScreen screen) {
		// Without an earlier apply, the default name and Presets.makeDefault are used. Errors
		// thrown by apply go to Toasts.tryOrToast with the apply-failed key.
		Pair<Component, Preset> applied = APPLIED_PRESETS.get(screen);
		Toasts.tryOrToast(RTFTranslationKeys.GUI_CREATE_WORLD_APPLY_FAILED, () -> {
			apply(screen,
				applied != null ? applied.getFirst() : defaultName(),
				applied != null ? applied.getSecond() : Presets.makeDefault()
			);
		});
	}

	public static void apply(CreateWorldScreen screen, Component name, Preset preset) throws IOException {
		Minecraft minecraft = Minecraft.getInstance();
		WorldCreationContext settings = screen.getUiState().getSettings();
		Pair<Path, PackRepository> path = screen.getDataPackSelectionSettings(settings.dataConfiguration());
		Path folder = path.getFirst();
		PackRepository repository = path.getSecond();
		String presetName = name.getString();
		RegistryAccess registries = settings.worldgenLoadContext();
		// Snapshot taken before the new pack is added; AppliedExport keeps only its non-own
		// entries.
		List<String> enabledBefore = List.copyOf(settings.dataConfiguration().dataPacks().getEnabled());
		String presetJson = encode(preset);
		AppliedExport applied = appliedExport(screen);

		// The predicate strips "file/" from the pack id to find the zip inside the pack folder.
		if (applied.isCurrent(presetJson, presetName, registries, enabledBefore,
			id -> Files.isRegularFile(folder.resolve(id.substring(PACK_PREFIX.length()))))) {
			/* Same preset, name and selected packs as the result of the last apply: a re-export
			   would rebuild an identical zip. */
			APPLIED_PRESETS.put(screen, Pair.of(name, preset));
			SKIPPED.add(screen);
			return;
		}
		// Cleared because this apply goes on to export.
		SKIPPED.remove(screen);
		/* Everything about the previous export is stale from this point on; a successful export
		   records it again in the callback below, a failed or cancelled one cannot. */
		applied.forget();

		/* Only own RTF packs are removed: other packs in the shared directory are never touched. */
		removePacks(folder, repository);

		// Names use a fresh counter value, so the new zip never has the name of one just removed
		// by removePacks.
		Path exportPath = folder.resolve(PACK_NAME + "-" + APPLIED.incrementAndGet() + ".zip");
		Screen waiting = new GenericMessageScreen(Component.translatable(PREPARING));
		// The callback compares the current screen to this exact instance to tell whether the user
		// has left.
		minecraft.gui.setScreen(waiting);

		// The worker returns the zip path, and deleteQuietly is handed to the task for that path.
		exports(screen).submit(() -> {
			/* Runs on the worker: clears partial exports before writing the new zip. */
			removeLeftovers(folder);
			PresetExport.toZip(preset, presetName, registries, exportPath);
			return exportPath;
		}, RTFCreateWorld::deleteQuietly, (file, error) -> {
			/* The waiting screen was left while exporting: the result is dropped and its zip deleted. */
			if (minecraft.gui.screen() != waiting) {
				deleteQuietly(exportPath);
				return;
			}
			try {
				// Rethrowing a worker failure sends it into the same catch as the failures below.
				if (error != null) throw error;

				// Reloading first lets the repository see the new zip before addPack asks for it.
				repository.reload();
				String packId = PACK_PREFIX + exportPath.getFileName();
				if (!repository.addPack(packId)) throw new IOException("the game did not find the pack " + exportPath);

				APPLIED_PRESETS.put(screen, Pair.of(name, preset));
				// Recorded with the registries from before tryApplyNewDataPacks, so the listener
				// recognizes the instance that apply publishes as the first distinct one.
				applied.exported(presetJson, presetName, packId, registries, enabledBefore);
				screen.tryApplyNewDataPacks(repository, false, worldData -> {
				});
			} catch (Exception e) {
				Toasts.tryOrToast(RTFTranslationKeys.GUI_CREATE_WORLD_APPLY_FAILED, () -> {
					throw e;
				});
				// Returns to the create world screen only if the waiting screen is still shown.
				if (minecraft.gui.screen() == waiting) {
					minecraft.gui.setScreen(screen);
				}
			}
		});
	}

	/** The equality operand for the skip check: {@code null} when the preset cannot be encoded, so such an apply is never considered unchanged. */
	@Nullable
	private static String encode(Preset preset) {
		try {
			// An encode error gives an empty result, and a thrown RuntimeException is caught
			// below; both become null.
			return Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset)
				.result()
				.map(JsonElement::toString)
				.orElse(null);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The per-screen export record; installed on the first apply, alongside its settings listener. */
	private static AppliedExport appliedExport(CreateWorldScreen screen) {
		AppliedExport applied = APPLIED_EXPORTS.get(screen);
		if (applied == null) {
			// "file/reterraforged-preset-7.zip" matches, but "file/reterraforged-preset-7.zip.tmp"
			// or any id without the "file/" prefix does not.
			applied = new AppliedExport(id -> id.startsWith(PACK_PREFIX) && OWN_PACK.matcher(id.substring(PACK_PREFIX.length())).matches());
			APPLIED_EXPORTS.put(screen, applied);
			/* Feeds every settings change to the record so stale facts are forgotten. */
			AppliedExport listener = applied;
			// Registered only when the record is first created, so each screen gets exactly one
			// listener.
			screen.getUiState().addListener(state ->
				listener.settingsChanged(state.getSettings().worldgenLoadContext(), state.getSettings().dataConfiguration().dataPacks().getEnabled()));
		}
		return applied;
	}

	private static LatestTask<Path> exports(CreateWorldScreen screen) {
		// Created lazily and kept for the screen's lifetime, so all applies on one screen share
		// one task.
		return EXPORTS.computeIfAbsent(screen, key -> new LatestTask<>(Minecraft.getInstance()));
	}

	public static void disable(CreateWorldScreen screen) {
		/* A running export is cancelled and the cached export dropped, so a later enable goes
		   through a fresh apply. */
		LatestTask<Path> task = EXPORTS.get(screen);
		// Read before cancel, so the check below reflects whether an export was running when
		// disable was called.
		boolean exporting = task != null && task.isBusy();
		if (task != null) {
			task.cancel();
		}
		AppliedExport applied = APPLIED_EXPORTS.get(screen);
		if (applied != null) {
			applied.forget();
		}
		SKIPPED.remove(screen);
		Minecraft minecraft = Minecraft.getInstance();
		Pair<Path, PackRepository> path = screen.getDataPackSelectionSettings(screen.getUiState().getSettings().dataConfiguration());
		/* Reloads only when own packs were actually removed; otherwise a waiting screen left by the
		   cancelled export is closed here. */
		boolean[] reloading = { false };
		// Failures while removing or reloading packs are reported as an apply-failed toast instead
		// of propagating.
		Toasts.tryOrToast(RTFTranslationKeys.GUI_CREATE_WORLD_APPLY_FAILED, () -> {
			if (removePacks(path.getFirst(), path.getSecond())) {
				path.getSecond().reload();
				reloading[0] = true;
				screen.tryApplyNewDataPacks(path.getSecond(), false, worldData -> {
				});
			}
		});
		// Only when an export was running, nothing was reloaded, and a message screen is still
		// shown.
		if (exporting && !reloading[0] && minecraft.gui.screen() instanceof GenericMessageScreen) {
			minecraft.gui.setScreen(screen);
		}
	}

	/** Deletes the own packs of the folder and removes them from the repository. Returns whether anything was removed. */
	private static boolean removePacks(Path folder, PackRepository repository) throws IOException {
		List<Path> previous;
		// The directory stream is closed by try-with-resources; only names matching the own-zip
		// pattern are collected.
		try (Stream<Path> files = Files.list(folder)) {
			previous = files.filter(path -> OWN_PACK.matcher(path.getFileName().toString()).matches()).toList();
		}
		for (Path file : previous) {
			/* The repository id of a folder pack is the prefix plus its file name with extension. */
			repository.removePack(PACK_PREFIX + file.getFileName());
			deleteQuietly(file);
		}
		// Tells disable whether a reload is needed.
		return !previous.isEmpty();
	}

	/** Deletes partial exports and prunes export staging folders older than an hour. */
	private static void removeLeftovers(Path folder) throws IOException {
		List<Path> temporary;
		try (Stream<Path> files = Files.list(folder)) {
			temporary = files.filter(file -> OWN_TEMP.matcher(file.getFileName().toString()).matches()).toList();
		}
		temporary.forEach(RTFCreateWorld::deleteQuietly);
		// The threshold is one hour, that is 3,600,000 ms.
		PresetExport.removeOldTemporaryFolders(TimeUnit.HOURS.toMillis(1));
	}

	private static void deleteQuietly(Path file) {
		try {
			// A file that is already gone is not an error, and any other IOException is ignored.
			Files.deleteIfExists(file);
		} catch (IOException ignored) {
		}
	}

	/**
	 * Adds the generation switch, the settings button and a status line below the existing rows of
	 * the layout, and keeps them in sync with the settings.
	 */
	public static void addGameTabWidgets(CreateWorldScreen screen, GridLayout layout) {
		Minecraft minecraft = Minecraft.getInstance();
		// The new widgets start at the row equal to the child count; with 4 existing children they
		// go in rows 4, 5 and 6.
		int[] rows = { 0 };
		layout.visitChildren(child -> rows[0]++);

		// Sets the initial button value, the initial settings-button state and the initial status
		// text.
		boolean enabled = isEnabled(screen);

		CycleButton<Boolean> generation = CycleButton.booleanBuilder(
				Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_GENERATION_RTF),
				Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_GENERATION_VANILLA),
				enabled)
			.withTooltip(value -> Tooltip.create(Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_GENERATION_TOOLTIP)))
			.create(0, 0, 210, 20, Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_GENERATION), (button, value) -> {
				if (value) {
					enable(screen);
				} else {
					disable(screen);
				}
			});

		Button settings = Button.builder(Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_SETTINGS), button -> minecraft.gui.setScreen(new PresetConfigScreen(screen)))
			.width(210)
			.tooltip(Tooltip.create(Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_SETTINGS_TOOLTIP)))
			.build();

		StringWidget status = new StringWidget(210, minecraft.font.lineHeight, status(screen, enabled), minecraft.font);

		layout.addChild(generation, rows[0], 0, layout.newCellSettings().alignHorizontallyCenter());
		layout.addChild(settings, rows[0] + 1, 0, layout.newCellSettings().alignHorizontallyCenter());
		layout.addChild(status, rows[0] + 2, 0, layout.newCellSettings().alignHorizontallyCenter());

		settings.active = enabled;
		// Runs on every settings change, so toggles, reloads and external pack changes all keep
		// the switch, button and status in step.
		screen.getUiState().addListener(state -> {
			boolean on = isEnabled(screen);
			generation.setValue(on);
			settings.active = on;
			status.setMessage(status(screen, on));
		});
	}

	private static Component status(CreateWorldScreen screen, boolean enabled) {
		// When enabled, shows the preset name in gray; otherwise shows the vanilla label in gray.
		return enabled
			? Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_PRESET, presetName(screen)).withStyle(ChatFormatting.GRAY)
			: Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_VANILLA).withStyle(ChatFormatting.GRAY);
	}
}
