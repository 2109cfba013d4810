package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Plain stand-in for the game's API (not the real game): an aim or click that hit a block. */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(BlockPos blockPos) { this.blockPos = blockPos; }

    public BlockPos getBlockPos() { return blockPos; }

    public Type getType() { return Type.BLOCK; }
}
