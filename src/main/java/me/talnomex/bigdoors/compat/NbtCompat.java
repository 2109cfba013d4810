/*
 * Reads values from compound and list tags with fixed defaults instead of optionals. A missing key
 * gives 0, false, an empty int array or an empty list, and a missing list entry gives an empty
 * compound.
 */
package me.talnomex.bigdoors.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** NBT reads that fall back to a default when the key is missing. */
public final class NbtCompat {
    private NbtCompat() {
    }

    public static boolean has(CompoundTag tag, String key) {
        return tag.contains(key);
    }

    public static int getInt(CompoundTag tag, String key) {
        return tag.getIntOr(key, 0);
    }

    public static boolean getBoolean(CompoundTag tag, String key) {
        return tag.getBooleanOr(key, false);
    }

    public static int[] getIntArray(CompoundTag tag, String key) {
        // The fallback is a fresh zero-length array, so callers can loop over the result without a
        // null check.
        return tag.getIntArray(key).orElse(new int[0]);
    }

    public static ListTag getCompoundList(CompoundTag tag, String key) {
        return tag.getListOrEmpty(key);
    }

    public static CompoundTag getCompound(ListTag list, int index) {
        // An index holding no compound gives an empty compound instead of failing.
        return list.getCompoundOrEmpty(index);
    }
}
