/* Stand-in for Minecraft's ConfirmScreen: a question the player answers (none is asked in this client). */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
	public ConfirmScreen(Component title) {
		super(title);
	}
}
