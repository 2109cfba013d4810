/*
 * Turns a door move into a compressed NBT blob and back. encode records whether the move opens the
 * door, the door's box after the motion, the rotate and body directions to store, and each moved
 * block as source, destination and block state; decode reads the same keys back into a Data
 * record, resolving block states through the server's block registry. Both methods share one fixed
 * layout: the same key names, and seven ints per entry in the "data" array, so a change to one
 * must be mirrored in the other.
 */
package me.talnomex.bigdoors.move;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.talnomex.bigdoors.compat.NbtCompat;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.RotateDirection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** NBT encoding of a door move journal. */
final class MoveJournal {
    /**
     * One moved block: where it was, where it goes, and the state recorded for it.
     */
    record Entry(BlockPos src, BlockPos dst, BlockState state) {}

    record Data(boolean opening, BlockPos min, BlockPos max, RotateDirection activeDir,
                Direction bodyDir, List<Entry> entries) {}

    private MoveJournal() {}

    /**
     * Output is gzip-compressed NBT in the layout decode expects.
     */
    static byte[] encode(Door d, boolean opening, Motion m, DoorPlanner.Plan plan,
                         List<Entry> entries) throws IOException {
        // Both corners are mapped through the motion, then recombined per axis, since a rotation
        // can swap which corner is smaller: mapped corners (5,0,2) and (1,3,7) store min (1,0,2)
        // and max (5,3,7).
        BlockPos c1 = m.map(d.getMin());
        BlockPos c2 = m.map(d.getMax());
        CompoundTag root = new CompoundTag();
        root.putBoolean("opening", opening);
        root.putIntArray("min", new int[]{Math.min(c1.getX(), c2.getX()), Math.min(c1.getY(), c2.getY()), Math.min(c1.getZ(), c2.getZ())});
        root.putIntArray("max", new int[]{Math.max(c1.getX(), c2.getX()), Math.max(c1.getY(), c2.getY()), Math.max(c1.getZ(), c2.getZ())});
        // An opening move stores the plan's direction; a closing move keeps the door's current
        // one.
        RotateDirection active = opening ? plan.activeDir() : d.getActiveDir();
        root.putInt("active", active.ordinal());
        Direction body = plan.newBodyDir() != null ? plan.newBodyDir() : d.getBodyDir();
        // -1 stands for a missing body direction; decode turns it back into null.
        root.putInt("body", body == null ? -1 : body.ordinal());

        // Each distinct state is written to the palette once and entries refer to it by index:
        // states A, B, A give palette [A, B] and indices 0, 1, 0.
        Map<BlockState, Integer> index = new HashMap<>();
        ListTag palette = new ListTag();
        // Seven ints per entry (source xyz, destination xyz, palette index), so three entries make
        // 21 ints.
        int[] data = new int[entries.size() * 7];
        int i = 0;
        for (Entry e : entries) {
            Integer idx = index.get(e.state());
            if (idx == null) {
                idx = palette.size();
                index.put(e.state(), idx);
                palette.add(NbtUtils.writeBlockState(e.state()));
            }
            data[i++] = e.src().getX();
            data[i++] = e.src().getY();
            data[i++] = e.src().getZ();
            data[i++] = e.dst().getX();
            data[i++] = e.dst().getY();
            data[i++] = e.dst().getZ();
            data[i++] = idx;
        }
        root.put("palette", palette);
        root.putIntArray("data", data);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NbtIo.writeCompressed(root, out);
        return out.toByteArray();
    }

    static Data decode(MinecraftServer server, byte[] bytes) throws IOException {
        // The unlimited heap accounter places no size limit on what is read.
        CompoundTag root = NbtIo.readCompressed(new ByteArrayInputStream(bytes), NbtAccounter.unlimitedHeap());
        Registry<Block> blockReg = server.registryAccess().lookupOrThrow(Registries.BLOCK);
        ListTag paletteTag = NbtCompat.getCompoundList(root, "palette");
        List<BlockState> palette = new ArrayList<>();
        // Palette tags are read in stored order, so list positions match the indices written by
        // encode.
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockReg, NbtCompat.getCompound(paletteTag, i)));
        }
        int[] data = NbtCompat.getIntArray(root, "data");
        List<Entry> entries = new ArrayList<>();
        // Only complete groups of seven are read; a shorter trailing group is skipped. An index
        // outside the palette makes get throw.
        for (int i = 0; i + 6 < data.length; i += 7) {
            entries.add(new Entry(new BlockPos(data[i], data[i + 1], data[i + 2]),
                    new BlockPos(data[i + 3], data[i + 4], data[i + 5]), palette.get(data[i + 6])));
        }
        // Both arrays are read as at least three ints, x, y and z.
        int[] min = NbtCompat.getIntArray(root, "min");
        int[] max = NbtCompat.getIntArray(root, "max");
        int body = NbtCompat.getInt(root, "body");
        // Any body ordinal outside Direction's range, including the -1 written for null, decodes
        // as null.
        return new Data(NbtCompat.getBoolean(root, "opening"),
                new BlockPos(min[0], min[1], min[2]), new BlockPos(max[0], max[1], max[2]),
                RotateDirection.byId(NbtCompat.getInt(root, "active")),
                body >= 0 && body < Direction.values().length ? Direction.values()[body] : null,
                entries);
    }
}
