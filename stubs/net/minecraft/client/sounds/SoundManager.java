/* Stand-in for Minecraft's SoundManager: the listeners told of each sound played (this client plays none). */
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundManager {
	private final List<SoundEventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(SoundEventListener listener) {
		listeners.add(listener);
	}
}
