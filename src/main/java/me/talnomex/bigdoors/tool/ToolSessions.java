/*
 * Tracks at most one tool-stick session per player, keyed by UUID, and turns block clicks into
 * door creation, power-block relocation or power-block lookup. A start method refuses busy
 * players, stores a Session with an absolute expiry tick and gives the player a marked stick.
 * onClick then debounces the click, checks the dimension and dispatches on the session kind.
 * Creation gathers a name, two corners and, for doors and drawbridges, a hinge point, plus a
 * second point when a drawbridge corner allows two axes; finishCreation then derives the engine,
 * power block and orientation and registers the door. Completion, cancel and timeout drop the map
 * entry and, for an online player, the stick, highlight and HUD state; disconnect drops only the
 * entry and the stick.
 */
package me.talnomex.bigdoors.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.compat.Compat;
import me.talnomex.bigdoors.compat.NbtCompat;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorOwner;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.net.Payloads;
import me.talnomex.bigdoors.net.ServerNet;
import me.talnomex.bigdoors.perm.Perms;
import me.talnomex.bigdoors.util.Text;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Per-player creation, power-block relocation and power-block inspection sessions, driven by
 * block clicks with the tool stick. Sessions live until completion, cancellation or timeout.
 */
public final class ToolSessions {

    /**
     * Key written into the stick's CustomData; isTool checks only that the key is present, not its
     * value.
     */
    private static final String TOOL_KEY = "bigdoors_tool";
    /**
     * Colours for the client glow boxes: a single picked point, the two-corner region, and a hinge
     * point.
     */
    private static final int RGB_POINT = 0xFFD700;
    private static final int RGB_REGION = 0x55FF55;
    private static final int RGB_HINGE = 0xFF5555;

    /**
     * Selects which handler onClick dispatches to and which step key the HUD shows.
     */
    private enum Kind { CREATE, RELOCATE_PB, INSPECT_PB }

    /** Creation parameters chosen before the session starts. */
    public record Options(RotateDirection openDir, int autoClose, int blocksToMove) {
        /**
         * Default used when no options are given: no opening direction, autoClose -1 and
         * blocksToMove 0, so finishCreation applies none of them.
         */
        public static final Options NONE = new Options(RotateDirection.NONE, -1, 0);
    }

    /**
     * Mutable state of one session; p1 and p2 are the selection corners in click order and p3 is
     * the hinge pick for doors and drawbridges.
     */
    private static final class Session {
        final Kind kind;
        final DoorType type;
        /**
         * Fixed when the session starts; onClick rejects clicks made from any other dimension.
         */
        final String dimension;
        /**
         * Absolute server tick after which tick() ends the session; it is set once and never
         * extended by activity.
         */
        final long expiresAt;
        String name;
        Options options = Options.NONE;
        Door target;                 // relocation target
        BlockPos p1, p2, p3;
        /**
         * Set only for a drawbridge whose first hinge lies on a corner, where both the X and Z
         * edges pass through it.
         */
        boolean needSecondHinge;
        /** Debounces repeated clicks on the same block. */
        long lastClickTick = -100;
        /**
         * Stored as an immutable copy so a mutable position passed in later cannot change the
         * debounce comparison.
         */
        BlockPos lastClickPos;

        Session(Kind kind, DoorType type, String dimension, long expiresAt) {
            this.kind = kind;
            this.type = type;
            this.dimension = dimension;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * At most one session per player; every start method checks this map before inserting.
     */
    private final Map<UUID, Session> sessions = new HashMap<>();

    public boolean busy(UUID player) {
        return sessions.containsKey(player);
    }

    private static String dimensionOf(ServerPlayer player) {
        return Compat.levelId(player.level());
    }

    // ── tool stick ───────────────────────────────────────────────────────────

    /**
     * Give the tool stick: a marked stick with a custom name, multi-line lore and the enchant
     * glint. Any previous tool stick is removed first.
     */
    private void giveTool(ServerPlayer player, String loreKey) {
        // Removing first keeps at most one marked stick in the inventory, even if an earlier one
        // was left behind.
        removeTool(player);
        ItemStack stick = new ItemStack(Items.STICK);

        // The marker lives in the CustomData component.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(TOOL_KEY, true);
        stick.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        stick.set(DataComponents.CUSTOM_NAME,
                Lang.tr("CREATOR.GENERAL.StickName").copy().withStyle(s -> s.withItalic(false)));
        List<Component> lore = new ArrayList<>();
        // Each line of the translated lore is turned into its own lore component; italics are
        // turned off so the lore does not render in the default italic style.
        for (String line : Lang.raw(loreKey).split("\n")) {
            lore.add(Text.legacy(line).withStyle(s -> s.withItalic(false)));
        }
        stick.set(DataComponents.LORE, new ItemLore(lore));
        stick.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

        // If the inventory cannot take the stick, it is dropped at the player's position instead
        // of being lost.
        if (!player.getInventory().add(stick)) {
            Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stick);
        }
    }

