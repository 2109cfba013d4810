package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/** Plain stand-in for the game's API (not the real game): a list of tags of one type. */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() { return 9; }

    /** Element type, count, then each payload. */
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(isEmpty() ? 0 : get(0).getId());
        out.writeInt(size());
        for (Tag t : this) {
            t.write(out);
        }
    }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : this) {
            c.add(t.copy());
        }
        return c;
    }

    /** The compound at {@code i}, or an empty one when out of range or not a compound. */
    public CompoundTag getCompoundOrEmpty(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public float getFloatOr(int i, float def) {
        return i >= 0 && i < size() && get(i) instanceof FloatTag f ? f.value() : def;
    }
}
