/*
 * Drives the world creation GUI one client tick at a time to use every widget on the preset editor
 * pages and grade each use against the encoded preset. tick runs a Step state machine: it opens
 * the create world screen, the World tab, Customize and the Default preset, then alternates
 * COLLECT_PAGE and CHECK_WIDGET for each page. widget, use and check share static fields. use
 * snapshots the flattened preset and preview state, and check reads that snapshot on a later tick,
 * so the two must alternate. After the last page, Done is pressed, the applied preset is compared
 * with the screen's settings, and finish writes rtf-widgets.txt and stops the client.
 */
package telrero.reterraforged.client;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.StringRepresentable;

import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.page.LinkedPageScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetEditorPage;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetListPage;
import telrero.reterraforged.client.gui.widget.Label;
import telrero.reterraforged.client.gui.widget.Slider;
import telrero.reterraforged.client.gui.widget.ValueButton;
import telrero.reterraforged.client.gui.widget.WidgetList;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;

public final class RTFWidgetTest {

	//the stages of the test run, one after another
	private enum Step {
		/**
		 * next advances by ordinal, so the order of these constants is the order of the run. Only
		 * CHECK_WIDGET jumps back to COLLECT_PAGE, by direct assignment.
		 */
		OPEN_TITLE,
		OPEN_CREATE_WORLD,
		FOCUS_WORLD_TAB,
		OPEN_PRESETS,
		OPEN_CURRENT_PRESET,
		COLLECT_PAGE,
		CHECK_WIDGET,
		FINISH,
		DONE
	}

	/**
	 * Lines written to rtf-widgets.txt by finish, which inserts a summary line at index 0 at the
	 * end.
	 */
	private static final List<String> REPORT = new ArrayList<>();

	//findings that are not failures: widgets whose key does not match the setting they change
	private static final List<String> WARNINGS = new ArrayList<>();

	private static Step step = Step.OPEN_TITLE;

	/**
	 * Ticks still to skip. tick returns early while this is positive, which gives screens and the
	 * preview time to update after a click.
	 */
	private static int wait;

	/**
	 * Ticks DONE keeps polling for an applied preset. It is set to 600 in FINISH and counted down
	 * only while nothing is applied.
	 */
	private static int timeout;

	/**
	 * Non-label widgets of the current page's list, rebuilt by COLLECT_PAGE for every page.
	 */
	private static List<AbstractWidget> queue = List.of();

	//the widget of queue and its stage: 0 reveal it, 1 use it, 2 check that use,
	//3 check a slider's second use and move it back, 4 go on
	private static int index;
	private static int sub;

	/**
	 * Counts every call to use, including extra cycle clicks and slider moves back. Restore clicks
	 * in TO_RESTORE go through RTFGuiTest.click directly and are not counted.
	 */
	private static int widgets;

	/**
	 * Flattened preset and shown value taken just before the last use; check diffs against them.
	 */
	private static Map<String, String> before;
	/**
	 * Flattened preset of the screen when Done is pressed; DONE compares the applied preset with
	 * it.
	 */
	private static Map<String, String> edited;
	private static String shownBefore;

	/**
	 * Values read before the first use. A cycle is clicked until it equals cycleStart again, and a
	 * slider is clicked at sliderStart in stage 3.
	 */
	private static Object cycleStart;
	private static double sliderStart;

	//cycles switched to this value for the rest of the page and put back at its end
	private static final Map<String, Boolean> ENABLING = Map.of(
		"enableArchipelago", true,
		"enableFakeWaterBiomes", true,
		"branchSizeFromMain", false
	);

	//widgets switched because of ENABLING, clicked again once the page is done
	private static final List<AbstractWidget> TO_RESTORE = new ArrayList<>();
	/**
	 * Set once the head of TO_RESTORE is revealed, so reveal and click happen on separate ticks.
	 */
	private static boolean restoreRevealed;

	/**
	 * Extra clicks on a cycle in stage 2, capped at 12 so that a cycle that never returns to its
	 * start still ends.
	 */
	private static int cycleClicks;

	//the preview generation when the widget was used, compared at its check
	private static int generationBefore;