    private static void removeTool(ServerPlayer player) {
        Inventory inv = player.getInventory();
        // Scans every slot of the inventory container, so every marked stick found is cleared, not
        // only the first.
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (isTool(stack)) {
                inv.setItem(slot, ItemStack.EMPTY);
            }
        }
    }

    public static boolean isTool(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Works on a copy of the tag from the component; any stack whose custom data carries the
        // key counts as the tool.
        return data != null && NbtCompat.has(data.copyTag(), TOOL_KEY);
    }

    // ── entry points ─────────────────────────────────────────────────────────

    public boolean hasSession(UUID player) {
        return sessions.containsKey(player);
    }

    /** Abandon the player's session. */
    public void cancel(ServerPlayer player, boolean notice) {
        Lang.setLocale(player);
        // Removing before cleanup makes a second cancel a no-op: with no session left, the stick
        // and HUD are left untouched.
        Session session = sessions.remove(player.getUUID());
        if (session == null) {
            return;
        }
        removeTool(player);
        clearHighlight(player);
        sync(player, null);
        if (notice) {
            player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.Cancelled"));
        }
    }

    public void startCreate(ServerPlayer player, DoorType type, String prefilledName) {
        startCreate(player, type, prefilledName, Options.NONE);
    }

    public void startCreate(ServerPlayer player, DoorType type, String prefilledName, Options options) {
        Lang.setLocale(player);
        // Checks run in order: existing session, type disabled in config, per-type creation
        // permission, then the door limit. The limit can be bypassed with the admin permission.
        if (sessions.containsKey(player.getUUID())) {
            player.sendSystemMessage(Lang.tr("GENERAL.IsBusy"));
            return;
        }
        if (BigDoorsMod.config().disabledTypes.contains(type.key)) {
            player.sendSystemMessage(Lang.tr("GENERAL.DoorTypeDisabled"));
            return;
        }
        if (!Perms.user(player, "bigdoors.user.createdoor." + type.key)) {
            player.sendSystemMessage(Lang.tr("GENERAL.NoDoorTypeCreationPermission"));
            return;
        }
        // countCreatedBy is compared with >=, so a player already at maxDoorsPerPlayer cannot
        // start another creation without the bypass permission.
        if (BigDoorsMod.manager().countCreatedBy(player.getUUID()) >= BigDoorsMod.config().maxDoorsPerPlayer
                && !Perms.admin(player, "bigdoors.admin.bypass.limit")) {
            player.sendSystemMessage(Lang.tr("GENERAL.TooManyDoors"));
            return;
        }

        Session session = new Session(Kind.CREATE, type, dimensionOf(player), expiry());
        // A blank or null name is stored as null, which makes the session wait at the name step; "
        // Gate  " is stored as "Gate".
        session.name = prefilledName != null && !prefilledName.isBlank() ? prefilledName.strip() : null;
        session.options = options == null ? Options.NONE : options;
        sessions.put(player.getUUID(), session);

        String prefix = switch (type) {
            case DOOR -> "CREATOR.DOOR";
            case DRAWBRIDGE -> "CREATOR.DRAWBRIDGE";
            case PORTCULLIS -> "CREATOR.PORTCULLIS";
            case SLIDING_DOOR -> "CREATOR.SLIDINGDOOR";
        };
        // The type-specific prefix selects the stick lore and the Init and StickReceived messages,
        // e.g. DRAWBRIDGE gives "CREATOR.DRAWBRIDGE.StickLore".
        giveTool(player, prefix + ".StickLore");
        player.sendSystemMessage(Lang.tr(prefix + ".Init"));
        player.sendSystemMessage(Lang.tr(prefix + ".StickReceived"));
        if (session.name == null) {
            player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.GiveNameInstruc"));
        }
        sync(player, session);
    }

