/*
 * The first page of the preset screen: the built-in presets and the ones saved in the presets
 * folder, in a list beside the selected one's preview map and description. Below the list a name
 * box with Create (a copy of the selected preset, saved under the name), Rename (a saved preset)
 * and Copy Info (the world's seed, preset and its differences from Default, as text). A name that
 * PresetNames refuses, or one already taken, is refused with a message.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.client.gui.screen.page.LinkedPageScreen;
import telrero.reterraforged.client.gui.screen.page.Page;
import telrero.reterraforged.client.gui.widget.WidgetList;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.registries.RTFRegistries;

/**
 * Holds the list entries, the selection and the status line across rebuilds: the constructor reads
 * the entries once, init builds the widgets from them on each layout, and select pushes the chosen
 * preset to the info panel, whose map is drawn on the shared background thread.
 */
public class PresetListPage extends Page {
	/** Draws the preview maps, one at a time, away from the client thread. */
	private static final ExecutorService MAPS = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Preset map");
		// As a daemon thread it cannot keep the game process alive after the client exits, even
		// while a map is still being drawn.
		thread.setDaemon(true);
		return thread;
	});

	private final PresetConfigScreen screen;
	private final List<PresetEntry> entries = new ArrayList<>();
	/**
	 * Every page shares the one single-threaded executor, so requested maps are drawn one after
	 * another and never side by side.
	 */
	private final PresetMaps<PresetMapDrawer.Input> maps = new PresetMaps<>(MAPS, PresetMapDrawer::draw);
	private final PresetInfoPanel info = new PresetInfoPanel(this.maps);
	@Nullable
	private WidgetList<PresetEntry> list;
	@Nullable
	private PresetEntry selected;
	@Nullable
	private EditBox name;
	private Component status = Component.empty();
	private int infoX, infoWidth, infoHeight;

	/**
	 * Built-in presets come first, in the order of BuiltinPresets.ALL, then the saved ones; shown
	 * is the display name of the entry to select, and the first entry is selected when no name
	 * matches.
	 */
	PresetListPage(PresetConfigScreen screen, String shown) {
		this.screen = screen;
		for (BuiltinPresets.Builtin builtin : BuiltinPresets.ALL)
			this.entries.add(new PresetEntry(Component.translatable(builtin.nameKey()), builtin.factory().get(), true, this::select).builtin(builtin.id()));
		Path folder = PresetEntry.folder();
		if (Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.list(folder)) {
				// Sorting by path keeps the saved presets in a stable order; the temporary files
				// written by save end in ".tmp" and so are never read.
				for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
					try (Reader reader = Files.newBufferedReader(file)) {
						String fileName = file.getFileName().toString();
						// A file whose JSON does not decode as a preset is left out without a
						// message; the name drops the five characters of ".json", so
						// "Islands.json" is listed as "Islands".
						Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).result()
							.ifPresent(preset -> this.entries.add(new PresetEntry(Component.literal(fileName.substring(0, fileName.length() - 5)), preset, false, this::select)));
					}
				}
			} catch (IOException e) {
				// The error is logged and the entries read before the failure stay in the list.
				RTFCommon.LOGGER.error("Reading the saved presets", e);
			}
		}
		this.selected = this.entries.stream().filter(e -> e.getName().getString().equals(shown)).findFirst().orElse(this.entries.getFirst());
		// the applied preset comes back under its name, with the edits that Done applied to it
		PresetEntry named = this.selected;
		// Only when the shown name really matched is the entry swapped for the applied preset from
		// the registries; the fallback first entry is never replaced.
		screen.registries().lookup(RTFRegistries.PRESET).flatMap(presets -> presets.getOptional(Preset.KEY)).filter(applied -> named.getName().getString().equals(shown)).ifPresent(applied -> {
			// Encoding and decoding again gives the entry its own Preset object built from the
			// registry's value, while the built-in flag and id are kept, so the description and
			// working key stay the same.
			PresetEntry entry = new PresetEntry(named.getName(), Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, applied).getOrThrow()).getOrThrow(), named.builtin, this::select);
			entry.builtinId = named.builtinId;
			// Setting at the same index keeps the entry where it was in the list order.
			this.entries.set(this.entries.indexOf(named), entry);
			this.selected = entry;
		});
	}

	@Override
	public Component title() {
		return this.screen.getTitle();
	}

	@Nullable
	PresetEntry selected() {
		// The list may change its selection without the entry's press action running, so the
		// selection is caught up before it is returned.
		follow();
		return this.selected;
	}

	/** Takes up a selection made on the list itself, as a click would. */
	private void follow() {
		// Entries are compared by identity, so two entries with equal names are still told apart.
		if (this.list != null && this.list.getSelected() != null && this.list.getSelected().getWidget() != this.selected)
			select(this.list.getSelected().getWidget());
	}

	/** The maps and the panel that draws them, which the editor pages use for the working preset's map. */
	PresetMaps<PresetMapDrawer.Input> maps() {
		return this.maps;
	}

	PresetInfoPanel info() {
		return this.info;
	}

	public boolean infoMapShown() {
		return this.info.mapShown();
	}

	public boolean infoMapFailed() {
		return this.info.mapFailed();
	}

	public String infoDiagnosis() {
		return this.info.diagnosis();
	}

	@Override
	public void init(LinkedPageScreen screen) {
		Minecraft minecraft = Minecraft.getInstance();
		// The widest name in pixels, or 0 with no entries, lets the layout give the list just the
		// room its names need.
		int names = this.entries.stream().mapToInt(e -> minecraft.font.width(e.getName().getString())).max().orElse(0);
		// The list starts at x 10, so taking 20 from the width leaves a 10 pixel margin on each
		// side.
		PresetListLayout layout = PresetListLayout.split(screen.width - 20, names);
		this.list = screen.add(new WidgetList<>(10, 24, layout.listWidth(), screen.height - 90));
		for (PresetEntry entry : this.entries) {
			entry.setWidth(layout.listWidth() - 16);
			this.list.add(entry);
		}
		// The scroll saved by close is restored, so a rebuilt screen keeps the list where it was.
		this.list.setScroll(this.scroll);
		this.infoX = 10 + layout.listWidth() + PresetListLayout.GAP;
		this.infoWidth = layout.infoWidth();
		this.infoHeight = screen.height - 90;
		// The name box and buttons sit 50 pixels above the bottom edge, and the status line is
		// drawn 12 pixels above them; each button starts 4 pixels after the previous one ends
		// (160, 224, 288).
		int y = screen.height - 50;
		this.name = screen.add(new EditBox(minecraft.font, 10, y, 150, 20, Component.literal("Preset name")));
		screen.add(Button.builder(Component.literal("Create"), b -> create()).bounds(164, y, 60, 20).build());
		screen.add(Button.builder(Component.literal("Rename"), b -> rename()).bounds(228, y, 60, 20).build());
		screen.add(Button.builder(Component.literal("Copy Info"), b -> copyInfo()).bounds(292, y, 70, 20).build());
		// init runs again on every rebuild of the screen, so selecting again marks the entry in
		// the new list and fills the new panel.
		if (this.selected != null)
			select(this.selected);
	}

	private void select(Button button) {
		PresetEntry entry = (PresetEntry) button;
		this.selected = entry;
		if (this.list != null)
			this.list.children().stream().filter(e -> e.getWidget() == entry).findFirst().ifPresent(this.list::setSelected);
		String json = entry.json().toString();
		Component description = entry.builtinId() != null ? Component.translatable(BuiltinPresets.ALL.stream().filter(b -> b.id().equals(entry.builtinId())).findFirst().orElseThrow().descriptionKey())
			: Component.literal("Saved as " + entry.getPath().getFileName());
		// The map key joins the working key, the hash of the preset's JSON and the seed, so
		// editing the preset or changing the seed gives a different key.
		this.info.show(new PresetInfoPanel.Shown(PresetNames.workingKey(entry.builtinId(), entry.getPath()) + "#" + json.hashCode() + "#" + this.screen.seedValue(),
			new PresetMapDrawer.Input(entry.getPreset(), this.screen.registries(), this.screen.seedValue(), RenderMode.BIOME_TYPE, PresetMapDrawer.SIZE), description));
	}

	/** The refusal, or null when the name may be given to a saved preset. */
	@Nullable
	private String refusal(String name) {
		// Validity is checked before uniqueness, and the name is compared against every entry,
		// built-in ones included.
		if (!PresetNames.isValid(name))
			return "Not a valid name: \"" + name + "\"";
		if (this.entries.stream().anyMatch(e -> PresetNames.sameFile(e.getName().getString(), name)))
			return "The name \"" + name + "\" is taken";
		return null;
	}

	private void create() {
		String name = this.name.getValue();
		String refusal = refusal(name);
		// A refused name is reported before a missing selection.
		if (refusal != null || this.selected == null) {
			this.status = Component.literal(refusal != null ? refusal : "Nothing selected");
			return;
		}
		// The copy is decoded from the selected preset's JSON, so the new entry does not share the
		// selected entry's Preset object.
		PresetEntry entry = new PresetEntry(Component.literal(name), Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, this.selected.json()).getOrThrow(), false, this::select);
		try {
			// Saving comes before the entry joins the list, so a failed save leaves the list as it
			// was.
			entry.save();
		} catch (IOException e) {
			this.status = Component.literal("Could not save: " + e.getMessage());
			return;
		}
		// Taking the selected entry's width matches the width that init gave every entry.
		entry.setWidth(this.selected.getWidth());
		this.entries.add(entry);
		this.list.add(entry);
		this.list.reveal(entry);
		this.status = Component.literal("Created " + name);
		select(entry);
	}

	private void rename() {
		String name = this.name.getValue();
		String refusal = refusal(name);
		if (refusal != null || this.selected == null || this.selected.builtin) {
			this.status = Component.literal(refusal != null ? refusal : "Only a saved preset can be renamed");
			return;
		}
		// getPath is derived from the entry's name, so the old path has to be taken before the
		// name is changed.
		Path old = this.selected.getPath();
		try {
			this.selected.setMessage(Component.literal(name));
			Files.move(old, this.selected.getPath());
		} catch (IOException e) {
			this.status = Component.literal("Could not rename: " + e.getMessage());
			return;
		}
		this.status = Component.literal("Renamed to " + name);
		// Selecting again refreshes the panel, whose description and map key both depend on the
		// file name.
		select(this.selected);
	}

	private void copyInfo() {
		if (this.selected == null)
			return;
		List<String> differences = new ArrayList<>();
		// The defaults are encoded through a throwaway entry with a no-op press action only to
		// reuse json().
		Map<String, String> preset = flatten(this.selected.json()), defaults = flatten(new PresetEntry(Component.empty(), Presets.makeDefault(), true, b -> {}).json());
		preset.forEach((key, value) -> {
			// Keys found only in the defaults are not listed; a key found only in the preset shows
			// null as its default, as in "a.b: null -> 2".
			if (!value.equals(defaults.get(key)))
				differences.add(key + ": " + defaults.get(key) + " -> " + value);
		});
		Minecraft.getInstance().keyboardHandler.setClipboard(CopyWorldInfo.text(CopyWorldInfo.modVersion(), CopyWorldInfo.loader(), this.screen.seedValue(),
			this.selected.getName().getString(), this.selected.builtinId() != null ? "built-in" : "saved", differences));
		this.status = Component.literal("Copied the world info");
	}

	/**
	 * The TreeMap keeps the keys sorted, so the differences come out in alphabetical order.
	 */
	private static Map<String, String> flatten(JsonElement json) {
		Map<String, String> flat = new TreeMap<>();
		flatten("", json, flat);
		return flat;
	}

	/**
	 * Objects are followed down with dotted paths, while arrays and plain values are stored as
	 * their JSON text: {"a":{"b":1}} gives "a.b" mapped to "1".
	 */
	private static void flatten(String path, JsonElement json, Map<String, String> flat) {
		if (json.isJsonObject())
			json.getAsJsonObject().entrySet().forEach(e -> flatten(path.isEmpty() ? e.getKey() : path + "." + e.getKey(), e.getValue(), flat));
		else
			flat.put(path, json.toString());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		follow();
		Minecraft minecraft = Minecraft.getInstance();
		// With no width left for the info panel, nothing is drawn and the panel is told instead.
		if (this.infoWidth > 0)
			this.info.extractRenderState(graphics, this.infoX, 24, this.infoWidth, this.infoHeight);
		else
			this.info.noRoom(this.infoWidth);
		graphics.text(minecraft.font, FormattedCharSequence.forward(this.status.getString()), 10, this.screen.height - 62, 0xFFFFFF80);
	}

	@Override
	public void close() {
		// The scroll is kept so the next init can restore it.
		if (this.list != null)
			this.scroll = this.list.getScroll();
	}

	/** Lets go of the preview map and its texture. */
	void release() {
		this.maps.cancel();
		this.info.release();
	}

	/** A preset of the list: built in, or saved in the presets folder under its name. */
	public static class PresetEntry extends Button {
		private final Preset preset;
		private final boolean builtin;
		@Nullable
		private String builtinId;

		public PresetEntry(Component name, Preset preset, boolean builtin, Button.OnPress onPress) {
			// Supplier::get leaves the default narration to the button.
			super(0, 0, 200, 20, name, onPress, Supplier::get);
			this.preset = preset;
			this.builtin = builtin;
		}

		/**
		 * Returns this so a built-in entry can be made and tagged in one expression.
		 */
		PresetEntry builtin(String id) {
			this.builtinId = id;
			return this;
		}

		static Path folder() {
			return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(RTFCommon.MOD_ID).resolve("presets");
		}

		@Nullable
		public String builtinId() {
			return this.builtinId;
		}

		public Component getName() {
			return getMessage();
		}

		public Preset getPreset() {
			return this.preset;
		}

		JsonElement json() {
			// The preset is encoded anew on every call, and an encoding error throws.
			return Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, this.preset).getOrThrow();
		}

		/** The file a saved preset of this name is in. */
		public Path getPath() {
			// Because the path follows the current name, changing the name changes the file.
			return folder().resolve(getName().getString() + ".json");
		}

		/** Writes the preset to its file, through a temporary file beside it that then takes its place. */
		public void save() throws IOException {
			Path file = getPath();
			// The temporary name ends in ".tmp", so the constructor never lists a half-written
			// file.
			Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
			Files.createDirectories(file.getParent());
			Files.writeString(temporary, new GsonBuilder().setPrettyPrinting().create().toJson(json()));
			// With ATOMIC_MOVE a reader sees either the old file or the whole new one; where the
			// file system cannot move atomically, the move throws an IOException, which create
			// reports.
			Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
	}
}
