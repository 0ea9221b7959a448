/*
 * The preset screen opened from the create-world screen: the preset list, then the editor's pages
 * for the selected preset, which show its map through the list's maps and panel, coloured in the
 * render mode the World page picks. Done saves a saved preset's edits and applies the preset to the
 * create-world screen (exported as its datapack); Cancel drops the edits and puts back the seed.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

import telrero.reterraforged.client.data.RTFTranslationKeys;
import telrero.reterraforged.client.gui.Toasts;
import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.page.LinkedPageScreen;
import telrero.reterraforged.client.gui.screen.page.Page;

public class PresetConfigScreen extends LinkedPageScreen {
	private final CreateWorldScreen parent;
	private final String seedBefore;
	private final PresetListPage list;
	private final List<Page> pages = new ArrayList<>();
	/** How the editor pages' preview map is coloured (the World page's button). */
	RenderMode renderMode = RenderMode.BIOME_TYPE;

	public PresetConfigScreen(CreateWorldScreen parent) {
		super(Component.translatable(RTFTranslationKeys.GUI_CREATE_WORLD_SETTINGS));
		this.parent = parent;
		this.seedBefore = parent.getUiState().getSeed();
		this.list = new PresetListPage(this, RTFCreateWorld.presetName(parent).getString());
		this.pages.add(this.list);
		this.pages.addAll(PresetEditorPage.all(this));
	}

	@Override
	protected List<Page> pages() {
		return this.pages;
	}

	/** The entry the editor pages edit: the one selected in the list. */
	PresetListPage.PresetEntry working() {
		return this.list.selected();
	}

	PresetListPage list() {
		return this.list;
	}

	String seed() {
		return this.parent.getUiState().getSeed();
	}

	/** The world's seed as the game reads the text: a number as it is, other text by its hash, none as 0. */
	long seedValue() {
		String seed = seed().strip();
		return seed.isEmpty() ? 0 : seed.matches("-?\\d+") ? Long.parseLong(seed) : seed.hashCode();
	}

	/** Draws a new seed for the world. */
	String newSeed() {
		String seed = Long.toString(ThreadLocalRandom.current().nextLong());
		this.parent.getUiState().setSeed(seed);
		return seed;
	}

	RegistryAccess.Frozen registries() {
		return this.parent.getUiState().getSettings().worldgenLoadContext();
	}

	@Override
	protected void onDone() {
		PresetListPage.PresetEntry entry = working();
		this.minecraft.gui.setScreen(this.parent);
		Toasts.tryOrToast(RTFTranslationKeys.GUI_CREATE_WORLD_APPLY_FAILED, () -> {
			if (entry.builtinId() == null)
				entry.save();
			RTFCreateWorld.apply(this.parent, entry.getName(), entry.getPreset());
		});
	}

	@Override
	protected void onCancel() {
		this.parent.getUiState().setSeed(this.seedBefore);
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public void removed() {
		this.list.release();
	}
}
