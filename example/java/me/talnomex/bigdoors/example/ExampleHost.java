/*
 * Runs a game server and client from text lines. main clears the world folder, builds one host and
 * passes each line from standard input to exec. exec acts on the first word and returns any reply
 * or error, followed by the chat messages and sounds the action produced. The host keeps every
 * joined player, with how they joined, so start can rejoin them on a new server after a restart or
 * crash. It also keeps a current player that most actions use. The client is bound to the first
 * modded player who joins while no client player is set.
 */
package me.talnomex.bigdoors.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The example host: plays the game's part on the stand-in in stubs/ (not the real game). It loads
 * the mod through the loader stand-in, starts a server on a world under the run folder and reads
 * one action a line (see README), printing what each line caused.
 */
public final class ExampleHost {

    /**
     * How a player joined: operator, whether they have the mod, and language code. It is kept so
     * that a restarted server rejoins them the same way.
     */
    private record Joined(boolean op, boolean modded, String language) {}

    /** The game loads its mods once per process; servers come and go. */
    private static boolean loaded;

    private final Path runDir;
    /**
     * Joined players by name, in join order. start replays them and leave removes one. Because the
     * order is kept, the first modded player rejoins first and gets the client back.
     */
    private final Map<String, Joined> joined = new LinkedHashMap<>();
    private MinecraftServer server;
    /**
     * The player that set, fill, show, world, tab, use, hit and commands act on. It is null after
     * leave, and start looks it up again by name after a restart.
     */
    private ServerPlayer current;