	//the preview hash when the widget was used, compared at its check
	private static int hashBefore;

	private RTFWidgetTest() {
	}

	public static void tick(Minecraft mc) {
		if (wait > 0) {
			wait--;
			return;
		}
		switch (step) {
		case OPEN_TITLE -> {
			// Stays here until a title screen shows. The back action of the create world screen
			// returns to that same title screen.
			if (mc.gui.screen() instanceof TitleScreen title) {
				CreateWorldScreen.openFresh(mc, () -> mc.gui.setScreen(title));
				next(60);
			} else if (mc.gui.screen() != null && mc.gui.screen().getClass().getSimpleName().equals("LoadingErrorScreen")) {
				// A screen whose class is named LoadingErrorScreen is replaced by a fresh title
				// screen, which the next tick picks up.
				mc.gui.setScreen(new TitleScreen());
			}
		}
		case OPEN_CREATE_WORLD -> {
			// Polls every tick without advancing until the create world screen reports ready.
			if (!RTFGuiTest.createWorldReady(mc)) {
				return;
			}
			// A missing tab is only recorded as a failure; the run still advances.
			if (!RTFGuiTest.click(mc, w -> RTFGuiTest.hasKey(w, "createWorld.tab.world.title"), 0.5d)) {
				RTFGuiTest.fail("no World tab");
			}
			next(10);
		}
		case FOCUS_WORLD_TAB -> {
			if (!RTFGuiTest.click(mc, w -> RTFGuiTest.hasKey(w, "selectWorld.customizeType") && w.active, 0.5d)) {
				RTFGuiTest.fail("no active Customize button");
			}
			next(40);
		}
		case OPEN_PRESETS -> {
			// Only this failure ends the run, because the later steps cast the screen to
			// PresetConfigScreen.
			if (!RTFGuiTest.click(mc, w -> w instanceof PresetListPage.PresetEntry && RTFGuiTest.hasKey(w, RTFTranslationKeys.GUI_DEFAULT_PRESET_NAME), 0.3d)) {
				RTFGuiTest.fail("no Default preset in the list on " + RTFGuiTest.name(mc.gui.screen()));
				finish(mc);
				return;
			}
			next(10);
		}
		case OPEN_CURRENT_PRESET -> {
			// The next button of the preset screen leads to the first editor page, which gets 100
			// ticks to load.
			RTFGuiTest.click(mc, ((PresetConfigScreen) mc.gui.screen()).nextButton, 0.5d);
			next(100);
		}
		case COLLECT_PAGE -> {
			queue = new ArrayList<>();
			// Labels are left out since they have nothing to use.
			for (WidgetList.Entry<AbstractWidget> entry : left(mc).children()) {
				if (!(entry.getWidget() instanceof Label)) {
					queue.add(entry.getWidget());
				}
			}
			index = 0;
			sub = 0;
			REPORT.add("");
			REPORT.add("== " + RTFGuiTest.page(mc) + " (" + queue.size() + " widgets)");
			RTFGuiTest.log("{}: {} widgets", RTFGuiTest.page(mc), queue.size());
			// Assigned directly rather than through next, so checking starts on the next tick with
			// no wait.
			step = Step.CHECK_WIDGET;
		}
		case CHECK_WIDGET -> widget(mc);
		case FINISH -> {
			//remembers the screen's settings and presses Done, the applied preset is compared with them
			edited = flatten(RTFGuiTest.preset(mc));
			RTFGuiTest.click(mc, ((LinkedPageScreen) mc.gui.screen()).doneButton, 0.5d);
			// If the click already landed back on the create world screen, this only passes when
			// RTFCreateWorld reports that the apply was skipped.
			if (mc.gui.screen() instanceof CreateWorldScreen create) {
				if (RTFCreateWorld.lastApplySkipped(create)) {
					RTFGuiTest.log("Done: the preset is the one applied already, no export");
				} else {
					RTFGuiTest.fail("Done went back to the create world screen before the preset was applied");
				}
			}
			timeout = 600;
			next(20);
		}
		case DONE -> {
			Optional<Preset> applied = RTFGuiTest.appliedPreset(mc);
			if (applied.isEmpty()) {
				//gives up after the timeout instead of waiting forever
				if (--timeout <= 0) {
					RTFGuiTest.fail("Done did not apply the preset: " + RTFGuiTest.name(mc.gui.screen()));
					finish(mc);
				}
				return;
			}
			Map<String, String> world = flatten(applied.get());
			List<String> lost = new ArrayList<>();
			// Only the screen's paths are checked, and paths that exist only in the world are
			// ignored. A mismatch is listed like "a.b true -> false".
			for (String path : edited.keySet()) {
				if (!Objects.equals(edited.get(path), world.get(path))) {
					lost.add(path + " " + edited.get(path) + " -> " + world.get(path));
				}
			}
			//every setting the screen had must reach the world unchanged
			RTFGuiTest.log("applied preset: {} settings, {} differ from the screen", edited.size(), lost.size());
			if (!lost.isEmpty()) {
				RTFGuiTest.fail("settings changed on the way to the world: " + lost);
			}
			REPORT.add("");
			REPORT.add("applied: " + edited.size() + " settings, " + (lost.isEmpty() ? "all as on the screen" : "differ: " + lost));
			finish(mc);
		}
		}
	}

