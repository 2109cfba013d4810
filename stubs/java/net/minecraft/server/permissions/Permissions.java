package net.minecraft.server.permissions;

/** Plain stand-in for the game's API (not the real game): permission names. */
public final class Permissions {
    /** Held by operators. */
    public static final String COMMANDS_GAMEMASTER = "commands.gamemaster";
}
