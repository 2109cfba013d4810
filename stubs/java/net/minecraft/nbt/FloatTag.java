package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): a float tag. */
public record FloatTag(float value) implements Tag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override
    public byte getId() { return 5; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeFloat(value); }

    @Override
    public Tag copy() { return this; }
}