	//walks one page widget by widget, puts switched widgets back, takes a screenshot
	//and goes on to the next page
	private static void widget(Minecraft mc) {
		// Requires a LinkedPageScreen; queue and index refer to its current page.
		LinkedPageScreen screen = (LinkedPageScreen) mc.gui.screen();
		// The page is done. Restores run first, one reveal or click every 2 ticks, before the
		// screenshot and the page change.
		if (index >= queue.size()) {
			//switches the widgets of TO_RESTORE back, each one revealed first
			if (!TO_RESTORE.isEmpty()) {
				AbstractWidget switched = TO_RESTORE.get(0);
				if (!restoreRevealed) {
					left(mc).reveal(switched);
					restoreRevealed = true;
				} else {
					RTFGuiTest.click(mc, switched, 0.5d);
					TO_RESTORE.remove(0);
					restoreRevealed = false;
				}
				wait = 2;
				return;
			}
			// The screenshot is taken after the restores, so it shows the page with the switched
			// widgets back in place.
			RTFGuiTest.shoot(mc, "widgets-" + RTFGuiTest.page(mc));
			// An inactive next button marks the last page, which leads to FINISH.
			if (screen.nextButton.active) {
				RTFGuiTest.click(mc, screen.nextButton, 0.5d);
				wait = 60;
				step = Step.COLLECT_PAGE;
			} else {
				step = Step.FINISH;
			}
			return;
		}
		AbstractWidget widget = queue.get(index);
		//waits for the preview to finish before checking
		if (sub >= 2 && screen.getCurrentPage() instanceof PresetEditorPage page && page.previewBusy()) {
			// Returns without setting wait, so the preview is polled every tick until it is idle.
			return;
		}
		switch (sub) {
		case 0 -> {
			// Brings the widget into view first and clicks it 2 ticks later.
			left(mc).reveal(widget);
			sub = 1;
			wait = 2;
		}
		case 1 -> {
			// Inactive widgets are reported with their shown value and skipped without any use.
			if (!widget.active) {
				REPORT.add(String.format(Locale.ROOT, "  %-34s inactive (%s)", label(widget), shown(widget)));
				index++;
				sub = 0;
				return;
			}
			cycleStart = widget instanceof CycleButton<?> cycle ? cycle.getValue() : null;
			sliderStart = widget instanceof Slider slider ? slider.getValue() : 0.0d;
			cycleClicks = 0;
			// Sliders are clicked at 20% of their width; use clicks every other widget in the
			// middle.
			use(mc, widget, 0.2d);
			sub = 2;
			wait = 2;
		}
		case 2 -> {
			//checks the first use, a slider is then moved to 80%
			check(mc, widget, 0.2d);
			// A slider goes through stages 3 and 4, a second use at 80% and a move back.
			if (widget instanceof Slider) {
				use(mc, widget, 0.8d);
				sub = 3;
				wait = 2;
			} else if (widget instanceof CycleButton<?> cycle && !Objects.equals(cycle.getValue(), cycleStart) && ++cycleClicks < 12) {
				//a cycle is clicked on until it shows its first value again, at most 12 times
				use(mc, widget, 0.5d);
				// Stays in stage 2, so check grades every click. For a cycle A, B, C starting at
				// A, the clicks reach B, C and then A, and A equals cycleStart, so the loop stops.
				wait = 2;
			} else if (widget instanceof CycleButton<?> cycle && key(widget) != null && ENABLING.containsKey(key(widget)) && !Objects.equals(cycle.getValue(), ENABLING.get(key(widget)))) {
				//a switch not at its ENABLING value is switched and put back at the end of the page
				use(mc, widget, 0.5d);
				// This switching click is never graded. The widget is left at once, and only the
				// list of TO_RESTORE brings it back.
				TO_RESTORE.add(widget);
				index++;
				sub = 0;
				wait = 2;
			} else {
				// Plain buttons and cycles that are already settled are used only once.
				index++;
				sub = 0;
			}
		}
		case 3 -> {
			//checks the slider at 80% and moves it back to where it was
			check(mc, widget, 0.8d);
			// Clicks at sliderStart, the value read before the first use. Stage 4 advances without
			// grading this move.
			use(mc, widget, sliderStart);
			sub = 4;
			wait = 2;
		}
		case 4 -> {
			index++;
			sub = 0;
		}
		}
	}

