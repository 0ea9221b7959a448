/* Stand-in for Minecraft's Camera: where the view is, at the client's player's eyes (the origin with none). */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
	public Vec3 position() {
		var player = Minecraft.getInstance().player;
		return player == null ? Vec3.ZERO : new Vec3(player.getX(), player.getY() + 1.62, player.getZ());
	}
}
