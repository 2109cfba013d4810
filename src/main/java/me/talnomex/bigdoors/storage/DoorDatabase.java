/*
 * Stores doors, their owners and one journal blob per door in a SQLite database, using a single
 * JDBC connection opened by the constructor. The constructor creates three tables if they are
 * missing. Owner and journal rows reference a door id through foreign keys that cascade on delete.
 * loadAll rebuilds Door objects and then attaches their owners. insert writes a door, takes the
 * generated id and then writes its owners. The constructor, loadAll and insert pass SQLException
 * to the caller, while the other write and read methods log it and carry on.
 */
package me.talnomex.bigdoors.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorOwner;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Persistencia en SQLite (xerial). */
public final class DoorDatabase implements AutoCloseable {

    /**
     * All methods share this one connection until close(); each method opens and closes its own
     * statement.
     */
    private final Connection conn;

    public DoorDatabase(Path file) throws Exception {
        // SQLite cannot create the database file unless its parent directory exists;
        // createDirectories does nothing if the directory is already there.
        Files.createDirectories(file.getParent());
        // Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite: URL;
        // throws ClassNotFoundException if the driver is absent.
        Class.forName("org.sqlite.JDBC");
        conn = DriverManager.getConnection("jdbc:sqlite:" + file.toAbsolutePath());
        try (Statement st = conn.createStatement()) {
            st.execute("PRAGMA foreign_keys = ON");
            // In body_dir and hinge_axis, -1 is the stored form of null that bind() writes and
            // read() turns back into null.
            st.execute("CREATE TABLE IF NOT EXISTS doors(\n"
                    + "  id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                    + "  name TEXT NOT NULL, dim TEXT NOT NULL, type INTEGER NOT NULL,\n"
                    + "  min_x INTEGER, min_y INTEGER, min_z INTEGER,\n"
                    + "  max_x INTEGER, max_y INTEGER, max_z INTEGER,\n"
                    + "  eng_x INTEGER, eng_y INTEGER, eng_z INTEGER,\n"
                    + "  pb_x INTEGER, pb_y INTEGER, pb_z INTEGER,\n"
                    + "  open INTEGER DEFAULT 0, locked INTEGER DEFAULT 0,\n"
                    + "  auto_close INTEGER DEFAULT -1, blocks_to_move INTEGER DEFAULT 0,\n"
                    + "  open_dir INTEGER DEFAULT 0, active_dir INTEGER DEFAULT 0,\n"
                    + "  body_dir INTEGER DEFAULT -1, hinge_axis INTEGER DEFAULT -1,\n"
                    + "  notify INTEGER DEFAULT 0)");
            // The composite key allows one row per player per door; saveOwner's INSERT OR REPLACE
            // relies on it to overwrite that player's name and permission.
            st.execute("CREATE TABLE IF NOT EXISTS owners(\n"
                    + "  door_id INTEGER NOT NULL REFERENCES doors(id) ON DELETE CASCADE,\n"
                    + "  uuid TEXT NOT NULL, name TEXT, permission INTEGER NOT NULL,\n"
                    + "  PRIMARY KEY(door_id, uuid))");
            // door_id is the primary key here, so a door has at most one journal entry and each
            // save replaces it.
            st.execute("CREATE TABLE IF NOT EXISTS journal(\n"
                    + "  door_id INTEGER PRIMARY KEY REFERENCES doors(id) ON DELETE CASCADE,\n"
                    + "  data BLOB NOT NULL)");
        }
    }

