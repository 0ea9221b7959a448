/*
 * Drives the create-world screen and the ReTerraForged preset screens with synthetic input, one
 * step per client tick, and records each failed check in a list before it stops the client. The
 * tick method is a state machine over the shared step, wait and round counters. next advances the
 * step and sets a delay, while some cases jump straight to another step. Four rounds open
 * Customize, pick the Default preset and edit the continent scale: rounds 0 and 1 close with Done
 * and must keep the edit, and rounds 2 and 3 close with Cancel and must drop it. Round 0 also
 * walks every editor page, shoots tooltips, and tests reset and search. After the rounds a world
 * is created and checked on the server thread.
 */
package telrero.reterraforged.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.level.biome.Biomes;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.page.LinkedPageScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.BuiltinPresets;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetEditorPage;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetListPage;
import telrero.reterraforged.client.gui.screen.presetconfig.RenderMode;
import telrero.reterraforged.client.gui.widget.WidgetList;
import telrero.reterraforged.data.worldgen.preset.settings.ContinentType;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.Presets;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.server.RTFWorldChecks;
import telrero.reterraforged.world.worldgen.RTFRandomState;

/**
 * All state is static and never reset, so the sequence runs once per process, and each wait counts
 * calls to tick.
 */
public final class RTFGuiTest {
	
	// The pages >> goes through, in order.
	private static final List<String> EXPECTED_PAGES = List.of(
		"WorldSettingsPage",
		"SurfaceSettingsPage",
		"CaveSettingsPage",
		"ClimateSettingsPage",
		"TerrainSettingsPage",
		"FakeWaterBiomeSettingsPage",
		"IslandSettingsPage",
		"RiverSettingsPage",
		"FilterSettingsPage",
		"StructureSettingsPage",
		"MiscellaneousPage"
	);
	
