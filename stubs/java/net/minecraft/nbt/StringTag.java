package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): a String tag. */
public record StringTag(String value) implements Tag {
    @Override
    public byte getId() { return 8; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override
    public Tag copy() { return this; }
}
