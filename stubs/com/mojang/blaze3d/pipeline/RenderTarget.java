/* Stand-in for Blaze3D's RenderTarget: what is drawn into it, here the frame the client extracts when it is read. */
package com.mojang.blaze3d.pipeline;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class RenderTarget {
	private final Supplier<GuiGraphicsExtractor> frame;

	public RenderTarget(Supplier<GuiGraphicsExtractor> frame) {
		this.frame = frame;
	}

	public GuiGraphicsExtractor frame() {
		return frame.get();
	}
}
