package me.talnomex.bigdoors.door;

import java.util.UUID;

/** Un propietario autorizado para operar una puerta. */
public record DoorOwner(UUID uuid, String name, int permission) {

    /** Permiso: creador de la puerta. */
    public static final int CREATOR = 0;
    /** Permiso: admin de la puerta. */
    public static final int ADMIN = 1;
    /** Permiso: usuario normal. */
    public static final int USER = 2;
}
