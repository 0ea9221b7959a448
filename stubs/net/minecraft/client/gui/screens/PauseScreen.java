/* Stand-in for Minecraft's PauseScreen: the menu over a world; Save and Quit stops the integrated server and goes back to the title screen. */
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
			minecraft.getSingleplayerServer().halt();
			minecraft.setSingleplayerServer(null);
			minecraft.gui.setScreen(null);
		}).bounds(width / 2 - 102, height / 4 + 48, 204, 20).build());
	}
}
