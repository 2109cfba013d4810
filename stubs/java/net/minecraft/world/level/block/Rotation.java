package net.minecraft.world.level.block;

import java.util.Arrays;

import net.minecraft.core.Direction;

/** Plain stand-in for the game's API (not the real game): quarter turns seen from above, clockwise is north to east. */
public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** Turns a horizontal direction by this rotation; up and down stay. */
    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) {
            return d;
        }
        int i = Arrays.asList(HORIZONTAL).indexOf(d);
        return HORIZONTAL[(i + ordinal()) % 4];
    }
}
