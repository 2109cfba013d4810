package me.talnomex.bigdoors.client;

import java.util.List;
import java.util.function.Supplier;

import me.talnomex.bigdoors.net.Payloads;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.phys.AABB;

/** Wrappers around the Minecraft and Fabric client calls the mod relies on. */
final class ClientCompat {
    private ClientCompat() {
    }

    /** Creates and registers a key mapping; presses are read with consumeClick(). */
    static KeyMapping key(String name, int defaultKey) {
        return KeyBindingHelper.registerKeyBinding(new KeyMapping(name, defaultKey));
    }

    static void registerHud() {
        HudRenderCallback.EVENT.register(SessionHud::render);
    }

    /** Cada fotograma se dibuja el contorno de todas las cajas que devuelva el proveedor. */
    static void registerHighlights(Supplier<List<Payloads.Box>> boxes) {
        WorldRenderEvents.LAST.register(ctx -> {
            for (Payloads.Box b : boxes.get()) {
                // The corners are blocks, both included, so the outline ends on the far faces of
                // the max block. For example, a single block at (0,64,0) spans 0..1 on each axis.
                ctx.outline(new AABB(b.minX(), b.minY(), b.minZ(), b.maxX() + 1, b.maxY() + 1, b.maxZ() + 1),
                        b.rgb());
            }
        });
    }
}
