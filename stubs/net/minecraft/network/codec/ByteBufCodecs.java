/* Stand-in for Minecraft's ByteBufCodecs: the stream codecs of floats, variable-length ints and byte arrays. */
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
	public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
		@Override
		public void encode(FriendlyByteBuf buffer, Integer value) {
			int bits = value;
			while((bits & ~0x7F) != 0) {
				buffer.writeByte(bits & 0x7F | 0x80);
				bits >>>= 7;
			}
			buffer.writeByte(bits);
		}

		@Override
		public Integer decode(FriendlyByteBuf buffer) {
			int value = 0;
			for(int shift = 0; ; shift += 7) {
				if(shift >= 35) throw new IllegalStateException("VarInt too big");
				byte b = buffer.readByte();
				value |= (b & 0x7F) << shift;
				if((b & 0x80) == 0) return value;
			}
		}
	};
	public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
		@Override
		public void encode(FriendlyByteBuf buffer, Float value) {
			int bits = Float.floatToIntBits(value);
			for(int shift = 24; shift >= 0; shift -= 8) buffer.writeByte(bits >>> shift);
		}

		@Override
		public Float decode(FriendlyByteBuf buffer) {
			int bits = 0;
			for(int i = 0; i < 4; i++) bits = bits << 8 | buffer.readByte() & 0xFF;
			return Float.intBitsToFloat(bits);
		}
	};

	private ByteBufCodecs() {}

	public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int maxSize) {
		return new StreamCodec<>() {
			@Override
			public void encode(FriendlyByteBuf buffer, byte[] value) {
				// This throws IllegalArgumentException, and IllegalStateException on decode, where
				// the game throws Netty's EncoderException and DecoderException.
				if(value.length > maxSize) throw new IllegalArgumentException("ByteArray with size " + value.length + " is bigger than allowed " + maxSize);
				VAR_INT.encode(buffer, value.length);
				for(byte b : value) buffer.writeByte(b);
			}

			@Override
			public byte[] decode(FriendlyByteBuf buffer) {
				int size = VAR_INT.decode(buffer);
				if(size > maxSize) throw new IllegalStateException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
				byte[] value = new byte[size];
				for(int i = 0; i < size; i++) value[i] = buffer.readByte();
				return value;
			}
		};
	}
}
