/*
 * The pages of the preset editor, each a searchable list of the settings of one section of the
 * working preset: sliders, on/off and choice buttons, with headings. A widget edits its setting in
 * the preset at once; one that differs from the Default preset is marked, and so is a page that has
 * such a widget; a right click puts a widget back to the Default preset's value. The tooltip
 * explains the setting (its label's translation key with .tooltip) and names the Default value.
 * The search box keeps only the settings whose label matches. Beside the list, each page shows the
 * working preset's preview map for the seed box, in the render mode chosen on the World page, asked
 * for again at each change of a setting.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.serialization.JsonOps;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.client.gui.screen.page.LinkedPageScreen;
import telrero.reterraforged.client.gui.screen.page.Page;
import telrero.reterraforged.client.gui.widget.ChangeMarker;
import telrero.reterraforged.client.gui.widget.Label;
import telrero.reterraforged.client.gui.widget.Slider;
import telrero.reterraforged.client.gui.widget.ValueButton;
import telrero.reterraforged.client.gui.widget.WidgetList;
import telrero.reterraforged.data.worldgen.preset.StructureOriginals;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.PresetLimits;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.data.worldgen.preset.settings.StructureSettings;

public abstract class PresetEditorPage extends Page {
	private static final int WIDTH = 300;
	/**
	 * The width of the preview column right of the list (the seed and render mode buttons, the
	 * map), and the map's side in pixels: the list's ground in a quarter of its pixels a side, drawn
	 * in about a sixteenth of its time.
	 */
	private static final int SIDE = 140, PREVIEW = 128;
	private static final Preset DEFAULT = Presets.makeDefault();

	final PresetConfigScreen screen;
	private final Component title;
	/** The page's widgets in order, with the control of each setting (none for a heading). */
	private final Map<AbstractWidget, FieldControl> widgets = new LinkedHashMap<>();
	private final SettingIds ids = new SettingIds();
	/** The paths of the settings that the page shows. */
	private final Set<String> paths = new HashSet<>();
	@Nullable
	private WidgetList<AbstractWidget> list;
	@Nullable
	private EditBox searchBox;
	private String query = "";
	/** The preview asked for last, and how many new maps the page asked for. */
	@Nullable
	private PresetInfoPanel.Shown shown;
	private int generation;

	PresetEditorPage(PresetConfigScreen screen, String title) {
		this.screen = screen;
		this.title = Component.literal(title);
	}

	/** The editor's pages in order. */
	static List<PresetEditorPage> all(PresetConfigScreen screen) {
		return List.of(new WorldSettingsPage(screen), new SurfaceSettingsPage(screen), new CaveSettingsPage(screen), new ClimateSettingsPage(screen), new TerrainSettingsPage(screen),
			new FakeWaterBiomeSettingsPage(screen), new IslandSettingsPage(screen), new RiverSettingsPage(screen), new FilterSettingsPage(screen), new StructureSettingsPage(screen), new MiscellaneousPage(screen));
	}

	/** Adds the page's settings for the working preset. */
	abstract void build();

	@Override
	public Component title() {
		return this.title;
	}

	/** The entry being edited. */
	public PresetListPage.PresetEntry getPreset() {
		return this.screen.working();
	}

	public boolean isChanged(AbstractWidget widget) {
		FieldControl control = this.widgets.get(widget);
		return control != null && control.differs();
	}

	/** Whether the screen's page of that class has a setting that differs from Default. */
	public boolean hasChanges(Class<? extends PresetEditorPage> page) {
		return this.screen.pages().stream().filter(page::isInstance).map(PresetEditorPage.class::cast).anyMatch(p -> {
			p.ensureBuilt();
			return p.widgets.values().stream().anyMatch(c -> c != null && c.differs());
		});
	}

	@Nullable
	public EditBox searchBox() {
		return this.searchBox;
	}

	/** Whether a preview map is being drawn. */
	public boolean previewBusy() {
		return this.screen.list().maps().isBusy();
	}

	public int previewGeneration() {
		return this.generation;
	}

	/** The hash of the preview's pixels, 0 while none is shown. */
	public int previewHash() {
		int[] picture = this.shown != null ? this.screen.list().maps().get(this.shown.mapKey(), this.shown.input()) : null;
		return picture != null ? Arrays.hashCode(picture) : 0;
	}

	/**
	 * Shows the working preset's map for the seed box and the render mode, and asks for it now; a
	 * map other than the last one counts as a new one.
	 */
	void preview() {
		PresetListPage.PresetEntry entry = getPreset();
		JsonElement json = entry.json();
		long seed = this.screen.seedValue();
		String key = json.hashCode() + "#" + seed + "#" + this.screen.renderMode + "@" + PREVIEW;
		if (this.shown == null || !key.equals(this.shown.mapKey()))
			this.generation++;
		// the draw gets a copy, as the working preset changes while it runs
		this.shown = new PresetInfoPanel.Shown(key, new PresetMapDrawer.Input(Preset.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(), this.screen.registries(), seed,
			this.screen.renderMode, PREVIEW), entry.getName());
		this.screen.list().info().show(this.shown);
		this.screen.list().maps().get(key, this.shown.input());
	}

	private void ensureBuilt() {
		if (this.widgets.isEmpty())
			build();
	}

	@Override
	public void init(LinkedPageScreen screen) {
		ensureBuilt();
		this.searchBox = screen.add(new EditBox(Minecraft.getInstance().font, screen.width / 2 - WIDTH / 2, 22, WIDTH, 18, Component.literal("Search")));
		this.searchBox.setValue(this.query);
		this.searchBox.setResponder(text -> {
			this.query = text;
			fill();
		});
		this.list = screen.add(new WidgetList<>(screen.width / 2 - WIDTH / 2 - 16, 44, WIDTH + 32, screen.height - 44 - 32) {
			@Override
			public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
				if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT) {
					for (Entry<AbstractWidget> entry : children()) {
						FieldControl control = widgets.get(entry.getWidget());
						if (control != null && entry.getWidget().isMouseOver(event.x(), event.y()) && isMouseOver(event.x(), event.y())) {
							control.restore(control.read(DEFAULT));
							return true;
						}
					}
				}
				return super.mouseClicked(event, doubleClick);
			}
		});
		fill();
		this.list.setScroll(this.scroll);
		preview();
	}

	/** Puts the widgets that match the search into the list. */
	private void fill() {
		if (this.list == null)
			return;
		SettingSearch search = SettingSearch.of(this.query);
		this.list.clear();
		this.widgets.forEach((widget, control) -> {
			if (search.isEmpty() || control != null && search.matches(widget.getMessage().getString()))
				this.list.add(widget);
		});
	}

	@Override
	public void close() {
		if (this.list != null)
			this.scroll = this.list.getScroll();
	}

	/** The list's scroll while the page is shown, else where it was left. */
	@Override
	public double getScroll() {
		return this.list != null ? this.list.getScroll() : this.scroll;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		if (this.list == null)
			return;
		for (WidgetList.Entry<AbstractWidget> entry : this.list.children()) {
			AbstractWidget widget = entry.getWidget();
			if (isChanged(widget) && widget.getY() >= this.list.getY() && widget.getBottom() <= this.list.getBottom())
				ChangeMarker.extractRenderState(graphics, widget);
		}
		if (hasChanges(getClass()))
			graphics.fill(this.screen.width / 2 - 60, 18, this.screen.width / 2 + 60, 19, 0xffffaa00);
		// the map and the preset's name under the World page's buttons
		this.screen.list().info().extractRenderState(graphics, this.screen.width / 2 + WIDTH / 2 + 24, 92, SIDE, SIDE + 14);
	}

	void heading(String text) {
		this.ids.section(text);
		this.widgets.put(new Label(WIDTH, 20, Component.literal(text)), null);
	}

	void slider(String key, String path) {
		slider(Component.translatable(key), SliderUnits.valueText(key), path);
	}

	/** A slider over the range and step that the preset's limits give the setting at the path. */
	void slider(Component label, @Nullable Function<String, Component> unit, String path) {
		PresetLimits.Limit<?> limit = PresetLimits.find(path);
		slider(label, unit, field(path), limit.min().doubleValue(), limit.max().doubleValue(), limit.step());
	}

	void slider(Component label, @Nullable Function<String, Component> unit, Accessor accessor, double min, double max) {
		slider(label, unit, accessor, min, max, 0);
	}

	void slider(Component label, @Nullable Function<String, Component> unit, Accessor accessor, double min, double max, int step) {
		Object value = accessor.get.apply(getPreset().getPreset());
		boolean whole = value instanceof Integer;
		FieldControl[] control = { null };
		Slider slider = new Slider(WIDTH, label, min, max, whole, ((Number) value).doubleValue(), unit, v -> {
			double old = ((Number) accessor.get.apply(getPreset().getPreset())).doubleValue();
			// a step above one snaps the value the way it moved, onto the grid the limits keep
			control[0].write(!whole ? (Object) (float) v : step > 1 ? (int) SliderLimits.between(SliderLimits.stepTowards(v, old, step), min, max) : (Object) (int) Math.round(v));
			// the setting may keep another value than the handle's (snapped, or held by its neighbours)
			control[0].show.accept(accessor.get.apply(getPreset().getPreset()));
		});
		control[0] = add(label, slider, accessor, v -> slider.setSliderValue(((Number) v).doubleValue()));
	}

	/** An on/off toggle named by the translation key reterraforged.gui.button.<the path's last name>. */
	void toggle(String path) {
		toggle(Component.translatable("reterraforged.gui.button." + path.substring(path.lastIndexOf('.') + 1)), field(path));
	}

	void toggle(Component label, Accessor accessor) {
		FieldControl[] control = { null };
		CycleButton<Boolean> button = CycleButton.booleanBuilder(Component.translatable("options.on"), Component.translatable("options.off"), (Boolean) accessor.get.apply(getPreset().getPreset()))
			.create(0, 0, WIDTH, 20, label, (b, v) -> control[0].write(v));
		control[0] = add(label, button, accessor, v -> button.setValue((Boolean) v));
	}

	/** A choice named by the translation key reterraforged.gui.button.<the path's last name>. */
	@SuppressWarnings("unchecked")
	<E extends Enum<E>> void cycle(String path) {
		Accessor accessor = field(path);
		E value = (E) accessor.get.apply(getPreset().getPreset());
		FieldControl[] control = { null };
		Component label = Component.translatable("reterraforged.gui.button." + path.substring(path.lastIndexOf('.') + 1));
		CycleButton<E> button = CycleButton.<E>builder(v -> Component.literal(v.name()), List.of(value.getDeclaringClass().getEnumConstants()), value)
			.create(0, 0, WIDTH, 20, label, (b, v) -> control[0].write(v));
		control[0] = add(label, button, accessor, v -> button.setValue((E) v));
	}

	/** A button that shows a number and draws a new one when pressed. */
	void number(Component label, Accessor accessor) {
		FieldControl[] control = { null };
		ValueButton<Integer> button = new ValueButton<>(0, 0, WIDTH, 20, label, b -> {
			control[0].write(ThreadLocalRandom.current().nextInt());
			control[0].show.accept(accessor.get.apply(getPreset().getPreset()));
		}, (Integer) accessor.get.apply(getPreset().getPreset()));
		control[0] = add(label, button, accessor, v -> button.setValue((Integer) v));
	}

	/**
	 * The other settings under the prefix that the preset's limits hold, each a slider named by its
	 * path after the prefix, under the key reterraforged.gui.setting.<path> (which the lang file holds
	 * only for its explanation).
	 */
	void rest(String prefix) {
		List<String> rest = PresetLimits.all().stream().map(limit -> limit.name().replace("()", "")).filter(path -> path.startsWith(prefix) && !this.paths.contains(path)).toList();
		if (!rest.isEmpty())
			heading("More");
		for (String path : rest)
			slider(Component.translatableWithFallback("reterraforged.gui.setting." + path, path.substring(prefix.length())), null, path);
	}

	/** Joins a setting's widget to its control: its tooltip, its Default, and a new preview at each change. */
	private FieldControl add(Component label, AbstractWidget widget, Accessor accessor, Consumer<Object> show) {
		FieldControl control = new FieldControl(this.ids.next(widget.getMessage().getString()), widget, accessor, show);
		SettingControl.attach(widget, control);
		control.setDefaultText(Component.literal(String.valueOf(control.read(DEFAULT))));
		widget.setTooltip(control.tooltip(explanation(label)));
		control.setListener(this::preview);
		this.widgets.put(widget, control);
		return control;
	}

	/** What a setting does: the translation of its label's key with .tooltip; none for a label without a key. */
	@Nullable
	private static Component explanation(Component label) {
		return label.getContents() instanceof TranslatableContents contents ? Component.translatable(contents.getKey() + ".tooltip") : null;
	}

	/** Reads and writes the value at a path of the preset: its section, then fields (or a record's components). */
	Accessor field(String path) {
		this.paths.add(path);
		String[] parts = path.split("\\.");
		Function<Preset, Object> owner = preset -> {
			Object value = preset;
			for (int i = 0; i < parts.length - 1; i++)
				value = part(value, parts[i]);
			return value;
		};
		String name = parts[parts.length - 1];
		return new Accessor(preset -> part(owner.apply(preset), name), (preset, value) -> {
			Object holder = owner.apply(preset);
			try {
				holder.getClass().getField(name).set(holder, value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(path, e);
			}
		});
	}

	private static Object part(Object holder, String name) {
		try {
			return holder.getClass().isRecord() ? holder.getClass().getMethod(name).invoke(holder) : holder.getClass().getField(name).get(holder);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/** How a setting is read from and written to a preset. */
	record Accessor(Function<Preset, Object> get, BiConsumer<Preset, Object> set) {
	}

	/** The control of one setting's widget. */
	private final class FieldControl extends SettingControl {
		private final AbstractWidget widget;
		private final Accessor accessor;
		private final Consumer<Object> show;

		FieldControl(String key, AbstractWidget widget, Accessor accessor, Consumer<Object> show) {
			super(key);
			this.widget = widget;
			this.accessor = accessor;
			this.show = show;
		}

		Object read(Preset preset) {
			return this.accessor.get.apply(preset);
		}

		void write(Object value) {
			this.accessor.set.accept(getPreset().getPreset(), value);
			changed();
		}

		boolean differs() {
			return !Objects.equals(read(getPreset().getPreset()), read(DEFAULT));
		}

		@Override
		AbstractWidget widget() {
			return this.widget;
		}

		@Override
		Object state() {
			return value();
		}

		@Override
		Component valueText() {
			return Component.literal(String.valueOf(value()));
		}

		@Override
		Object value() {
			return read(getPreset().getPreset());
		}

		@Override
		void restore(Object state) {
			write(state);
			this.show.accept(state);
		}
	}

	static final class WorldSettingsPage extends PresetEditorPage {
		WorldSettingsPage(PresetConfigScreen screen) {
			super(screen, "World");
		}

		/**
		 * The world's seed and the preview's render mode are no settings of the preset: their buttons
		 * stand beside the list, above the map, and a change of either asks for a new map.
		 */
		@Override
		public void init(LinkedPageScreen screen) {
			super.init(screen);
			PresetConfigScreen config = (PresetConfigScreen) screen;
			int x = screen.width / 2 + WIDTH / 2 + 24;
			@SuppressWarnings("unchecked")
			ValueButton<String> seed = new ValueButton<>(x, 44, SIDE, 20, Component.translatable(RTFTranslationKeys.GUI_BUTTON_SEED), b -> {
				((ValueButton<String>) b).setValue(config.newSeed());
				preview();
			}, config.seed());
			screen.add(seed);
			CycleButton<RenderMode> mode = CycleButton.<RenderMode>builder(v -> Component.literal(v.name()), List.of(RenderMode.values()), config.renderMode)
				.create(x, 68, SIDE, 20, Component.translatable(RTFTranslationKeys.GUI_BUTTON_RENDER_MODE), (b, v) -> {
					config.renderMode = v;
					preview();
				});
			mode.setTooltip(Tooltip.create(Component.translatable(RTFTranslationKeys.GUI_BUTTON_RENDER_MODE + ".tooltip").append("\n\n")
				.append(Component.translatable(SettingControl.DEFAULT_TOOLTIP, RenderMode.BIOME_TYPE.name()).withStyle(ChatFormatting.GRAY))));
			screen.add(mode);
		}

		@Override
		void build() {
			heading("Continents");
			cycle("world.continent.continentType");
			cycle("world.continent.continentShape");
			slider(RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE, "world.continent.continentScale");
			slider(RTFTranslationKeys.GUI_SLIDER_CONTINENT_JITTER, "world.continent.continentJitter");
			heading("Control Points");
			// each control point stays between its neighbours: deepOcean, shallowOcean, beach, coast, inland
			String[] points = { "deepOcean", "shallowOcean", "beach", "coast", "inland" };
			for (int i = 0; i < points.length; i++) {
				Accessor point = field("world.controlPoints." + points[i]), below = i > 0 ? field("world.controlPoints." + points[i - 1]) : null,
					above = i < points.length - 1 ? field("world.controlPoints." + points[i + 1]) : null;
				slider(Component.translatable("reterraforged.gui.slider." + points[i]), null, new Accessor(point.get, (p, v) -> point.set.accept(p, (float) SliderLimits.between((Float) v,
					below != null ? (Float) below.get.apply(p) : 0, above != null ? (Float) above.get.apply(p) : 1))), 0, 1);
			}
			heading("Properties");
			slider(RTFTranslationKeys.GUI_SLIDER_WORLD_HEIGHT, "world.properties.worldHeight");
			slider(RTFTranslationKeys.GUI_SLIDER_WORLD_DEPTH, "world.properties.worldDepth");
			slider(RTFTranslationKeys.GUI_SLIDER_SEA_LEVEL, "world.properties.seaLevel");
			slider(RTFTranslationKeys.GUI_SLIDER_OCEAN_DEPTH, "world.properties.oceanDepth");
			slider(RTFTranslationKeys.GUI_SLIDER_LAVA_LEVEL, "world.properties.lavaLevel");
			slider(RTFTranslationKeys.GUI_SLIDER_DEEPSLATE_LEVEL, "world.properties.deepslateLevel");
			rest("world.");
		}
	}

	static final class SurfaceSettingsPage extends PresetEditorPage {
		SurfaceSettingsPage(PresetConfigScreen screen) {
			super(screen, "Surface");
		}

		@Override
		void build() {
			heading("Erosion");
			slider(RTFTranslationKeys.GUI_SLIDER_ROCK_VARIANCE, "surface.erosion.rockVariance");
			slider(RTFTranslationKeys.GUI_SLIDER_ROCK_MIN, "surface.erosion.rockMin");
			slider(RTFTranslationKeys.GUI_SLIDER_DIRT_VARIANCE, "surface.erosion.dirtVariance");
			slider(RTFTranslationKeys.GUI_SLIDER_DIRT_MIN, "surface.erosion.dirtMin");
			rest("surface.");
		}
	}

	static final class CaveSettingsPage extends PresetEditorPage {
		CaveSettingsPage(PresetConfigScreen screen) {
			super(screen, "Caves");
		}

		@Override
		void build() {
			heading("Caves");
			slider(RTFTranslationKeys.GUI_SLIDER_ENTRANCE_CAVE_PROBABILITY, "caves.entranceCaveProbability");
			slider(RTFTranslationKeys.GUI_SLIDER_CHEESE_CAVE_PROBABILITY, "caves.cheeseCaveProbability");
			slider(RTFTranslationKeys.GUI_SLIDER_SPAGHETTI_CAVE_PROBABILITY, "caves.spaghettiCaveProbability");
			slider(RTFTranslationKeys.GUI_SLIDER_NOODLE_CAVE_PROBABILITY, "caves.noodleCaveProbability");
			heading("Carvers");
			slider(RTFTranslationKeys.GUI_SLIDER_CAVE_CARVER_PROBABILITY, "caves.caveCarverProbability");
			slider(RTFTranslationKeys.GUI_SLIDER_DEEP_CAVE_CARVER_PROBABILITY, "caves.deepCaveCarverProbability");
			slider(RTFTranslationKeys.GUI_SLIDER_RAVINE_CARVER_PROBABILITY, "caves.ravineCarverProbability");
			toggle("caves.largeOreVeins");
			rest("caves.");
		}
	}

	static final class ClimateSettingsPage extends PresetEditorPage {
		ClimateSettingsPage(PresetConfigScreen screen) {
			super(screen, "Climate");
		}

		@Override
		void build() {
			heading("Biomes");
			slider(RTFTranslationKeys.GUI_SLIDER_BIOME_SIZE, "climate.biomeShape.biomeSize");
			heading("Swamps");
			slider(RTFTranslationKeys.GUI_SLIDER_LOWLAND_SWAMPS, "climate.lowlandSwamps");
			slider(RTFTranslationKeys.GUI_SLIDER_SWAMP_MAX_HEIGHT, "climate.swampMaxHeight");
			slider(RTFTranslationKeys.GUI_SLIDER_SWAMP_BASINS, "climate.swampBasins");
			rest("climate.");
		}
	}

	static final class TerrainSettingsPage extends PresetEditorPage {
		TerrainSettingsPage(PresetConfigScreen screen) {
			super(screen, "Terrain");
		}

		@Override
		void build() {
			heading("General");
			slider(RTFTranslationKeys.GUI_SLIDER_GLOBAL_VERTICAL_SCALE, "terrain.general.globalVerticalScale");
			slider(RTFTranslationKeys.GUI_SLIDER_GLOBAL_HORIZONTAL_SCALE, "terrain.general.globalHorizontalScale");
			for (String type : new String[] { "steppe", "plains", "hills", "dales", "plateau", "badlands", "torridonian", "mountains", "volcano" }) {
				heading(Character.toUpperCase(type.charAt(0)) + type.substring(1));
				slider(RTFTranslationKeys.GUI_SLIDER_TERRAIN_BASE_SCALE, "terrain." + type + ".baseScale");
				slider(RTFTranslationKeys.GUI_SLIDER_TERRAIN_VERTICAL_SCALE, "terrain." + type + ".verticalScale");
				slider(RTFTranslationKeys.GUI_SLIDER_TERRAIN_HORIZONTAL_SCALE, "terrain." + type + ".horizontalScale");
			}
			rest("terrain.");
		}
	}

	static final class FakeWaterBiomeSettingsPage extends PresetEditorPage {
		FakeWaterBiomeSettingsPage(PresetConfigScreen screen) {
			super(screen, "Fake Water Biomes");
		}

		@Override
		void build() {
			heading("Fake Water Biomes");
			toggle("fakeWaterBiomes.enableFakeWaterBiomes");
			for (String type : new String[] { "steppeBelowSeaLevelRiverBiomes", "badlandsBelowSeaLevelOceanBiomes", "plateauBelowSeaLevelRiverBiomes", "hillsBelowSeaLevelRiverBiomes", "mountainsBelowSeaLevelRiverBiomes", "plainsBelowSeaLevelRiverBiomes" })
				toggle("fakeWaterBiomes." + type);
			rest("fakeWaterBiomes.");
		}
	}

	static final class IslandSettingsPage extends PresetEditorPage {
		IslandSettingsPage(PresetConfigScreen screen) {
			super(screen, "Islands");
		}

		@Override
		void build() {
			heading("Islands");
			toggle("island.enableArchipelago");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_DENSITY, "island.islandDensity");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_SIZE, "island.islandSize");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_BASE_SCALE, "island.islandBaseScale");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_VERTICAL_SCALE, "island.islandVerticalScale");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_HORIZONTAL_SCALE, "island.islandHorizontalScale");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_MOUNTAIN_CHANCE, "island.mountainChance");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_VOLCANO_CHANCE, "island.volcanoChance");
			slider(RTFTranslationKeys.GUI_SLIDER_ISLAND_BEACH_COVERAGE, "island.beachCoverage");
			rest("island.");
		}
	}

	static final class RiverSettingsPage extends PresetEditorPage {
		RiverSettingsPage(PresetConfigScreen screen) {
			super(screen, "Rivers");
		}

		@Override
		void build() {
			heading("Rivers");
			slider(RTFTranslationKeys.GUI_SLIDER_VALLEY_WIDTH, "rivers.valleyWidth");
			slider(RTFTranslationKeys.GUI_SLIDER_VALLEY_SLOPE, "rivers.valleySlope");
			slider(RTFTranslationKeys.GUI_SLIDER_GORGE_CHANCE, "rivers.gorgeChance");
			toggle("rivers.branchSizeFromMain");
			for (String river : new String[] { "mainRivers", "branchRivers" }) {
				heading(river.equals("mainRivers") ? "Main Rivers" : "Branch Rivers");
				slider(RTFTranslationKeys.GUI_SLIDER_RIVER_BED_DEPTH, "rivers." + river + ".bedDepth");
				slider(RTFTranslationKeys.GUI_SLIDER_RIVER_MIN_BANK_HEIGHT, "rivers." + river + ".minBankHeight");
				slider(RTFTranslationKeys.GUI_SLIDER_RIVER_MAX_BANK_HEIGHT, "rivers." + river + ".maxBankHeight");
				slider(RTFTranslationKeys.GUI_SLIDER_RIVER_BED_WIDTH, "rivers." + river + ".bedWidth");
				slider(RTFTranslationKeys.GUI_SLIDER_RIVER_BANK_WIDTH, "rivers." + river + ".bankWidth");
			}
			heading("Lakes");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_CHANCE, "rivers.lakes.chance");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_MIN_START_DISTANCE, "rivers.lakes.minStartDistance");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_MAX_START_DISTANCE, "rivers.lakes.maxStartDistance");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_DEPTH, "rivers.lakes.depth");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_SIZE_MIN, "rivers.lakes.sizeMin");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_SIZE_MAX, "rivers.lakes.sizeMax");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_MIN_BANK_HEIGHT, "rivers.lakes.minBankHeight");
			slider(RTFTranslationKeys.GUI_SLIDER_LAKE_MAX_BANK_HEIGHT, "rivers.lakes.maxBankHeight");
			rest("rivers.");
		}
	}

	static final class FilterSettingsPage extends PresetEditorPage {
		FilterSettingsPage(PresetConfigScreen screen) {
			super(screen, "Filters");
		}

		@Override
		void build() {
			heading("Erosion");
			slider(Component.translatable("reterraforged.gui.slider.dropletsPerChunk"), null, "filters.erosion.dropletsPerChunk");
			slider(Component.translatable("reterraforged.gui.slider.dropletLifetime"), null, "filters.erosion.dropletLifetime");
			heading("Smoothing");
			slider(Component.translatable("reterraforged.gui.slider.iterations"), null, "filters.smoothing.iterations");
			rest("filters.");
		}
	}

	static final class StructureSettingsPage extends PresetEditorPage {
		StructureSettingsPage(PresetConfigScreen screen) {
			super(screen, "Structures");
		}

		/**
		 * Every structure set of the world with a spacing; the working preset gets an entry for each,
		 * equal to the set's own until changed (the diffs drop those again), and a preset without
		 * the entry reads the set's own.
		 */
		@Override
		void build() {
			StructureOriginals originals = StructureOriginals.of(this.screen.registries());
			Map<ResourceKey<StructureSet>, StructureSettings.StructureSetEntry> entries = getPreset().getPreset().structures().entries;
			this.screen.registries().lookupOrThrow(Registries.STRUCTURE_SET).listElements().map(Holder.Reference::key).filter(set -> originals.get(set) != null)
				.forEach(set -> entries.computeIfAbsent(set, originals::get));
			entries.keySet().stream().sorted((a, b) -> a.identifier().toString().compareTo(b.identifier().toString())).forEach(set -> {
				heading(set.identifier().toString());
				Function<Preset, StructureSettings.StructureSetEntry> entry = preset -> Objects.requireNonNullElseGet(preset.structures().entries.get(set), () -> originals.get(set));
				slider(Component.translatable("reterraforged.gui.slider.spacing"), null, new Accessor(p -> entry.apply(p).spacing, (p, v) -> entry.apply(p).spacing = (Integer) v), 1, 100);
				slider(Component.translatable("reterraforged.gui.slider.separation"), null, new Accessor(p -> entry.apply(p).separation, (p, v) -> entry.apply(p).separation = (Integer) v), 0, 100);
				number(Component.translatable(RTFTranslationKeys.GUI_BUTTON_SALT), new Accessor(p -> entry.apply(p).salt, (p, v) -> entry.apply(p).salt = (Integer) v));
				// the setting is "disabled"; the toggle shows it the other way round
				toggle(Component.literal("Enabled"), new Accessor(p -> !entry.apply(p).disabled, (p, v) -> entry.apply(p).disabled = !(Boolean) v));
			});
		}
	}

	static final class MiscellaneousPage extends PresetEditorPage {
		MiscellaneousPage(PresetConfigScreen screen) {
			super(screen, "Miscellaneous");
		}

		@Override
		void build() {
			heading("Decorators");
			toggle(Component.translatable(RTFTranslationKeys.GUI_BUTTON_PLAIN_STONE_EROSION), field("miscellaneous.plainStoneErosion"));
			slider(RTFTranslationKeys.GUI_SLIDER_MOUNTAIN_BIOME_USAGE, "miscellaneous.mountainBiomeUsage");
			slider(RTFTranslationKeys.GUI_SLIDER_VOLCANO_BIOME_USAGE, "miscellaneous.volcanoBiomeUsage");
			heading("Snow Line");
			slider(RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_HEIGHT, "miscellaneous.snowLine.height");
			slider(RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_VARIATION, "miscellaneous.snowLine.variation");
			slider(RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_DEPTH, "miscellaneous.snowLine.depth");
			slider(RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_PEAK_DEPTH, "miscellaneous.snowLine.peakDepth");
			slider(RTFTranslationKeys.GUI_SLIDER_SNOW_LINE_DEPTH_RANGE, "miscellaneous.snowLine.depthRange");
			rest("miscellaneous.");
		}
	}
}
