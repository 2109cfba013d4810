package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

/** Plain stand-in for the game's API (not the real game): a player connected to the server. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final boolean op;
    private final ClientInformation clientInformation;
    public final ServerGamePacketListenerImpl connection;
    /** Host-side: every system message sent to the player, in order, for the host to print and clear. */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, boolean op, boolean modded, String language) {
        super(level, name);
        this.server = server;
        this.op = op;
        this.clientInformation = new ClientInformation(language);
        this.connection = new ServerGamePacketListenerImpl(this, modded);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** The player changes dimension, as through a portal. */
    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    /** Operators hold {@code Permissions.COMMANDS_GAMEMASTER}, others nothing. */
    public PermissionSet permissions() {
        return new PermissionSet(op ? Set.of(Permissions.COMMANDS_GAMEMASTER) : Set.of());
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Host-side: the source for a command this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }
}