    /** Names an in-progress creation. */
    public void setName(ServerPlayer player, String name) {
        Lang.setLocale(player);
        Session session = sessions.get(player.getUUID());
        if (session == null || session.kind != Kind.CREATE) {
            player.sendSystemMessage(Lang.tr("GENERAL.NotBusy"));
            return;
        }
        // Only a CREATE session accepts a name; changing the name does not reset any points
        // already picked.
        session.name = name.strip();
        player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.NameSet", session.name));
        sync(player, session);
    }

    public void startRelocate(ServerPlayer player, Door door) {
        Lang.setLocale(player);
        if (sessions.containsKey(player.getUUID())) {
            player.sendSystemMessage(Lang.tr("GENERAL.IsBusy"));
            return;
        }
        // The session keeps the door object itself; relocate checks the manager again on each
        // click in case the door was removed.
        Session session = new Session(Kind.RELOCATE_PB, door.getType(), dimensionOf(player), expiry());
        session.target = door;
        sessions.put(player.getUUID(), session);
        giveTool(player, "CREATOR.PBRELOCATOR.StickLore");
        player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.Init"));
        player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.StickReceived"));
        sync(player, session);
    }

    public void startInspect(ServerPlayer player) {
        Lang.setLocale(player);
        if (sessions.containsKey(player.getUUID())) {
            player.sendSystemMessage(Lang.tr("GENERAL.IsBusy"));
            return;
        }
        // The type is only there to satisfy the constructor; inspection paths never read it, and
        // sync sends -1 as the type id for non-CREATE sessions.
        Session inspector = new Session(Kind.INSPECT_PB, DoorType.DOOR, dimensionOf(player), expiry());
        sessions.put(player.getUUID(), inspector);
        sync(player, inspector);
        giveTool(player, "CREATOR.PBINSPECTOR.StickLore");
        player.sendSystemMessage(Lang.tr("CREATOR.PBINSPECTOR.Init"));
        player.sendSystemMessage(Lang.tr("CREATOR.PBINSPECTOR.StickReceived"));
    }

    // ── HUD sync ─────────────────────────────────────────────────────────────

    /** Which step the session is at — drives the client's on-screen prompt. */
    private static String stepKey(Session s) {
        // Relocation and inspection have a single step each. Creation goes name, p1, p2, then
        // hinge and hinge2 for doors and drawbridges only; portcullis and sliding door finish
        // straight after p2.
        if (s.kind == Kind.RELOCATE_PB) {
            return "pb_relocate";
        }
        if (s.kind == Kind.INSPECT_PB) {
            return "pb_inspect";
        }
        if (s.name == null) {
            return "name";
        }
        if (s.p1 == null) {
            return "p1";
        }
        if (s.p2 == null) {
            return "p2";
        }
        if (s.type == DoorType.DOOR || s.type == DoorType.DRAWBRIDGE) {
            if (s.p3 == null) {
                return "hinge";
            }
            if (s.needSecondHinge) {
                return "hinge2";
            }
        }
        return "done";
    }

    /** Push the HUD state to the client (inactive state when s == null). */
    private void sync(ServerPlayer player, Session s) {
        // Both the active and the inactive state are skipped for clients that did not register the
        // payload type.
        if (!ServerPlayNetworking.canSend(player, Payloads.SessionState.TYPE)) {
            return; // client can't receive the payload — notices stay in chat only
        }
        if (s == null) {
            ServerPlayNetworking.send(player, Payloads.SessionState.inactive());
            return;
        }
        // When p1 is unset, zeros are sent for its coordinates and the flag tells the client they
        // mean nothing.
        boolean has = s.p1 != null;
        ServerPlayNetworking.send(player, new Payloads.SessionState(true,
                s.kind == Kind.CREATE ? s.type.id : -1,
                s.name == null ? "" : s.name,
                stepKey(s),
                has,
                has ? s.p1.getX() : 0, has ? s.p1.getY() : 0, has ? s.p1.getZ() : 0));
    }

