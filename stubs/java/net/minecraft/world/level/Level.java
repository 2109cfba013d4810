package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** Plain stand-in for the game's API (not the real game): a world, seen from either side. */
public abstract class Level {
    public abstract ResourceKey<Level> dimension();

    public abstract boolean isClientSide();

    public abstract RegistryAccess registryAccess();

    /** Adds the entity to the world; false when it is not added. */
    public abstract boolean addFreshEntity(Entity entity);
}
