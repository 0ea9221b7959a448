/*
 * Stand-in for Minecraft's GameRenderer: the main render target (the frame drawn, with the mouse
 * where the mouse handler has it) and the camera; its tick plays the rain's sound now and then
 * (once a second) while it rains on the camera's column.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.Heightmap;

public class GameRenderer {
	private static final Identifier RAIN = Identifier.withDefaultNamespace("weather.rain");
	private final Minecraft minecraft;
	private final Camera camera = new Camera();
	private final RenderTarget mainTarget;
	private int rainSoundTime;

	public GameRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
		this.mainTarget = new RenderTarget(() -> {
			int scale = minecraft.getWindow().getGuiScale();
			return minecraft.extractFrame((int) (minecraft.mouseHandler.xpos() / scale), (int) (minecraft.mouseHandler.ypos() / scale));
		});
	}

	public void tick() {
		ClientLevel level = minecraft.level;
		if (level == null || minecraft.player == null || ++rainSoundTime < 20) {
			return;
		}
		BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.containing(camera.position()));
		if (level.getChunkSource().hasChunk(top.getX() >> 4, top.getZ() >> 4) && level.isRainingAt(top)) {
			rainSoundTime = 0;
			minecraft.getSoundManager().play(() -> RAIN);
		}
	}

	public RenderTarget mainRenderTarget() {
		return mainTarget;
	}

	public Camera mainCamera() {
		return camera;
	}
}
