/* Stand-in for Minecraft's ToastManager: the toasts shown at the top right, each for 5 seconds (100 ticks). */
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

/**
 * Holds toasts, drops each once its age passes 100 ticks, and draws them stacked at the right
 * edge.
 */
public class ToastManager {
	private final List<SystemToast> toasts = new ArrayList<>();

	public synchronized void addToast(SystemToast toast) {
		toasts.add(toast);
	}

	public synchronized void tick() {
		toasts.removeIf(toast -> ++toast.age > 100);
	}

	public synchronized void extractRenderState(GuiGraphicsExtractor graphics, Font font, int screenWidth) {
		int y = 0;
		for(SystemToast toast : toasts) {
			graphics.fill(screenWidth - 160, y, screenWidth, y + 32, 0xFF202040);
			graphics.text(font, FormattedCharSequence.forward(toast.title.getString()), screenWidth - 154, y + 7, 0xFFFFFF00);
			graphics.text(font, FormattedCharSequence.forward(toast.message.getString()), screenWidth - 154, y + 18, 0xFFFFFFFF);
			y += 32;
		}
	}
}
