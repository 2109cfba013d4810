package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Plain stand-in for the game's API (not the real game): the fixed registries; an unknown block id reads as air. */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Blocks.BY_ID, Blocks.AIR);
}