	//uses the widget and snapshots the settings and the render state before
	private static void use(Minecraft mc, AbstractWidget widget, double fraction) {
		// Requires the current page to be a PresetEditorPage, because the preview state is read
		// from it.
		PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
		// The snapshot is taken before the click, so check sees only this click's change.
		before = flatten(RTFGuiTest.preset(mc));
		shownBefore = shown(widget);
		generationBefore = page.previewGeneration();
		hashBefore = page.previewHash();
		widgets++;
		RTFGuiTest.click(mc, widget, widget instanceof Slider ? fraction : 0.5d);
	}

	//grades one use of a widget: more than one changed setting is a failure, no change
	//fails only if the shown value changed anyway
	private static void check(Minecraft mc, AbstractWidget widget, double fraction) {
		PresetEditorPage page = (PresetEditorPage) ((LinkedPageScreen) mc.gui.screen()).getCurrentPage();
		Map<String, String> after = flatten(RTFGuiTest.preset(mc));
		// Uses the union of both key sets, so a path that appears or disappears also counts as
		// changed.
		Set<String> paths = new LinkedHashSet<>(before.keySet());
		paths.addAll(after.keySet());
		List<String> changed = new ArrayList<>();
		for (String path : paths) {
			if (!Objects.equals(before.get(path), after.get(path))) {
				changed.add(path);
			}
		}
		String label = label(widget);
		// The preview note is graded in two parts: an unchanged generation means no redraw;
		// otherwise the hash tells a new picture from the same one.
		String where = RTFGuiTest.page(mc) + " '" + label + "'";
		String preview = page.previewGeneration() == generationBefore
			? "preview not redrawn"
			: page.previewHash() == hashBefore ? "preview redrawn, same picture" : "preview changed";
		String shown = shown(widget);
		// Several changes are recorded as a failure, but the widget is still reported using the
		// first changed path.
		if (changed.size() > 1) {
			RTFGuiTest.fail(where + " changed several settings: " + changed);
		}
		// With no change, the use passes only if the shown text stayed the same, for example a
		// cycle that is already at its limit.
		if (changed.isEmpty()) {
			boolean same = shown.equals(shownBefore);
			if (!same) {
				RTFGuiTest.fail(where + " shows " + shownBefore + " -> " + shown + " but changed no setting");
			}
			REPORT.add(String.format(Locale.ROOT, "  %-34s %-6s %-14s (no change: %s) %s", label, at(widget, fraction), shown, same ? "same value as before" : "BROKEN", preview));
			return;
		}
		// Control points are checked only after a use that changed a setting.
		controlPointsInOrder(mc, where);
		String path = changed.get(0);
		// If the changed path was removed from the preset, the shown value stands in for its
		// value.
		String value = after.getOrDefault(path, shown);
		List<String> notes = new ArrayList<>();
		//the shown value has to be the setting's value, .disabled settings are shown inverted
		if (!sameValue(widget, shown, path.endsWith(".disabled") ? String.valueOf(!Boolean.parseBoolean(value)) : value)) {
			RTFGuiTest.fail(where + " shows " + shown + " but " + path + " is " + value);
			notes.add("SHOWS " + shown + " BUT IS " + value);
		}
		//the widget's key and the setting's name should match, a mismatch is only a warning
		String key = key(widget);
		// A widget without a mod translation key gives null and skips the name check.
		if (key != null && !sameName(key, path)) {
			WARNINGS.add(where + " (" + key + ") changes " + path);
			notes.add("NAME?");
		}
		REPORT.add(String.format(Locale.ROOT, "  %-34s %-6s %-14s -> %-55s %s %s", label, at(widget, fraction), shown, path + " = " + value, preview, String.join(" ", notes)));
	}

