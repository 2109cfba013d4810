package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plain stand-in for the game's API (not the real game): a growable byte buffer written at the end
 * and read from the front. Ints and longs are big-endian; a VarInt is 7 bits per byte, low bits
 * first, high bit set while more follow; a string is its UTF-8 byte count as a VarInt, then the bytes.
 */
public class RegistryFriendlyByteBuf {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    /** An empty buffer, for writing. */
    public RegistryFriendlyByteBuf() { this(new byte[0]); }

    /** A buffer holding {@code bytes}, for reading. */
    public RegistryFriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    /** Everything written so far. */
    public byte[] toByteArray() { return Arrays.copyOf(data, writerIndex); }

    private void put(int b) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, Math.max(16, data.length * 2));
        }
        data[writerIndex++] = (byte) b;
    }

    private int take() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return data[readerIndex++] & 0xFF;
    }

    public void writeLong(long v) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            put((int) (v >>> shift));
        }
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = v << 8 | take();
        }
        return v;
    }

    public void writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            put(v >>> shift);
        }
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = v << 8 | take();
        }
        return v;
    }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80);
            v >>>= 7;
        }
        put(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            int b = take();
            v |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    public void writeBoolean(boolean v) { put(v ? 1 : 0); }

    public boolean readBoolean() { return take() != 0; }

    /** Throws IllegalArgumentException when {@code s} has more than {@code maxLength} characters. */
    public void writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) {
            put(b);
        }
    }

    /** Throws IllegalArgumentException when the string read has more than {@code maxLength} characters. */
    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n > maxLength * 3) {
            throw new IllegalArgumentException("String too long (" + n + " bytes)");
        }
        byte[] bytes = new byte[n];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) take();
        }
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }
}
