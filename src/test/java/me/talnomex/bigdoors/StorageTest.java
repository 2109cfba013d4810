/*
 * Writes doors, owners and journals through DoorDatabase into a temporary SQLite file, closes it,
 * opens it again and compares every stored field of each loaded door with the object kept in
 * memory. A plain JDBC connection to the same file counts rows in the owners table, so the test
 * can check that deleting a door also removes its owners and journal. Doors are built with id 0,
 * and the test then uses getId() as the key to match loaded doors, so insert must give each object
 * its id.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.talnomex.bigdoors.door.*;
import me.talnomex.bigdoors.storage.DoorDatabase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22: doors, owners and journals survive in the database file. */
class StorageTest {
    /**
     * JUnit supplies a fresh empty directory for each test.
     */
    @TempDir
    Path dir;

    /**
     * Lists every stored field in a fixed order, so one assertEquals compares two doors and prints
     * both lists on a mismatch.
     */
    static List<Object> all(Door d) {
        return Arrays.asList(d.getId(), d.getName(), d.getDimension(), d.getType(), d.getMin(), d.getMax(),
                d.getEngine(), d.getPowerBlock(), d.isOpen(), d.isLocked(), d.getAutoClose(), d.getBlocksToMove(),
                d.getOpenDir(), d.getActiveDir(), d.getBodyDir(), d.getHingeAxis(), d.isNotify(), d.getOwners());
    }

    /**
     * Counts all owner rows in the file, across every door.
     */
    static int owners(Connection c) throws Exception {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM owners")) {
            return rs.getInt(1);
        }
    }

    static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    @Test
    void roundTripAndCascade() throws Exception {
        // The w subdirectory is not created here, so the database has to manage with a parent
        // directory that does not yet exist.
        Path file = dir.resolve("w/doors.db");
        UUID b = UUID.randomUUID();
        // full gets a value other than the default for every field, negative coordinates and the
        // nether, so a field that is dropped or swapped in storage fails the comparison.
        Door full = new Door(0, "Gate", "minecraft:the_nether", DoorType.DRAWBRIDGE, p(-5, 1, 2), p(3, 9, 7), p(-5, 1, 2), p(-6, 0, 2));
        full.setOpen(true); full.setLocked(true); full.setAutoClose(30); full.setBlocksToMove(4); full.setNotify(true);
        full.setOpenDir(RotateDirection.DOWN); full.setActiveDir(RotateDirection.COUNTERCLOCKWISE);
        full.setBodyDir(Direction.DOWN); full.setHingeAxis(Direction.Axis.X);
        full.putOwner(new DoorOwner(UUID.randomUUID(), "Alice", DoorOwner.CREATOR));
        full.putOwner(new DoorOwner(b, "Bob", DoorOwner.USER));
        // plain keeps the constructor defaults; upd is changed after its insert to exercise
        // update.
        Door plain = new Door(0, "Wall", "minecraft:overworld", DoorType.SLIDING_DOOR, p(0, 0, 0), p(1, 1, 1), p(0, 0, 0), p(0, -1, 0));
        Door upd = new Door(0, "Hall", "minecraft:overworld", DoorType.DOOR, p(0, 0, 0), p(0, 2, 2), p(0, 0, 0), p(0, -1, 0));
        try (DoorDatabase db = new DoorDatabase(file)) {
            long id = db.insert(full);
            db.insert(plain);
            db.insert(upd);
            upd.setBounds(p(0, 0, 0), p(2, 2, 0)); upd.setPowerBlock(p(9, 9, 9)); upd.setOpen(true);
            upd.setOpenDir(RotateDirection.CLOCKWISE); upd.setActiveDir(RotateDirection.CLOCKWISE);
            upd.setBodyDir(Direction.EAST); upd.setHingeAxis(Direction.Axis.Z); upd.setAutoClose(0);
            db.update(upd);
            // Replacing an owner keeps one row with the new rank.
            db.saveOwner(id, new DoorOwner(b, "Bobby", DoorOwner.ADMIN));
            full.putOwner(new DoorOwner(b, "Bobby", DoorOwner.ADMIN));
            // The second journal for the same door replaces the first, and plain's journal is
            // deleted, so exactly one entry, {2, 3}, should load.
            db.saveJournal(id, new byte[]{1});
            db.saveJournal(id, new byte[]{2, 3});
            db.saveJournal(plain.getId(), new byte[]{4});
            db.deleteJournal(plain.getId());
        }
        // Opening a second DoorDatabase on the file shows the data was written before the first
        // one closed.
        try (DoorDatabase db = new DoorDatabase(file); Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
            List<Door> doors = db.loadAll();
            assertEquals(3, doors.size());
            for (Door d : List.of(full, plain, upd))
                assertEquals(all(d), all(doors.stream().filter(x -> x.getId() == d.getId()).findFirst().orElseThrow()));
            Map<Long, byte[]> j = db.loadJournals();
            assertEquals(1, j.size());
            assertArrayEquals(new byte[]{2, 3}, j.get(full.getId()));
            // full has two owners, Alice and Bob, and Bob is now a single row under the name Bobby
            // with the ADMIN rank.
            assertEquals(2, owners(c));
            // Deleting the door takes its owners and journal with it.
            db.delete(full.getId());
            assertEquals(0, owners(c));
            assertTrue(db.loadJournals().isEmpty());
            // The other two doors are still there.
            assertEquals(2, db.loadAll().size());
        }
    }
}
