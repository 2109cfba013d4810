package net.minecraft.world.level.block;

import java.util.Arrays;

import net.minecraft.core.Direction;

/** Plain stand-in for the game's API (not the real game): quarter turns seen from above, clockwise is north to east. */
public enum Rotation {
    CLOCKWISE_90, COUNTERCLOCKWISE_90;

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** Turns a horizontal direction by this rotation; up and down stay. */
    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) {
            return d;
        }
        int i = Arrays.asList(HORIZONTAL).indexOf(d);
        return HORIZONTAL[(i + (this == CLOCKWISE_90 ? 1 : 3)) % 4];
    }
}
