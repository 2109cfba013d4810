/*
 * Lists the outcomes of a door toggle, each with a message key. SUCCESS has a null key, and
 * WORLD_MISSING and ERROR share one key.
 */
package me.talnomex.bigdoors.move;

/** Result of toggling a door; {@link #langKey} maps to a user-facing message. */
public enum DoorOpenResult {
    SUCCESS(null),
    BUSY("GENERAL.DoorIsBusy"),
    LOCKED("GENERAL.DoorIsLocked"),
    ALREADY_OPEN("GENERAL.DoorAlreadyOpen"),
    ALREADY_CLOSED("GENERAL.DoorAlreadyClosed"),
    OBSTRUCTED("GENERAL.CannotFindOpenDirection"),
    CHUNKS_NOT_LOADED("GENERAL.ChunksNotLoaded"),
    TOO_BIG("GENERAL.TooManyBlocks"),
    TYPE_DISABLED("GENERAL.DoorTypeDisabled"),
    CANCELLED("GENERAL.ToggleCancelled"),
    PAUSED("COMMAND.ToggleDisabled"),
    WORLD_MISSING("GENERAL.ToggleFailure"),
    ERROR("GENERAL.ToggleFailure");

    /**
     * Null only for SUCCESS, so check it before looking up a message.
     */
    public final String langKey;

    DoorOpenResult(String langKey) {
        this.langKey = langKey;
    }
}
