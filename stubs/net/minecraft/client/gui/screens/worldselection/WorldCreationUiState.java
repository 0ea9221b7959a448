/* Stand-in for Minecraft's WorldCreationUiState: what the create-world screen has chosen; each change is told to the listeners. */
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class WorldCreationUiState {
	private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
	private WorldCreationContext settings;
	/**
	 * A fixed English name here; Minecraft takes the default from the translation of
	 * selectWorld.newWorld.
	 */
	private String name = "New World";
	private String seed = "";

	WorldCreationUiState(WorldCreationContext settings) {
		this.settings = settings;
	}

	public void addListener(Consumer<WorldCreationUiState> listener) {
		listeners.add(listener);
	}

	private void changed() {
		List.copyOf(listeners).forEach(listener -> listener.accept(this));
	}

	public WorldCreationContext getSettings() {
		return settings;
	}

	public void setSettings(WorldCreationContext settings) {
		this.settings = settings;
		changed();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		changed();
	}

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
		changed();
	}
}
