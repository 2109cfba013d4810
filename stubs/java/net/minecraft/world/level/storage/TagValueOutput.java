package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Plain stand-in for the game's API (not the real game): an entity writes its fields into {@link #tag()}. */
public record TagValueOutput(CompoundTag tag) {
    public static TagValueOutput createWithContext(ProblemReporter reporter, RegistryAccess registries) {
        return new TagValueOutput(new CompoundTag());
    }

    /** The tag written so far. */
    public CompoundTag buildResult() {
        return tag;
    }
}
