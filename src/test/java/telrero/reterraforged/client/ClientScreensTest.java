/*
 * The client's screens through the client stand-in: a fresh create-world screen applies the
 * Default preset; the preset screen's Done applies an edited built-in preset, and the world made
 * generates from it; the preset list saves a preset under a new name and refuses a reserved one;
 * the structures page holds the world's structure sets and switches one off; an editor page's map
 * follows a setting and the render mode, and a setting's tooltip explains it above its Default.
 */
package telrero.reterraforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telrero.reterraforged.GameTests.click;
import static telrero.reterraforged.GameTests.find;
import static telrero.reterraforged.GameTests.until;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import telrero.reterraforged.GameTests;
import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetEditorPage;
import telrero.reterraforged.client.gui.widget.Slider;
import telrero.reterraforged.data.worldgen.preset.PresetDiff;
import telrero.reterraforged.data.worldgen.preset.StructureOriginals;
import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.registries.RTFRegistries;
import telrero.reterraforged.world.worldgen.RTFRandomState;

class ClientScreensTest {

	/**
	 * The string must match a static method of this class exactly, since GameTests looks it up by
	 * reflection and renaming the body alone makes the lookup fail.
	 */
	@Test
	void doneAppliesTheEditedPresetAndTheWorldGeneratesFromIt() throws Throwable {
		GameTests.client(ClientScreensTest.class, "editAndCreate");
	}

	@Test
	void theListSavesANewNameAndRefusesAReservedOne() throws Throwable {
		GameTests.client(ClientScreensTest.class, "createPresets");
	}

	@Test
	void theStructurePageListsTheWorldsSetsAndSwitchesOneOff() throws Throwable {
		GameTests.client(ClientScreensTest.class, "switchStructureOff");
	}

	@Test
	void theEditorsMapFollowsASettingAndTheRenderMode() throws Throwable {
		GameTests.client(ClientScreensTest.class, "editorPreview");
	}

	/**
	 * Settings opens the preset screen, and the first >> moves from its first page to the editor
	 * page whose map is checked.
	 */
	static void editorPreview() {
		Minecraft minecraft = Minecraft.getInstance();
		open(minecraft);
		click(minecraft, "Settings", 0.5);
		click(minecraft, ">>", 0.5);
		PresetEditorPage page = (PresetEditorPage) ((PresetConfigScreen) minecraft.gui.screen()).getCurrentPage();
		// Reading generation and hash before the map is done would compare against a map still
		// being drawn.
		until(minecraft, () -> !page.previewBusy());
		// previewGeneration counts the maps asked for, so one slider click must raise it by
		// exactly one, while previewHash tells whether the picture itself changed.
		int generation = page.previewGeneration(), shown = page.previewHash();
		assertNotEquals(0, shown, "the page shows the working preset's map");
		// Clicking at 0.8 of the slider's width sets a value other than the current one, so the
		// map has to be made again.
		click(minecraft, "Continent Scale", 0.8);
		until(minecraft, () -> !page.previewBusy());
		assertEquals(generation + 1, page.previewGeneration(), "the change asked for one new map");
		int scaled = page.previewHash();
		assertNotEquals(shown, scaled, "the map follows the continent scale");
		click(minecraft, "Map: BIOME_TYPE", 0.5);
		until(minecraft, () -> !page.previewBusy());
		assertNotEquals(scaled, page.previewHash(), "the render mode colours the map anew");
		assertEquals("How large a continent is, in blocks.\n\nDefault: 3000", find(minecraft.gui.screen(), "Continent Scale").getTooltip().message().getString());
	}

