/*
 * Keeps every door in an in-memory map keyed by door id, filled once from the database in the
 * constructor, and mirrors each change to that same database. Lookups by name, owner or power
 * block scan the map linearly and never touch storage. add, remove, save and the owner and journal
 * methods write through to the database.
 */
package me.talnomex.bigdoors.door;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.storage.DoorDatabase;

import net.minecraft.core.BlockPos;

/**
 * Registro en memoria de todas las puertas + acceso a BBDD.
 */
public final class DoorManager {

    private final DoorDatabase db;
    /**
     * LinkedHashMap keeps insertion order, so all() and the search methods return doors in load
     * order followed by later additions.
     */
    private final Map<Long, Door> doors = new LinkedHashMap<>();

    public DoorManager(DoorDatabase db) throws Exception {
        this.db = db;
        for (Door d : db.loadAll()) {
            doors.put(d.getId(), d);
        }
        BigDoorsMod.LOGGER.info("BigDoors: {} puertas cargadas", doors.size());
    }

    public Collection<Door> all() {
        // Returns the map's live values view rather than a copy, so it reflects later adds and
        // removes.
        return doors.values();
    }

    public Door get(long id) {
        return doors.get(id);
    }

    public void add(Door d) throws Exception {
        // The insert runs before the map put, so if it throws, the door never enters the in-memory
        // registry.
        db.insert(d);
        doors.put(d.getId(), d);
    }

    public void remove(Door d) {
        doors.remove(d.getId());
        db.delete(d.getId());
    }

    public void save(Door d) {
        db.update(d);
    }

    public void addOwner(Door d, DoorOwner o) {
        d.putOwner(o);
        db.saveOwner(d.getId(), o);
    }

    public void removeOwner(Door d, UUID uuid) {
        d.getOwners().remove(uuid);
        db.deleteOwner(d.getId(), uuid);
    }

    /** Puertas donde el jugador tiene algún permiso. */
    public List<Door> ownedBy(UUID uuid) {
        List<Door> out = new ArrayList<>();
        for (Door d : doors.values()) {
            // Any non-negative permission counts, which covers CREATOR (0), ADMIN (1) and USER
            // (2).
            if (d.permissionOf(uuid) >= 0) {
                out.add(d);
            }
        }
        return out;
    }

    /** Cuántas puertas tiene el jugador donde él es creator. */
    public int countCreatedBy(UUID uuid) {
        int n = 0;
        for (Door d : doors.values()) {
            if (d.permissionOf(uuid) == DoorOwner.CREATOR) {
                n++;
            }
        }
        return n;
    }

    public List<Door> byName(String name) {
        List<Door> out = new ArrayList<>();
        for (Door d : doors.values()) {
            // Names are compared ignoring case and need not be unique, so several doors can be
            // returned.
            if (d.getName().equalsIgnoreCase(name)) {
                out.add(d);
            }
        }
        return out;
    }

    /** Puertas cuyo power block es ese bloque en esa dimensión. */
    public List<Door> byPowerBlock(String dimension, BlockPos pos) {
        List<Door> out = new ArrayList<>();
        for (Door d : doors.values()) {
            if (d.getDimension().equals(dimension) && d.getPowerBlock().equals(pos)) {
                out.add(d);
            }
        }
        return out;
    }

    /** ¿Otra puerta ya usa ese power block en esa dimensión? */
    public boolean powerBlockInUse(String dimension, BlockPos pos, Door ignore) {
        for (Door d : doors.values()) {
            // ignore is compared by identity, so a door that is changing its own power block skips
            // itself; passing null checks every door.
            if (d != ignore && d.getDimension().equals(dimension) && d.getPowerBlock().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    public void close() {
        db.close();
    }

    // Journal por puerta, guardado en BBDD.
    public void saveJournal(long id, byte[] data) {
        db.saveJournal(id, data);
    }

    public void deleteJournal(long id) {
        db.deleteJournal(id);
    }

    public Map<Long, byte[]> loadJournals() {
        return db.loadJournals();
    }
}
