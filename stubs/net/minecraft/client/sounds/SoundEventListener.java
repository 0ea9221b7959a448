/* Stand-in for Minecraft's SoundEventListener: told of a sound played, with its events and range. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public interface SoundEventListener {
	void onPlaySound(SoundInstance sound, WeighedSoundEvents events, float range);
}
