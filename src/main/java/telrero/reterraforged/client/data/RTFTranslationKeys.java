/*
 * The translation keys of the mod's client texts: the built-in presets' names, the create-world
 * controls, the buttons and sliders of the preset editor, and the units the sliders show; the
 * English texts are in assets/reterraforged/lang/en_us.json. A setting's key ends in the name of
 * the preset field it edits.
 */
package telrero.reterraforged.client.data;

/**
 * The constants stay in the order of their names, so a new key goes where its name sorts. A key's
 * value must match an entry in en_us.json. A key with no entry there is shown as its raw text.
 */
public final class RTFTranslationKeys {
	public static final String GUI_ARCHIPELAGO_PRESET_NAME = "reterraforged.gui.preset.archipelago.name";
	public static final String GUI_BEAUTIFUL_PRESET_NAME = "reterraforged.gui.preset.beautiful.name";
	public static final String GUI_BUTTON_FALSE = "reterraforged.gui.button.false";
	/**
	 * The Miscellaneous page passes this label to toggle with the field
	 * miscellaneous.plainStoneErosion. It equals what toggle(path) would build from that path's
	 * last name: "reterraforged.gui.button." + "plainStoneErosion". The setting's tooltip comes
	 * from this key with ".tooltip" added, because explanation reads the label's translation key.
	 */
	public static final String GUI_BUTTON_PLAIN_STONE_EROSION = "reterraforged.gui.button.plainStoneErosion";
	/**
	 * On the World page, the render mode button uses this key as its label. The same key with
	 * ".tooltip" added gives the tooltip text, followed by the Default line that names BIOME_TYPE.
	 */
	public static final String GUI_BUTTON_RENDER_MODE = "reterraforged.gui.button.renderMode";
	/**
	 * This labels the number button of every structure set on the Structures page, so one
	 * translated text serves all sets. Pressing that button writes a new random int as the set's
	 * salt.
	 */
	public static final String GUI_BUTTON_SALT = "reterraforged.gui.button.salt";
	/**
	 * This labels the seed button beside the World page's list. Its value is the create-world
	 * screen's seed text, not a preset field, and pressing it draws a new seed and asks for a new
	 * preview.
	 */
	public static final String GUI_BUTTON_SEED = "reterraforged.gui.button.seed";
	/**
	 * PresetConfigScreen.onDone passes this key to Toasts.tryOrToast. If saving or applying the
	 * preset throws, this key's translation is logged with the exception and becomes the toast's
	 * title, and the exception's message becomes the toast's text.
	 */
	public static final String GUI_CREATE_WORLD_APPLY_FAILED = "reterraforged.gui.createWorld.apply_failed";
	public static final String GUI_CREATE_WORLD_GENERATION = "reterraforged.gui.createWorld.generation";
	public static final String GUI_CREATE_WORLD_GENERATION_RTF = "reterraforged.gui.createWorld.generation.rtf";
	public static final String GUI_CREATE_WORLD_GENERATION_TOOLTIP = "reterraforged.gui.createWorld.generation.tooltip";
	public static final String GUI_CREATE_WORLD_GENERATION_VANILLA = "reterraforged.gui.createWorld.generation.vanilla";
	public static final String GUI_CREATE_WORLD_PRESET = "reterraforged.gui.createWorld.preset";
	/**
	 * PresetConfigScreen passes this key to the screen's constructor as its title.
	 */
	public static final String GUI_CREATE_WORLD_SETTINGS = "reterraforged.gui.createWorld.settings";
	public static final String GUI_CREATE_WORLD_SETTINGS_TOOLTIP = "reterraforged.gui.createWorld.settings.tooltip";
	public static final String GUI_CREATE_WORLD_VANILLA = "reterraforged.gui.createWorld.vanilla";
	public static final String GUI_DEFAULT_PRESET_NAME = "reterraforged.gui.preset.default.name";
	public static final String GUI_ENDLESS_CONTINENT_PRESET_NAME = "reterraforged.gui.preset.endlessContinent.name";
	public static final String GUI_HUGE_BIOMES_PRESET_NAME = "reterraforged.gui.preset.hugeBiomes.name";
	public static final String GUI_LITE_PRESET_NAME = "reterraforged.gui.preset.lite.name";
	public static final String GUI_LUSH_WILDS_PRESET_NAME = "reterraforged.gui.preset.lushWilds.name";
	public static final String GUI_RIVER_VALLEYS_PRESET_NAME = "reterraforged.gui.preset.riverValleys.name";
	public static final String GUI_ROLLING_PLAINS_PRESET_NAME = "reterraforged.gui.preset.rollingPlains.name";
	public static final String GUI_RUGGED_HIGHLANDS_PRESET_NAME = "reterraforged.gui.preset.ruggedHighlands.name";
	/**
	 * slider(key, path) uses each GUI_SLIDER key three ways: as the label, as the argument of
	 * SliderUnits.valueText that gives the value's unit text, and with ".tooltip" added as the
	 * explanation in the tooltip.
	 */
	public static final String GUI_SLIDER_BIOME_SIZE = "reterraforged.gui.slider.biomeSize";
	public static final String GUI_SLIDER_CAVE_CARVER_PROBABILITY = "reterraforged.gui.slider.caveCarverProbability";
	public static final String GUI_SLIDER_CHEESE_CAVE_PROBABILITY = "reterraforged.gui.slider.cheeseCaveProbability";
	public static final String GUI_SLIDER_CONTINENT_JITTER = "reterraforged.gui.slider.continentJitter";
	public static final String GUI_SLIDER_CONTINENT_SCALE = "reterraforged.gui.slider.continentScale";
	public static final String GUI_SLIDER_DEEPSLATE_LEVEL = "reterraforged.gui.slider.deepslateLevel";
	public static final String GUI_SLIDER_DEEP_CAVE_CARVER_PROBABILITY = "reterraforged.gui.slider.deepCaveCarverProbability";
	public static final String GUI_SLIDER_DIRT_MIN = "reterraforged.gui.slider.dirtMin";
	public static final String GUI_SLIDER_DIRT_VARIANCE = "reterraforged.gui.slider.dirtVariance";
	public static final String GUI_SLIDER_ENTRANCE_CAVE_PROBABILITY = "reterraforged.gui.slider.entranceCaveProbability";
	public static final String GUI_SLIDER_GLOBAL_HORIZONTAL_SCALE = "reterraforged.gui.slider.globalHorizontalScale";
	public static final String GUI_SLIDER_GLOBAL_VERTICAL_SCALE = "reterraforged.gui.slider.globalVerticalScale";
	public static final String GUI_SLIDER_GORGE_CHANCE = "reterraforged.gui.slider.gorgeChance";
	public static final String GUI_SLIDER_ISLAND_BASE_SCALE = "reterraforged.gui.slider.islandBaseScale";
	/**
	 * Some island keys have an "island." segment and others an "island" prefix, yet both end in
	 * the field name. For example, this key goes with island.beachCoverage and
	 * GUI_SLIDER_ISLAND_DENSITY goes with island.islandDensity.
	 */
	public static final String GUI_SLIDER_ISLAND_BEACH_COVERAGE = "reterraforged.gui.slider.island.beachCoverage";
	public static final String GUI_SLIDER_ISLAND_DENSITY = "reterraforged.gui.slider.islandDensity";
	public static final String GUI_SLIDER_ISLAND_HORIZONTAL_SCALE = "reterraforged.gui.slider.islandHorizontalScale";
	public static final String GUI_SLIDER_ISLAND_MOUNTAIN_CHANCE = "reterraforged.gui.slider.island.mountainChance";
	public static final String GUI_SLIDER_ISLAND_SIZE = "reterraforged.gui.slider.islandSize";
	public static final String GUI_SLIDER_ISLAND_VERTICAL_SCALE = "reterraforged.gui.slider.islandVerticalScale";
	public static final String GUI_SLIDER_ISLAND_VOLCANO_CHANCE = "reterraforged.gui.slider.island.volcanoChance";
	/**
	 * The lake keys sit under "lakes." although their fields are under rivers.lakes. For example,
	 * this key labels rivers.lakes.chance on the Rivers page.
	 */
	public static final String GUI_SLIDER_LAKE_CHANCE = "reterraforged.gui.slider.lakes.chance";
	public static final String GUI_SLIDER_LAKE_DEPTH = "reterraforged.gui.slider.lakes.depth";
	public static final String GUI_SLIDER_LAKE_MAX_BANK_HEIGHT = "reterraforged.gui.slider.lakes.maxBankHeight";
	public static final String GUI_SLIDER_LAKE_MAX_START_DISTANCE = "reterraforged.gui.slider.lakes.maxStartDistance";
	public static final String GUI_SLIDER_LAKE_MIN_BANK_HEIGHT = "reterraforged.gui.slider.lakes.minBankHeight";
	public static final String GUI_SLIDER_LAKE_MIN_START_DISTANCE = "reterraforged.gui.slider.lakes.minStartDistance";
	public static final String GUI_SLIDER_LAKE_SIZE_MAX = "reterraforged.gui.slider.lakes.sizeMax";
	public static final String GUI_SLIDER_LAKE_SIZE_MIN = "reterraforged.gui.slider.lakes.sizeMin";
	public static final String GUI_SLIDER_LAVA_LEVEL = "reterraforged.gui.slider.lavaLevel";
	public static final String GUI_SLIDER_LOWLAND_SWAMPS = "reterraforged.gui.slider.lowlandSwamps";
	public static final String GUI_SLIDER_MOUNTAIN_BIOME_USAGE = "reterraforged.gui.slider.mountainBiomeUsage";
	public static final String GUI_SLIDER_NOODLE_CAVE_PROBABILITY = "reterraforged.gui.slider.noodleCaveProbability";
	public static final String GUI_SLIDER_OCEAN_DEPTH = "reterraforged.gui.slider.oceanDepth";
	public static final String GUI_SLIDER_RAVINE_CARVER_PROBABILITY = "reterraforged.gui.slider.ravineCarverProbability";
	/**
	 * Each river key labels two sliders: the Main Rivers one and the Branch Rivers one. For
	 * example, GUI_SLIDER_RIVER_BED_DEPTH edits both rivers.mainRivers.bedDepth and
	 * rivers.branchRivers.bedDepth, so they share one label and one tooltip.
	 */
	public static final String GUI_SLIDER_RIVER_BANK_WIDTH = "reterraforged.gui.slider.river.bankWidth";
	public static final String GUI_SLIDER_RIVER_BED_DEPTH = "reterraforged.gui.slider.river.bedDepth";
	public static final String GUI_SLIDER_RIVER_BED_WIDTH = "reterraforged.gui.slider.river.bedWidth";
	public static final String GUI_SLIDER_RIVER_MAX_BANK_HEIGHT = "reterraforged.gui.slider.river.maxBankHeight";
	public static final String GUI_SLIDER_RIVER_MIN_BANK_HEIGHT = "reterraforged.gui.slider.river.minBankHeight";
	public static final String GUI_SLIDER_ROCK_MIN = "reterraforged.gui.slider.rockMin";
	public static final String GUI_SLIDER_ROCK_VARIANCE = "reterraforged.gui.slider.rockVariance";
	public static final String GUI_SLIDER_SEA_LEVEL = "reterraforged.gui.slider.seaLevel";
	/**
	 * The Miscellaneous page uses the snow line keys with the paths miscellaneous.snowLine.*. The
	 * key's ".depth" and the path's last name "depth" agree.
	 */
	public static final String GUI_SLIDER_SNOW_LINE_DEPTH = "reterraforged.gui.slider.snowLine.depth";
	public static final String GUI_SLIDER_SNOW_LINE_DEPTH_RANGE = "reterraforged.gui.slider.snowLine.depthRange";
	public static final String GUI_SLIDER_SNOW_LINE_HEIGHT = "reterraforged.gui.slider.snowLine.height";
	public static final String GUI_SLIDER_SNOW_LINE_PEAK_DEPTH = "reterraforged.gui.slider.snowLine.peakDepth";
	public static final String GUI_SLIDER_SNOW_LINE_VARIATION = "reterraforged.gui.slider.snowLine.variation";
	public static final String GUI_SLIDER_SPAGHETTI_CAVE_PROBABILITY = "reterraforged.gui.slider.spaghettiCaveProbability";
	public static final String GUI_SLIDER_SWAMP_BASINS = "reterraforged.gui.slider.swampBasins";
	public static final String GUI_SLIDER_SWAMP_MAX_HEIGHT = "reterraforged.gui.slider.swampMaxHeight";
	/**
	 * The three terrain keys are reused for each of the nine terrain types, from steppe to
	 * volcano. For example, this key labels terrain.hills.baseScale under the Hills heading, so a
	 * change of its text shows in all nine sections.
	 */
	public static final String GUI_SLIDER_TERRAIN_BASE_SCALE = "reterraforged.gui.slider.terrain.baseScale";
	public static final String GUI_SLIDER_TERRAIN_HORIZONTAL_SCALE = "reterraforged.gui.slider.terrain.horizontalScale";
	public static final String GUI_SLIDER_TERRAIN_VERTICAL_SCALE = "reterraforged.gui.slider.terrain.verticalScale";
	public static final String GUI_SLIDER_VALLEY_SLOPE = "reterraforged.gui.slider.valleySlope";
	public static final String GUI_SLIDER_VALLEY_WIDTH = "reterraforged.gui.slider.valleyWidth";
	public static final String GUI_SLIDER_VOLCANO_BIOME_USAGE = "reterraforged.gui.slider.volcanoBiomeUsage";
	public static final String GUI_SLIDER_WORLD_DEPTH = "reterraforged.gui.slider.worldDepth";
	public static final String GUI_SLIDER_WORLD_HEIGHT = "reterraforged.gui.slider.worldHeight";
	public static final String GUI_TOWERING_PEAKS_PRESET_NAME = "reterraforged.gui.preset.toweringPeaks.name";
	/**
	 * The unit keys name what a slider's number measures rather than a preset field, so the
	 * field-name rule does not apply to them.
	 */
	public static final String GUI_UNIT_BLOCKS = "reterraforged.gui.unit.blocks";
	public static final String GUI_UNIT_DEGREES = "reterraforged.gui.unit.degrees";
	public static final String GUI_UNIT_PERCENT = "reterraforged.gui.unit.percent";
	public static final String GUI_UNIT_SCALE = "reterraforged.gui.unit.scale";
	public static final String GUI_UNIT_SNOW_LAYERS = "reterraforged.gui.unit.snow_layers";
	public static final String GUI_UNIT_Y = "reterraforged.gui.unit.y";
	public static final String GUI_VANILLAISH_PRESET_NAME = "reterraforged.gui.preset.vanillaish.name";
	public static final String GUI_WETLANDS_PRESET_NAME = "reterraforged.gui.preset.wetlands.name";

	/**
	 * The private constructor keeps the class from being instantiated; only its constants are
	 * used.
	 */
	private RTFTranslationKeys() {
	}
}
