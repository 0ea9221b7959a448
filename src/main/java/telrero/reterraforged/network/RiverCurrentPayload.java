/*
 * Carries one chunk's river-current bytes to the client, together with the chunk coordinates and
 * sea level. The receiver uses these to answer client-side flow lookups.
 */
package telrero.reterraforged.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import telrero.reterraforged.RTFCommon;

public record RiverCurrentPayload(int seaLevel, int chunkX, int chunkZ, byte[] data) implements CustomPacketPayload {
	public static final Type<RiverCurrentPayload> TYPE = new Type<>(RTFCommon.location("river_current"));
	/**
	 * Writes the three ints as varints and then the byte array, in that order. The byte array is
	 * capped at 64 bytes, so a longer array is rejected when the payload is read.
	 */
	public static final StreamCodec<FriendlyByteBuf, RiverCurrentPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, 
			RiverCurrentPayload::seaLevel, 
			ByteBufCodecs.VAR_INT, 
			RiverCurrentPayload::chunkX, 
			ByteBufCodecs.VAR_INT, 
			RiverCurrentPayload::chunkZ,
			
			ByteBufCodecs.byteArray(64), 
			RiverCurrentPayload::data, 
			
			RiverCurrentPayload::new
	);
	
	@Override
	public Type<RiverCurrentPayload> type() {
		return TYPE;
	}
}
