package me.talnomex.bigdoors.perm;

import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

/** Consulta a LuckPerms; solo se carga cuando el mod luckperms está presente. */
final class LuckPermsHook {
    private LuckPermsHook() {}

    /** The node's check for a loaded user, or null when LuckPerms has not loaded that user. */
    static Boolean check(UUID uuid, String node) {
        User user = LuckPermsProvider.get().getUserManager().getUser(uuid);
        if (user == null) return null;
        return user.getCachedData().getPermissionData().checkPermission(node).asBoolean();
    }
}
