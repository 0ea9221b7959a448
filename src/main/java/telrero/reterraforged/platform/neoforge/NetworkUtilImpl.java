/* The NeoForge side of NetworkUtil: sends a payload to one player through NeoForge's PacketDistributor. */
package telrero.reterraforged.platform.neoforge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NetworkUtilImpl {

	private NetworkUtilImpl() {
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		PacketDistributor.sendToPlayer(player, payload);
	}
}
