package net.minecraft.nbt;

/** Plain stand-in for the game's API (not the real game): a size budget for reading tags; only the unlimited one exists. */
public final class NbtAccounter {
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
