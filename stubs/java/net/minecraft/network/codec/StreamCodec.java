package net.minecraft.network.codec;

/** Plain stand-in for the game's API (not the real game): writes a value to a buffer and reads it back. */
public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    /** Writes nothing; every decode gives {@code value}. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return ofMember((v, buf) -> { }, buf -> value);
    }

    /** A codec from a writer that takes the value first, and a reader. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) { encoder.encode(value, buf); }

            @Override
            public V decode(B buf) { return decoder.decode(buf); }
        };
    }

    /** Writes a value into a buffer. */
    interface StreamMemberEncoder<B, V> {
        void encode(V value, B buf);
    }

    /** Reads a value from a buffer. */
    interface StreamDecoder<B, V> {
        V decode(B buf);
    }
}
