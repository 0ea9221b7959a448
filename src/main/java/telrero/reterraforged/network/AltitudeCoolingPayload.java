/*
 * Carries one float cooling scale from server to client. The codec writes and reads that single
 * float through the record's accessor and constructor.
 */
package telrero.reterraforged.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import telrero.reterraforged.RTFCommon;

public record AltitudeCoolingPayload(float scale) implements CustomPacketPayload {
	public static final Type<AltitudeCoolingPayload> TYPE = new Type<>(RTFCommon.location("altitude_cooling"));
	/**
	 * Decoding rebuilds the record from exactly one float, so the encode and decode order must
	 * match the record components.
	 */
	public static final StreamCodec<FriendlyByteBuf, AltitudeCoolingPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT, 
			AltitudeCoolingPayload::scale, 
			AltitudeCoolingPayload::new
	);
	
	@Override
	public Type<AltitudeCoolingPayload> type() {
		return TYPE;
	}
}
