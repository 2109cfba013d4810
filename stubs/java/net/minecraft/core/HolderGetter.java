package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** Plain stand-in for the game's API (not the real game): looks values up by id. */
public interface HolderGetter<T> {
    /** The value registered under {@code id}, or the getter's default when there is none. */
    T getValue(Identifier id);
}
