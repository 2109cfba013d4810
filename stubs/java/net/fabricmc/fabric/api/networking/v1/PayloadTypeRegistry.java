package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Plain stand-in for the Fabric loader/API (not the real Fabric): the payload codecs of one
 * direction. Host-side, {@link #encode} and {@link #decode} turn payloads into {@link Raw} packets.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    /** Client to server. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    /** Server to client. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        codecs.put(type.id(), codec);
    }

    /** An encoded packet on its way. */
    public record Raw(Identifier id, byte[] data) {}

    public boolean has(CustomPacketPayload.Type<?> type) {
        return codecs.containsKey(type.id());
    }

    /** Throws when the payload type is not registered in this direction. */
    @SuppressWarnings("unchecked")
    public Raw encode(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<Object, Object> codec = (StreamCodec<Object, Object>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload not registered for this direction: " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        return new Raw(id, buf.toByteArray());
    }

    /** Null when the packet's type is not registered in this direction. */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload decode(Raw raw) {
        StreamCodec<Object, Object> codec = (StreamCodec<Object, Object>) codecs.get(raw.id());
        return codec == null ? null : (CustomPacketPayload) codec.decode(new RegistryFriendlyByteBuf(raw.data()));
    }
}
