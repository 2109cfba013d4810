package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Plain stand-in for the game's API (not the real game): a gzip'd binary form of a tag tree. The root
 * is written as type byte, name (empty) and payload; every compound entry likewise; see each tag's write.
 */
public final class NbtIo {
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        data.writeByte(tag.getId());
        data.writeUTF("");
        tag.write(data);
        data.close();
    }

    /**
     * The accounter is never read here, while the game charges each tag against it and limits
     * nesting depth.
     */
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        byte type = data.readByte();
        data.readUTF();
        if (!(read(type, data) instanceof CompoundTag root)) {
            throw new IOException("Root tag is not a compound");
        }
        return root;
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(read(element, in));
                }
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    c.put(in.readUTF(), read(t, in));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                return new IntArrayTag(a);
            }
            // Short, long, byte-array and long-array tags (2, 4, 7, 12) throw here, though the
            // game reads them.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
