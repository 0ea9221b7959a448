/*
 * Stand-in for Minecraft's Screenshot: paints what the screen draws (its recorded boxes, outlines,
 * texts in a fixed-width font, and textures) with Java2D at twice the GUI size, into
 * <game directory>/screenshots/<name>.png.
 */
package net.minecraft.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;

public final class Screenshot {
	private static final int SCALE = 2;

	private Screenshot() {}

	/** Writes the frame drawn into the target to screenshots/<file name> (the picture is not scaled down). */
	public static void grab(File gameDirectory, String fileName, RenderTarget target, int downscale, Consumer<Component> message) {
		// The downscale argument is ignored, and the file is painted and written on the calling
		// thread, whereas Minecraft's Screenshot writes it off that thread.
		write(gameDirectory, fileName, target.frame(), message);
	}

	public static void grab(File gameDirectory, String name, GuiGraphicsExtractor frame, Consumer<Component> message) {
		write(gameDirectory, name + ".png", frame, message);
	}

	private static void write(File gameDirectory, String fileName, GuiGraphicsExtractor frame, Consumer<Component> message) {
		BufferedImage image = new BufferedImage(Gui.WIDTH * SCALE, Gui.HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10 * SCALE));
		for(GuiGraphicsExtractor.Drawn drawn : frame.drawn) {
			g.setColor(new Color(drawn.color(), true));
			int x = drawn.x() * SCALE, y = drawn.y() * SCALE, w = drawn.width() * SCALE, h = drawn.height() * SCALE;
			switch(drawn.kind()) {
				case "fill" -> g.fillRect(x, y, w, h);
				case "outline" -> g.drawRect(x, y, w - 1, h - 1);
				case "text" -> g.drawString(drawn.text(), x, y + 8 * SCALE);
				default -> {
					if(Minecraft.getInstance().getTextureManager().getTexture(drawn.texture()) instanceof DynamicTexture texture && texture.uploaded() != null) {
						int size = texture.getPixels().getWidth();
						BufferedImage picture = new BufferedImage(size, texture.getPixels().getHeight(), BufferedImage.TYPE_INT_ARGB);
						picture.setRGB(0, 0, size, picture.getHeight(), texture.uploaded(), 0, size);
						g.drawImage(picture, x, y, w, h, null);
					}
				}
			}
		}
		g.dispose();
		// A null file name throws here; Minecraft's Screenshot picks a timestamped name for null.
		File file = new File(new File(gameDirectory, "screenshots"), fileName);
		try {
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
			// Minecraft sends a translatable message with a link to the file; this one is plain
			// text.
			message.accept(Component.literal("Saved screenshot as " + file.getName()));
		} catch(IOException e) {
			message.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
		}
	}
}
