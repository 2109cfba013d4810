package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): server-side packets. */
public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                            PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), handler);
    }

    /** Queues the encoded payload for the player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.toClient.add(PayloadTypeRegistry.clientboundPlay().encode(payload));
    }

    /** False when the player's client lacks the mod or the type is not registered. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.modded && PayloadTypeRegistry.clientboundPlay().has(type);
    }

    /** Host-side: decodes a packet from the player and calls its receiver; unknown packets are ignored. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, PayloadTypeRegistry.Raw raw) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(raw);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(raw.id());
        if (payload != null && handler != null) handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Who sent the packet. */
    public record Context(ServerPlayer player) {}
}
