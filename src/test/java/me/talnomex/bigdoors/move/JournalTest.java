/*
 * Encodes a move's journal bytes with MoveJournal.encode and decodes them again, checking the
 * opening flag, the bounds after the move, which direction is kept and the block entries. decode
 * needs a running server, so an ExampleHost is started in the temporary directory and closed at
 * the end. The same door, Motion and Plan are encoded twice: once for opening with three entries
 * and once for closing with none.
 */
package me.talnomex.bigdoors.move;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.example.ExampleHost;
import me.talnomex.bigdoors.move.DoorPlanner.Plan;
import me.talnomex.bigdoors.move.MoveJournal.Data;
import me.talnomex.bigdoors.move.MoveJournal.Entry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22: the move journal that lets a crashed move finish at the next start. */
class JournalTest {
    @TempDir
    Path dir;

    @Test
    void encodeDecode() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        MinecraftServer server = host.server();
        Door d = new Door(1, "Gate", "minecraft:overworld", DoorType.DOOR,
                new BlockPos(0, 64, 0), new BlockPos(0, 66, 2), new BlockPos(0, 64, 0), new BlockPos(0, 63, 0));
        d.setActiveDir(RotateDirection.COUNTERCLOCKWISE);
        // A quarter turn about Y with sign -1 around the engine (0,64,0); it carries (0,64,1) to
        // (-1,64,0), matching the first entry.
        Motion m = Motion.rotation(Direction.Axis.Y, -1, d.getEngine());
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        BlockState obs = Blocks.OBSERVER.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP);
        // Each Entry is a source position, a target position and the block state placed there; the
        // first and third share an equal state.
        List<Entry> es = List.of(new Entry(new BlockPos(0, 64, 1), new BlockPos(-1, 64, 0), log.setValue(BlockStateProperties.AXIS, Direction.Axis.X)),
                new Entry(new BlockPos(0, 65, 1), new BlockPos(-1, 65, 0), obs),
                new Entry(new BlockPos(0, 66, 2), new BlockPos(-2, 66, 0), log.setValue(BlockStateProperties.AXIS, Direction.Axis.X)));
        // Opening: the plan's direction, corners (0,64,0)/(-2,66,0) re-sorted, no body direction.
        Data o = MoveJournal.decode(server, MoveJournal.encode(d, true, m, new Plan(m, RotateDirection.CLOCKWISE, null), es));
        assertTrue(o.opening());
        // The door (0,64,0) to (0,66,2) turns into corners (0,64,0) and (-2,66,0), sorted per axis
        // into min (-2,64,0) and max (0,66,0).
        assertEquals(new BlockPos(-2, 64, 0), o.min());
        assertEquals(new BlockPos(0, 66, 0), o.max());
        assertEquals(RotateDirection.CLOCKWISE, o.activeDir());
        assertNull(o.bodyDir());
        assertEquals(es, o.entries());
        // Equal block states decode to the same shared instance, as Minecraft keeps one object per
        // state.
        assertSame(o.entries().get(0).state(), o.entries().get(2).state());
        // Closing keeps the door's direction; the door's body direction (DOWN, ordinal 0) survives.
        d.setBodyDir(Direction.DOWN);
        Data c = MoveJournal.decode(server, MoveJournal.encode(d, false, m, new Plan(m, RotateDirection.CLOCKWISE, null), List.of()));
        assertFalse(c.opening());
        // When closing, the plan's CLOCKWISE is ignored and the door's own COUNTERCLOCKWISE is
        // stored.
        assertEquals(RotateDirection.COUNTERCLOCKWISE, c.activeDir());
        assertEquals(Direction.DOWN, c.bodyDir());
        assertTrue(c.entries().isEmpty());
        // Not in a finally block, so a failed assertion leaves the host unclosed.
        host.close();
    }
}
