package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Plain stand-in for the game's API (not the real game): free-form tag data on an item, kept as a private copy. */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }
}
