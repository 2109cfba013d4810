/*
 * Registers the mod's Brigadier commands and runs them. Creation commands hand the player to the
 * tools session. Door commands resolve a "door" argument by id or by name, pass player and door to
 * DoorService, and echo the returned component to the source. Listing, info, menu and admin
 * handlers read the door manager and animation manager directly. Handlers call player(...) before
 * building replies, because it sets the Lang locale that later Lang.tr calls use. Results follow
 * Brigadier's convention: 0 on failure, and 1 or a count on success.
 */
package me.talnomex.bigdoors.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.door.Door;
import me.talnomex.bigdoors.door.DoorOwner;
import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.move.AnimationManager;
import me.talnomex.bigdoors.net.ServerNet;
import me.talnomex.bigdoors.perm.Perms;
import me.talnomex.bigdoors.util.Text;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Brigadier command tree: door management lives under {@code /bigdoors <sub>},
 * creation and utility commands are top-level.
 */
public final class BigDoorsCommands {
    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private BigDoorsCommands() {}

    /** Suggest door names into {@code door} arguments. */
    private static final SuggestionProvider<CommandSourceStack> DOORS = (ctx, builder) -> {
        // A console or command-block source yields a null UUID, which turns off the relation
        // filter below, so such sources get every door suggested.
        UUID uuid = (ctx.getSource().getEntity() instanceof ServerPlayer p) ? p.getUUID() : null;
        List<String> names = new ArrayList<>();
        for (Door d : BigDoorsMod.manager().all()) {
            // Only suggest doors the player can act on.
            if (uuid != null && d.permissionOf(uuid) < 0) continue;
            // Names containing spaces are wrapped in quotes so StringArgumentType.string() reads
            // the suggestion back as one token.
            names.add(d.getName().contains(" ") ? "\"" + d.getName() + "\"" : d.getName());
        }
        return SharedSuggestionProvider.suggest(names, builder);
    };

    /** Show a component to the command source (skipped if null). */
    private static void reply(CommandContext<CommandSourceStack> ctx, Component c) {
        // Passing false to sendSuccess keeps the reply to the source alone instead of also
        // broadcasting it to operators.
        if (c != null) ctx.getSource().sendSuccess(() -> c, false);
    }

    /**
     * Returns null for non-player sources. The locale is still set on every call, so call this
     * before any Lang.tr whose text should follow the user's language.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p =
            ctx.getSource().getEntity() instanceof ServerPlayer sp ? sp : null;
        // Localise replies to the command user.
        Lang.setLocale(p);
        // The returned player may be null; callers that need a player check for it themselves.
        return p;
    }

    /**
     * string() accepts either a bare word or a quoted string, which matches how DOORS quotes names
     * with spaces.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> doorArg() {
        return Commands.argument("door", StringArgumentType.string()).suggests(DOORS);
    }

    /** Resolve a door argument — by numeric id or name — and send the
     *  "more than 1 door found" notice when an ambiguous name matches several. */
    private static Door resolve(CommandContext<CommandSourceStack> ctx) {
        String ref = StringArgumentType.getString(ctx, "door");
        ServerPlayer p = player(ctx);
        Door found = null;
        // A numeric reference is tried as an id first. Text that is not a number throws
        // NumberFormatException and falls through to the name search, and an id that finds no door
        // also falls through. A match by id returns without the relation filter used for names.
        try { found = BigDoorsMod.manager().get(Long.parseLong(ref)); } catch (NumberFormatException ignored) {}
        if (found != null) return found;

        // By name, only doors the player has a relation to count.
        List<Door> matches = new ArrayList<>();
        // A negative permissionOf value means the player has no relation to the door. A null
        // player, such as the console, counts every name match.
        for (Door d : BigDoorsMod.manager().byName(ref)) {
            if (p != null && d.permissionOf(p.getUUID()) < 0) continue;
            matches.add(d);
        }
        // Example: two visible doors both named "gate" give two matches, so the ambiguity notice
        // is sent and null is returned. Exactly one match returns that door, and zero matches
        // sends the not-found notice.
        if (matches.isEmpty()) {
            reply(ctx, Lang.tr("GENERAL.NoDoorsFound"));
        } else if (matches.size() > 1) {
            reply(ctx, Lang.tr("GENERAL.MoreThan1DoorFound"));
        } else {
            return matches.get(0);
        }
        return null;
    }

