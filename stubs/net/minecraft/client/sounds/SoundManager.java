/* Stand-in for Minecraft's SoundManager: a sound played is told to the listeners (nothing is heard). */
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	private final List<SoundEventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(SoundEventListener listener) {
		listeners.add(listener);
	}

	public void play(SoundInstance sound) {
		listeners.forEach(listener -> listener.onPlaySound(sound, new WeighedSoundEvents(), 16F));
	}
}
