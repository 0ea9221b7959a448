/* Stand-in for Minecraft's TitleScreen: the first screen, from which a new world is made or the game quit. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.literal("Minecraft"));
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(new TitleScreen())))
			.bounds(width / 2 - 100, height / 4 + 48, 200, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("menu.quit"), button -> minecraft.stop()).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
	}

	@Override
	public void onClose() {}
}