    /**
     * Returns 0 when resolve fails; resolve has already sent the matching notice. The action may
     * return null, in which case reply sends nothing but the result is still 1.
     */
    private static int withDoor(CommandContext<CommandSourceStack> ctx,
            BiFunction<ServerPlayer, Door, Component> action) {
        Door d = resolve(ctx);
        if (d == null) return 0;
        reply(ctx, action.apply(player(ctx), d));
        return 1;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> lit(String name) { return Commands.literal(name); }

    /**
     * Builds the whole tree. Each sub-command sits under its own top-level literal except the
     * lock, unlock, owner, help, version and menu entries, which sit under "bigdoors".
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // --- creation ---
        for (Map.Entry<String, DoorType> entry : List.of(
                Map.entry("newdoor", DoorType.DOOR),
                Map.entry("newdrawbridge", DoorType.DRAWBRIDGE),
                Map.entry("newportcullis", DoorType.PORTCULLIS),
                Map.entry("newslidingdoor", DoorType.SLIDING_DOOR))) {
            // Key and value are copied into locals so each registered lambda captures its own
            // command name and type. Only "newdoor" enables the type-flag parsing in startCreate.
            String cmd = entry.getKey();
            DoorType fixed = entry.getValue();
            dispatcher.register(lit(cmd)
                .executes(ctx -> startCreate(ctx, fixed, null, cmd.equals("newdoor")))
                .then(Commands.argument("args", StringArgumentType.greedyString())
                    .executes(ctx -> startCreate(ctx, fixed, StringArgumentType.getString(ctx, "args"), cmd.equals("newdoor")))));
        }
        // The name is a greedy string, so spaces are kept. Non-player sources get 0 with no reply.
        dispatcher.register(lit("namedoor")
            .then(Commands.argument("name", StringArgumentType.greedyString())
                .executes(ctx -> {
                    ServerPlayer p = player(ctx);
                    if (p == null) return 0;
                    BigDoorsMod.tools().setName(p, StringArgumentType.getString(ctx, "name"));
                    return 1;
                })));
        dispatcher.register(lit("bdcancel")
            .executes(ctx -> {
                ServerPlayer p = player(ctx);
                if (p == null) return 0;
                // Without an active tools session there is nothing to cancel, so a notice is sent
                // and 0 is returned.
                if (!BigDoorsMod.tools().hasSession(p.getUUID())) {
                    reply(ctx, Lang.tr("GENERAL.NotBusy"));
                    return 0;
                }
                BigDoorsMod.tools().cancel(p, true);
                return 1;
            }));

        // --- animation ---
        registerToggle(dispatcher, "toggledoor", AnimationManager.Mode.TOGGLE);
        // All three commands share one builder and differ only in the AnimationManager mode handed
        // to DoorService.toggle.
        registerToggle(dispatcher, "opendoor", AnimationManager.Mode.OPEN);
        registerToggle(dispatcher, "closedoor", AnimationManager.Mode.CLOSE);

        // --- simple door actions ---
        dispatcher.register(lit("deldoor").then(doorArg().executes(ctx -> withDoor(ctx, DoorService::delete))));
        // Passes null, unlike the explicit true and false used by "/bigdoors lock" and "unlock";
        // DoorService decides what null means.
        dispatcher.register(lit("lockdoor").then(doorArg().executes(ctx -> withDoor(ctx, (p, d) -> DoorService.setLocked(p, d, null)))));
        dispatcher.register(lit("doorinfo").then(doorArg().executes(BigDoorsCommands::doorInfo)));
        // Brigadier rejects values below -1 before this handler runs, so -1 is the smallest value
        // DoorService.setAutoClose can receive.
        dispatcher.register(lit("setautoclosetime").then(doorArg().then(Commands.argument("seconds", IntegerArgumentType.integer(-1)).executes(ctx -> {
            int s = IntegerArgumentType.getInteger(ctx, "seconds");
            return withDoor(ctx, (p, d) -> DoorService.setAutoClose(p, d, s));
        }))));
        // Brigadier enforces a minimum of 0 here.
        dispatcher.register(lit("setblockstomove").then(doorArg().then(Commands.argument("blocks", IntegerArgumentType.integer(0)).executes(ctx -> {
            int n = IntegerArgumentType.getInteger(ctx, "blocks");
            return withDoor(ctx, (p, d) -> DoorService.setBlocksToMove(p, d, n));
        }))));
        dispatcher.register(lit("setdoorrotation").then(doorArg()
            .then(Commands.argument("direction", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                    List.of("north", "east", "south", "west", "up", "down", "clockwise", "counterclockwise", "any"), b))
                .executes(ctx -> {
                    // Localise the invalid-direction reply.
                    player(ctx);
                    // The direction is parsed before the door is resolved, so an invalid direction
                    // is rejected without any door-lookup messages.
                    RotateDirection dir = RotateDirection.parse(StringArgumentType.getString(ctx, "direction"));
                    if (dir == null) { reply(ctx, Lang.tr("COMMAND.SetRotation.Invalid")); return 0; }
                    return withDoor(ctx, (p, d) -> DoorService.setOpenDir(p, d, dir));
                }))));
        // The value is parsed by BoolArgumentType, so only true or false reach
        // DoorService.setNotify.
        dispatcher.register(lit("setnotification").then(doorArg().then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
            boolean v = BoolArgumentType.getBool(ctx, "value");
            return withDoor(ctx, (p, d) -> DoorService.setNotify(p, d, v));
        }))));

        // --- relocate power block (interactive progression) ---
        dispatcher.register(lit("changepowerblockloc").then(doorArg().executes(ctx -> {
            // A player is required because the relocation continues as an interactive tools
            // session.
            ServerPlayer p = player(ctx);
            if (p == null) return 0;
            // The door is resolved only after the player check, so the console gets no lookup
            // notices.
            Door d = resolve(ctx);
            if (d == null) return 0;
            // User perm plus owner-level access (0 or 1), unless bypassed.
            if (!Perms.user(p, "bigdoors.user.relocatepowerblock")
                    || ((d.permissionOf(p.getUUID()) < 0 || d.permissionOf(p.getUUID()) > DoorOwner.ADMIN)
                        && !Perms.bypass(p, "relocatepowerblock"))) {
                // Refused unless the player has the user permission and a relation level between 0
                // and DoorOwner.ADMIN inclusive. The bypass permission waives only the
                // relation-level part, not the user permission.
                reply(ctx, Lang.tr("GENERAL.NoPermissionForAction")); return 0;
            }
            BigDoorsMod.tools().startRelocate(p, d);
            return 1;
        })));
        // Needs no door argument; the inspection session is started for the player alone.
        dispatcher.register(lit("inspectpowerblockloc").executes(ctx -> {
            ServerPlayer p = player(ctx);
            if (p == null) return 0;
            if (!Perms.user(p, "bigdoors.user.inspectpowerblock")) {
                reply(ctx, Lang.tr("GENERAL.NoPermissionForAction")); return 0;
            }
            BigDoorsMod.tools().startInspect(p);
            return 1;
        }));

        // --- listing ---
        dispatcher.register(lit("listdoors")
            .executes(ctx -> listDoors(ctx, null))
            .then(Commands.argument("name", StringArgumentType.greedyString())
                .executes(ctx -> listDoors(ctx, StringArgumentType.getString(ctx, "name")))));
        // requires() hides the command from sources that fail the admin check, so they cannot see
        // it or run it.
        dispatcher.register(lit("listplayerdoors").requires(src -> Perms.admin(src, "bigdoors.admin.listplayerdoors"))
            .then(Commands.argument("player", StringArgumentType.word()).executes(BigDoorsCommands::listPlayerDoors)));

        // --- admin / server ---
        registerAdmin(dispatcher);

        // --- menu ---
        for (String name : List.of("bdm", "doors")) {
            // "bdm" and "doors" are plain aliases that open the same menu as "/bigdoors menu".
            dispatcher.register(lit(name).executes(BigDoorsCommands::openMenu));
        }

        // --- bigdoors root ---
        dispatcher.register(lit("bigdoors")
            .executes(ctx -> { player(ctx); reply(ctx, Lang.tr("COMMAND.Help")); return 1; })
            .then(lit("menu").executes(BigDoorsCommands::openMenu))
            .then(lit("help").executes(ctx -> { player(ctx); reply(ctx, Lang.tr("COMMAND.Help")); return 1; }))
            .then(lit("version").executes(ctx -> { player(ctx); reply(ctx, Lang.tr("COMMAND.Version", BigDoorsMod.VERSION)); return 1; }))
            .then(lit("lock").then(doorArg().executes(ctx -> withDoor(ctx, (p, d) -> DoorService.setLocked(p, d, true)))))
            .then(lit("unlock").then(doorArg().executes(ctx -> withDoor(ctx, (p, d) -> DoorService.setLocked(p, d, false)))))
            .then(lit("addowner").then(doorArg()
                // Default permission is 2; the explicit form accepts only 1 or 2.
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> addOwner(ctx, DoorOwner.USER))
                    .then(Commands.argument("permission", IntegerArgumentType.integer(DoorOwner.ADMIN, DoorOwner.USER))
                        .executes(ctx -> addOwner(ctx, IntegerArgumentType.getInteger(ctx, "permission")))))))
            .then(lit("removeowner").then(doorArg()
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        // If the player cannot be found, getPlayer throws a
                        // CommandSyntaxException. Here it reaches the dispatcher, unlike addOwner,
                        // which catches it.
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                        return withDoor(ctx, (p, d) -> DoorService.removeOwner(p, d, target.getUUID()));
                    })))));
    }

    /**
     * Example: "/newdoor -drawbridge Castle Gate" splits into "-drawbridge" and "Castle Gate". If
     * DoorType.parse recognises the flag, the type becomes that value and the name becomes "Castle
     * Gate". With the flag alone the name is null. An unrecognised flag leaves the whole text as
     * the name.
     */
    private static int startCreate(CommandContext<CommandSourceStack> ctx, DoorType fixed, String args, boolean allowFlag) {
        ServerPlayer p = player(ctx);
        if (p == null) { reply(ctx, Lang.tr("GENERAL.PlayersOnly")); return 0; }
        DoorType type = fixed;
        String name = args;
        if (allowFlag && args != null) {
            String[] parts = args.split("\\s+", 2);
            DoorType flag = parts[0].startsWith("-") ? DoorType.parse(parts[0]) : null;
            if (flag != null) { type = flag; name = parts.length > 1 ? parts[1] : null; }
        }
        BigDoorsMod.tools().startCreate(p, type, name);
        return 1;
    }

    /**
     * Without a seconds argument the duration passed is 0.0. An explicit duration is limited by
     * Brigadier to the range 0.5 to 60.
     */
    private static void registerToggle(CommandDispatcher<CommandSourceStack> dispatcher, String name, AnimationManager.Mode mode) {
        dispatcher.register(lit(name)
            .then(doorArg()
                .executes(ctx -> withDoor(ctx, (p, d) -> DoorService.toggle(p, d, mode, 0.0)))
                .then(Commands.argument("seconds", DoubleArgumentType.doubleArg(0.5, 60.0))
                    .executes(ctx -> {
                        double s = DoubleArgumentType.getDouble(ctx, "seconds");
                        return withDoor(ctx, (p, d) -> DoorService.toggle(p, d, mode, s));
                    }))));
    }

    /** Translated one-line list entry: id, name, type and open/closed status. */
    private static String describe(Door d) {
        // Returns raw legacy-formatted text rather than a Component; callers wrap it with
        // Text.legacy.
        return Lang.raw("COMMAND.List.Entry", d.getId(), d.getName(), Lang.raw(d.getType().langKey()),
            Lang.raw(d.isOpen() ? "GENERAL.Open" : "GENERAL.Closed"));
    }

    /**
     * The filter is a whole-name, case-insensitive match, not a substring search. Console sources
     * skip both the permission check and the relation filter, so they list every door. The result
     * is the number of doors listed.
     */
    private static int listDoors(CommandContext<CommandSourceStack> ctx, String filter) {
        ServerPlayer p = player(ctx);
        if (p != null && !Perms.user(p, "bigdoors.user.listdoors")) {
            reply(ctx, Lang.tr("GENERAL.NoPermissionForAction")); return 0;
        }
        List<Door> list = new ArrayList<>();
        for (Door d : BigDoorsMod.manager().all()) {
            if (p != null && d.permissionOf(p.getUUID()) < 0) continue;
            if (filter != null && !d.getName().equalsIgnoreCase(filter)) continue;
            list.add(d);
        }
        // An empty result sends the not-found notice and returns 0, even when a filter was given.
        if (list.isEmpty()) { reply(ctx, Lang.tr("GENERAL.NoDoorsFound")); return 0; }
        // Header with the count, then one indented translated line per door.
        reply(ctx, Lang.tr("COMMAND.List.Header", list.size()));
        // Each entry is prefixed with a literal space to indent it under the header.
        for (Door d : list) reply(ctx, Component.literal(" ").append(Text.legacy(describe(d))));
        return list.size();
    }

    /**
     * Looks up the player in this order: the name of an online player, then the argument read as a
     * UUID string, then owner names stored on the doors.
     */
    private static int listPlayerDoors(CommandContext<CommandSourceStack> ctx) {
        player(ctx); // localise the output to the command user
        String who = StringArgumentType.getString(ctx, "player");
        UUID uuid = null;
        ServerPlayer online = ctx.getSource().getServer()
            .getPlayerList().getPlayerByName(who);
        if (online != null) uuid = online.getUUID();
        else try { uuid = UUID.fromString(who); } catch (IllegalArgumentException ignored) {}
        if (uuid == null) {
            // Offline lookup over door ownership names.
            for (Door d : BigDoorsMod.manager().all()) {
                for (DoorOwner o : d.getOwners().values()) {
                    // The loop does not break, so when several owners share the name, the last one
                    // seen across all doors wins.
                    if (o.name() != null && o.name().equalsIgnoreCase(who)) { uuid = o.uuid(); }
                }
            }
        }
        if (uuid == null) { reply(ctx, Lang.tr("GENERAL.PlayerNotFound")); return 0; }
        // ownedBy lists doors by UUID, so an offline player found by stored name is listed the
        // same way as an online one.
        List<Door> list = BigDoorsMod.manager().ownedBy(uuid);
        reply(ctx, Lang.tr("COMMAND.List.Header", list.size()));
        for (Door d : list) reply(ctx, Component.literal(" ").append(Text.legacy(describe(d))));
        return list.size();
    }

    /**
     * The door is resolved before the permission check, so not-found and ambiguity notices reach
     * even users without doorinfo permission. Console sources skip the check entirely.
     */
    private static int doorInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = player(ctx);
        Door d = resolve(ctx);
        if (d == null) return 0;
        if (p != null && (!Perms.user(p, "bigdoors.user.doorinfo")
                || (d.permissionOf(p.getUUID()) < 0 && !Perms.bypass(p, "info")))) {
            reply(ctx, Lang.tr("GENERAL.NoPermissionForAction")); return 0;
        }
        StringBuilder owners = new StringBuilder();
        for (DoorOwner o : d.getOwners().values()) {
            if (owners.length() > 0) owners.append(", ");
            // Builds a comma-separated list of entries in the form "name (permission)"; the
            // separator is added only before the second and later entries.
            owners.append(o.name()).append(" (").append(o.permission()).append(")");
        }
        // The argument order must match the placeholders of the COMMAND.Info translation;
        // reordering these arguments misplaces every field after the change.
        reply(ctx, Lang.tr("COMMAND.Info", d.getId(), d.getName(), Lang.raw(d.getType().langKey()),
            Lang.raw(d.isOpen() ? "GENERAL.Open" : "GENERAL.Closed"), d.isLocked() ? "yes" : "no",
            d.sizeX() + "x" + d.sizeY() + "x" + d.sizeZ(), fmt(d.getEngine()), fmt(d.getPowerBlock()),
            d.getDimension(), d.getOpenDir().name(), d.getAutoClose(), d.getBlocksToMove(), owners));
        return 1;
    }

