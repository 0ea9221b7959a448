/*
 * The codec of a settings section: a class whose public instance fields are its settings, written
 * as a map keyed by the field names. int, float and boolean fields are written as numbers and
 * booleans, enum fields by their constant's name, and any other field as a nested section of the
 * same kind. Reading starts from a new section and changes only the fields the input has, so a
 * field (or a nested section) that a file lacks keeps the section's own value, and files written
 * before a setting existed still read. Keys the section does not know are ignored.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

final class SettingsCodec<S> implements Codec<S> {
	private final Supplier<S> factory;

	SettingsCodec(Supplier<S> factory) {
		this.factory = factory;
	}

	/** The section under name; a new one when the input has none. */
	static <S> MapCodec<S> section(String name, Supplier<S> factory) {
		return section(name, new SettingsCodec<>(factory), factory);
	}

	static <S> MapCodec<S> section(String name, Codec<S> codec, Supplier<S> absent) {
		return codec.optionalFieldOf(name).xmap(section -> section.orElseGet(absent), Optional::of);
	}

	@Override
	public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
		return DataResult.success(write(ops, input));
	}

	@Override
	public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
		S section = this.factory.get();
		try {
			read(ops, input, section);
			return DataResult.success(section);
		} catch (IllegalStateException e) {
			return DataResult.error(e::getMessage);
		}
	}

	private static <T> T write(DynamicOps<T> ops, Object section) {
		Map<String, T> map = new LinkedHashMap<>();
		for (Field field : fields(section.getClass())) {
			Object value = get(field, section);
			Class<?> type = field.getType();
			T written;
			if (type == int.class || type == float.class) {
				written = ops.createNumeric((Number) value);
			} else if (type == boolean.class) {
				written = ops.createBoolean((Boolean) value);
			} else if (type.isEnum()) {
				written = ops.createString(((Enum<?>) value).name());
			} else {
				written = write(ops, value);
			}
			map.put(field.getName(), written);
		}
		return ops.createMap(map);
	}

	/** Reads input into section; a failure is an IllegalStateException naming the field. */
	private static <T> void read(DynamicOps<T> ops, T input, Object section) {
		Map<String, T> map = ops.getMap(input).getOrThrow();
		for (Field field : fields(section.getClass())) {
			T value = map.get(field.getName());
			if (value == null) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				if (type == int.class) {
					set(field, section, ops.getNumberValue(value).getOrThrow().intValue());
				} else if (type == float.class) {
					set(field, section, ops.getNumberValue(value).getOrThrow().floatValue());
				} else if (type == boolean.class) {
					set(field, section, ops.getBooleanValue(value).getOrThrow());
				} else if (type.isEnum()) {
					String name = ops.getStringValue(value).getOrThrow();
					set(field, section, Arrays.stream(type.getEnumConstants()).filter(constant -> ((Enum<?>) constant).name().equals(name)).findFirst()
							.orElseThrow(() -> new IllegalStateException("Unknown value " + name)));
				} else {
					read(ops, value, get(field, section));
				}
			} catch (IllegalStateException e) {
				throw new IllegalStateException(field.getName() + ": " + e.getMessage(), e);
			}
		}
	}

	private static List<Field> fields(Class<?> type) {
		return Arrays.stream(type.getFields()).filter(field -> !Modifier.isStatic(field.getModifiers())).toList();
	}

	private static Object get(Field field, Object section) {
		try {
			return field.get(section);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field field, Object section, Object value) {
		try {
			field.set(section, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
