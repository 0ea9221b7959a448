/* Stand-in for Minecraft's SoundInstance: one sound playing, named by its sound event's id. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
	Identifier getIdentifier();
}
