package net.minecraft.server.permissions;

import java.util.Set;

/** Plain stand-in for the game's API (not the real game): the permissions someone holds. */
public record PermissionSet(Set<String> held) {
    /** All an operator holds, or nothing. */
    public static PermissionSet of(boolean op) {
        return new PermissionSet(op ? Set.of(Permissions.COMMANDS_GAMEMASTER) : Set.of());
    }

    public boolean hasPermission(String permission) {
        return held.contains(permission);
    }
}
