package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): a value in a tag tree. */
public interface Tag {
    /** The one-byte type written before the payload (see NbtIo). */
    byte getId();

    /** Writes the payload only, without type or name. */
    void write(DataOutput out) throws IOException;

    /** A deep copy (immutable tags return themselves). */
    Tag copy();
}