	/**
	 * Every failed check, in order; it is package-visible, and finish reports its size and
	 * contents.
	 */
	static final List<String> FAILURES = new ArrayList<>();
	/**
	 * Page class names in the order they were visited; the >> walk fills it, then it is cleared
	 * and reused for the << walk.
	 */
	private static final List<String> PAGES = new ArrayList<>();
	/**
	 * Scroll offset of each page just before >> left it, keyed by page class name; the << walk
	 * compares against it, using 0 for a page that was never recorded.
	 */
	private static final Map<String, Double> SCROLLS = new HashMap<>();
	/**
	 * Current case of tick; 15, and any other value with no case, ends the run.
	 */
	private static int step;
	/**
	 * Number of calls to tick to skip before the current step runs again.
	 */
	private static int wait;
	private static int shot;
	/**
	 * Runs from 0 to 3; it picks the slider fraction, Done or Cancel, and the extra checks that
	 * only round 0 makes.
	 */
	private static int round;
	/**
	 * Continent scale set by the slider in rounds 0 and 1 (round 1's value is the one kept), which
	 * the applied preset, round 3 and the new world must all show.
	 */
	private static int expectedScale;
	/**
	 * Seed read in round 2 before Customize opens, compared with the seed after Cancel.
	 */
	private static String seedBeforeCancel;
	/**
	 * Countdown in calls: 600 while waiting for Done or Cancel to apply, and 2400 while the world
	 * loads.
	 */
	private static int timeout;
	/**
	 * Failed calls of createWorldReady so far; reset to 0 whenever it returns true.
	 */
	private static int readyWait;
	/**
	 * 0 before Towering Peaks is selected, 1 while waiting for its map, 2 once it is shot; only
	 * round 0 moves it off 0.
	 */
	private static int infoState;
	/**
	 * Calls spent in info state 1, capped at 400.
	 */
	private static int infoWait;
	/**
	 * Tooltips to shoot during the round 0 walk; each name is used once and gives the screenshot
	 * name gui-tooltip-<name>.
	 */
	private static final List<TooltipShot> TOOLTIP_SHOTS = List.of(
		new TooltipShot(
			"WorldSettingsPage",
			"continent-type",
			w -> (w instanceof CycleButton<?> cycle) && (cycle.getValue() instanceof ContinentType)
		),
		new TooltipShot(
			"WorldSettingsPage",
			"render-mode",
			w -> (w instanceof CycleButton<?> cycle) && (cycle.getValue() instanceof RenderMode)
		),
		new TooltipShot(
			"IslandSettingsPage",
			"island-density",
			w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_ISLAND_DENSITY)
		),
		new TooltipShot(
			"StructureSettingsPage",
			"placement-seed",
			w -> startsWith(w, RTFTranslationKeys.GUI_BUTTON_SALT)
		),
		new TooltipShot(
			"RiverSettingsPage",
			"lake-min-start-distance",
			w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_LAKE_MIN_START_DISTANCE)
		),
		new TooltipShot(
			"RiverSettingsPage",
			"lake-max-start-distance",
			w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_LAKE_MAX_START_DISTANCE)
		),
		new TooltipShot(
			"MiscellaneousPage",
			"plain-stone-erosion",
			w -> startsWith(w, RTFTranslationKeys.GUI_BUTTON_PLAIN_STONE_EROSION)
		),
		new TooltipShot(
			"MiscellaneousPage",
			"mountain-biome-usage",
			w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_MOUNTAIN_BIOME_USAGE)
		),
		new TooltipShot(
			"MiscellaneousPage",
			"volcano-biome-usage",
			w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_VOLCANO_BIOME_USAGE)
		)
	);
	/**
	 * Scrolls made so far to bring the current tooltip's widget into view, capped at 60 per
	 * widget.
	 */
	private static int tooltipScrolls;
	/**
	 * Names of tooltips already handled; a name is removed again when its widget first had to be
	 * scrolled, so a later visit retries it.
	 */
	private static final Set<String> TOOLTIPS_SHOT = new HashSet<>();
	/**
	 * Screenshot name pending for the widget hovered on the previous visit of step 7, or null when
	 * nothing is hovered.
	 */
	@Nullable
	private static String tooltipShot;
	
	private RTFGuiTest() {
	}
	
	// One hover shot of a tooltip: the first visible widget on a page that matches the predicate.
	private record TooltipShot(String page, String name, Predicate<AbstractWidget> widget) {
	}
	
	/**
	 * Returns true once the create-world screen shows with ReTerraForged enabled and not
	 * exporting. Otherwise it returns false until 1200 calls have failed, then true anyway so the
	 * run goes on.
	 */
	static boolean createWorldReady(Minecraft mc) {
		if (mc.gui.screen() instanceof CreateWorldScreen screen && RTFCreateWorld.isEnabled(screen) && !RTFCreateWorld.isExporting(screen)) {
			// Resetting here lets the next round wait its own full limit.
			readyWait = 0;
			return true;
		}
		// Still not ready after a minute: move on anyway.
		if (++readyWait <= 1200) return false;
		readyWait = 0;
		return true;
	}
	
	// Sets the cursor position directly by reflection, so hovered widgets draw their tooltips.
	private static void moveMouse(Minecraft mc, double x, double y) {
		try {
			// The fields hold window pixel coordinates, so callers multiply GUI coordinates by the
			// GUI scale; a reflection failure is only recorded.
			var xpos = MouseHandler.class.getDeclaredField("xpos");
			var ypos = MouseHandler.class.getDeclaredField("ypos");
			xpos.setAccessible(true);
			ypos.setAccessible(true);
			xpos.setDouble(mc.mouseHandler, x);
			ypos.setDouble(mc.mouseHandler, y);
		} catch (ReflectiveOperationException e) {
			fail("cannot move the mouse: " + e);
		}
	}
	
	/**
	 * Runs one step per call once the wait has run out. Most steps end with next, so cases run in
	 * numeric order, except where step is set directly: 6 to 7 or 9, 8 to 40, 44 to 9, 10 back to
	 * 1, and 12 to 14.
	 */
	public static void tick(Minecraft mc) {
		if (wait > 0) {
			// A step that sets wait to n resumes after n further calls.
			wait--;
			return;
		}
		switch (step) {
		case 0 -> {
			// Step 0 repeats until the title screen appears; the create-world screen returns to
			// this same title screen when closed.
			if (mc.gui.screen() instanceof TitleScreen title) {
				CreateWorldScreen.openFresh(mc, () -> mc.gui.setScreen(title));
				next(60);
			} else if ((mc.gui.screen() != null) && mc.gui.screen().getClass().getSimpleName().equals("LoadingErrorScreen")) {
				log("closing {}", name(mc.gui.screen()));
				mc.gui.setScreen(new TitleScreen());
			}
		}
		case 1 -> {
			// Later rounds come back here from step 10 and wait again for the create-world screen.
			if (!createWorldReady(mc)) return;
			// The Game tab layout is checked only once, in the first round.
			if (round == 0) checkGameTab(mc);
			if (!click(mc, w -> hasKey(w, "createWorld.tab.world.title"), 0.5)) {
				fail("no World tab");
			}
			next(10);
		}
		// Customize opens the preset config screen
		case 2 -> {
			shoot(mc, "gui-" + round + "-create-world");
			// Round 2 also edits the seed, so the seed is kept to check that Cancel restores it.
			if ((round == 2) && (mc.gui.screen() instanceof CreateWorldScreen create)) seedBeforeCancel = create.getUiState().getSeed();
			if (!click(mc, w -> hasKey(w, "selectWorld.customizeType") && w.active, 0.5)) {
				fail("no active Customize button");
			}
			next(40);
		}
		// round 0 first selects Towering Peaks and checks its map and description; every round
		// then clicks the Default preset
		case 3 -> {
			if (!(mc.gui.screen() instanceof PresetConfigScreen)) {
				fail("Customize did not open the preset screen: " + name(mc.gui.screen()));
				finish(mc);
				return;
			}
			// Round 0 passes this case three times: it selects Towering Peaks (state 0 to 1),
			// waits for its map and shoots it (1 to 2), then clicks Default below.
			if (infoState == 1) {
				// The selected preset's map can arrive a while after the selection; wait for it
				// before the preset edits start.
				var list = (PresetListPage) ((PresetConfigScreen) mc.gui.screen()).getCurrentPage();
				// Waits up to 400 calls and stops early once the map is shown or has failed.
				if (!list.infoMapShown() && !list.infoMapFailed() && ++infoWait < 400) return;
				log("preset map of Towering Peaks after {} ticks: {}", infoWait, list.infoDiagnosis());
				if (!list.infoMapShown()) fail("the preset list shows no map of the selected preset: " + list.infoDiagnosis());
				if (!Language.getInstance().has(BuiltinPresets.descriptionKey("toweringPeaks"))) {
					fail("no description of Towering Peaks in the language file");
				}
				shoot(mc, "gui-preset-info");
				infoState = 2;
			} else {
				shoot(mc, "gui-" + round + "-presets");
				// wait 2 without next keeps step 3, so the following call lands in the info state
				// 1 branch.
				if ((round == 0) && (infoState == 0)) {
					if (!selectBuiltin(mc.gui.screen(), "toweringPeaks")) fail("no Towering Peaks preset in the list");
					infoState = 1;
					infoWait = 0;
					wait = 2;
					return;
				}
			}
			if (!click(mc, w -> (w instanceof PresetListPage.PresetEntry) && hasKey(w, RTFTranslationKeys.GUI_DEFAULT_PRESET_NAME), 0.3)) {
				// found by its name, not by its place in the list
				fail("no Default preset in the list");
			}
			next(10);
		}
		// the click has to select the preset; >> then opens the editor
		case 4 -> {
			// Only the selection left by step 3's Default click is checked; >> is clicked even
			// when nothing is selected.
			var selected = selectedPreset(mc.gui.screen());
			log("selected after the click: {}", (selected != null) ? selected.getName().getString() : "nothing");
			if (selected == null) fail("a click on a preset does not select it");
			shoot(mc, "gui-" + round + "-preset-clicked");
			// The cast holds because step 3 has already checked the screen type.
			click(mc, ((PresetConfigScreen) mc.gui.screen()).nextButton, 0.5);
			next(100);
		}
		// the editor opens on the World page; the continent scale slider is clicked, except in
		// round 3, which checks that Cancel in round 2 dropped the edit
		case 5 -> {
			String page = page(mc);
			if (!page.equals(EXPECTED_PAGES.getFirst())) {
				fail(">> on the preset list opened " + page);
				finish(mc);
				return;
			}
			// In round 3 this value is compared with round 1's kept scale, because round 2's click
			// must have been dropped by Cancel.
			int before = preset(mc).world().continent.continentScale;
			if (round == 3) {
				if (before != expectedScale) {
					fail("Cancel kept the edit in the preset: continent scale " + before + ", it was " + expectedScale);
				}
				next(100);
				return;
			}
			// Round 0 clicks a quarter of the way across the slider, round 1 three quarters and
			// round 2 the middle; a click that leaves the scale unchanged is a failure.
			if (!click(mc, w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE), round == 0 ? 0.25 : round == 1 ? 0.75 : 0.5)) {
				fail("no continent scale slider");
			}
			int clicked = preset(mc).world().continent.continentScale;
			log("continent scale {} -> {} (slider click)", before, clicked);
			if (clicked == before) fail("the continent scale slider click changed nothing");
			// Only Done rounds update expectedScale; round 2 instead clicks the seed button, a
			// second edit that Cancel has to undo.
			if (round < 2) {
				// Done is expected to keep this scale
				expectedScale = clicked;
			} else if (!click(mc, w -> startsWith(w, RTFTranslationKeys.GUI_BUTTON_SEED), 0.5)) {
				fail("no seed button");
			}
			next(100);
		}
		// round 0 walks all pages with >> and back with <<; the other rounds close the editor
		case 6 -> {
			// Step 6 sets step directly without a wait, so the chosen step runs on the next call.
			shoot(mc, "gui-" + round + "-continent-scale");
			if (round == 0) {
				PAGES.clear();
				PAGES.add(page(mc));
				step = 7;
			} else {
				step = 9;
			}
		}
		case 7 -> {
			// Each visit does just one thing: shoot a pending tooltip and go on, scroll toward or
			// hover one tooltip widget, or click >> and wait 5.
			var screen = (LinkedPageScreen) mc.gui.screen();
			// the widget hovered on the previous tick draws its tooltip now
			if (tooltipShot != null) {
				shoot(mc, tooltipShot);
				tooltipShot = null;
				moveMouse(mc, 0, 0);
			}
			// hover each tooltip's widget of this page once, scrolling it into view first
			for (var tooltip : TOOLTIP_SHOTS) {
				// Set.add returns false for a tooltip already handled, so each one is hovered only
				// once across visits.
				if (!tooltip.page().equals(page(mc)) || !TOOLTIPS_SHOT.add(tooltip.name())) continue;
				var widget = find(mc.gui.screen(), tooltip.widget());
				if (widget == null) {
					fail("no widget for the tooltip " + tooltip.name() + " on " + page(mc));
					continue;
				}
				// hovering a widget scrolled out of the list draws no tooltip
				var list = settingsList(mc);
				// A widget counts as out of view when its top is above the list or its bottom is
				// below the list's bottom edge.
				if ((list != null) && ((widget.getY() < list.getY()) || (widget.getY() + widget.getHeight() > list.getY() + list.getHeight()))) {
					// After 60 scrolls without the widget fully in view, the tooltip is given up;
					// it stays in TOOLTIPS_SHOT so it is not retried.
					if (++tooltipScrolls > 60) {
						fail("the widget of the tooltip " + tooltip.name() + " does not come into view on " + page(mc));
						tooltipScrolls = 0;
						continue;
					}
					// A vertical amount of -1 scrolls one notch, in the same direction scrollDown
					// uses with -5; the name is put back so the same tooltip is tried again after
					// the wait.
					mc.gui.screen().mouseScrolled(list.getX() + list.getWidth() / 2.0, list.getY() + list.getHeight() / 2.0, 0, -1);
					TOOLTIPS_SHOT.remove(tooltip.name());
					wait = 2;
					return;
				}
				tooltipScrolls = 0;
				double scale = mc.getWindow().getGuiScale();
				// moveMouse takes window pixels: with GUI scale 2, a widget at x 100 with width
				// 150 is hovered at 2 × 175 = 350.
				moveMouse(mc, (widget.getX() + widget.getWidth() / 2.0) * scale, (widget.getY() + widget.getHeight() / 2.0) * scale);
				tooltipShot = "gui-tooltip-" + tooltip.name();
				wait = 5;
				return;
			}
			if (screen.nextButton.active) {
				// The page is scrolled down before its offset is stored, so the << walk checks a
				// scroll that >> had to keep.
				scrollDown(mc);
				SCROLLS.put(page(mc), screen.getCurrentPage().getScroll());
				click(mc, screen.nextButton, 0.5);
				PAGES.add(page(mc));
				wait = 5;
			} else {
				log("pages with >>: {}", PAGES);
				// The forward walk passes only when the visited pages equal EXPECTED_PAGES
				// exactly, including the starting World page.
				if (!PAGES.equals(EXPECTED_PAGES)) {
					fail(">> goes " + PAGES + ", expected " + EXPECTED_PAGES);
				}
				shoot(mc, "gui-last-page");
				// PAGES restarts with the last page so the << list can be compared with the
				// reversed expected list.
				PAGES.clear();
				PAGES.add(page(mc));
				step = 8;
			}
		}
		// << from the last page walks back to the first, scrolled as the pages were left
		case 8 -> {
			var screen = (LinkedPageScreen) mc.gui.screen();
			// The walk stops at the World page, when << is inactive, or after 20 entries, so a <<
			// that never reaches the first page cannot loop forever.
			if (!page(mc).equals("WorldSettingsPage") && screen.previousButton.active && (PAGES.size() < 20)) {
				click(mc, screen.previousButton, 0.5);
				PAGES.add(page(mc));
				// The same screen object now shows the previous page; a scroll more than 1.0 away
				// from the stored offset fails.
				double scroll = screen.getCurrentPage().getScroll();
				double was = SCROLLS.getOrDefault(page(mc), 0.0D);
				if (Math.abs(scroll - was) > 1.0) {
					fail("<< to " + page(mc) + " is scrolled to " + (int) scroll + ", it was left at " + (int) was);
				}
				wait = 5;
			} else {
				log("pages with <<: {}, scrolled when left: {}", PAGES, SCROLLS);
				if (!PAGES.equals(EXPECTED_PAGES.reversed())) {
					fail("<< goes " + PAGES + ", expected " + EXPECTED_PAGES.reversed());
				}
				// The continent scale set in step 5 must survive every page change.
				int scale = preset(mc).world().continent.continentScale;
				if (scale != expectedScale) {
					fail("the continent scale was lost on the way through the pages: " + scale + ", set " + expectedScale);
				}
				// Round 0 goes on to the reset and search steps while the World page is showing.
				step = 40;
			}
		}
		// reset and search, on this page
		case 40 -> {
			var jitter = find(mc.gui.screen(), w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_CONTINENT_JITTER));
			if (jitter == null) {
				fail("no continent jitter slider");
				step = 9;
				return;
			}
			WidgetList<AbstractWidget> list = (WidgetList<AbstractWidget>) settingsList(mc);
			// The unchecked cast lets reveal take the found widget; steps 41 and 42 then click it
			// at coordinates taken from its position.
			list.reveal(jitter);
			next(5);
		}
		// a slider moved off the preset's own value changes it, marks the widget and the page,
		// and is hovered for the next shot
		case 41 -> {
			var jitter = find(mc.gui.screen(), w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_CONTINENT_JITTER));
			PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
			float before = preset(mc).world().continent.continentJitter;
			// A click at 90 percent of the width must change the jitter and mark both the slider
			// and the page as changed.
			click(mc, jitter, 0.90);
			log("continent jitter {} -> {} (slider click), marked {}", before, preset(mc).world().continent.continentJitter, page.isChanged(jitter));
			if (preset(mc).world().continent.continentJitter == before) {
				fail("the continent jitter slider click changed nothing");
			}
			if (!page.isChanged(jitter)) fail("a slider moved off Default's value is not marked");
			if (!page.hasChanges(page.getClass())) fail("the World page with changed settings is not marked");
			double scale = mc.getWindow().getGuiScale();
			// Same pixel conversion as the tooltip hover: GUI coordinates times the GUI scale.
			moveMouse(mc, (jitter.getX() + jitter.getWidth() / 2.0) * scale, (jitter.getY() + jitter.getHeight() / 2.0) * scale);
			next(10);
		}
		// shot of the changed marker, then a right click has to reset the slider to Default
		case 42 -> {
			shoot(mc, "gui-changed-marker");
			var jitter = find(mc.gui.screen(), w -> startsWith(w, RTFTranslationKeys.GUI_SLIDER_CONTINENT_JITTER));
			PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
			// the right click at the slider's middle, which a left click set off Default's value
			double x = jitter.getX() + jitter.getWidth() / 2.0;
			double y = jitter.getY() + jitter.getHeight() / 2.0;
			// The right click is built here because click only sends the left button; its
			// coordinates stay in GUI units because the screen's handlers take them directly.
			var right = new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_RIGHT, 0));
			mc.gui.screen().mouseClicked(right, false);
			mc.gui.screen().mouseReleased(right);
			float reset = preset(mc).world().continent.continentJitter;
			// Default's jitter comes from a fresh default preset and is compared with a 1e-6
			// tolerance, since both values are floats.
			float standard = Presets.makeDefault().world().continent.continentJitter;
			log("continent jitter {} after the right click, Default {}, marked {}", reset, standard, page.isChanged(jitter));
			if (Math.abs(reset - standard) > 1e-6F) {
				fail("a right click did not put the continent jitter back to Default: " + reset + ", Default " + standard);
			}
			if (page.isChanged(jitter)) fail("the continent jitter is still marked after the reset");
			// The cursor moves to the corner so no hover stays on the page during the search
			// steps.
			moveMouse(mc, 0, 0);
			next(5);
		}
		// the start of the continent scale's label is typed into the search field
		case 43 -> {
			PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
			EditBox box = page.searchBox();
			if (box == null) {
				fail("no search field on " + page(mc));
				step = 9;
				return;
			}
			String name = I18n.get(RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE);
			// At most six characters of the translated label are typed, each as one charTyped
			// event; for a label such as Continent Scale the query would be Contin.
			String query = name.substring(0, Math.min(6, name.length()));
			// Clicking the box first gives it focus, so the screen forwards the typed characters
			// to it.
			click(mc, box, 0.5);
			for (char c : query.toCharArray()) {
				mc.gui.screen().charTyped(new CharacterEvent(c));
			}
			log("search '{}': '{}' in the field", query, box.getValue());
			if (!box.getValue().equals(query)) fail("the search field took '" + box.getValue() + "', typed '" + query + "'");
			next(5);
		}
		case 44 -> {
			shoot(mc, "gui-search");
			PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
			WidgetList<?> list = settingsList(mc);
			String name = I18n.get(RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE);
			// The filtered list must hold an entry whose widget label contains the full translated
			// name.
			if (list.children().stream().noneMatch(e -> e.getWidget().getMessage().getString().contains(name))) {
				fail("the search does not list the continent scale");
			}
			// an empty query brings the whole page back
			page.searchBox().setValue("");
			if (list.children().stream().noneMatch(e -> startsWith(e.getWidget(), RTFTranslationKeys.GUI_SLIDER_CONTINENT_SCALE))) {
				fail("an empty search does not bring the page back");
			}
			// Search ends round 0's extra checks; step 9 closes the editor after 5 calls.
			step = 9;
			wait = 5;
		}
		// Done in rounds 0 and 1, Cancel in rounds 2 and 3
		case 9 -> {
			click(mc, (round < 2) ? ((LinkedPageScreen) mc.gui.screen()).doneButton : ((LinkedPageScreen) mc.gui.screen()).cancelButton, 0.5);
			// Step 10 then has 600 calls to see the applied preset.
			timeout = 600;
			next(20);
		}
		case 10 -> {
			var applied = appliedPreset(mc);
			// The applied preset is read from the create-world screen's worldgen registries; -1
			// means no ReTerraForged preset was found or another screen is showing.
			int scale = applied.map(preset -> preset.world().continent.continentScale).orElse(-1);
			// Done rounds must show the slider's scale and Cancel rounds must show round 1's kept
			// scale; a mismatch is retried each call until the timeout.
			if ((mc.gui.screen() instanceof CreateWorldScreen create) && (scale == expectedScale)) {
				log("round {}: the world will use the preset with continent scale {}", round, scale);
				// Cancel has to leave the seed as it was before the editor opened
				if ((round == 2) && !create.getUiState().getSeed().equals(seedBeforeCancel)) {
					fail("Cancel kept the preview's seed: " + create.getUiState().getSeed() + ", it was " + seedBeforeCancel);
				}
				shoot(mc, "gui-" + round + "-applied");
				round++;
				// After round 3, the run moves to world creation at step 11.
				step = (round < 4) ? 1 : 11;
				wait = 20;
			} else if (--timeout <= 0) {
				// A timeout still counts the round, so later rounds and world creation run even
				// after a failure.
				fail("round " + round + ": the preset screen's " + ((round < 2) ? "Done did not apply the edited preset: " : "Cancel changed the preset: ") + (applied.isPresent() ? "continent scale " + scale + ", set " + expectedScale : "no ReTerraForged preset") + ", screen " + name(mc.gui.screen()));
				round++;
				step = (round < 4) ? 1 : 11;
				wait = 20;
			}
		}
		case 11 -> {
			// With rtf.clientrainvanilla the world is created with ReTerraForged turned off.
			if (Boolean.getBoolean("rtf.clientrainvanilla") && (mc.gui.screen() instanceof CreateWorldScreen screen) && RTFCreateWorld.isEnabled(screen)) {
				// Disabling waits 200 calls and keeps step 11, so the next visit skips this branch
				// and clicks Create.
				RTFCreateWorld.disable(screen);
				wait = 200;
				return;
			} else if (!click(mc, w -> hasKey(w, "selectWorld.create") && w.active, 0.5)) {
				fail("no Create New World button on " + name(mc.gui.screen()));
			}
			// two minutes for the new world to load
			timeout = 120 * 20;
			next(20);
		}
		// wait for the player in the new world, confirming any dialog on the way, then check it
		case 12 -> {
			if (mc.player == null) {
				// Dialogs shown before the player exists are confirmed once every 20 calls of the
				// countdown, which keeps repeated clicks apart.
				if ((mc.gui.screen() instanceof ConfirmScreen confirm) && (timeout % 20) == 0) {
					log("{}: {}", name(mc.gui.screen()), confirm.getTitle().getString());
					RTFClientTest.confirm(mc.gui.screen());
				}
				if (--timeout <= 0) {
					fail("the new world did not load: " + name(mc.gui.screen()));
					finish(mc);
				}
				return;
			}
			var server = mc.getSingleplayerServer();
			// checkWorld runs on the server thread, and join blocks this call until it is done, so
			// its failures are recorded before the next step.
			server.submit(() -> checkWorld(server)).join();
			// The rain probe runs its own steps; otherwise the view is set up for the world shot.
			if (RTFRainProbe.ENABLED) {
				// Step 14 hands every later call to RTFRainProbe until it reports done, then step
				// 15 finishes.
				step = 14;
			} else {
				// The commands are queued on the server thread; the 500-call wait gives them and
				// the terrain time before the world shot.
				command(mc, "gamemode spectator");
				command(mc, "time set 6000");
				command(mc, "weather clear");
				// Raised 40 blocks with yaw 0 and pitch 25, so the view looks slightly down.
				command(mc, "tp @s ~ ~40 ~ 0 25");
				if (!mc.gui.hud.isHidden()) mc.gui.hud.toggle();
				next(500);
			}
		}
		case 13 -> {
			shoot(mc, "gui-world");
			// Step 15 falls to the default case, which ends the run after 20 calls.
			step = 15;
			wait = 20;
		}
		case 14 -> {
			if (RTFRainProbe.tick(mc)) step = 15;
		}
		default -> finish(mc);
		}
	}
	
	private static void checkWorld(MinecraftServer server) {
		// The overworld must use ReTerraForged's random state with a generator context and the
		// expected continent scale, and its forest must grow ReTerraForged trees.
		ServerLevel level = server.overworld();
		if ((level.getChunkSource().randomState() instanceof RTFRandomState state) && (state.generatorContext() != null)) {
			int scale = state.preset().world().continent.continentScale;
			log("the new world is built by ReTerraForged, continent scale {}", scale);
			// The heights check gets a label built from the scale, for example gui-1500 for scale
			// 1500.
			RTFWorldChecks.heights(server, "gui-" + scale);
			if (scale != expectedScale) {
				fail("the new world has continent scale " + scale + ", the preset screen set " + expectedScale);
			}
		} else {
			fail("the new world is not built by ReTerraForged (vanilla generator)");
		}
		// The forest's tree features have to be ReTerraForged's; trees of another mod are only logged.
		var forest = level.registryAccess().lookupOrThrow(Registries.BIOME).getValue(Biomes.FOREST);
		// Collects the keys of all forest features whose id ends in trees or contains trees_, in
		// feature order; holders with no key are dropped.
		var trees = forest.getGenerationSettings().features().stream().flatMap(HolderSet::stream).map(Holder::unwrapKey).flatMap(Optional::stream).map(key -> key.identifier().toString()).filter(id -> id.endsWith("trees") || id.contains("trees_")).toList();
		log("trees in the forest: {}", trees);
		if (trees.stream().anyMatch(id -> !id.startsWith("minecraft:") && !id.startsWith("reterraforged:"))) {
			log("the forest grows another mod's trees, not checked: {}", trees);
		} else if (!trees.equals(List.of("reterraforged:forest_trees"))) {
			fail("the forest of the new world does not grow ReTerraForged trees: " + trees);
		}
	}
	
	private static void finish(Minecraft mc) {
		// Reports the screenshot count and every failure, then stops the client.
		log("{} screenshots, {}", shot, FAILURES.isEmpty() ? "all checks passed" : FAILURES.size() + " failed: " + FAILURES);
		log("done");
		mc.stop();
	}
	
	// No two visible widgets of the Game tab may overlap.
	private static void checkGameTab(Minecraft mc) {
		shoot(mc, "gui-game-tab");
		List<AbstractWidget> widgets = new ArrayList<>();
		// Only direct children of the screen are checked; widgets nested in containers are not.
		for (GuiEventListener child : mc.gui.screen().children()) {
			if ((child instanceof AbstractWidget widget) && widget.visible) widgets.add(widget);
		}
		for (int i = 0; i < widgets.size(); i++) {
			for (int j = i + 1; j < widgets.size(); j++) {
				var a = widgets.get(i);
				var b = widgets.get(j);
				// Two rectangles overlap when they intersect on both axes, and the strict
				// comparisons let edges touch: a spanning x 0 to 100 and b from 100 to 200 gives
				// 100 < 100, which is false, so no failure.
				if ((a.getX() < b.getRight()) && (b.getX() < a.getRight()) && (a.getY() < b.getBottom()) && (b.getY() < a.getBottom())) {
					fail("Game tab: \"" + a.getMessage().getString() + "\" overlaps \"" + b.getMessage().getString() + "\"");
				}
			}
		}
		log("Game tab: {} widgets", widgets.size());
		for (var widget : widgets) {
			log("  {} at y {}", widget.getMessage().getString(), widget.getY());
		}
	}
	
	private static void next(int ticks) {
		// Moves to the next case and delays it by the given number of calls.
		step++;
		wait = ticks;
	}

	static void fail(String message) {
		// Records the failure without throwing, so the run continues after any failed check.
		FAILURES.add(message);
		RTFCommon.LOGGER.error("[RTF clienttest] FAIL {}", message);
	}

	static void log(String message, Object... args) {
		RTFCommon.LOGGER.info("[RTF clienttest] " + message, args);
	}

	static void shoot(Minecraft mc, String name) {
		// Saves rtf-<name>.png from the main render target into the game directory; the result
		// message is ignored.
		Screenshot.grab(mc.gameDirectory, "rtf-" + name + ".png", mc.gameRenderer.mainRenderTarget(), 1, message -> {});
		shot++;
	}
	
	static String name(@Nullable Screen screen) {
		return (screen == null) ? "none" : screen.getClass().getSimpleName();
	}
	
	static String page(Minecraft mc) {
		// Inside the editor this is the current page's class name, elsewhere the screen's class
		// name, so page comparisons simply fail on a wrong screen.
		return (mc.gui.screen() instanceof LinkedPageScreen screen) ? screen.getCurrentPage().getClass().getSimpleName() : name(mc.gui.screen());
	}
	
	// The preset edited on the current page.
	static Preset preset(Minecraft mc) {
		// Casts without checking, so it may only be called while an editor page is showing.
		return ((PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage()).getPreset().getPreset();
	}
	
	static Optional<Preset> appliedPreset(Minecraft mc) {
		if (mc.gui.screen() instanceof CreateWorldScreen screen) {
			// Empty when the preset registry or the preset's key is absent, and whenever another
			// screen is showing.
			return screen.getUiState().getSettings().worldgenLoadContext().lookup(RTFRegistries.PRESET).flatMap(registry -> registry.get(Preset.KEY)).map(Holder::value);
		}
		return Optional.empty();
	}
	
	// Matches a widget by its translation key, whatever language is loaded.
	static boolean hasKey(AbstractWidget widget, String key) {
		return (widget.getMessage().getContents() instanceof TranslatableContents contents) && contents.getKey().equals(key);
	}
	
	static boolean startsWith(AbstractWidget widget, String key) {
		// A prefix match against the translated text, so a label that continues after the
		// translated text still matches.
		return widget.getMessage().getString().startsWith(I18n.get(key));
	}
	
	// Selects a built-in preset by its id.
	private static boolean selectBuiltin(Screen screen, String id) {
		// Only top-level widget lists are searched; the first entry whose built-in id matches is
		// selected without a click.
		for (GuiEventListener child : screen.children()) {
			if ((child instanceof WidgetList<?> list)) {
				for (WidgetList.Entry<?> entry : list.children()) {
					if (entry.getWidget() instanceof PresetListPage.PresetEntry preset && id.equals(preset.builtinId())) {
						list.setSelected(entry);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Nullable
	private static PresetListPage.PresetEntry selectedPreset(Screen screen) {
		for (GuiEventListener child : screen.children()) {
			// Returns the selected entry of the first list whose selection is a preset entry.
			if ((child instanceof WidgetList<?> list) && (list.getSelected() != null) && (list.getSelected().getWidget() instanceof PresetListPage.PresetEntry entry)) return entry;
		}
		return null;
	}
	
	// The first widget list on the screen.
	@Nullable
	private static WidgetList<?> settingsList(Minecraft mc) {
		// Takes the first match, so on a screen with several lists the earliest child list is
		// used.
		for (GuiEventListener child : mc.gui.screen().children()) {
			if (child instanceof WidgetList<?> list) {
				return list;
			}
		}
		return null;
	}
	
	private static void scrollDown(Minecraft mc) {
		for (GuiEventListener child : mc.gui.screen().children()) {
			if (child instanceof WidgetList<?> list) {
				// Scrolls five notches in one event at the list's centre, on the first list only.
				mc.gui.screen().mouseScrolled(list.getX() + list.getWidth() / 2.0D, list.getY() + list.getHeight() / 2.0D, 0, -5);
				return;
			}
		}
	}
	
	// Clicks the first matching widget at the given fraction of its width.
	static boolean click(Minecraft mc, Predicate<AbstractWidget> predicate, double fraction) {
		var widget = find(mc.gui.screen(), predicate);
		if (widget == null) return false;
		click(mc, widget, fraction);
		return true;
	}
	
	static void click(Minecraft mc, AbstractWidget widget, double fraction) {
		// The fraction picks the x position inside the widget, and y is always its middle: a
		// slider at x 40 with width 200 clicked at 0.25 gets x 90.
		double x = widget.getX() + widget.getWidth() * fraction;
		double y = widget.getY() + widget.getHeight() / 2.0D;
		log("click {} '{}' at {} {} on {}", widget.getClass().getSimpleName(), widget.getMessage().getString(), (int) x, (int) y, name(mc.gui.screen()));
		Screen screen = mc.gui.screen();
		var event = new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
		// Move, press and release go to the screen itself, which routes them to the widget under
		// the point, as a real click would.
		screen.mouseMoved(x, y);
		screen.mouseClicked(event, false);
		screen.mouseReleased(event);
	}
	
	// Depth-first search for the first visible widget that matches the predicate.
	@Nullable
	static AbstractWidget find(@Nullable GuiEventListener parent, Predicate<AbstractWidget> predicate) {
		// A matching widget is returned before its own children are searched, and each child is
		// searched to full depth before the next sibling; only the widget being tested must be
		// visible, not its parents.
		if (parent instanceof ContainerEventHandler container) {
			for (GuiEventListener child : container.children()) {
				if ((child instanceof AbstractWidget widget) && widget.visible && predicate.test(widget)) return widget;
				var found = find(child, predicate);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	static void command(Minecraft mc, String command) {
		MinecraftServer server = mc.getSingleplayerServer();
		// The command is queued on the server thread without waiting for it, and it runs as the
		// client's own server player with owner permission.
		server.execute(() -> {
			ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
			server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(LevelBasedPermissionSet.OWNER), command);
		});
	}
}
