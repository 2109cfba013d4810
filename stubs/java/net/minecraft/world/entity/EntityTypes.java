package net.minecraft.world.entity;

/** Plain stand-in for the game's API (not the real game): the entity types the mod makes. */
public final class EntityTypes {
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = new EntityType<>(Display.BlockDisplay::new);
}
