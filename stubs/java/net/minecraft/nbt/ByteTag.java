package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): a byte tag. */
public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() { return 1; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    @Override
    public Tag copy() { return this; }
}
