package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/** Plain stand-in for the game's API (not the real game): the registries a running game can look up (blocks only). */
public final class RegistryAccess {
    /** The one set of registries of the stand-in game. */
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    /** The registry named by {@code key}; throws IllegalStateException for one the stand-in lacks. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        if (key.equals(Registries.BLOCK)) {
            return (Registry<T>) BuiltInRegistries.BLOCK;
        }
        throw new IllegalStateException("Missing registry " + key.identifier());
    }
}