	static void switchStructureOff() {
		Minecraft minecraft = Minecraft.getInstance();
		CreateWorldScreen create = open(minecraft);
		click(minecraft, "Settings", 0.5);
		// >> is pressed until the villages entry is found, which marks the structures page.
		while (find(minecraft.gui.screen(), "minecraft:villages") == null)
			click(minecraft, ">>", 0.5);
		Preset working = ((PresetEditorPage) ((PresetConfigScreen) minecraft.gui.screen()).getCurrentPage()).getPreset().getPreset();
		// An empty diff against StructureOriginals means that, before any click, the working
		// preset holds the same structure entries as the world's own structure sets.
		assertEquals(List.of(), PresetDiff.lines(working, StructureOriginals.of(create.getUiState().getSettings().worldgenLoadContext())), "the page's entries equal the sets' own");
		// find takes the first widget whose message starts with Enabled, so this toggles the first
		// set on the page, which the assertion below expects to be pillager outposts.
		click(minecraft, "Enabled", 0.5);
		assertTrue(find(minecraft.gui.screen(), "Enabled: OFF") != null);
		assertTrue(working.structures().entries.get(ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("pillager_outposts"))).disabled, "the first set, pillager outposts, is switched off");
	}

	static void editAndCreate() throws Exception {
		Minecraft minecraft = Minecraft.getInstance();
		CreateWorldScreen create = open(minecraft);
		assertTrue(find(create, "Preset: Default") != null, "the Game tab names the Default preset");
		click(minecraft, "Settings", 0.5);
		assertTrue(minecraft.gui.screen() instanceof PresetConfigScreen);
		// This picks Towering Peaks as the working preset, so the Game tab must later name it.
		click(minecraft, "Towering Peaks", 0.5);
		click(minecraft, ">>", 0.5);
		Slider scale = (Slider) find(minecraft.gui.screen(), "Continent Scale");
		click(minecraft, "Continent Scale", 0.25);
		// The edited value is read back from the slider rather than computed from the click
		// fraction.
		int edited = (int) scale.value();
		assertNotEquals(3000, edited);
		// a control point stays between its neighbours, and its slider shows where it stays
		click(minecraft, "beach", 0.02);
		assertTrue(find(minecraft.gui.screen(), "beach: 0.25") != null, "beach stops at shallowOcean's 0.25");
		// the world height slider keeps the range and the step of 16 that the preset's limits give it
		AbstractWidget deepOcean = find(minecraft.gui.screen(), "deepOcean");
		// The deepOcean widget only gives a point inside the list, which a downward scroll of 10
		// moves until World Height can be clicked.
		minecraft.gui.screen().mouseScrolled(deepOcean.getX() + 1, deepOcean.getY() + 1, 0, -10);
		click(minecraft, "World Height", 0.3);
		int height = (int) ((Slider) find(minecraft.gui.screen(), "World Height")).value();
		assertEquals(304, height, "313, moved down from 512, snaps down to a multiple of 16");
		click(minecraft, "Done", 0.5);
		// Done starts an export, and the applied preset can be read only once settle sees it
		// finished.
		settle(minecraft, create);
		Preset applied = create.getUiState().getSettings().worldgenLoadContext().lookupOrThrow(RTFRegistries.PRESET).getValueOrThrow(Preset.KEY);
		assertEquals(edited, applied.world().continent.continentScale);
		assertEquals(height, applied.world().properties.worldHeight);
		assertTrue(find(create, "Preset: Towering Peaks") != null);

		click(minecraft, "Create New World", 0.5);
		MinecraftServer server = minecraft.getSingleplayerServer();
		// overworld is fetched on the server thread through submit, and get waits for it. The
		// random state then yields the preset that generation really uses.
		ServerLevel overworld = server.submit(server::overworld).get();
		Preset generated = ((RTFRandomState) overworld.getChunkSource().randomState()).preset();
		assertEquals(edited, generated.world().continent.continentScale);
		server.halt();
	}

	static void createPresets() throws Exception {
		Minecraft minecraft = Minecraft.getInstance();
		open(minecraft);
		click(minecraft, "Settings", 0.5);
		Path file = minecraft.gameDirectory.toPath().resolve("config/reterraforged/presets/Client Test Preset.json");
		// A file left over from an earlier run would let the isRegularFile check pass on its own,
		// so it is removed first.
		Files.deleteIfExists(file);
		click(minecraft, "Preset name", 0.5);
		type(minecraft, "CON");
		click(minecraft, "Create", 0.5);
		// The refusal is checked in the text drawn on the frame, because it is drawn text rather
		// than a widget message.
		assertTrue(minecraft.extractFrame(0, 0).drawn.stream().anyMatch(drawn -> "Not a valid name: \"CON\"".equals(drawn.text())), "a reserved name is refused");
		click(minecraft, "Preset name", 0.5);
		// The field keeps the refused text, so exactly three backspaces clear CON before the valid
		// name is typed.
		for (int i = 0; i < 3; i++)
			minecraft.gui.screen().keyPressed(new KeyEvent(InputConstants.KEY_BACKSPACE, 0, 0));
		type(minecraft, "Client Test Preset");
		click(minecraft, "Create", 0.5);
		assertTrue(Files.isRegularFile(file));
		assertFalse(Files.exists(file.resolveSibling(file.getFileName() + ".tmp")));
		Files.delete(file);
	}

	private static CreateWorldScreen open(Minecraft minecraft) {
		// The callback does nothing because the test never leaves the screen through it.
		CreateWorldScreen.openFresh(minecraft, () -> {});
		CreateWorldScreen create = (CreateWorldScreen) minecraft.gui.screen();
		settle(minecraft, create);
		assertTrue(RTFCreateWorld.isEnabled(create), "a fresh screen turns the mod on");
		return create;
	}

	/** Ticks until the screen is shown again with no export running. */
	private static void settle(Minecraft minecraft, CreateWorldScreen create) {
		// An enabled mod is part of the wait because a fresh screen switches the mod on only after
		// it opens.
		until(minecraft, () -> minecraft.gui.screen() == create && !RTFCreateWorld.isExporting(create) && RTFCreateWorld.isEnabled(create));
	}

	/**
	 * Each character goes to the current screen as its own charTyped event, so a field must
	 * already have focus, which the click on Preset name gives it.
	 */
	private static void type(Minecraft minecraft, String text) {
		text.chars().forEach(c -> minecraft.gui.screen().charTyped(new CharacterEvent(c)));
	}
}
