package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Plain stand-in for the game's API (not the real game): named tags; typed getters fall back when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, unlike the game's unordered map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    /** Each entry as type, name, payload; a 0 byte ends the compound. */
    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public void putInt(String key, int v) { put(key, new IntTag(v)); }

    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public void putString(String key, String v) { put(key, new StringTag(v)); }

    public void putIntArray(String key, int[] v) { put(key, new IntArrayTag(v)); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /**
     * Another numeric tag under the key, say a ByteTag, gives def here, while the game converts
     * any number; the float and boolean getters are as strict.
     */
    public int getIntOr(String key, int def) { return tags.get(key) instanceof IntTag t ? t.value() : def; }

    public float getFloatOr(String key, float def) {
        return tags.get(key) instanceof FloatTag t ? t.value() : def;
    }

    public boolean getBooleanOr(String key, boolean def) {
        return tags.get(key) instanceof ByteTag t ? t.value() != 0 : def;
    }

    public String getStringOr(String key, String def) {
        return tags.get(key) instanceof StringTag t ? t.value() : def;
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag t ? t : new ListTag();
    }
}
