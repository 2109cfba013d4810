package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): a double tag. */
public record DoubleTag(double value) implements Tag {
    @Override
    public byte getId() { return 6; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }

    @Override
    public Tag copy() { return this; }
}
