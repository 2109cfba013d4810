package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Plain stand-in for the game's API (not the real game): the block state properties in use. */
public final class BlockStateProperties {
    public static final Property<Direction.Axis> AXIS = new Property<>("axis", Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z);
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH, Direction.EAST,
            Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
}
