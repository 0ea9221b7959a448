/* Stand-in for Minecraft's TextureManager: the textures by id. */
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, AbstractTexture> textures = new ConcurrentHashMap<>();

	public void register(Identifier id, AbstractTexture texture) {
		textures.put(id, texture);
	}

	public void release(Identifier id) {
		textures.remove(id);
	}

	public AbstractTexture getTexture(Identifier id) {
		// Null when unregistered; Minecraft instead loads it from resources.
		return textures.get(id);
	}
}
