/* Stand-in for Minecraft's GameRenderer: the main render target (the frame drawn, with the mouse where the mouse handler has it) and the camera. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
	private final Camera camera = new Camera();
	private final RenderTarget mainTarget;

	public GameRenderer(Minecraft minecraft) {
		this.mainTarget = new RenderTarget(() -> {
			int scale = minecraft.getWindow().getGuiScale();
			return minecraft.extractFrame((int) (minecraft.mouseHandler.xpos() / scale), (int) (minecraft.mouseHandler.ypos() / scale));
		});
	}

	public RenderTarget mainRenderTarget() {
		return mainTarget;
	}

	public Camera mainCamera() {
		return camera;
	}
}
