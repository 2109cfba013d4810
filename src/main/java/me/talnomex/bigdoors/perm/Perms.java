package me.talnomex.bigdoors.perm;

import java.util.UUID;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.compat.Compat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Motor de permisos.
 *
 * <ul>
 *   <li><b>Usuario</b>: si LuckPerms está instalado, decide el nodo pedido.
 *       Si no, vale el campo {@code userCommandsRequireOp} de la config.</li>
 *   <li><b>Administración</b> (incluido bypass): el nodo en LuckPerms; sin él, OP efectivo.</li>
 * </ul>
 */
public final class Perms {

    private static final boolean LUCKPERMS = FabricLoader.getInstance().isModLoaded("luckperms");
    /**
     * Latched on the first failed LuckPerms call and never reset here, so every later check uses
     * the OP fallback until the server restarts.
     */
    private static boolean lpBroken;

    private Perms() {}

    /** @return true/false según LuckPerms ({@code null} si no hay LP o su API no responde). */
    private static Boolean lp(UUID u, String node) {
        if (!LUCKPERMS || lpBroken) return null;
        try {
            return LuckPermsHook.check(u, node);
        } catch (Throwable t) {
            lpBroken = true;
            BigDoorsMod.LOGGER.warn("No se pudo consultar LuckPerms, se usan permisos de OP", t);
            return null;
        }
    }

    /** OP efectivo ⇒ permiso (solo cuando LuckPerms no responde). */
    private static boolean fallback(boolean opLevel2) {
        return opLevel2;
    }

    // ----- usuario -----

    /** ¿Tiene el permiso de usuario indicado? */
    public static boolean user(ServerPlayer p, String node) {
        Boolean r = lp(p.getUUID(), node);
        if (r != null) return r;
        // Without LuckPerms, users are allowed unless the config demands OP.
        return !BigDoorsMod.config().userCommandsRequireOp || Compat.isOp(p);
    }

    /** ¿Tiene el permiso de administración indicado? */
    public static boolean admin(ServerPlayer p, String node) {
        Boolean r = lp(p.getUUID(), node);
        return r != null ? r : fallback(Compat.isOp(p));
    }

    public static boolean user(CommandSourceStack src, String node) {
        if (src.getEntity() instanceof ServerPlayer p) return user(p, node);
        // User checks on a non-player source always succeed, while admin checks still require OP.
        return true; // fuentes que no son jugadores (consola) siempre pueden
    }

    public static boolean admin(CommandSourceStack src, String node) {
        if (src.getEntity() instanceof ServerPlayer p) return admin(p, node);
        return Compat.isOp(src);
    }

    /** Bypass de administración para la acción indicada. */
    public static boolean bypass(ServerPlayer p, String action) {
        // For example, the action "open" checks the node "bigdoors.admin.bypass.open".
        return admin(p, "bigdoors.admin.bypass." + action);
    }
}