	private static void controlPointsInOrder(Minecraft mc, String where) {
		WorldSettings.ControlPoints points = RTFGuiTest.preset(mc).world().controlPoints;
		// Requires deepOcean <= shallowOcean <= beach <= coast <= inland; equal neighbours pass.
		if (points.deepOcean > points.shallowOcean || points.shallowOcean > points.beach || points.beach > points.coast || points.coast > points.inland) {
			RTFGuiTest.fail(where + " left the control points out of order: deep ocean " + points.deepOcean + ", shallow ocean " + points.shallowOcean + ", beach " + points.beach + ", coast " + points.coast + ", inland " + points.inland);
		}
	}

	private static String at(AbstractWidget widget, double fraction) {
		// For a fraction of 0.8 this gives "80%"; the percentage is truncated to an int.
		return widget instanceof Slider ? (int) (fraction * 100.0d) + "%" : "click";
	}

	//the value the widget shows
	private static String shown(AbstractWidget widget) {
		if (widget instanceof CycleButton<?> cycle) {
			// StringRepresentable values are compared by their serialized name and others by
			// toString.
			return cycle.getValue() instanceof StringRepresentable value ? value.getSerializedName() : String.valueOf(cycle.getValue());
		}
		if (widget instanceof ValueButton<?> button) {
			return String.valueOf(button.getValue());
		}
		// Without a CycleButton or ValueButton, takes the text after the last ": ", so "Scale:
		// 1.5" gives "1.5".
		String message = widget.getMessage().getString();
		int colon = message.lastIndexOf(": ");
		return colon >= 0 ? message.substring(colon + 2) : message;
	}

