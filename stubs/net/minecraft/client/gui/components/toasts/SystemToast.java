/* Stand-in for Minecraft's SystemToast: a toast with a title and a message. */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
	final Component title;
	final Component message;
	int age;

	private SystemToast(Component title, Component message) {
		this.title = title;
		this.message = message;
	}

	public static void add(ToastManager manager, Component title, Component message) {
		manager.addToast(new SystemToast(title, message));
	}
}
