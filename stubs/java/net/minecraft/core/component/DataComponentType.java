package net.minecraft.core.component;

/** Plain stand-in for the game's API (not the real game): a typed key for a piece of item data. */
public final class DataComponentType<T> {
}
