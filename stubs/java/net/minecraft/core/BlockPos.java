package net.minecraft.core;

/** Plain stand-in for the game's API (not the real game): an immutable block position. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    /** The neighbour one step toward {@code d}. */
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }

    public BlockPos below() { return offset(0, -1, 0); }

    /** An immutable copy (this position itself when already immutable). */
    public BlockPos immutable() { return this; }

    /** A position that can be moved in place, for loops that probe many positions. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** Moves to the neighbour of {@code base} toward {@code d}. */
        public MutableBlockPos setWithOffset(Vec3i base, Direction d) {
            return set(base.getX() + d.getStepX(), base.getY() + d.getStepY(), base.getZ() + d.getStepZ());
        }

        @Override
        public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
