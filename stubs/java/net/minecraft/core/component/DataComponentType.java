package net.minecraft.core.component;

/** Plain stand-in for the game's API (not the real game): a typed key for a piece of item data. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
