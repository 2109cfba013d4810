/*
 * Carries out door commands for a player, or with a null player for callers that skip every check,
 * and turns each outcome into a chat message from Lang. Most actions first test an ability node,
 * then the caller's rank on the door through allowed. Lower ranks mean more power, 0 is the
 * creator, and a per-action bypass is the fallback. Setting changes are persisted with the
 * manager's save, while owner changes and deletion use their own manager calls. The animation
 * manager is kept in step when a door is toggled, retimed or deleted.
 */
package me.talnomex.bigdoors.command;

import java.util.List;
import java.util.UUID;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorOwner;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.move.AnimationManager;
import me.talnomex.bigdoors.move.DoorOpenResult;
import me.talnomex.bigdoors.perm.Perms;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Shared door command logic; each action returns the message to show the caller. */
public final class DoorService {
    private DoorService() {}

    /**
     * Permission gate: passes when the player's rank on the door is at most maxPermission
     * (0 = creator), or when they hold the bypass for the action. A null player always passes.
     */
    private static boolean allowed(@Nullable ServerPlayer player, Door door, int maxPermission,
                                   String bypassAction) {
        if (player == null) {
            return true;
        }
        // permissionOf gives the caller's rank on this door, and a negative value fails the range
        // test below, leaving only the bypass. Example: for lock, maxPermission is ADMIN, so the
        // creator at 0 passes here and a caller with no rank falls through to the bypass check for
        // "lock".
        int perm = door.permissionOf(player.getUUID());
        if (perm >= 0 && perm <= maxPermission) {
            return true;
        }
        return Perms.bypass(player, bypassAction);
    }

    /** Holds the ability node. A null player always passes. */
    private static boolean node(@Nullable ServerPlayer player, String node) {
        // The short-circuit means Perms.user is never called with a null player.
        return player == null || Perms.user(player, node);
    }

    private static Component denied() {
        return Lang.tr("GENERAL.NoPermissionForAction");
    }

    /**
     * Toggles a door after the node and ownership checks.
     *
     * @return the failure message, or null when the animation started
     */
    public static Component toggle(@Nullable ServerPlayer player, Door door,
                                   AnimationManager.Mode mode, double seconds) {
        // The ownership ceiling is USER, so any owner ranked up to USER may toggle. An ownership
        // failure gets its own message, separate from the node failure.
        if (!node(player, "bigdoors.user.toggledoor")) return denied();
        if (!allowed(player, door, DoorOwner.USER, "toggle")) return Lang.tr("GENERAL.NoPermissionToOpen");
        DoorOpenResult result = BigDoorsMod.animations().toggle(door, mode, seconds, player);
        // Success yields null, so the caller has nothing to send. Any other result carries its own
        // language key, filled with the door name.
        return result == DoorOpenResult.SUCCESS ? null : Lang.tr(result.langKey, door.getName());
    }

    /** Lock/unlock; null toggles the current state. */
    public static Component setLocked(@Nullable ServerPlayer player, Door door, @Nullable Boolean value) {
        if (!node(player, "bigdoors.user.lock")) return denied();
        if (!allowed(player, door, DoorOwner.ADMIN, "lock")) return denied();
        // With value null the stored state flips, so a locked door becomes unlocked and the
        // reverse. The message reports the state actually written.
        boolean locked = value != null ? value : !door.isLocked();
        door.setLocked(locked);
        BigDoorsMod.manager().save(door);
        return Lang.tr(locked ? "COMMAND.Lock.Locked" : "COMMAND.Lock.Unlocked", door.getName());
    }

    public static Component delete(@Nullable ServerPlayer player, Door door) {
        if (!node(player, "bigdoors.user.deletedoor")) return denied();
        if (!allowed(player, door, DoorOwner.CREATOR, "delete")) return denied();
        // Order matters: the running animation is completed while the door is still tracked, then
        // the animation manager drops it, and only then is it removed from storage.
        BigDoorsMod.animations().finishNow(door); // finish any running animation before forgetting the door
        BigDoorsMod.animations().forget(door);
        BigDoorsMod.manager().remove(door);
        return Lang.tr("COMMAND.Delete.Success", door.getName());
    }

