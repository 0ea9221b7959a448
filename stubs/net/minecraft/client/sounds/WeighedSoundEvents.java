/* Stand-in for Minecraft's WeighedSoundEvents: the sounds one sound event may play. */
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