    public List<Door> loadAll() throws SQLException {
        List<Door> out = new ArrayList<>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM doors")) {
            while (rs.next()) out.add(read(rs));
        }
        // Indexing the doors by id lets owner rows arrive in any order and still attach to their
        // door in a single pass.
        Map<Long, Door> byId = new HashMap<>();
        for (Door d : out) byId.put(d.getId(), d);
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM owners")) {
            while (rs.next()) {
                Door d = byId.get(rs.getLong("door_id"));
                // Owner rows whose door_id matches no loaded door are skipped.
                if (d != null)
                    d.putOwner(new DoorOwner(UUID.fromString(rs.getString("uuid")),
                            rs.getString("name"), rs.getInt("permission")));
            }
        }
        return out;
    }

    /**
     * Maps one doors row to a Door; the column meanings must stay in step with bind().
     */
    private static Door read(ResultSet rs) throws SQLException {
        Door d = new Door(
                rs.getLong("id"), rs.getString("name"), rs.getString("dim"),
                DoorType.byId(rs.getInt("type")),
                new BlockPos(rs.getInt("min_x"), rs.getInt("min_y"), rs.getInt("min_z")),
                new BlockPos(rs.getInt("max_x"), rs.getInt("max_y"), rs.getInt("max_z")),
                new BlockPos(rs.getInt("eng_x"), rs.getInt("eng_y"), rs.getInt("eng_z")),
                new BlockPos(rs.getInt("pb_x"), rs.getInt("pb_y"), rs.getInt("pb_z")));
        // getInt returns 0 for SQL NULL, so a NULL flag column reads as false.
        d.setOpen(rs.getInt("open") != 0);
        d.setLocked(rs.getInt("locked") != 0);
        d.setAutoClose(rs.getInt("auto_close"));
        d.setBlocksToMove(rs.getInt("blocks_to_move"));
        d.setOpenDir(RotateDirection.byId(rs.getInt("open_dir")));
        d.setActiveDir(RotateDirection.byId(rs.getInt("active_dir")));
        int body = rs.getInt("body_dir");
        // body_dir holds a Direction ordinal; -1 or any out-of-range value becomes null.
        d.setBodyDir(body >= 0 && body < Direction.values().length ? Direction.values()[body] : null);
        int axis = rs.getInt("hinge_axis");
        // Follows Direction.Axis ordinals as bind() writes them (X=0, Y=1, Z=2); any other value,
        // including -1, gives null.
        d.setHingeAxis(axis == 0 ? Direction.Axis.X : axis == 2 ? Direction.Axis.Z : axis == 1 ? Direction.Axis.Y : null);
        d.setNotify(rs.getInt("notify") != 0);
        return d;
    }

    /**
     * Writes the door row, copies the generated id into the Door, then saves each owner. saveOwner
     * logs its failures instead of throwing, so a failed owner write does not fail the insert.
     */
    public long insert(Door d) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(
                "INSERT INTO doors(name,dim,type,min_x,min_y,min_z,max_x,max_y,max_z,eng_x,eng_y,eng_z,\n"
                        + "  pb_x,pb_y,pb_z,open,locked,auto_close,blocks_to_move,open_dir,active_dir,body_dir,hinge_axis,notify)\n"
                        + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, d, 1);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // The AUTOINCREMENT id is returned as column 1 of the generated keys.
                keys.next();
                long id = keys.getLong(1);
                // The id is set before the owners are saved, so each owner row uses the new id.
                d.setId(id);
                for (DoorOwner o : d.getOwners().values()) saveOwner(id, o);
                return id;
            }
        }
    }

    /**
     * Binds the 24 door columns in the same order as the column lists in insert and update,
     * starting at placeholder i. It returns the next free index: starting at 1 it returns 25,
     * which update then uses for the WHERE id placeholder.
     */
    private static int bind(PreparedStatement ps, Door d, int i) throws SQLException {
        ps.setString(i++, d.getName());
        ps.setString(i++, d.getDimension());
        // The type is stored by its id field, and read() converts it back with DoorType.byId.
        ps.setInt(i++, d.getType().id);
        ps.setInt(i++, d.getMin().getX());
        ps.setInt(i++, d.getMin().getY());
        ps.setInt(i++, d.getMin().getZ());
        ps.setInt(i++, d.getMax().getX());
        ps.setInt(i++, d.getMax().getY());
        ps.setInt(i++, d.getMax().getZ());
        ps.setInt(i++, d.getEngine().getX());
        ps.setInt(i++, d.getEngine().getY());
        ps.setInt(i++, d.getEngine().getZ());
        ps.setInt(i++, d.getPowerBlock().getX());
        ps.setInt(i++, d.getPowerBlock().getY());
        ps.setInt(i++, d.getPowerBlock().getZ());
        ps.setInt(i++, d.isOpen() ? 1 : 0);
        ps.setInt(i++, d.isLocked() ? 1 : 0);
        ps.setInt(i++, d.getAutoClose());
        ps.setInt(i++, d.getBlocksToMove());
        // Directions are stored as ordinals, and read() converts them back through
        // RotateDirection.byId.
        ps.setInt(i++, d.getOpenDir().ordinal());
        ps.setInt(i++, d.getActiveDir().ordinal());
        ps.setInt(i++, d.getBodyDir() == null ? -1 : d.getBodyDir().ordinal());
        ps.setInt(i++, d.getHingeAxis() == null ? -1 : d.getHingeAxis().ordinal());
        ps.setInt(i++, d.isNotify() ? 1 : 0);
        return i;
    }

    /**
     * Rewrites every column of the row with the Door's id; if no row has that id, nothing changes.
     * Errors are logged, not thrown.
     */
    public void update(Door d) {
        try (PreparedStatement ps = conn.prepareStatement(
                "UPDATE doors SET name=?,dim=?,type=?,min_x=?,min_y=?,min_z=?,max_x=?,max_y=?,max_z=?,\n"
                        + "  eng_x=?,eng_y=?,eng_z=?,pb_x=?,pb_y=?,pb_z=?,open=?,locked=?,auto_close=?,blocks_to_move=?,\n"
                        + "  open_dir=?,active_dir=?,body_dir=?,hinge_axis=?,notify=? WHERE id=?")) {
            int i = bind(ps, d, 1);
            ps.setLong(i, d.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo actualizar la puerta {}", d.getId(), e);
        }
    }

    /**
     * Because of the cascade enabled in the constructor, this also removes the door's owner and
     * journal rows.
     */
    public void delete(long id) {
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM doors WHERE id=?")) {
            ps.setLong(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo borrar la puerta {}", id, e);
        }
    }

    /**
     * Inserts or replaces the owner row keyed by (door_id, uuid). With foreign keys on, a doorId
     * that has no door row makes the insert fail, and the failure is logged.
     */
    public void saveOwner(long doorId, DoorOwner o) {
        try (PreparedStatement ps = conn.prepareStatement(
                "INSERT OR REPLACE INTO owners(door_id,uuid,name,permission) VALUES(?,?,?,?)")) {
            ps.setLong(1, doorId);
            ps.setString(2, o.uuid().toString());
            ps.setString(3, o.name());
            ps.setInt(4, o.permission());
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo guardar el propietario", e);
        }
    }

    /**
     * Removes a single owner; if no row matches, nothing happens.
     */
    public void deleteOwner(long doorId, UUID uuid) {
        try (PreparedStatement ps = conn.prepareStatement(
                "DELETE FROM owners WHERE door_id=? AND uuid=?")) {
            ps.setLong(1, doorId);
            ps.setString(2, uuid.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo borrar el propietario", e);
        }
    }

    /**
     * The bytes are stored as-is, replacing any earlier journal for the door.
     */
    public void saveJournal(long doorId, byte[] data) {
        try (PreparedStatement ps = conn.prepareStatement(
                "INSERT OR REPLACE INTO journal(door_id,data) VALUES(?,?)")) {
            ps.setLong(1, doorId);
            ps.setBytes(2, data);
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo guardar el diario de la puerta {}", doorId, e);
        }
    }

    public void deleteJournal(long doorId) {
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM journal WHERE door_id=?")) {
            ps.setLong(1, doorId);
            ps.executeUpdate();
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo borrar el diario de la puerta {}", doorId, e);
        }
    }

    /**
     * Returns door id to journal bytes. On an SQL error it returns whatever was read before the
     * failure, which may be an empty map, rather than throwing.
     */
    public Map<Long, byte[]> loadJournals() {
        Map<Long, byte[]> out = new HashMap<>();
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT door_id, data FROM journal")) {
            while (rs.next()) out.put(rs.getLong(1), rs.getBytes(2));
        } catch (SQLException e) {
            BigDoorsMod.LOGGER.error("No se pudo leer el diario de movimientos", e);
        }
        return out;
    }

    @Override
    public void close() {
        // Errors while closing are ignored. Once closed, later calls hit SQLException, which most
        // methods log.
        try { conn.close(); } catch (SQLException ignored) {}
    }
}