    /**
     * Loads the mod's entrypoints from fabric.mod.json (first host of the process only, with its
     * config folder) and starts a server on the world under runDir.
     */
    public ExampleHost(Path runDir) throws Exception {
        this.runDir = runDir;
        // The flag is static, so a later host in the same process skips loader setup and
        // entrypoints and only starts its own server. Every main entrypoint runs before any client
        // one.
        if (!loaded) {
            loaded = true;
            FabricLoader.init(runDir);
            for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                m.onInitialize();
            }
            for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                m.onInitializeClient();
            }
        }
        start();
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the run folder; it defaults to "run", relative to the working
        // directory.
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        // A fresh world each run; the config folder stays.
        Path world = run.resolve("world");
        if (Files.exists(world)) {
            try (var walk = Files.walk(world)) {
                // Reverse order lists children before their parent, so each directory is already
                // empty when it is deleted.
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        ExampleHost host = new ExampleHost(run);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Blank lines and lines starting with '#' are skipped without being echoed.
            if (line.isBlank() || line.startsWith("#")) continue;
            // The input is echoed first, so the output shows each line before what it caused.
            System.out.println("> " + line);
            // Only leading blanks go: a trailing space is part of what `tab` and `type` take.
            String out = host.exec(line.stripLeading());
            // print rather than println, because every line exec adds already ends in a newline.
            if (!out.isEmpty()) System.out.print(out);
        }
        host.close();
    }

    /** Stops the server (the stop event) and lets the client go. */
    public void close() {
        // The client is released before the server goes, in the same order as in restart and
        // crash.
        Minecraft.getInstance().unbind();
        server.stop();
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return current;
    }

    private void start() {
        // Each start makes a new server on the same run folder. Players from the last server are
        // gone and must join again.
        server = new MinecraftServer(runDir);
        server.start();
        // join writes into joined, so the loop runs over a copy. Clearing first lets join rebuild
        // the map in the old order.
        Map<String, Joined> again = new LinkedHashMap<>(joined);
        joined.clear();
        // The old ServerPlayer belongs to the stopped server, so only its name is kept for the
        // lookup below.
        String was = current == null ? null : current.getName().getString();
        for (Map.Entry<String, Joined> e : again.entrySet()) {
            join(e.getKey(), e.getValue());
        }
        // If there was no current player, current stays as the last player rejoined, since each
        // join sets it.
        if (was != null) current = server.getPlayerList().getPlayerByName(was);
    }

    private void join(String name, Joined how) {
        // Joining makes the new player the current one.
        current = server.join(name, how.op(), how.modded(), how.language());
        // Putting a name again overwrites its entry but keeps its original place in the order.
        joined.put(name, how);
        // The first player with the mod is the one the client belongs to.
        if (how.modded() && Minecraft.getInstance().player == null) Minecraft.getInstance().bind(current);
    }

    /** Runs one line and returns what it caused. */
    public String exec(String line) {
        StringBuilder out = new StringBuilder();
        // Leading blanks are already stripped, so a[0] is the action word. Trailing empty pieces
        // are dropped by split.
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "join" -> {
                    // Flags after the name. For example, "join Bob nomod es" gives op false,
                    // modded false and language es_es. With no flags the player is a modded, en_us
                    // non-operator.
                    List<String> f = List.of(a).subList(2, a.length);
                    join(a[1], new Joined(f.contains("op"), !f.contains("nomod"), f.contains("es") ? "es_es" : "en_us"));
                }
                case "as" -> current = server.getPlayerList().getPlayerByName(a[1]);
                case "leave" -> {
                    // If the leaving player holds the client, the client is released so that a
                    // later modded join can bind it.
                    if (current == Minecraft.getInstance().player) Minecraft.getInstance().unbind();
                    server.disconnect(current);
                    // Removed from joined so that a restart does not bring the player back.
                    joined.remove(current.getName().getString());
                    current = null;
                }
                case "world" -> {
                    // The argument is a dimension id. A level the server does not have is reported
                    // as an error.
                    ServerLevel to = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(a[1])));
                    if (to == null) throw new IllegalArgumentException("no such world: " + a[1]);
                    current.setServerLevel(to);
                }
                // Everything after "tab " is passed on, trailing space included. "tab /bigdoors "
                // completes the next argument, and the results are printed on one line separated
                // by spaces.
                case "tab" -> out.append(String.join(" ",
                        server.completeCommand(current.createCommandSourceStack(), line.substring(5)))).append('\n');
                case "use", "hit" -> {
                    BlockPos pos = pos(a, 1);
                    // The client's aim is set only when the acting player is the client's, so
                    // client-side code sees the same block the server acts on.
                    if (current == Minecraft.getInstance().player) {
                        Minecraft.getInstance().hitResult = new BlockHitResult(pos);
                    }
                    if (a[0].equals("use")) server.useBlock(current, pos);
                    else server.attackBlock(current, pos);
                }
                case "set" -> level().setBlock(pos(a, 1), block(a[4]), 3);
                case "fill" -> {
                    BlockPos p = pos(a, 1), q = pos(a, 4);
                    // Corners may be given in any order. "fill 10 64 0 10 66 2
                    // minecraft:oak_planks" sets 1×3×3 = 9 blocks.
                    for (BlockPos b : box(p, q)) level().setBlock(b, block(a[7]), 3);
                }
                case "show" -> show(pos(a, 1), pos(a, 4), out);
                case "tick" -> tick(Integer.parseInt(a[1]));
                // Key names get the mod's prefix; "key menu" presses key.bigdoors.menu.
                case "key" -> Minecraft.getInstance().pressKey("key.bigdoors." + a[1]);
                case "screen" -> out.append(Minecraft.getInstance().renderFrame()).append('\n');
                case "press" -> {
                    // Everything after "press " is the label, spaces included, as in "press New
                    // door".
                    if (!Minecraft.getInstance().press(line.substring(6))) out.append("no such button\n");
                }
                // Everything after "type " is typed as is. "type   " types two spaces, and "\b"
                // characters in the line reach the client unchanged.
                case "type" -> Minecraft.getInstance().type(line.substring(5));
                case "restart", "crash" -> {
                    // Both paths release the client, end the server and start a new one with the
                    // same players. They differ only in stop versus crash.
                    Minecraft.getInstance().unbind();
                    if (a[0].equals("restart")) server.stop();
                    else server.crash();
                    start();
                }
                default -> {
                    // Any other line must be a command; it runs without its slash, as the current
                    // player.
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                    server.runCommand(current.createCommandSourceStack(), line.substring(1));
                }
            }
        } catch (CommandSyntaxException e) {
            // A syntax error shows only its message. Any other runtime failure shows its class and
            // message, and the host keeps reading lines.
            out.append("error: ").append(e.getMessage()).append('\n');
        } catch (RuntimeException e) {
            out.append("error: ").append(e).append('\n');
        }
        // Collected even after an error, so messages and sounds from a half-done action still
        // appear.
        collect(out);
        return out.toString();
    }

    /** Server ticks, each followed by the client's. */
    public void tick(int n) {
        // One server tick is followed by one client tick. A client request therefore reaches the
        // server on the next tick, and its reply reaches the client on the one after.
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    private void collect(StringBuilder out) {
        // Each player's messages are printed with the player's name, then cleared so that each one
        // is printed only once.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            for (Component c : p.messages) {
                out.append('[').append(p.getName().getString()).append("] ").append(c.getString()).append('\n');
            }
            p.messages.clear();
        }
        for (ServerLevel level : server.getAllLevels()) {
            // Sounds are reported per level and cleared for the same reason.
            for (String s : level.sounds) out.append("sound ").append(s).append('\n');
            level.sounds.clear();
        }
    }

    private void show(BlockPos p, BlockPos q, StringBuilder out) {
        for (BlockPos b : box(p, q)) {
            BlockState s = level().getBlockState(b);
            // Air is skipped, so only placed blocks are listed, each with its position and state.
            if (!s.isAir()) out.append(b.getX()).append(' ').append(b.getY()).append(' ').append(b.getZ())
                    .append(' ').append(s).append('\n');
        }
        // Displays have no size and stand on their block's low corner: the box starts just below its low faces.
        double below = 1.0E-6;
        // For p (10,64,0) and q (10,66,2) the box runs from 9.999999 to 11 on x, 63.999999 to 67
        // on y and -0.000001 to 3 on z.
        AABB area = new AABB(Math.min(p.getX(), q.getX()) - below, Math.min(p.getY(), q.getY()) - below, Math.min(p.getZ(), q.getZ()) - below,
                Math.max(p.getX(), q.getX()) + 1, Math.max(p.getY(), q.getY()) + 1, Math.max(p.getZ(), q.getZ()) + 1);
        // Only block displays are listed, with their block, position and translation.
        for (Entity e : level().getEntities(null, area, e -> e instanceof Display.BlockDisplay)) {
            Display.BlockDisplay d = (Display.BlockDisplay) e;
            out.append("display ").append(d.getBlockState()).append(" at ").append(e.getX()).append(' ')
                    .append(e.getY()).append(' ').append(e.getZ()).append(" moved by ").append(d.getTranslation()).append('\n');
        }
    }

    private ServerLevel level() {
        // Needs a current player; set, fill and show all go through here.
        return current.level();
    }

    private static BlockPos pos(String[] a, int i) {
        // Reads three integers from index i onward. In fill, pos(a, 4) reads the second corner.
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** The block with that id; the registry reads an unknown id as air, so that is refused here. */
    private static BlockState block(String id) {
        Identifier key = Identifier.tryParse(id);
        Block b = BuiltInRegistries.BLOCK.getValue(key);
        // The id must map back to itself. An unknown id comes back as air, whose key differs, so
        // it is refused.
        if (!BuiltInRegistries.BLOCK.getKey(b).equals(key)) throw new IllegalArgumentException("no such block: " + id);
        return b.defaultBlockState();
    }

    private static List<BlockPos> box(BlockPos p, BlockPos q) {
        List<BlockPos> out = new ArrayList<>();
        // Every position in the box, corners included and in any order, with x outermost and z
        // innermost. Corners (0,0,0) and (1,0,1) give 4 positions.
        for (int x = Math.min(p.getX(), q.getX()); x <= Math.max(p.getX(), q.getX()); x++)
            for (int y = Math.min(p.getY(), q.getY()); y <= Math.max(p.getY(), q.getY()); y++)
                for (int z = Math.min(p.getZ(), q.getZ()); z <= Math.max(p.getZ(), q.getZ()); z++)
                    out.add(new BlockPos(x, y, z));
        return out;
    }
}
