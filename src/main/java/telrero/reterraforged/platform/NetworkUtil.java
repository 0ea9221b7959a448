/*
 * Sends a custom network payload to a single server-side player by handing the call straight to
 * the NeoForge implementation class.
 */
package telrero.reterraforged.platform;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import telrero.reterraforged.platform.neoforge.NetworkUtilImpl;

public class NetworkUtil {

	@ExpectPlatform
	@ExpectPlatform.Transformed
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		// No work is done here; the platform class performs the actual send.
		NetworkUtilImpl.sendToPlayer(player, payload);
	}
}
