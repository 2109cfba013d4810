package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): drawing in the world, each frame. */
public final class WorldRenderEvents {
    /** After everything else in the world is drawn. */
    public static final Event<Last> LAST = EventFactory.createArrayBacked(Last.class,
            ls -> context -> { for (Last l : ls) l.onLast(context); });

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