    /**
     * Formats a position as "x y z" separated by single spaces.
     */
    private static String fmt(BlockPos p) { return p.getX() + " " + p.getY() + " " + p.getZ(); }

    /**
     * Any running animation of the door is finished first, so the volume holds its settled blocks
     * before it is scanned. An unknown level returns 0 without a reply.
     */
    private static int fillDoor(CommandContext<CommandSourceStack> ctx) {
        Door d = resolve(ctx);
        if (d == null) return 0;
        ServerLevel level = BigDoorsMod.animations().levelOf(d);
        if (level == null) return 0;
        BigDoorsMod.animations().finishNow(d);
        BlockState stone = Blocks.STONE.defaultBlockState();
        int n = 0;
        for (int x = d.getMin().getX(); x <= d.getMax().getX(); x++)
            for (int y = d.getMin().getY(); y <= d.getMax().getY(); y++)
                for (int z = d.getMin().getZ(); z <= d.getMax().getZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Only loaded chunks are touched and only air cells are replaced. Example: a
                    // 3x4x1 door with two air cells places two stone blocks and returns 2.
                    if (level.hasChunkAt(pos) && level.getBlockState(pos).isAir()) {
                        // Flag 3 combines neighbour updates (1) with sending the change to clients
                        // (2).
                        level.setBlock(pos, stone, 3); n++;
                    }
                }
        reply(ctx, Lang.tr("COMMAND.FillDoor", n));
        return n;
    }

