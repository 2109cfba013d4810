package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

/** Plain stand-in for the game's API (not the real game): who runs a command, a player or the console. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    /** Host-side: the console's replies, for the host to print and clear (a player's go to the player). */
    public final List<Component> messages = new ArrayList<>();

    /** {@code entity} is null for the console. */
    public CommandSourceStack(MinecraftServer server, Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    /** The player, or null for the console. */
    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Sends the reply to the source only; the broadcast flag is ignored. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message.get());
        else messages.add(message.get());
    }

    /** The console is an operator. */
    public PermissionSet permissions() {
        return entity instanceof ServerPlayer p ? p.permissions() : PermissionSet.of(true);
    }
}
