/*
 * Builds, once per world start, a summary of how a ReTerraForged world was generated and how it
 * runs, then reports it in the log, in crash reports, as chat lines and as a login warning.
 * onOverworldLoad calls capture, stores the result in the static current field and logs lines().
 * crashReportDetail and onPlayerJoin read current, and onServerStopped clears it. capture reads
 * the static platform at that moment, so setPlatform must run first; otherwise the UNKNOWN
 * defaults, with "?" versions and empty folder names, are reported. lines() assembles the head, an
 * optional seed line and the tail.
 */
package telrero.reterraforged.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.Permissions;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.concurrent.ThreadPools;
import telrero.reterraforged.config.DiagnosticsConfig;
import telrero.reterraforged.config.PerformanceConfig;
import telrero.reterraforged.config.WorldTileSize;
import telrero.reterraforged.data.worldgen.preset.PresetDiff;
import telrero.reterraforged.data.worldgen.preset.StructureOriginals;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.platform.ModLoaderUtil;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * The facts worth logging when a world starts: what generated it and how it
 * currently runs - the versions, the tuning, and a diff of the preset against
 * the stock preset. The same lines also go into the crash report.
 *
 * The prefix is what makes the section findable in a long log.
 */
public record WorldInfo(
    /** Lines shown first: versions, or that this is not a ReTerraForged world. */
    List<String> head,
    /** Also the /seed answer, so hidden on dedicated servers unless logSeed is set. */
    long seed,
    /** Whether {@link #seed} is logged, fixed at world start. */
    boolean showSeedInLog,
    /** Lines after the seed: preset, tuning, mods, biome modifiers; empty for other worlds. */
    List<String> tail,
    /** The other loader's modifier folder, when it exists but is not applied;
        null otherwise. */
    @Nullable String notAppliedFolder
) {
    /**
     * Put before every logged line and every chatLines entry; crashReportDetail lines go without
     * it.
     */
    public static final String LOG_PREFIX = "[RTF world] ";

    /**
     * The login warning's key. Every translation that ships this key must be
     * this sentence, with %s as the folder's name.
     */
    public static final String BIOME_MODIFIERS_NOT_APPLIED = "reterraforged.chat.biomeModifiersNotApplied";

    /** Used when no translation is loaded. */
    private static final String BIOME_MODIFIERS_NOT_APPLIED_FALLBACK =
        "[ReTerraForged] This world's preset datapack has its biome modifiers only in %s, for the other mod loader: the world generates without the preset's trees, erosion and swamp surface. Export the preset again with this version and replace the datapack.";

    /**
     * Caps the preset diff in the tail. With 45 differences, 40 lines are listed, followed by "and
     * 5 more".
     */
    private static final int MAX_DIFF_LINES = 40;
    /**
     * The only head line for a world whose random state is not an RTFRandomState with a generator
     * context; its tail is empty, so lines() adds no seed line.
     */
    private static final String NOT_RTF = "not a ReTerraForged world";

    /**
     * Mods worth naming in a report, by shown name, each with the mod ids that
     * count as that mod being loaded.
     */
    private static final Map<String, List<String>> KNOWN_MODS = knownMods();

    // UNKNOWN until the loader sets it.
    private static volatile Platform platform = Platform.UNKNOWN;

    /**
     * Written by onOverworldLoad and onServerStopped and read without a lock; volatile makes each
     * write visible to readers on other threads.
     */
    private static volatile @Nullable WorldInfo current;

    /**
     * Must be called before the overworld loads; a WorldInfo that was already captured keeps the
     * platform values it read.
     */
    public static void setPlatform(Platform value) {
        platform = value;
    }

    /** The world this instance is running, or null between worlds. */
    public static @Nullable WorldInfo current() {
        return current;
    }

    /**
     * Call when the overworld loads. Captures and logs; a failure here is
     * logged rather than unwinding the server's world init over our logging.
     */
    public static void onOverworldLoad(ServerLevel overworld) {
        // Catches Throwable, so Errors are logged too. If capture throws, current keeps whatever
        // it held before.
        try {
            WorldInfo info = capture(overworld);
            // Set before logging, so a crash report taken while the lines are being logged already
            // has the details.
            current = info;
            for (String line : info.lines(info.showSeedInLog())) {
                RTFCommon.LOGGER.info(LOG_PREFIX + "{}", line);
            }
        } catch (Throwable t) {
            RTFCommon.LOGGER.warn(LOG_PREFIX + "could not collect the world's details", t);
        }
    }

    public static void onServerStopped() {
        current = null;
    }

    /**
     * Tells an operator on join when this world will generate unlike the
     * preset it came from, because its biome modifiers are only in the other
     * loader's folder.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        // Read once into a local, so an onServerStopped between the null check and the message
        // cannot null it.
        final WorldInfo info = current;
        if (info == null || info.notAppliedFolder() == null) {
            return;
        }
        // Singleplayer's host is told even without the permission.
        final MinecraftServer server = player.level().getServer();
        // Returns only when the player lacks the gamemaster permission and is not the singleplayer
        // owner; a null server counts as not the owner.
        if (!player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)
                && (server == null || !server.isSingleplayerOwner(player.nameAndId()))) {
            return;
        }
        // The folder fills the %s; the fallback text is used when the key has no loaded
        // translation.
        player.sendSystemMessage(Component
            .translatableWithFallback(BIOME_MODIFIERS_NOT_APPLIED, BIOME_MODIFIERS_NOT_APPLIED_FALLBACK, info.notAppliedFolder())
            .withStyle(ChatFormatting.GOLD));
    }

    /**
     * The crash report's answer to "who generated this and how": the world's
     * details, or what is known instead. Must never throw - a report is where
     * it costs the most, and it runs outside any world, hence the guard.
     */
    public static String crashReportDetail() {
        try {
            WorldInfo info = current;
            // Null before the first overworld load, after the server stops, or when the capture
            // failed.
            if (info == null) {
                return "no world running";
            }
            StringBuilder text = new StringBuilder();
            for (String line : info.lines(info.showSeedInLog())) {
                // Each line starts on its own line, indented by two tabs.
                text.append("\n\t\t").append(line);
            }
            return text.toString();
        } catch (Throwable t) {
            // Reports the throwable's own text instead of propagating it.
            return "unavailable (" + t + ")";
        }
    }

    /** These details in order, unprefixed; without showSeed the seed is hidden. */
    public List<String> lines(boolean showSeed) {
        // Copies head, which may be an immutable List.of, so the result can be extended without
        // touching this record.
        List<String> lines = new ArrayList<>(head);
        // A non-empty tail marks a ReTerraForged world, so other worlds get no seed line at all.
        if (!tail.isEmpty()) {
            lines.add(showSeed
                ? "seed: " + seed
                : "seed: hidden (set logSeed = true in " + configFileName() + " to log it, or run /seed)");
        }
        lines.addAll(tail);
        return lines;
    }

    static WorldInfo capture(ServerLevel overworld) {
        MinecraftServer server = overworld.getServer();
        long seed = overworld.getSeed();
        // Always true on an integrated server. Because of short-circuiting, the diagnostics config
        // is read only on a dedicated server, and on every capture.
        boolean showSeedInLog = !server.isDedicatedServer() || DiagnosticsConfig.read(DiagnosticsConfig.defaultFile()).logSeed();
        Platform platform = WorldInfo.platform;

        String versions = "ReTerraForged " + platform.modVersion()
            + ", Minecraft " + platform.minecraftVersion()
            + ", " + platform.loader() + " " + platform.loaderVersion();

        // Null when the random state is not an RTFRandomState or has no generator context; either
        // way the world is reported as not ReTerraForged.
        Preset preset = overworld.getChunkSource().randomState() instanceof RTFRandomState rtf && rtf.generatorContext() != null
            ? rtf.preset()
            : null;
        if (preset == null) {
            return new WorldInfo(List.of(NOT_RTF), seed, showSeedInLog, List.of(), null);
        }

        List<String> tail = new ArrayList<>();

        WorldSettings.Properties properties = preset.world().properties;
        // The "(current 1)" text is fixed, so a world's value can be compared against it.
        tail.add("generation version " + properties.generationVersion
            + " (current 1)"
            + ", Generation Fixes " + (properties.generationFixes ? "on" : "off"));

        PerformanceConfig performance = PerformanceConfig.current();
        // When the world's tile size differs from the configured one, both appear, e.g. "tileSize
        // 4 (the world's; performance.conf has 3)".
        int tileSize = WorldTileSize.current(performance.tileSize());
        tail.add("tileSize " + tileSize
            + (tileSize != performance.tileSize() ? " (the world's; performance.conf has " + performance.tileSize() + ")" : "")
            + ", batchCount " + performance.batchCount()
            + ", generation threads " + ThreadPools.WORLD_GEN.getMaximumPoolSize()
            + ", CPU cores " + Runtime.getRuntime().availableProcessors());

        // The diff answers at one glance what was changed from the stock preset.
        Preset changed = PresetDiff.changedOnly(preset, StructureOriginals.of(server.getResourceManager()));
        // The stripped-down preset yields the listed differences and, through builtInName, a
        // built-in name or "custom". Zero differences give "no changes from Default", one gives "1
        // change from Default:".
        List<String> diff = PresetDiff.lines(changed);
        String name = PresetDiff.builtInName(changed).orElse("custom");
        tail.add("preset: " + name + (diff.isEmpty()
            ? ", no changes from Default"
            : ", " + diff.size() + " change" + (diff.size() == 1 ? "" : "s") + " from Default:"));
        // Lists at most MAX_DIFF_LINES entries, each indented by two spaces under the preset line.
        for (int i = 0; i < Math.min(diff.size(), MAX_DIFF_LINES); i++) {
            tail.add("  " + diff.get(i));
        }
        if (diff.size() > MAX_DIFF_LINES) {
            tail.add("  and " + (diff.size() - MAX_DIFF_LINES) + " more");
        }

        List<String> mods = new ArrayList<>();
        // KNOWN_MODS is a LinkedHashMap, so names appear in knownMods order. A mod is listed once
        // when any of its ids is loaded.
        KNOWN_MODS.forEach((shown, ids) -> {
            if (ids.stream().anyMatch(WorldInfo::isLoaded)) {
                mods.add(shown);
            }
        });
        tail.add("mods affecting generation: " + (mods.isEmpty() ? "none of the known ones" : String.join(", ", mods)));

        // This loader's folder is the one it reads. When only the other
        // loader's folder is there and this loader does not read it in its
        // place, generation runs without the preset's trees, erosion and swamp
        // surface, so that case is recorded for the login warning.
        String notAppliedFolder = null;
        String modifiers;
        ResourceManager resources = server.getResourceManager();
        // An empty folder name, as in Platform.UNKNOWN, always counts as absent.
        boolean own = hasModifiers(resources, platform.ownModifierFolder());
        boolean other = hasModifiers(resources, platform.otherModifierFolder());
        // This loader's folder wins whenever present. Only the third case, where the other folder
        // alone exists and is not read, sets notAppliedFolder and so triggers the login warning.
        if (own) {
            modifiers = platform.ownModifierFolder() + " (this loader's)"
                + (other ? ", " + platform.otherModifierFolder() + " too" : "");
        } else if (other && platform.readsOtherFolder()) {
            modifiers = "only " + platform.otherModifierFolder() + " (the other loader's), read in its place";
        } else if (other) {
            // Names the folder with its data path, since that is where it sits inside the
            // datapack.
            notAppliedFolder = "data/reterraforged/" + platform.otherModifierFolder();
            modifiers = "only " + platform.otherModifierFolder()
                + " (the other loader's): NOT applied, no trees, erosion or swamp surface of the preset";
        } else {
            modifiers = "none in the datapacks";
        }
        tail.add("biome modifiers: " + modifiers);

        // List.copyOf makes the stored tail unmodifiable, and head is a List.of, so the record's
        // lists cannot change after capture.
        return new WorldInfo(List.of(versions), seed, showSeedInLog, List.copyOf(tail), notAppliedFolder);
    }

    private static boolean hasModifiers(ResourceManager resources, String folder) {
        if (folder.isEmpty()) {
            return false;
        }
        // Any .json resource in the reterraforged namespace under the folder counts; other
        // namespaces are ignored.
        return !resources.listResources(folder, id -> id.getNamespace().equals(RTFCommon.MOD_ID) && id.getPath().endsWith(".json")).isEmpty();
    }

    /** Never let a broken presence probe break the capture it came from. */
    private static boolean isLoaded(String id) {
        try {
            // A RuntimeException counts as not loaded; an Error still propagates, to
            // onOverworldLoad's catch.
            return ModLoaderUtil.isLoaded(id);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, List<String>> knownMods() {
        // Several entries for one mod are aliases of one fact, not a fallback
        // chain: a report reader wants the name, not a probe's spelling.
        Map<String, List<String>> mods = new LinkedHashMap<>();
        // Any one of these three ids makes c2me count as loaded.
        mods.put("c2me", List.of("c2me", "c2me-base", "c2me_base"));
        mods.put("noisium", List.of("noisium"));
        mods.put("lithium", List.of("lithium"));
        mods.put("modernfix", List.of("modernfix"));
        mods.put("terrablender", List.of("terrablender"));
        mods.put("lithostitched", List.of("lithostitched"));
        mods.put("terralith", List.of("terralith"));
        mods.put("tectonic", List.of("tectonic"));
        mods.put("biomesoplenty", List.of("biomesoplenty"));
        mods.put("regions_unexplored", List.of("regions_unexplored"));
        mods.put("distanthorizons", List.of("distanthorizons"));
        mods.put("chunky", List.of("chunky"));
        mods.put("sodium", List.of("sodium"));
        return mods;
    }

    /**
     * The diagnostics config file, relative to the game directory when it is
     * inside it. Falls back to the default path when a path cannot be resolved.
     */
    private static String configFileName() {
        try {
            // Both paths are made absolute and normalized first, so startsWith compares like with
            // like; the working directory stands for the game directory.
            Path file = DiagnosticsConfig.defaultFile().toAbsolutePath().normalize();
            Path game = Path.of("").toAbsolutePath().normalize();
            // Example: a game directory of /srv/mc and a file at /srv/mc/config/x.conf give
            // "config/x.conf". Backslashes become slashes, so the hint reads the same on every OS.
            return (file.startsWith(game) ? game.relativize(file) : file).toString().replace('\\', '/');
        } catch (RuntimeException e) {
            // Used when resolving either path throws.
            return "config/reterraforged/diagnostics.conf";
        }
    }

    /** Every line, prefixed, in order, always showing the seed. */
    public List<String> chatLines() {
        // Always shows the seed, whatever showSeedInLog says.
        return lines(true).stream().map(line -> LOG_PREFIX + line).toList();
    }

    /**
     * The folder to name in the login warning, when this world's preset
     * datapack has its biome modifiers only where this loader does not read
     * them; null when nothing is missing.
     */
    public @Nullable String notAppliedFolder() {
        return notAppliedFolder;
    }

    /** The loader's names and versions, its own and the other loader's biome
        modifier folders, and whether the other folder is read in place of its own. */
    public record Platform(String loader, String loaderVersion, String minecraftVersion, String modVersion, String ownModifierFolder, String otherModifierFolder, boolean readsOtherFolder) {
        /**
         * Because both folder names are empty, hasModifiers is false for both, and the biome
         * modifiers line reads "none in the datapacks".
         */
        static final Platform UNKNOWN = new Platform("unknown loader", "?", "?", "?", "", "", true);
    }
}