    /** Step back one creation step. */
    public void undo(ServerPlayer player) {
        Lang.setLocale(player);
        Session s = sessions.get(player.getUUID());
        if (s == null || s.kind != Kind.CREATE) {
            return;
        }
        // Steps are undone newest first. A pending second hinge clears both the flag and p3, so
        // the first drawbridge hinge is picked again and not only the second point. With no points
        // at all the call returns without syncing.
        if (s.needSecondHinge) {
            s.needSecondHinge = false;
            s.p3 = null;
        } else if (s.p3 != null) {
            s.p3 = null;
        } else if (s.p2 != null) {
            s.p2 = null;
        } else if (s.p1 != null) {
            s.p1 = null;
        } else {
            return;
        }
        refreshHighlight(player, s);
        sync(player, s);
    }

    /** Re-derive the client glow boxes from the recorded points (used after undo). */
    private void refreshHighlight(ServerPlayer player, Session s) {
        List<Payloads.Box> boxes = new ArrayList<>();
        // Mirrors the boxes create sends at each step: one point box after p1, a region box once
        // both corners exist, and a hinge box when p3 is set.
        if (s.p1 != null && s.p2 == null) {
            boxes.add(box(s.p1, s.p1, RGB_POINT));
        }
        if (s.p1 != null && s.p2 != null) {
            boxes.add(box(min(s), max(s), RGB_REGION));
        }
        if (s.p3 != null) {
            boxes.add(box(s.p3, s.p3, RGB_HINGE));
        }
        highlight(player, boxes);
    }

    // ── expiry ───────────────────────────────────────────────────────────────

    private static long expiry() {
        // Server ticks run at 20 per second, so a creationTimeoutSeconds of 120 gives an expiry
        // 2400 ticks after the current tick count.
        return BigDoorsMod.server().getTickCount() + BigDoorsMod.config().creationTimeoutSeconds * 20L;
    }

