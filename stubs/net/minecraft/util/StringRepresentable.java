/* Stand-in for Minecraft's StringRepresentable: a value with the name it is written under. */
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
	String getSerializedName();

	/** The enum's values written as their names. */
	static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
		E[] all = values.get();
		return Codec.STRING.flatXmap(name -> Arrays.stream(all).filter(value -> value.getSerializedName().equals(name)).findFirst()
			.<DataResult<E>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown element name: " + name)),
			value -> DataResult.success(value.getSerializedName()));
	}
}
