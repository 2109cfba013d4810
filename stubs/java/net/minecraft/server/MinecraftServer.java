package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Plain stand-in for the game's API (not the real game): a server the host steps by hand. Its world
 * folder is {@code gameDir/world}; the levels of a world folder (blocks and entities) are kept in
 * this process across servers, as a saved world would be, so a later server on it finds them.
 */
public class MinecraftServer {
    private static final Map<Path, Map<ResourceKey<Level>, ServerLevel>> WORLDS = new HashMap<>();
    private static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    private static final ResourceKey<Level> NETHER = dimension("the_nether");

    private final Path worldPath;
    private final PlayerList playerList = new PlayerList();
    private Map<ResourceKey<Level>, ServerLevel> levels;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.worldPath = gameDir.resolve("world").toAbsolutePath().normalize();
    }

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
    }

    /** Loads the overworld and the nether, registers the commands, then fires SERVER_STARTED. */
    public void start() {
        levels = WORLDS.computeIfAbsent(worldPath, p -> {
            Map<ResourceKey<Level>, ServerLevel> m = new LinkedHashMap<>();
            m.put(OVERWORLD, new ServerLevel(OVERWORLD));
            m.put(NETHER, new ServerLevel(NETHER));
            return m;
        });
        commands = new Commands();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), registryAccess(), Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Disconnects every player, then fires SERVER_STOPPING; the levels stay for the next server. */
    public void stop() {
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) disconnect(p);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /** Drops the server with no event at all; players vanish, the levels stay. */
    public void crash() {
        for (ServerPlayer p : playerList.getPlayers()) p.discard();
        playerList.getPlayers().clear();
    }

    /** One tick: count, hand the players' packets to their receivers, then END_SERVER_TICK. */
    public void tickServer() {
        tickCount++;
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) {
            PayloadTypeRegistry.Raw raw;
            while ((raw = p.connection.toServer.poll()) != null) ServerPlayNetworking.receive(p, raw);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** A player joins, standing at 0.5 64 0.5 in the overworld. */
    public ServerPlayer join(String name, boolean op, boolean modded, String language) {
        ServerPlayer p = new ServerPlayer(this, overworld(), name, op, modded, language);
        p.setPos(0.5, 64, 0.5);
        overworld().addFreshEntity(p);
        playerList.getPlayers().add(p);
        return p;
    }

    /** Fires DISCONNECT, then removes the player. */
    public void disconnect(ServerPlayer p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, this);
        playerList.getPlayers().remove(p);
        p.discard();
    }

    public int runCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
        return commands.getDispatcher().execute(command, source);
    }

    public List<String> completeCommand(CommandSourceStack source, String partial) {
        return commands.getDispatcher().complete(partial, source);
    }

    /** A right click on the block: UseBlockCallback for the main hand, then the off hand. */
    public InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult r = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    }

    /** A left click on the top face of the block. */
    public InteractionResult attackBlock(ServerPlayer player, BlockPos pos) {
        return AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    public ServerLevel overworld() {
        return levels.get(OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.path()).normalize();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }
}
