package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Plain stand-in for the game's API (not the real game): an item lying in the world. */
public class ItemEntity extends Entity {
    public ItemEntity(Level level) {
        super(level, UUID.randomUUID(), 0.25f, 0.25f);
    }
}
