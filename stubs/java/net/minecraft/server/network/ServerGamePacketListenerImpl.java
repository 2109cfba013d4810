package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plain stand-in for the game's API (not the real game): a player's connection, as two packet
 * queues the host carries between the server and the client.
 */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    /** True when the client has the mod. */
    public final boolean modded;
    public final Queue<PayloadTypeRegistry.Raw> toClient = new ArrayDeque<>();
    public final Queue<PayloadTypeRegistry.Raw> toServer = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, boolean modded) {
        this.player = player;
        this.modded = modded;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Moves the player; its client follows at once. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setRot(yRot, xRot);
    }
}
