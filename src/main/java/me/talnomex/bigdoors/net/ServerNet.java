/*
 * Receives the two client-to-server packets and replies with door lists. A list request answers
 * with the player's door list without opening a screen; a door action is dispatched by its code,
 * either to the tool sessions or, once the door is found and the player holds a non-negative
 * permission on it, to DoorService, whose returned message is shown to the player. Actions that
 * reach the door lookup end by resending the list so the GUI reflects the change; undo, cancel and
 * create return earlier without a resend.
 */
package me.talnomex.bigdoors.net;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.command.DoorService;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.move.AnimationManager;
import me.talnomex.bigdoors.tool.ToolSessions;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Server-side packet handling: builds the door list for GUIs and applies GUI actions. */
public final class ServerNet {
    private ServerNet() {}

    /**
     * Each handler takes the sending player from the networking context.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(Payloads.RequestList.TYPE,
                (payload, ctx) -> sendList(ctx.player(), false));
        ServerPlayNetworking.registerGlobalReceiver(Payloads.DoorAction.TYPE,
                (payload, ctx) -> handleAction(ctx.player(), payload));
    }

    public static boolean sendList(ServerPlayer p, boolean openScreen) {
        // Focus id 0 is passed when no door is to be focused.
        return sendList(p, openScreen, 0L);
    }

    /** Sends the door list. False if the client lacks the mod. */
    public static boolean sendList(ServerPlayer p, boolean openScreen, long focusDoorId) {
        // Checks the client can receive DoorList before building anything, so a client without the
        // mod gets false and no packet.
        if (!ServerPlayNetworking.canSend(p, Payloads.DoorList.TYPE)) return false;
        List<Payloads.DoorInfo> list = new ArrayList<>();
        // One DoorInfo per door the manager returns for this player's UUID, with enums sent as
        // ordinals or ids and the player's own permission level on that door.
        for (Door d : BigDoorsMod.manager().ownedBy(p.getUUID())) {
            list.add(new Payloads.DoorInfo(d.getId(), d.getName(), d.getType().id, d.isOpen(),
                    d.isLocked(), d.getAutoClose(), d.getBlocksToMove(), d.getOpenDir().ordinal(),
                    d.permissionOf(p.getUUID()), d.isNotify()));
        }
        ServerPlayNetworking.send(p, new Payloads.DoorList(openScreen, focusDoorId, list));
        return true;
    }

    /** Applies a GUI action, with messages in the player's language. */
    private static void handleAction(ServerPlayer p, Payloads.DoorAction a) {
        // Set before any message is built so Lang.tr below yields text in this player's language.
        Lang.setLocale(p);
        Component msg = null;
        if (a.action() == Payloads.ACT_UNDO) {
            BigDoorsMod.tools().undo(p);
            return;
        }
        if (a.action() == Payloads.ACT_CANCEL) {
            // Cancel does nothing when the player has no session.
            if (BigDoorsMod.tools().hasSession(p.getUUID())) BigDoorsMod.tools().cancel(p, true);
            return;
        }
        if (a.action() == Payloads.ACT_CREATE) {
            // A limit of -1 keeps empty trailing fields, so fields line up with the separators
            // sent; f[0], the name, is always present.
            String[] f = a.text().split(String.valueOf(Payloads.SEP), -1);
            RotateDirection dir = RotateDirection.NONE;
            int auto = -1, blocks = 0;
            // Fields are parsed in order and the first bad number stops parsing, leaving later
            // ones at their defaults: for fields "Gate", "2", "x", "5" the direction comes from id
            // 2, auto stays -1 and blocks stays 0.
            try {
                if (f.length > 1) dir = RotateDirection.byId(Integer.parseInt(f[1]));
                if (f.length > 2 && !f[2].isBlank()) auto = Integer.parseInt(f[2].strip());
                if (f.length > 3 && !f[3].isBlank()) blocks = Integer.parseInt(f[3].strip());
            } catch (NumberFormatException ignored) {}
            BigDoorsMod.tools().startCreate(p, DoorType.byId(a.arg()), f[0], new ToolSessions.Options(dir, auto, blocks));
            return;
        }
        Door d = BigDoorsMod.manager().get(a.doorId());
        // A missing door and a door the player has a negative permission level on get the same
        // reply.
        if (d == null || d.permissionOf(p.getUUID()) < 0) {
            msg = Lang.tr("GENERAL.NoDoorsFound");
        } else {
            switch (a.action()) {
                case Payloads.ACT_TOGGLE -> msg = DoorService.toggle(p, d, AnimationManager.Mode.TOGGLE, 0.0);
                case Payloads.ACT_LOCK -> msg = DoorService.setLocked(p, d, null);
                case Payloads.ACT_DELETE -> msg = DoorService.delete(p, d);
                case Payloads.ACT_AUTOCLOSE -> msg = DoorService.setAutoClose(p, d, a.arg());
                case Payloads.ACT_BLOCKS_TO_MOVE -> msg = DoorService.setBlocksToMove(p, d, a.arg());
                case Payloads.ACT_CYCLE_DIR -> msg = DoorService.cycleOpenDir(p, d);
                case Payloads.ACT_NOTIFY -> msg = DoorService.setNotify(p, d, null);
                // Relocate starts a tool session and sets no message; ACT_INFO and unknown codes
                // fall to default and only refresh the list.
                case Payloads.ACT_RELOCATE_PB -> BigDoorsMod.tools().startRelocate(p, d);
                case Payloads.ACT_SET_DIR -> msg = DoorService.setOpenDir(p, d, RotateDirection.byId(a.arg()));
                default -> {}
            }
        }
        if (msg != null) p.sendSystemMessage(msg);
        sendList(p, false); // refresh the GUI state
    }
}