    /**
     * A player is required because the menu is sent over the network to that player's client.
     */
    private static int openMenu(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = player(ctx);
        if (p == null) { reply(ctx, Lang.tr("GENERAL.PlayersOnly")); return 0; }
        if (!Perms.user(p, "bigdoors.user.gui")) {
            reply(ctx, Lang.tr("GENERAL.NoPermissionForAction")); return 0;
        }
        // The menu needs the client mod; without it, list the doors as text instead.
        if (!ServerNet.sendList(p, true)) {
            reply(ctx, Lang.tr("COMMAND.NoClientMod"));
            return listDoors(ctx, null);
        }
        return 1;
    }

    private static int addOwner(CommandContext<CommandSourceStack> ctx, int permission) {
        // The locale is set before the try block so the PlayerNotFound reply in the catch is also
        // localised.
        player(ctx); // the not-found reply below is localised too
        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
            return withDoor(ctx, (p, d) -> DoorService.addOwner(p, d, target, permission));
        } catch (Exception e) {
            reply(ctx, Lang.tr("GENERAL.PlayerNotFound"));
            return 0;
        }
    }

    /** Admin commands: pause/stop/kill/filldoor. */
    private static void registerAdmin(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each run flips the paused state. "now" holds the new state, and the Disabled message is
        // sent when pausing.
        dispatcher.register(lit("pausedoors").requires(src -> Perms.admin(src, "bigdoors.admin.pausedoors"))
            .executes(ctx -> { player(ctx); boolean now = !BigDoorsMod.animations().isPaused();
                BigDoorsMod.animations().setPaused(now);
                reply(ctx, Lang.tr(now ? "COMMAND.ToggleDisabled" : "COMMAND.ToggleEnabled")); return 1; }));
        // Finishes every running animation at once instead of letting them play out.
        dispatcher.register(lit("stopdoors").requires(src -> Perms.admin(src, "bigdoors.admin.stopdoors"))
            .executes(ctx -> { player(ctx); BigDoorsMod.animations().finishAll(); reply(ctx, Lang.tr("COMMAND.StopDoors")); return 1; }));
        // The reply reports how many leftover entities killLeftoverEntities removed, while the
        // result is always 1.
        dispatcher.register(lit("killbigdoorsentities").requires(src -> Perms.admin(src, "bigdoors.admin.killbigdoorsentities"))
            .executes(ctx -> { player(ctx); int n = BigDoorsMod.animations().killLeftoverEntities();
                reply(ctx, Lang.tr("COMMAND.KillEntities", n)); return 1; }));
        // Fills the empty (air) cells of the door volume with stone.
        dispatcher.register(lit("filldoor").requires(src -> Perms.admin(src, "bigdoors.admin.filldoor"))
            .then(doorArg().executes(BigDoorsCommands::fillDoor)));
    }
}
