/*
 * Lists the directions a door can open in and converts them to and from stored ordinal ids, user
 * text, Minecraft block directions and a rotation sign. It also says which directions each door
 * type accepts.
 */
package me.talnomex.bigdoors.door;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Direction;

/**
 * Direcciones de apertura. El ordinal sirve de id numérico ({@link #byId}).
 */
public enum RotateDirection {
    /**
     * Ids come from declaration order, so inserting or reordering constants changes what stored
     * ids map to.
     */
    NONE,
    NORTH,
    EAST,
    SOUTH,
    WEST,
    CLOCKWISE,
    COUNTERCLOCKWISE,
    UP,
    DOWN;

    public static RotateDirection byId(int id) {
        final RotateDirection[] v = values();
        // Any id outside 0..8, such as -1 or 9, maps to NONE.
        return (id >= 0 && id < v.length) ? v[id] : NONE;
    }

    public static RotateDirection parse(final String s) {
        if (s == null) {
            return null;
        }
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "none", "any" -> NONE;
            case "north", "n" -> NORTH;
            case "east", "e" -> EAST;
            case "south", "s" -> SOUTH;
            case "west", "w" -> WEST;
            case "clockwise", "clock", "cw" -> CLOCKWISE;
            case "counterclockwise", "counter", "ccw" -> COUNTERCLOCKWISE;
            case "up" -> UP;
            case "down" -> DOWN;
            default -> null;
        };
    }

    /**
     * Covers all six Direction values, so every input has a mapping; NONE, CLOCKWISE and
     * COUNTERCLOCKWISE are never produced here.
     */
    public static RotateDirection of(final Direction d) {
        return switch (d) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    public Direction toDirection() {
        return switch (this) {
            case NORTH -> Direction.NORTH;
            case EAST -> Direction.EAST;
            case SOUTH -> Direction.SOUTH;
            case WEST -> Direction.WEST;
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
            // NONE, CLOCKWISE and COUNTERCLOCKWISE have no block direction and return null.
            default -> null;
        };
    }

    /** Signo de rotación (1 = antihorario, -1 = horario, 0 = ninguno). */
    public int rotationSign() {
        return this == COUNTERCLOCKWISE ? 1 : (this == CLOCKWISE ? -1 : 0);
    }

    public static RotateDirection ofSign(int sign) {
        // Only the sign matters, so ofSign(5) gives COUNTERCLOCKWISE, and ofSign(rotationSign())
        // returns the same constant for NONE and both rotations.
        return sign > 0 ? COUNTERCLOCKWISE : (sign < 0 ? CLOCKWISE : NONE);
    }

    /** Direcciones válidas para un tipo de puerta. */
    public static List<RotateDirection> validFor(final DoorType t) {
        // Every list starts with NONE, only DOOR accepts the two rotations, and PORTCULLIS is
        // limited to vertical movement.
        return switch (t) {
            case DOOR -> List.of(NONE, CLOCKWISE, COUNTERCLOCKWISE, NORTH, EAST, SOUTH, WEST);
            case DRAWBRIDGE -> List.of(NONE, UP, DOWN, NORTH, EAST, SOUTH, WEST);
            case PORTCULLIS -> List.of(NONE, UP, DOWN);
            case SLIDING_DOOR -> List.of(NONE, NORTH, EAST, SOUTH, WEST);
        };
    }

    /** Dirección contraria. */
    public RotateDirection opposite() {
        return switch (this) {
            case NONE -> NONE;
            case NORTH -> SOUTH;
            case EAST -> WEST;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case CLOCKWISE -> COUNTERCLOCKWISE;
            case COUNTERCLOCKWISE -> CLOCKWISE;
            case UP -> DOWN;
            case DOWN -> UP;
        };
    }
}