    /** Sets the auto-close timer (seconds; ≤0 disables). */
    public static Component setAutoClose(@Nullable ServerPlayer player, Door door, int seconds) {
        if (!node(player, "bigdoors.user.setautoclosetime")) return denied();
        if (!allowed(player, door, DoorOwner.ADMIN, "changetime")) return denied();
        // The upper bound is checked before anything changes, so a too-large value leaves the door
        // untouched. There is no lower bound because any value of 0 or below disables the timer.
        if (seconds > BigDoorsMod.config().autoCloseMaxSeconds) {
            return Lang.tr("GENERAL.AutoCloseTimerTooBig");
        }
        // Every non-positive input is stored as -1, so 0 and -5 both give -1 and the Disabled
        // message, while 30 is stored as 30. Rescheduling afterwards keeps the animation manager's
        // timer in step with the stored value.
        door.setAutoClose(seconds <= 0 ? -1 : seconds);
        BigDoorsMod.manager().save(door);
        BigDoorsMod.animations().rescheduleAutoClose(door);
        return door.getAutoClose() < 0
                ? Lang.tr("COMMAND.SetTime.Disabled")
                : Lang.tr("COMMAND.SetTime.Success", door.getAutoClose());
    }

    /** Sets the fixed slide / lift distance (0 disables). */
    public static Component setBlocksToMove(@Nullable ServerPlayer player, Door door, int blocks) {
        if (!node(player, "bigdoors.user.setblockstomove")) return denied();
        if (!allowed(player, door, DoorOwner.ADMIN, "blockstomove")) return denied();
        // Only portcullises and sliding doors take a fixed distance. The type check runs before
        // the range check, so other types get ActionNotForType for any value.
        if (door.getType() != DoorType.PORTCULLIS && door.getType() != DoorType.SLIDING_DOOR) {
            return Lang.tr("GENERAL.ActionNotForType");
        }
        if (blocks > 256) {
            return Lang.tr("GENERAL.InvalidBlocksToMoveRange");
        }
        // Negative input is clamped to 0, which disables the distance: -3 stores 0, 256 is the
        // largest accepted value, and 257 was rejected above.
        door.setBlocksToMove(Math.max(0, blocks));
        BigDoorsMod.manager().save(door);
        return door.getBlocksToMove() == 0
                ? Lang.tr("COMMAND.SetBlocksToMove.Disabled")
                : Lang.tr("COMMAND.SetBlocksToMove.Success", door.getBlocksToMove());
    }

    /** The direction options valid for a door's type. */
    public static List<RotateDirection> validDirections(DoorType type) {
        return RotateDirection.validFor(type);
    }

    /** Sets the open direction, validated per door type. */
    public static Component setOpenDir(@Nullable ServerPlayer player, Door door, RotateDirection dir) {
        // Only ownership is checked here, with the ADMIN ceiling and the "direction" bypass; no
        // ability node is tested.
        if (!allowed(player, door, DoorOwner.ADMIN, "direction")) return denied();
        // doors and drawbridges also accept any rotating direction
        boolean legacyTurn = dir.rotationSign() != 0
                && (door.getType() == DoorType.DOOR || door.getType() == DoorType.DRAWBRIDGE);
        // A direction passes if the type lists it. It also passes if it rotates (non-zero
        // rotationSign) and the door is a DOOR or DRAWBRIDGE.
        if (!validDirections(door.getType()).contains(dir) && !legacyTurn) {
            return Lang.tr("COMMAND.SetRotation.Invalid");
        }
        door.setOpenDir(dir);
        BigDoorsMod.manager().save(door);
        return Lang.tr("COMMAND.SetRotation.Success", door.getName(), dir.name());
    }

