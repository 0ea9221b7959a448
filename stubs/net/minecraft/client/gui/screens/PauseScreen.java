/* Stand-in for Minecraft's PauseScreen: the menu over a world; Save and Quit leaves the world (the integrated server stops) and goes back to the title screen. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
	public PauseScreen() {
		super(Component.translatable("menu.game"));
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> minecraft.gui.setScreen(null)).bounds(width / 2 - 102, height / 4 + 24, 204, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("menu.returnToMenu"), button -> {
			minecraft.disconnect();
			minecraft.gui.setScreen(null);
		}).bounds(width / 2 - 102, height / 4 + 48, 204, 20).build());
	}
}
