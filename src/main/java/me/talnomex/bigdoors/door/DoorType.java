/*
 * Enumerates the four door kinds, each with a fixed numeric id and a text key, and converts
 * numeric ids and typed names back to a constant.
 */
package me.talnomex.bigdoors.door;

import java.util.Locale;

/** Tipos de puerta y su id numérico. */
public enum DoorType {
    DOOR(0, "bigdoor"),
    DRAWBRIDGE(1, "drawbridge"),
    PORTCULLIS(2, "portcullis"),
    SLIDING_DOOR(3, "slidingdoor");

    public final int id;
    /** Clave textual del tipo. */
    public final String key;

    DoorType(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public static DoorType byId(int id) {
        for (DoorType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        // Unknown ids fall back to DOOR rather than null.
        return DOOR;
    }

    /** Parsea tanto claves completas como atajos cortos (bd/db/pc/sd). */
    public static DoorType parse(final String s) {
        if (s == null) {
            return null;
        }
        final String lower = s.toLowerCase(Locale.ROOT);
        // One leading dash is dropped after lowercasing, so "-DB" becomes "db" and parses as
        // DRAWBRIDGE.
        final String c = lower.startsWith("-") ? lower.substring(1) : lower;
        return switch (c) {
            case "bigdoor", "door", "bd" -> DOOR;
            case "drawbridge", "db" -> DRAWBRIDGE;
            case "portcullis", "pc" -> PORTCULLIS;
            case "slidingdoor", "sliding", "sd" -> SLIDING_DOOR;
            // Unrecognised text gives null, unlike byId, so callers must check the result.
            default -> null;
        };
    }

    /** Clave de idioma para el nombre localizado. */
    public String langKey() {
        return switch (this) {
            case DOOR -> "GENERAL.DOORTYPE.Door";
            case DRAWBRIDGE -> "GENERAL.DOORTYPE.DrawBridge";
            case PORTCULLIS -> "GENERAL.DOORTYPE.Portcullis";
            case SLIDING_DOOR -> "GENERAL.DOORTYPE.SlidingDoor";
        };
    }
}
