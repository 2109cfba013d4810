package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * Plain stand-in for the Fabric loader/API (not the real Fabric): one frame's world drawing,
 * recorded as lines of the frame.
 */
public record WorldRenderContext(List<String> frame) {
    /** Records the box as {@code box minX minY minZ .. maxX maxY maxZ #rrggbb}. */
    public void outline(AABB box, int rgb) {
        frame.add("box " + n(box.minX) + " " + n(box.minY) + " " + n(box.minZ) + " .. "
                + n(box.maxX) + " " + n(box.maxY) + " " + n(box.maxZ) + String.format(" #%06x", rgb & 0xFFFFFF));
    }

    private static String n(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