	//sliders are compared as rounded numbers, other widgets as normalized text
	private static boolean sameValue(AbstractWidget widget, String shown, String value) {
		if (widget instanceof Slider) {
			// Takes the first number in the text and accepts a comma as the decimal mark.
			Matcher number = Pattern.compile("-?\\d+(?:[.,]\\d+)?").matcher(shown);
			if (!number.find()) {
				return false;
			}
			try {
				double shownValue = Double.parseDouble(number.group().replace(',', '.'));
				//percentages, factors and values with two decimals are rounded more coarsely
				double tolerance = 0.0006d;
				if (shown.contains("%")) {
					shownValue /= 100.0d;
					tolerance = 0.006d;
				} else if (shown.contains("×") || number.group().matches("-?\\d+[.,]\\d{2}")) {
					tolerance = 0.006d;
				}
				return Math.abs(shownValue - Double.parseDouble(value)) <= tolerance;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		// Non-slider values pass when they are equal once lowercased and stripped to letters,
		// digits, dots and hyphens.
		return normalize(shown).equals(normalize(value));
	}

	//the last part of the widget's translation key, looked up through options.generic_value
	private static String key(AbstractWidget widget) {
		Component name = widget.getMessage();
		// A message built from options.generic_value is unwrapped to its first argument, the name
		// part.
		if (name.getContents() instanceof TranslatableContents contents && contents.getKey().equals("options.generic_value") && contents.getArgs().length > 0 && contents.getArgs()[0] instanceof Component first) {
			name = first;
		}
		// Takes the part after the last dot, so the key "reterraforged.a.b" gives "b".
		if (name.getContents() instanceof TranslatableContents contents && contents.getKey().startsWith("reterraforged.")) {
			String key = contents.getKey();
			return key.substring(key.lastIndexOf('.') + 1);
		}
		return null;
	}

	private static String label(AbstractWidget widget) {
		String message = widget.getMessage().getString();
		int colon = message.lastIndexOf(": ");
		// Text before the last ": ", or the whole message when there is none.
		return colon >= 0 ? message.substring(0, colon) : message;
	}

	//the last part of the settings path and the widget key have to contain one another
	private static boolean sameName(String key, String path) {
		// Compares the last path segment after normalizing, so key "seaLevel" matches path
		// "x.sealevel" and so does a longer name that contains the other.
		String leaf = path.substring(path.lastIndexOf('.') + 1);
		return normalize(leaf).contains(normalize(key)) || normalize(key).contains(normalize(leaf));
	}

	private static String normalize(String text) {
		// Dots and hyphens are kept so that numbers such as "-1.5" survive normalization.
		return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.-]", "");
	}

	private static WidgetList<AbstractWidget> left(Minecraft mc) {
		// The first WidgetList child of the screen is taken as the page's list.
		for (GuiEventListener child : mc.gui.screen().children()) {
			if (child instanceof WidgetList<?> list) {
				return (WidgetList<AbstractWidget>) list;
			}
		}
		throw new IllegalStateException("no widget list on " + RTFGuiTest.name(mc.gui.screen()));
	}

	private static Map<String, String> flatten(Preset preset) {
		Map<String, String> values = new LinkedHashMap<>();
		// Encodes through DIRECT_CODEC to JSON; getOrThrow throws if the preset fails to encode.
		flatten(Preset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, preset).getOrThrow(), "", values);
		return values;
	}

	private static void flatten(JsonElement element, String path, Map<String, String> values) {
		if (element.isJsonObject()) {
			// Object keys are joined with dots, so {"a":{"b":1}} becomes "a.b" = "1".
			element.getAsJsonObject().entrySet().forEach(e -> flatten(e.getValue(), path.isEmpty() ? e.getKey() : path + "." + e.getKey(), values));
		} else if (element.isJsonArray()) {
			for (int i = 0; i < element.getAsJsonArray().size(); i++) {
				// Array items add their index, as in "a.list[0]".
				flatten(element.getAsJsonArray().get(i), path + "[" + i + "]", values);
			}
		} else {
			// Every leaf is stored as a string, and JSON null as the text "null", so
			// Objects.equals compares them as text.
			values.put(path, element.isJsonNull() ? "null" : element.getAsString());
		}
	}

	private static void finish(Minecraft mc) {
		// The summary goes at the top, ahead of the page sections gathered so far.
		REPORT.add(0, widgets + " widget uses, " + RTFGuiTest.FAILURES.size() + " failures, " + WARNINGS.size() + " names to look at");
		REPORT.add("");
		REPORT.add("names to look at:");
		WARNINGS.forEach(w -> REPORT.add("  " + w));
		REPORT.add("");
		REPORT.add("failures:");
		RTFGuiTest.FAILURES.forEach(f -> REPORT.add("  " + f));
		try {
			// Written into the game directory, replacing any earlier report.
			Files.write(mc.gameDirectory.toPath().resolve("rtf-widgets.txt"), REPORT);
		} catch (IOException e) {
			RTFGuiTest.fail("could not write rtf-widgets.txt: " + e);
		}
		RTFGuiTest.log("{} widget uses, {}", widgets, RTFGuiTest.FAILURES.isEmpty() ? "all checks passed" : RTFGuiTest.FAILURES.size() + " failed");
		RTFGuiTest.log("done");
		// The client stops even after failures, so the report file is the result of the run.
		mc.stop();
	}

	private static void next(int ticks) {
		// Must not be called in DONE, which has no successor and would index past the end of
		// values().
		step = Step.values()[step.ordinal() + 1];
		wait = ticks;
	}
}
