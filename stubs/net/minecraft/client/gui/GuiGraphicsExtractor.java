/*
 * Stand-in for Minecraft's GuiGraphicsExtractor: what a frame of the screen draws, recorded in
 * order (filled boxes, outlines, texts, textures), for a screenshot to paint.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
	/** One thing drawn: a box filled or outlined, a text at its top left, or a texture stretched over the box. */
	public record Drawn(String kind, int x, int y, int width, int height, int color, String text, Identifier texture) {}

	public final List<Drawn> drawn = new ArrayList<>();
	private final Font font;

	public GuiGraphicsExtractor(Font font) {
		this.font = font;
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		drawn.add(new Drawn("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null, null));
	}

	public void outline(int x, int y, int width, int height, int color) {
		drawn.add(new Drawn("outline", x, y, width, height, color, null, null));
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		drawn.add(new Drawn("texture", x, y, width, height, -1, null, texture));
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
		drawn.add(new Drawn("text", x, y, font.width(text.text()), font.lineHeight, color, text.text(), null));
	}

	public ActiveTextCollector textRendererForWidget(AbstractWidget widget, HoveredTextEffects effects) {
		return new ActiveTextCollector(this, font);
	}

	public enum HoveredTextEffects {
		NONE
	}
}
