package net.minecraft.server.permissions;

import java.util.Set;

/** Plain stand-in for the game's API (not the real game): the permissions someone holds. */
public record PermissionSet(Set<String> held) {
    public boolean hasPermission(String permission) {
        return held.contains(permission);
    }
}
