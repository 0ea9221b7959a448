/*
 * The rules the river current and the cooling scale on the client rest on: the current payload's
 * codec and its cap, the client's store of chunks by level, a cell's slot in a chunk's bytes, and
 * the client's scale kept per thread over the global one.
 */
package telrero.reterraforged.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;

import telrero.reterraforged.world.current.RiverCurrent;
import telrero.reterraforged.world.current.RiverCurrentClient;
import telrero.reterraforged.world.worldgen.AltitudeCooling;

class CurrentAndCoolingRulesTest {

	@Test
	void theCurrentPayloadReadsBackAndRefusesMoreThan64Bytes() {
		byte[] data = new byte[RiverCurrent.BYTES];
		// One byte is set to a negative value so that signed bytes are checked on the round trip.
		data[5] = -127;
		FriendlyByteBuf buffer = new FriendlyByteBuf();
		// A negative chunk X is used so the round trip covers negative coordinates as well.
		RiverCurrentPayload.STREAM_CODEC.encode(buffer, new RiverCurrentPayload(63, -2, 7, data));
		RiverCurrentPayload read = RiverCurrentPayload.STREAM_CODEC.decode(buffer);
		assertEquals(63, read.seaLevel());
		assertEquals(-2, read.chunkX());
		assertEquals(7, read.chunkZ());
		assertArrayEquals(data, read.data());
		// The oversized payload is built by hand: three var-int zeros stand for the sea level and
		// chunk coordinates, then a 65-byte array written with a limit of 100, so only the payload
		// codec's own cap can reject it.
		FriendlyByteBuf longer = new FriendlyByteBuf();
		for (int i = 0; i < 3; i++)
			ByteBufCodecs.VAR_INT.encode(longer, 0);
		ByteBufCodecs.byteArray(100).encode(longer, new byte[65]);
		assertThrows(RuntimeException.class, () -> RiverCurrentPayload.STREAM_CODEC.decode(longer));
	}

	@Test
	void theClientKeepsOneLevelsChunks() {
		Object level = new Object(), other = new Object();
		byte[] data = new byte[RiverCurrent.BYTES];
		// The client store is static and shared across tests, so it is emptied first.
		RiverCurrentClient.clear();
		RiverCurrentClient.receive(level, 63, 1, 2, data);
		RiverCurrentClient.receive(level, 63, 1, 3, data);
		RiverCurrentClient.receive(level, 50, 1, 4, new byte[3]);
		assertEquals(50, RiverCurrentClient.seaLevel, "a payload of the wrong size still sets the sea level");
		assertNull(RiverCurrentClient.get(level, 1, 4), "but not its data");
		RiverCurrentClient.unload(other, 1, 2);
		// assertEquals on arrays compares references, so this also shows that get returns the very
		// array that was received.
		assertEquals(data, RiverCurrentClient.get(level, 1, 2), "another level's unload drops nothing");
		RiverCurrentClient.unload(level, 1, 2);
		assertNull(RiverCurrentClient.get(level, 1, 2));
		// Chunk (1, 3) was received for the first level, so asking for it under another level
		// finds nothing.
		assertNull(RiverCurrentClient.get(other, 1, 3));
		RiverCurrentClient.tick(other);
		assertTrue(RiverCurrentClient.isEmpty(), "a tick in another level drops the chunks");
	}

	@Test
	void aCellsSlotAndAChunksKey() {
		// Block coordinates -3, 5 map to slot 26, and 16, 32, both whole multiples of 16, map to
		// slot 0.
		assertEquals(26, RiverCurrent.index(-3, 5));
		assertEquals(0, RiverCurrent.index(16, 32));
		// X fills the low 32 bits as an unsigned value (-1 gives 0xFFFFFFFF), and Z fills the high
		// 32 bits.
		assertEquals(0xFFFFFFFFL | 2L << 32, RiverCurrent.key(-1, 2));
	}

	@Test
	void theClientsScaleIsItsThreadsOwn() throws Exception {
		// The global scale is set first, so the per-thread client scale can be told apart from it.
		AltitudeCooling.set(0.5F);
		AltitudeCooling.setClient(-3F);
		assertEquals(1F, AltitudeCooling.scale(), "a scale out of range is 1");
		AltitudeCooling.setClient(0.25F);
		// supplyAsync runs scale on a pool thread, which has no client scale of its own and sees
		// the global 0.5.
		assertEquals(0.5F, CompletableFuture.supplyAsync(AltitudeCooling::scale).get(), "another thread has the global scale");
		assertEquals(0.25F, AltitudeCooling.scale());
		AltitudeCooling.clearClient();
		assertEquals(0.5F, AltitudeCooling.scale());
		// The global scale is static and shared with other tests, so it is reset at the end.
		AltitudeCooling.reset();
	}
}
