/* Stand-in for Minecraft's Gui: the screen shown over the game, or none; with no world the title screen. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
	/** The size of the screen in GUI pixels. */
	public static final int WIDTH = 640, HEIGHT = 360;
	public final Hud hud = new Hud();
	private final Minecraft minecraft;
	private volatile Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() {
		return screen;
	}

	public void setScreen(Screen screen) {
		if(screen == null && minecraft.getSingleplayerServer() == null) screen = new TitleScreen();
		if(this.screen != null) this.screen.removed();
		this.screen = screen;
		if(screen != null) screen.init(WIDTH, HEIGHT);
	}

	/** The heads-up display over the world, shown or hidden. */
	public static class Hud {
		private volatile boolean hidden;

		public boolean isHidden() {
			return hidden;
		}

		public void toggle() {
			hidden = !hidden;
		}
	}
}
