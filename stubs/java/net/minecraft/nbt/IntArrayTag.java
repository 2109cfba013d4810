package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Plain stand-in for the game's API (not the real game): an int array tag. */
public record IntArrayTag(int[] value) implements Tag {
    @Override
    public byte getId() { return 11; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) {
            out.writeInt(v);
        }
    }

    @Override
    public Tag copy() { return new IntArrayTag(value.clone()); }
}
