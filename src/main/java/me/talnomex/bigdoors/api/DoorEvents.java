package me.talnomex.bigdoors.api;

import me.talnomex.bigdoors.door.Door;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Eventos que otros mods pueden usar para controlar las puertas. */
public final class DoorEvents {

    private DoorEvents() {
    }

    /**
     * Preguntado antes de abrir o cerrar una puerta. Devolver {@code false} lo cancela.
     */
    public static final Event<TogglePrepare> TOGGLE_PREPARE = EventFactory.createArrayBacked(
            TogglePrepare.class, listeners -> (door, opening, actor) -> {
                // Listeners are asked in registration order, and the first false stops the loop.
                // With no listeners the toggle is allowed.
                for (TogglePrepare l : listeners) if (!l.allow(door, opening, actor)) return false;
                return true;
            });

    /** Avisado cuando una puerta ya ha terminado de moverse. */
    public static final Event<ToggleEnd> TOGGLE_END = EventFactory.createArrayBacked(
            ToggleEnd.class, listeners -> (door, open) -> {
                for (ToggleEnd l : listeners) l.onEnd(door, open);
            });

    @FunctionalInterface
    public interface TogglePrepare {
        /**
         * actor may be null, so listeners must handle that case.
         */
        boolean allow(Door door, boolean opening, @Nullable ServerPlayer actor);
    }

    @FunctionalInterface
    public interface ToggleEnd {
        void onEnd(Door door, boolean opened);
    }
}