    /** Called on the server tick: expire abandoned sessions and clean up their stick. */
    public void tick() {
        if (sessions.isEmpty()) {
            return;
        }
        long now = BigDoorsMod.server().getTickCount();
        // The explicit iterator lets expired entries be removed during the loop without a
        // ConcurrentModificationException.
        var it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (now < entry.getValue().expiresAt) {
                continue;
            }
            it.remove();
            // The entry is removed even when the player is no longer online; cleanup and the
            // time-up message only happen for a player who can be found.
            ServerPlayer player = BigDoorsMod.server().getPlayerList().getPlayer(entry.getKey());
            if (player != null) {
                Lang.setLocale(player);
                removeTool(player);
                clearHighlight(player);
                sync(player, null);
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.TimeUp"));
            }
        }
    }

    public void onDisconnect(ServerPlayer player) {
        // Drop the session silently; the tool stick goes with it, as on cancel and timeout.
        if (sessions.remove(player.getUUID()) != null) {
            removeTool(player);
        }
    }

    // ── interactions ─────────────────────────────────────────────────────────

    /** @return true if the block interaction was consumed by an active session. */
    public boolean onClick(ServerPlayer player, BlockPos pos) {
        Lang.setLocale(player);
        Session session = sessions.get(player.getUUID());
        if (session == null) {
            return false;
        }
        // Ignore repeat clicks on the same block within 8 ticks.
        long now = BigDoorsMod.server().getTickCount();
        // lastClickPos starts null and lastClickTick at -100, so the first click never matches. A
        // second click on the same block within 8 ticks is still reported as consumed, so the
        // block interaction does not go through either.
        if (pos.equals(session.lastClickPos) && now - session.lastClickTick < 8) {
            return true;
        }
        // The position and tick are recorded before the dimension check, so wrong-world clicks
        // count towards the debounce as well.
        session.lastClickPos = pos.immutable();
        session.lastClickTick = now;

        if (!dimensionOf(player).equals(session.dimension)) {
            player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.WrongWorld"));
            return true;
        }
        switch (session.kind) {
            case CREATE -> create(player, session, pos);
            case RELOCATE_PB -> relocate(player, session, pos);
            case INSPECT_PB -> inspect(player, session, pos);
        }
        // Every click during a session is consumed, including ones rejected with a message, so
        // tool clicks never reach the normal block interaction.
        return true;
    }

    private void inspect(ServerPlayer player, Session s, BlockPos pos) {
        // One-shot: the session ends on the first click, found or not.
        List<Door> doors = BigDoorsMod.manager().byPowerBlock(s.dimension, pos);
        // The session ends before the results are reported, so a click that finds nothing still
        // uses up the inspector.
        finishSession(player);
        if (doors.isEmpty()) {
            player.sendSystemMessage(Lang.tr("CREATOR.PBINSPECTOR.None"));
            return;
        }
        for (Door door : doors) {
            // A door where permissionOf gives a negative value for this player is skipped unless
            // the player has the "info" bypass. When every door found is skipped, no message is
            // sent at all.
            if (door.permissionOf(player.getUUID()) < 0 && !Perms.bypass(player, "info")) {
                continue;
            }
            player.sendSystemMessage(Lang.tr("CREATOR.PBINSPECTOR.Found",
                    door.getId(), door.getName(), Lang.raw(door.getType().langKey())));
        }
    }

    private void relocate(ServerPlayer player, Session s, BlockPos pos) {
        Door door = s.target;
        if (BigDoorsMod.manager().get(door.getId()) == null) {
            // The session ends without a message to the player when the target door is gone.
            finishSession(player); // door no longer exists
            return;
        }
        // The door itself is passed to the in-use check. A rejected location keeps the session
        // open so the player can try another block.
        if (BigDoorsMod.manager().powerBlockInUse(s.dimension, pos, door)) {
            player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.LocationInUse"));
            return;
        }
        // Straight-line distance from the door's engine, e.g. engine (0,64,0) and click (3,64,4)
        // gives sqrt(25) = 5.0, compared with powerBlockMaxDistance.
        double dist = Math.sqrt(pos.distSqr(door.getEngine()));
        if (dist > BigDoorsMod.config().powerBlockMaxDistance) {
            player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.LocationTooFar"));
            return;
        }
        // The door is saved before the session ends; the success message comes after finishSession
        // so the stick is already gone when it shows.
        door.setPowerBlock(pos);
        BigDoorsMod.manager().save(door);
        finishSession(player);
        player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.Success"));
    }

    private String prefix(DoorType type) {
        return switch (type) {
            case DOOR -> "CREATOR.DOOR";
            case DRAWBRIDGE -> "CREATOR.DRAWBRIDGE";
            case PORTCULLIS -> "CREATOR.PORTCULLIS";
            case SLIDING_DOOR -> "CREATOR.SLIDINGDOOR";
        };
    }

    private void create(ServerPlayer player, Session s, BlockPos pos) {
        // Clicks do nothing until a name is set; the player is reminded each time.
        if (s.name == null) {
            player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.GiveNameInstruc"));
            return;
        }
        String pre = prefix(s.type);

        if (s.p1 == null) {
            s.p1 = pos.immutable();
            player.sendSystemMessage(Lang.tr(pre + ".Step1"));
            highlight(player, List.of(box(s.p1, s.p1, RGB_POINT)));
            sync(player, s);
            return;
        }
        if (s.p2 == null) {
            // Inclusive block count of the box. The cast on the first factor makes the whole
            // product long, e.g. p1 (0,64,0) and click (2,66,0) gives 3*3*1 = 9. The limit is
            // checked before the minimum, and clicking p1 again gives 1 and is rejected.
            long vol = (long) (Math.abs(pos.getX() - s.p1.getX()) + 1)
                    * (Math.abs(pos.getY() - s.p1.getY()) + 1)
                    * (Math.abs(pos.getZ() - s.p1.getZ()) + 1);
            if (vol > BigDoorsMod.config().maxDoorBlocks) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.TooManyBlocks", BigDoorsMod.config().maxDoorBlocks));
                return;
            }
            if (vol < 2) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidPoint"));
                return;
            }
            // p2 is accepted only after both bounds pass, so a rejected click leaves the session
            // at the p2 step.
            s.p2 = pos.immutable();
            highlight(player, List.of(box(min(s), max(s), RGB_REGION)));
            if (s.type == DoorType.PORTCULLIS || s.type == DoorType.SLIDING_DOOR) {
                finishCreation(player, s);
            } else {
                player.sendSystemMessage(Lang.tr(pre + ".Step2"));
                sync(player, s);
            }
            return;
        }
        if (s.p3 == null) {
            // The hinge must lie inside the selection box, inclusive on every face.
            if (!within(min(s), max(s), pos)) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                return;
            }
            if (s.type == DoorType.DOOR) {
                // The door hinge is only checked for bounds here; finishCreation checks that it
                // sits on an X/Z corner, and clears p3 if it does not.
                s.p3 = pos.immutable();          // door hinge = rotation corner
                finishCreation(player, s);
                return;
            }
            // Drawbridge first hinge: must lie on an edge of the selection.
            BlockPos mn = min(s), mx = max(s);
            // Each flag is true when that coordinate sits on either face of the box. On a
            // one-block-thick axis both faces coincide, so that flag is always true there.
            boolean onX = pos.getX() == mn.getX() || pos.getX() == mx.getX();
            boolean onY = pos.getY() == mn.getY() || pos.getY() == mx.getY();
            boolean onZ = pos.getZ() == mn.getZ() || pos.getZ() == mx.getZ();
            // hingeX needs the point on a Y face and a Z face, i.e. on an edge running along X;
            // hingeZ likewise needs an X face and a Y face. Example: selection (0,0,0)-(4,0,2),
            // click (0,0,1) gives only hingeZ.
            boolean hingeX = onY && onZ;
            boolean hingeZ = onX && onY;
            if (!hingeX && !hingeZ) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                return;
            }
            s.p3 = pos.immutable();
            highlight(player, List.of(
                    box(mn, mx, RGB_REGION),
                    box(s.p3, s.p3, RGB_HINGE))); // first hinge red
            // Example: with selection (0,0,0)-(4,0,2), clicking (0,0,0) sets both flags, so the
            // axis is chosen by the next click.
            if (hingeX && hingeZ) {
                // a corner admits two hinge axes: ask for a second point to pick one
                s.needSecondHinge = true;
                player.sendSystemMessage(Lang.tr("CREATOR.DRAWBRIDGE.Step3"));
                sync(player, s);
            } else {
                finishCreation(player, s);
            }
            return;
        }
        if (s.needSecondHinge) {
            // the second point fixes the hinge axis relative to p3
            if (!within(min(s), max(s), pos)) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                return;
            }
            // The second click must lie inside the selection and in line with p3 along one axis;
            // see hingeAxisFrom.
            Direction.Axis axis = hingeAxisFrom(s.p3, pos);
            if (axis == null) {
                player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                return;
            }
            s.needSecondHinge = false;
            finishCreation(player, s, axis);
        }
    }

    /** Axis of the hinge line through two collinear edge points, or null if not collinear. */
    private static Direction.Axis hingeAxisFrom(BlockPos first, BlockPos second) {
        // Both points must share a Y level and differ in exactly one of X and Z: (0,0,0) and
        // (3,0,0) give X, (0,0,0) and (0,0,2) give Z.
        if (first.getY() != second.getY()) {
            return null;
        }
        boolean dx = first.getX() != second.getX();
        boolean dz = first.getZ() != second.getZ();
        if (dx == dz) {
            return null; // same point or diagonal — not a line
        }
        return dx ? Direction.Axis.X : Direction.Axis.Z;
    }

    private void finishCreation(ServerPlayer player, Session s) {
        finishCreation(player, s, null);
    }

    private void finishCreation(ServerPlayer player, Session s, Direction.Axis forcedAxis) {
        BlockPos mn = min(s), mx = max(s);
        BlockPos engine;
        BlockPos powerBlock;
        Direction.Axis hinge = null;
        Direction body = null;

        // Each branch sets engine and powerBlock. The door and drawbridge branches can reject the
        // hinge; they then clear p3 and return, leaving the session at the hinge step.
        switch (s.type) {
            case DOOR -> {
                BlockPos h = s.p3;
                // Only X and Z are checked, so any height within the selection works as long as
                // the column is a corner.
                boolean onCorner = (h.getX() == mn.getX() || h.getX() == mx.getX())
                        && (h.getZ() == mn.getZ() || h.getZ() == mx.getZ());
                if (!onCorner) {
                    s.p3 = null;
                    player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                    return;
                }
                // The engine sits at the bottom of the hinge column and the default power block is
                // directly below it.
                engine = new BlockPos(h.getX(), mn.getY(), h.getZ());
                powerBlock = engine.below();
            }
            case DRAWBRIDGE -> {
                BlockPos h = s.p3;
                boolean onX = h.getX() == mn.getX() || h.getX() == mx.getX();
                boolean onY = h.getY() == mn.getY() || h.getY() == mx.getY();
                boolean onZ = h.getZ() == mn.getZ() || h.getZ() == mx.getZ();
                // With no forced axis, X is preferred when the point is on an X-running edge,
                // otherwise Z. The edge check then confirms that the chosen axis really runs
                // through the point.
                hinge = forcedAxis != null
                        ? forcedAxis
                        : (onY && onZ ? Direction.Axis.X : Direction.Axis.Z);
                boolean edge = (hinge == Direction.Axis.X) ? (onY && onZ) : (onX && onY);
                if (!edge) {
                    s.p3 = null;
                    player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                    return;
                }
                // body direction from the bounds and the hinge point
                body = drawbridgeBody(mn, mx, h, hinge);
                if (body == null) {
                    s.p3 = null;
                    player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.InvalidRotation"));
                    return;
                }
                // The engine is the hinge point itself, and the power block goes one block on the
                // side away from the body. Example: selection (0,0,0)-(4,0,2), hinge (0,0,1) on Z
                // gives body EAST and power block (-1,0,1).
                engine = h;
                powerBlock = engine.relative(body.getOpposite());
            }
            case PORTCULLIS, SLIDING_DOOR -> {
                // engine at the bottom center of the selection
                engine = new BlockPos((mn.getX() + mx.getX()) / 2, mn.getY(), (mn.getZ() + mx.getZ()) / 2);
                powerBlock = engine.below();
            }
            default -> throw new IllegalStateException();
        }

        // if the default power block spot is taken, use the first free neighbour
        if (BigDoorsMod.manager().powerBlockInUse(s.dimension, powerBlock, null)) {
            BlockPos alt = null;
            for (Direction d : Direction.values()) {
                BlockPos c = powerBlock.relative(d);
                if (!BigDoorsMod.manager().powerBlockInUse(s.dimension, c, null)) {
                    alt = c;
                    break;
                }
            }
            if (alt == null) {
                player.sendSystemMessage(Lang.tr("CREATOR.PBRELOCATOR.LocationInUse"));
                cancel(player, false);
                return;
            }
            powerBlock = alt;
        }

        // Options are applied only where they fit: openDir only if valid for the type, autoClose
        // only if positive and capped at autoCloseMaxSeconds, blocksToMove only for portcullis and
        // sliding door and capped at 256.
        Door door = new Door(0, s.name, s.dimension, s.type, mn, mx, engine, powerBlock);
        door.setHingeAxis(hinge);
        door.setBodyDir(body);
        if (s.options.openDir() != null
                && RotateDirection.validFor(s.type).contains(s.options.openDir())) {
            door.setOpenDir(s.options.openDir());
        }
        if (s.options.autoClose() > 0) {
            door.setAutoClose(Math.min(s.options.autoClose(), BigDoorsMod.config().autoCloseMaxSeconds));
        }
        if (s.options.blocksToMove() > 0
                && (s.type == DoorType.PORTCULLIS || s.type == DoorType.SLIDING_DOOR)) {
            door.setBlocksToMove(Math.min(s.options.blocksToMove(), 256));
        }
        // The creating player is recorded as an owner with the CREATOR level before the door is
        // added.
        door.putOwner(new DoorOwner(player.getUUID(), player.getName().getString(), DoorOwner.CREATOR));

        // If add throws, the error is logged and the session is cancelled without the usual
        // notice, so the player only sees the general error.
        try {
            BigDoorsMod.manager().add(door);
        } catch (Exception e) {
            BigDoorsMod.LOGGER.error("No se pudo guardar la puerta", e);
            player.sendSystemMessage(Lang.tr("GENERAL.Error"));
            cancel(player, false);
            return;
        }
        // The session is closed before the messages; door.getId() is read after add when the list
        // is sent to the client.
        finishSession(player);
        player.sendSystemMessage(Lang.tr(prefix(s.type) + ".Success"));
        player.sendSystemMessage(Lang.tr("CREATOR.GENERAL.PlacePowerBlock",
                Lang.raw("BLOCK.PowerBlockName"), powerBlock.getX(), powerBlock.getY(), powerBlock.getZ()));
        ServerNet.sendList(player, false, door.getId());
    }

    /** Body direction for a drawbridge from its bounds and the picked hinge corner. */
    private static Direction drawbridgeBody(BlockPos mn, BlockPos mx, BlockPos h, Direction.Axis hingeAxis) {
        // A one-block-high selection gives no vertical direction, and a one-block horizontal
        // extent across the hinge gives no horizontal direction. Each non-null direction points
        // from the hinge face into the selection.
        int extentY = mx.getY() - mn.getY() + 1;
        Direction fromY = null;
        if (extentY > 1) {
            fromY = h.getY() == mn.getY() ? Direction.UP : Direction.DOWN;
        }
        Direction fromHoriz;
        int extentHoriz;
        if (hingeAxis == Direction.Axis.X) {
            extentHoriz = mx.getZ() - mn.getZ() + 1;
            // For an X hinge the body spans Z: a hinge on the minimum Z face faces SOUTH (towards
            // +Z), otherwise NORTH. For a Z hinge the body spans X, giving EAST or WEST.
            fromHoriz = extentHoriz > 1 ? (h.getZ() == mn.getZ() ? Direction.SOUTH : Direction.NORTH) : null;
        } else {
            extentHoriz = mx.getX() - mn.getX() + 1;
            fromHoriz = extentHoriz > 1 ? (h.getX() == mn.getX() ? Direction.EAST : Direction.WEST) : null;
        }
        // Returns null only when the selection is one block in both directions, which
        // finishCreation treats as an invalid hinge.
        if (fromY == null) {
            return fromHoriz;
        }
        if (fromHoriz == null) {
            return fromY;
        }
        // both extents span more than one block: body lays off the longer side
        return extentHoriz > extentY ? fromHoriz : fromY;
    }

    /**
     * Shared ending for every completed or one-shot session; unlike cancel it sends no message.
     */
    private void finishSession(ServerPlayer player) {
        sessions.remove(player.getUUID());
        removeTool(player);
        clearHighlight(player);
        sync(player, null);
    }

    /**
     * Needs both p1 and p2; min and max give the inclusive corners no matter which corner was
     * clicked first.
     */
    private static BlockPos min(Session s) {
        return new BlockPos(Math.min(s.p1.getX(), s.p2.getX()),
                Math.min(s.p1.getY(), s.p2.getY()),
                Math.min(s.p1.getZ(), s.p2.getZ()));
    }

    private static BlockPos max(Session s) {
        return new BlockPos(Math.max(s.p1.getX(), s.p2.getX()),
                Math.max(s.p1.getY(), s.p2.getY()),
                Math.max(s.p1.getZ(), s.p2.getZ()));
    }

    /**
     * Inclusive on every face, so points on the boundary count as inside.
     */
    private static boolean within(BlockPos mn, BlockPos mx, BlockPos p) {
        return p.getX() >= mn.getX() && p.getX() <= mx.getX()
                && p.getY() >= mn.getY() && p.getY() <= mx.getY()
                && p.getZ() >= mn.getZ() && p.getZ() <= mx.getZ();
    }

    // ── client highlight ─────────────────────────────────────────────────────

    private static Payloads.Box box(BlockPos a, BlockPos b, int rgb) {
        // A box from a point to itself marks one block.
        return new Payloads.Box(a.getX(), a.getY(), a.getZ(),
                b.getX(), b.getY(), b.getZ(), rgb);
    }

    private static void highlight(ServerPlayer player, List<Payloads.Box> boxes) {
        // Players whose client cannot receive the highlight payload get no glow, and sessions
        // still work through chat messages.
        if (ServerPlayNetworking.canSend(player, Payloads.Highlight.TYPE)) {
            ServerPlayNetworking.send(player, new Payloads.Highlight(boxes));
        }
    }

    private static void clearHighlight(ServerPlayer player) {
        // An empty box list removes the glow on the client.
        highlight(player, List.of());
    }
}
