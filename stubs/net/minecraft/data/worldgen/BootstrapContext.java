/* Stand-in for Minecraft's BootstrapContext: where a registry's built-in elements are registered. */
package net.minecraft.data.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface BootstrapContext<T> {
	Holder.Reference<T> register(ResourceKey<T> key, T value);

	/** The elements of another registry, to refer to. */
	<S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key);
}
