/* Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer read from the front. */
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private byte[] in;
	private int read;

	public void writeByte(int value) {
		out.write(value);
	}

	public byte readByte() {
		if(in == null || read == in.length) {
			in = out.toByteArray();
		}
		if(read >= in.length) throw new IndexOutOfBoundsException("read past the end of the buffer");
		return in[read++];
	}
}
