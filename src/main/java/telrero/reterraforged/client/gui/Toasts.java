/*
 * Runs an action of the client's screens and turns its failure into a toast: the toast's title is
 * the given translation key, its message the failure's; the failure is logged and not thrown on.
 */
package telrero.reterraforged.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import telrero.reterraforged.RTFCommon;

public final class Toasts {

	private Toasts() {
	}

	public static void tryOrToast(String translationKey, Action action) {
		try {
			action.run();
		} catch (Exception e) {
			RTFCommon.LOGGER.error(Component.translatable(translationKey).getString(), e);
			SystemToast.add(Minecraft.getInstance().getToastManager(), Component.translatable(translationKey), Component.literal(String.valueOf(e.getMessage())));
		}
	}

	/** An action that may fail with any exception. */
	public interface Action {
		void run() throws Exception;
	}
}
