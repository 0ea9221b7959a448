/* Stand-in for Blaze3D's NativeImage: a picture of ARGB pixels. */
package com.mojang.blaze3d.platform;

public class NativeImage {
	private final int width;
	private final int[] pixels;

	public NativeImage(int width, int height) {
		this.width = width;
		this.pixels = new int[width * height];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return pixels.length / width;
	}

	/**
	 * No bounds check, unlike Blaze3D, which throws for a point outside the image.
	 */
	public void setPixel(int x, int y, int color) {
		pixels[y * width + x] = color;
	}

	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}
}
