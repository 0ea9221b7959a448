/* Stand-in for Minecraft's Identifier: a namespaced id such as minecraft:overworld. */
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record Identifier(String getNamespace, String getPath) implements Comparable<Identifier> {

	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final Codec<Identifier> CODEC = Codec.STRING.flatXmap(text -> {
		Identifier id = tryParse(text);
		return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid id: " + text);
	}, id -> DataResult.success(id.toString()));

	public Identifier {
		// Unlike the game, which checks only the characters, this stub also rejects an empty
		// namespace or path, because the patterns need at least one character.
		if(!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + getNamespace + ":" + getPath);
		}
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier(DEFAULT_NAMESPACE, path);
	}

	/** Reads namespace:path; without a colon the namespace is minecraft. */
	public static Identifier parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? withDefaultNamespace(id) : new Identifier(colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1));
	}

	/** Like parse, but null when the text is no valid id. */
	public static Identifier tryParse(String id) {
		try {
			return parse(id);
		} catch(IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public int compareTo(Identifier other) {
		int path = getPath.compareTo(other.getPath);
		return path != 0 ? path : getNamespace.compareTo(other.getNamespace);
	}

	@Override
	public String toString() {
		return getNamespace + ":" + getPath;
	}
}
