/* Stand-in for Minecraft's DynamicTexture: a texture whose pixels the code sets; upload makes them the ones drawn. */
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final NativeImage pixels;
	private volatile int[] uploaded;

	public DynamicTexture(Supplier<String> label, int width, int height, boolean clear) {
		this.pixels = new NativeImage(width, height);
	}

	public NativeImage getPixels() {
		return pixels;
	}

	public void upload() {
		int[] copy = new int[pixels.getWidth() * pixels.getHeight()];
		for(int i = 0; i < copy.length; i++) copy[i] = pixels.getPixel(i % pixels.getWidth(), i / pixels.getWidth());
		uploaded = copy;
	}

	/** The pixels last uploaded (ARGB, row by row), or null; what a screenshot paints. */
	public int[] uploaded() {
		return uploaded;
	}
}
