package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

/** Plain stand-in for the game's API (not the real game): a kind of entity and how to make one. */
public record EntityType<T extends Entity>(Function<Level, T> factory) {
    /** A new entity, not yet added to the level. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(level);
    }
}
