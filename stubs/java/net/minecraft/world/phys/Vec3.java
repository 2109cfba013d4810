package net.minecraft.world.phys;

/** Plain stand-in for the game's API (not the real game): an immutable point or vector. */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }

    public Vec3 scale(double k) { return new Vec3(x * k, y * k, z * k); }
}
