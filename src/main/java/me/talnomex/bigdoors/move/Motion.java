/*
 * Describes one whole-door move, either a quarter turn about an axis through a pivot block or a
 * translation by whole blocks. It applies that move consistently to block positions, directions,
 * block states and display transforms. map and mapDirection share rotateOffset, so a block's
 * destination and its turned facing agree. transformAt gives the partial transform for a fraction
 * of the move, as the translation and rotation pair that DisplayUtil.interpolate takes.
 */
package me.talnomex.bigdoors.move;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One block-level transform applied uniformly to every block of a door. */
public final class Motion {
    /**
     * Selects which fields apply: translations carry a null axis, sign 0 and the zero pivot, and
     * rotations carry zero offsets.
     */
    public final boolean rotation;
    public final Direction.Axis axis; // rotation only
    /**
     * Only positive versus not positive matters; any sign of 0 or below takes the second
     * quarter-turn sense.
     */
    public final int sign;            // rotation only
    public final BlockPos pivot;      // rotation only
    public final int dx, dy, dz;      // translation only

    private Motion(boolean rotation, Direction.Axis axis, int sign, BlockPos pivot, int dx, int dy, int dz) {
        this.rotation = rotation;
        this.axis = axis;
        this.sign = sign;
        this.pivot = pivot;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public static Motion rotation(Direction.Axis axis, int sign, BlockPos pivot) {
        return new Motion(true, axis, sign, pivot, 0, 0, 0);
    }

    public static Motion translation(int dx, int dy, int dz) {
        return new Motion(false, null, 0, BlockPos.ZERO, dx, dy, dz);
    }

    /** This translation scaled by {@code k/n}, reaching exactly the full motion at {@code k == n}. */
    public Motion scaledTranslation(int k, int n) {
        // Integer division truncates toward zero and needs n other than 0; for dx=5 and n=3,
        // k=1,2,3 give 1, 3, 5.
        return translation(dx * k / n, dy * k / n, dz * k / n);
    }

    /** Rotates an offset (from the pivot) by this motion's transform. */
    private int[] rotateOffset(int vx, int vy, int vz) {
        // Each branch is a 90-degree turn, and the two senses undo each other; with Y and a
        // positive sign, east (1,0,0) becomes (0,0,-1), north.
        if (sign > 0) {
            return switch (axis) {
                case Y -> new int[]{vz, vy, -vx};
                case X -> new int[]{vx, -vz, vy};
                case Z -> new int[]{-vy, vx, vz};
            };
        }
        return switch (axis) {
            case Y -> new int[]{-vz, vy, vx};
            case X -> new int[]{vx, vz, -vy};
            case Z -> new int[]{vy, -vx, vz};
        };
    }

    public BlockPos map(BlockPos p) {
        if (!rotation) {
            return p.offset(dx, dy, dz);
        }
        // Offsets are taken from the pivot block's integer corner, so results stay on the block
        // grid.
        int[] o = rotateOffset(p.getX() - pivot.getX(), p.getY() - pivot.getY(), p.getZ() - pivot.getZ());
        return new BlockPos(pivot.getX() + o[0], pivot.getY() + o[1], pivot.getZ() + o[2]);
    }

    public Direction mapDirection(Direction d) {
        if (!rotation) {
            return d;
        }
        int[] o = rotateOffset(d.getStepX(), d.getStepY(), d.getStepZ());
        // Turning a unit axis vector yields another unit axis vector, so one of the six directions
        // always matches and the fallback return is not reached.
        for (Direction c : Direction.values()) {
            if (c.getStepX() == o[0] && c.getStepY() == o[1] && c.getStepZ() == o[2]) {
                return c;
            }
        }
        return d;
    }

    public BlockState mapState(BlockState s) {
        if (!rotation) {
            return s;
        }
        if (axis == Direction.Axis.Y) {
            // A positive sign turns east to north, which is counterclockwise seen from above, so
            // the block's own rotation matches map.
            return s.rotate(sign > 0 ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90);
        }
        // Rotation about a horizontal axis: swap the axis property, then remap facing via the offset.
        if (s.hasProperty(BlockStateProperties.AXIS)) {
            Direction.Axis a = s.getValue(BlockStateProperties.AXIS);
            // A quarter turn about a horizontal axis swaps the other two axes; for example, a
            // Y-axis block turned about X becomes Z. A block already on the turning axis is left
            // as is.
            if (a != axis) {
                for (Direction.Axis c : Direction.Axis.values()) {
                    if (c != a && c != axis) {
                        s = s.setValue(BlockStateProperties.AXIS, c);
                        break;
                    }
                }
            }
        }
        if (s.hasProperty(BlockStateProperties.FACING)) {
            s = s.setValue(BlockStateProperties.FACING, mapDirection(s.getValue(BlockStateProperties.FACING)));
        }
        return s;
    }

    /** The transform for a block at {@code src} at fraction t in [0,1] of the full motion. */
    public void transformAt(BlockPos src, float t, Vector3f outTranslation, Quaternionf outRotation) {
        if (!rotation) {
            outTranslation.set(dx * t, dy * t, dz * t);
            outRotation.identity();
            return;
        }
        // The angle grows linearly with t; for example, sign -1 at t=0.5 gives -π/4.
        float angle = (float) (sign * (Math.PI / 2.0) * t);
        float ax = axis == Direction.Axis.X ? 1f : 0f;
        float ay = axis == Direction.Axis.Y ? 1f : 0f;
        float az = axis == Direction.Axis.Z ? 1f : 0f;
        outRotation.identity().rotationAxis(angle, ax, ay, az);
        // The turn is about the pivot block's centre, but the translation moves src's corner; with
        // pivot (0,0,0), src (2,0,0), Y, sign 1 and t=1 this gives (-2,0,-1), which puts the block
        // in the cell map returns, (0,0,-2).
        float px = pivot.getX() + 0.5f, py = pivot.getY() + 0.5f, pz = pivot.getZ() + 0.5f;
        Vector3f rel = new Vector3f(src.getX() - px, src.getY() - py, src.getZ() - pz);
        outRotation.transform(rel);
        outTranslation.set(px + rel.x - src.getX(), py + rel.y - src.getY(), pz + rel.z - src.getZ());
    }
}
