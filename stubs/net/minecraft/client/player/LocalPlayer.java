/* Stand-in for Minecraft's LocalPlayer: the client's own player, in the level the client shows. */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public LocalPlayer(ClientLevel level, UUID uuid) {
		super(level, uuid);
	}

	@Override
	public ClientLevel level() {
		return (ClientLevel) level;
	}
}
