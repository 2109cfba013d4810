package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): drawing on every frame's HUD. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
            ls -> g -> { for (HudRenderCallback l : ls) l.onHudRender(g); });

    void onHudRender(GuiGraphicsExtractor g);
}