    /** Steps the open direction to the next of the door type's options. */
    public static Component cycleOpenDir(@Nullable ServerPlayer player, Door door) {
        List<RotateDirection> options = validDirections(door.getType());
        // When the current direction is not among the options, indexOf gives -1, so the step lands
        // on the first option. With three options and index 2, (2+1)%3 wraps to option 0. Going
        // through setOpenDir applies the same checks and the save.
        int index = options.indexOf(door.getOpenDir());
        return setOpenDir(player, door, options.get((index + 1) % options.size()));
    }

    /** Toggle (or set) chat notifications; null toggles. Creator-only. */
    public static Component setNotify(@Nullable ServerPlayer player, Door door, @Nullable Boolean value) {
        if (!node(player, "bigdoors.user.receivenotifications")) return denied();
        // Only the exact creator rank passes, with no bypass, and a null player skips this check.
        if (player != null && door.permissionOf(player.getUUID()) != DoorOwner.CREATOR) {
            return Lang.tr("GENERAL.NotACreator");
        }
        // As with locking, a null value flips the stored flag, and the message reads the result
        // back from the door.
        door.setNotify(value != null ? value : !door.isNotify());
        BigDoorsMod.manager().save(door);
        return Lang.tr(door.isNotify() ? "COMMAND.Notify.Enabled" : "COMMAND.Notify.Disabled",
                door.getName());
    }

    public static Component addOwner(@Nullable ServerPlayer player, Door door, ServerPlayer target,
                                     int permission) {
        if (!node(player, "bigdoors.user.addowner")) return denied();
        // Ranks outside ADMIN..USER are refused, so the creator rank can never be granted.
        if (permission < DoorOwner.ADMIN || permission > DoorOwner.USER) return Lang.tr("COMMAND.AddOwner.Fail");
        if (player != null) {
            int mine = door.permissionOf(player.getUUID());
            // A strictly lower number is required, so callers can only hand out ranks weaker than
            // their own. A creator (0) can grant ADMIN, but an ADMIN cannot grant ADMIN.
            // Non-owners (negative) need the bypass.
            boolean ok = mine >= 0 && mine < permission || Perms.bypass(player, "addowner");
            if (!ok) return denied();
        }
        DoorOwner existing = door.getOwner(target.getUUID());
        // An existing creator is never replaced, even with a bypass or a null caller.
        if (existing != null && existing.permission() == DoorOwner.CREATOR) {
            return Lang.tr("COMMAND.AddOwner.Fail");
        }
        // Nor can the caller re-grant (demote) an owner of equal or higher rank, who could then be
        // removed.
        if (player != null && existing != null && door.permissionOf(player.getUUID()) >= existing.permission()
                && !Perms.bypass(player, "addowner")) {
            return denied();
        }
        // The stored name is the target's current display name string.
        BigDoorsMod.manager().addOwner(door, new DoorOwner(target.getUUID(),
                target.getName().getString(), permission));
        return Lang.tr("COMMAND.AddOwner.Success", target.getName().getString(), door.getName());
    }

    public static Component removeOwner(@Nullable ServerPlayer player, Door door, UUID target) {
        if (!node(player, "bigdoors.user.removeowner")) return denied();
        DoorOwner victim = door.getOwner(target);
        // Missing owners and the creator fail before any rank check, so not even a bypass can
        // remove the creator.
        if (victim == null || victim.permission() == DoorOwner.CREATOR) {
            return Lang.tr("COMMAND.RemoveOwner.Fail");
        }
        if (player != null) {
            int mine = door.permissionOf(player.getUUID());
            // Same strict rule as addOwner. A creator (0) can remove an ADMIN, but an ADMIN cannot
            // remove another ADMIN without the bypass.
            boolean ok = mine >= 0 && mine < victim.permission() || Perms.bypass(player, "removeowner");
            if (!ok) return denied();
        }
        BigDoorsMod.manager().removeOwner(door, target);
        return Lang.tr("COMMAND.RemoveOwner.Success", victim.name(), door.getName());
    }
}
