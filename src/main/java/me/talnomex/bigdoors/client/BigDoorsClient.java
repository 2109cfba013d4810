/*
 * Client side of the mod. It receives the door census, session state and highlight boxes from the
 * server and keeps them in static fields that screens and renderers read. It also turns presses of
 * three key bindings into DoorAction or RequestList packets. The menu key only sets pendingOpen
 * and asks for the list; the list screen opens when the DoorList reply arrives. On disconnect
 * every received value is reset, so nothing carries over to the next server.
 */
package me.talnomex.bigdoors.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.net.Payloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class BigDoorsClient implements ClientModInitializer {

    /** Último censo recibido. Se lee desde las pantallas cada vez que se redibujan. */
    static volatile List<Payloads.DoorInfo> doors = List.of();

    /** Cajas a resaltar en el mundo. Se sustituye entera en cada actualización. */
    private static volatile List<Payloads.Box> boxes = List.of();

    /** El jugador pidió el censo con la tecla; al llegar debe abrir la lista, no refrescarla. */
    private static boolean pendingOpen;

    private static KeyMapping openMenuKey;
    private static KeyMapping undoKey;
    private static KeyMapping cancelKey;

    @Override
    public void onInitializeClient() {
        // The menu key starts with no default binding; undo and cancel get default keys.
        openMenuKey = ClientCompat.key("key.bigdoors.menu", InputConstants.UNKNOWN.getValue());
        undoKey = ClientCompat.key("key.bigdoors.undo", 42);
        cancelKey = ClientCompat.key("key.bigdoors.cancel", 76);

        SessionHud.undoKey = undoKey;
        SessionHud.cancelKey = cancelKey;
        ClientPlayNetworking.registerGlobalReceiver(Payloads.SessionState.TYPE, (payload, ctx) -> {
            SessionHud.state = payload;
            // An inactive session also clears the boxes, so no outline from a finished session
            // stays drawn.
            if (!payload.active()) boxes = List.of();
        });
        ClientCompat.registerHud();

        ClientPlayNetworking.registerGlobalReceiver(Payloads.DoorList.TYPE, (payload, ctx) -> {
            doors = payload.doors();
            Minecraft mc = ctx.client();

            // A focus id wins over openScreen and pendingOpen; both open paths clear pendingOpen,
            // so a later silent refresh does not pop the list open.
            if (payload.focusDoorId() != 0) {
                // El servidor pide abrir directamente la ficha de una puerta.
                pendingOpen = false;
                // A fresh list screen is given as parent, so going back lands on the list even
                // though it was never shown.
                mc.gui.setScreen(new DoorEditScreen(new DoorListScreen(), payload.focusDoorId()));
            } else if (payload.openScreen() || pendingOpen) {
                pendingOpen = false;
                mc.gui.setScreen(new DoorListScreen());
            } else {
                // Refresco silencioso (el servidor ha modificado una puerta): repintar si toca.
                Screen current = mc.gui.screen();
                // Other screens ignore the update; doors has already been replaced, so a door
                // screen opened later reads the new census.
                if (current instanceof DoorScreenBase s) s.onDoorsUpdated();
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(Payloads.Highlight.TYPE, (payload, ctx) -> boxes = payload.boxes());

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // consumeClick, no isDown: cada pulsación se procesa una sola vez
            while (undoKey.consumeClick()) {
                // Sent with door id 0 and empty arguments; while no session is active, presses are
                // consumed and dropped.
                if (SessionHud.active()) ClientPlayNetworking.send(new Payloads.DoorAction(0, Payloads.ACT_UNDO, 0, ""));
            }
            while (cancelKey.consumeClick()) {
                if (SessionHud.active()) ClientPlayNetworking.send(new Payloads.DoorAction(0, Payloads.ACT_CANCEL, 0, ""));
            }
            while (openMenuKey.consumeClick()) {
                // Presses made while a screen is open, before a player exists, or on a server that
                // cannot receive RequestList are consumed and discarded.
                if (mc.player != null && mc.gui.screen() == null
                        && ClientPlayNetworking.canSend(Payloads.RequestList.TYPE)) {
                    pendingOpen = true;
                    ClientPlayNetworking.send(new Payloads.RequestList());
                }
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
            doors = List.of();
            boxes = List.of();
            SessionHud.state = Payloads.SessionState.inactive();
            pendingOpen = false;
        });

        // Las cajas recibidas del servidor, más la previsualización del bloque señalado.
        ClientCompat.registerHighlights(() -> {
            // Copied because boxes may be an immutable List.of, and the hover preview below adds
            // to the list.
            List<Payloads.Box> list = new ArrayList<>(boxes);
            addHoverPreview(list);
            return list;
        });
    }

    /** El bloque señalado se previsualiza según el paso de la sesión en curso. */
    private static void addHoverPreview(List<Payloads.Box> list) {
        Payloads.SessionState st = SessionHud.state;
        if (!st.active()) return;
        Minecraft mc = Minecraft.getInstance();
        // Only a real block hit counts; a miss or an entity target shows no preview.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos p = hit.getBlockPos();
        switch (st.step()) {
            // While picking the first point, only the hovered block is outlined.
            case "p1" -> list.add(new Payloads.Box(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ(), 0xFFFFAA));
            case "p2" -> {
                // With no stored first point nothing is drawn; otherwise min and max give a box
                // for any corner order, e.g. first point (5,64,10) and hovered (2,70,10) give
                // (2,64,10) to (5,70,10).
                if (st.hasP1()) list.add(new Payloads.Box(
                        Math.min(p.getX(), st.x()), Math.min(p.getY(), st.y()), Math.min(p.getZ(), st.z()),
                        Math.max(p.getX(), st.x()), Math.max(p.getY(), st.y()), Math.max(p.getZ(), st.z()), 0xAAFFAA));
            }
            // Steps that pick a single block outline just the hovered one; any other step adds
            // nothing.
            case "hinge", "hinge2", "pb_relocate", "pb_inspect" ->
                    list.add(new Payloads.Box(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ(), 0xFF8888));
            default -> {
            }
        }
    }
}
