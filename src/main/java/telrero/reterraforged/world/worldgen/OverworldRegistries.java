/*
 * Holds one registry access per process in a volatile field; the last set wins, and clear makes
 * get return null again.
 */
package telrero.reterraforged.world.worldgen;

import net.minecraft.core.RegistryAccess;

import org.jetbrains.annotations.Nullable;

/**
 * Process-global holder of the most recently set registry access, for code that
 * has no registry access passed to it.
 */
public final class OverworldRegistries {
    @Nullable
    private static volatile RegistryAccess current;

    private OverworldRegistries() {
    }

    @Nullable
    public static RegistryAccess get() {
        return current;
    }

    public static void set(RegistryAccess registries) {
        current = registries;
    }

    /**
     * Clears the stored registry access so a subsequent {@link #get()} returns
     * {@code null}.
     */
    public static void clear() {
        current = null;
    }
}
