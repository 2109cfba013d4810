package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Plain stand-in for the Fabric loader/API (not the real Fabric): client-side packets. */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                            PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), handler);
    }

    /** Queues the encoded payload for the server. */
    public static void send(CustomPacketPayload payload) {
        Minecraft.getInstance().player.connection.toServer.add(PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    /** False when not in a world or the type is not registered. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().player != null && PayloadTypeRegistry.serverboundPlay().has(type);
    }

    /** Host-side: decodes a packet from the server and calls its receiver; unknown packets are ignored. */
    @SuppressWarnings("unchecked")
    public static void receive(PayloadTypeRegistry.Raw raw) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(raw);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(raw.id());
        if (payload != null && handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client that got the packet. */
    public record Context(Minecraft client) {}
}
