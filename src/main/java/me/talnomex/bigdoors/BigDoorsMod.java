/*
 * Wires the mod into the server. onInitialize loads config and language, then registers payloads,
 * commands, lifecycle, tick, disconnect and block-click hooks, and the static accessors hand the
 * shared state to the rest of the mod. The server, door manager and animation engine are created
 * in onStarted and set back to null in onStopping. Config and tool sessions last for the whole
 * process. The tick hook only acts once onStarted has built the animation engine, and the click
 * hooks only act when the tool is held.
 */
package me.talnomex.bigdoors;

import me.talnomex.bigdoors.command.BigDoorsCommands;
import me.talnomex.bigdoors.config.BigDoorsConfig;
import me.talnomex.bigdoors.door.DoorManager;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.move.AnimationManager;
import me.talnomex.bigdoors.net.Payloads;
import me.talnomex.bigdoors.net.ServerNet;
import me.talnomex.bigdoors.storage.DoorDatabase;
import me.talnomex.bigdoors.tool.ToolSessions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BigDoorsMod implements ModInitializer {

    public static final String MOD_ID = "bigdoors";
    public static final Logger LOGGER = LoggerFactory.getLogger("BigDoors");

    /** Versión del mod, leída de los metadatos del mod cargado. */
    public static final String VERSION = FabricLoader.getInstance().getModContainer(MOD_ID)
            .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");

    private static BigDoorsConfig config;
    private static MinecraftServer server;
    private static DoorManager manager;
    private static AnimationManager animations;
    /**
     * Created at class load and never replaced, unlike the per-world fields above; entries are
     * cleaned up per player on disconnect.
     */
    private static final ToolSessions TOOLS = new ToolSessions();

    /** Configuración ya cargada. Disponible durante todo el ciclo de vida del proceso. */
    public static BigDoorsConfig config() {
        return config;
    }

    /** Servidor en ejecución, o {@code null} si no hay un mundo cargado. */
    public static MinecraftServer server() {
        return server;
    }

    /** Registro de puertas, o {@code null} fuera de un mundo cargado. */
    public static DoorManager manager() {
        return manager;
    }

    /** Motor de animaciones, o {@code null} fuera de un mundo cargado. */
    public static AnimationManager animations() {
        return animations;
    }

    public static ToolSessions tools() {
        return TOOLS;
    }

    @Override
    public void onInitialize() {
        // Must come first: the language choice below and the AnimationManager built in onStarted
        // both read this config.
        config = BigDoorsConfig.load();
        Lang.load(config.language);

        Payloads.register();
        ServerNet.register();

        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> BigDoorsCommands.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(this::onStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onStopping);

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // animations stays null until onStarted succeeds, so a world whose database failed to
            // open skips both animation and tool-session ticking.
            if (animations == null) return;
            animations.tick();
            TOOLS.tick();
        });

        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> TOOLS.onDisconnect(handler.getPlayer()));

        // La vara intercepta el clic en el servidor antes de que se aplique, para no romper bloques a mano.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (!ToolSessions.isTool(player.getItemInHand(hand))) return InteractionResult.PASS;
            if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                TOOLS.onClick(sp, pos);
                // FAIL stops the vanilla attack on the server so the clicked block is not damaged;
                // the client side returns PASS below.
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!ToolSessions.isTool(player.getItemInHand(hand))) return InteractionResult.PASS;
            if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                // Only the main hand counts a click; a tool held in the off hand still blocks the
                // use but never registers a point.
                if (hand == InteractionHand.MAIN_HAND) {
                    TOOLS.onClick(sp, hit.getBlockPos());
                }
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        LOGGER.info("BigDoors Mod {} cargado", VERSION);
    }

    private void onStarted(MinecraftServer minecraftServer) {
        // Set before the database is opened, so server() is non-null even when the mod ends up
        // disabled for this world.
        server = minecraftServer;
        try {
            // Each world gets its own store, e.g. <world folder>/bigdoors/doors.db.
            DoorDatabase db = new DoorDatabase(minecraftServer
                    .getWorldPath(LevelResource.ROOT)
                    .resolve("bigdoors")
                    .resolve("doors.db"));
            manager = new DoorManager(db);
        } catch (Exception e) {
            // Sin base de datos el mod queda apagado y se avisa en el registro.
            LOGGER.error("No se pudo abrir la base de datos de BigDoors; el mod queda desactivado", e);
            // Returning here leaves manager and animations null, which the tick hook and the
            // accessors' callers see as the mod being off.
            return;
        }
        // Built after the manager because the engine takes it in its constructor; recover runs
        // before killLeftoverEntities.
        animations = new AnimationManager(minecraftServer, manager, config);
        animations.recover();
        animations.killLeftoverEntities();
    }

    private void onStopping(MinecraftServer minecraftServer) {
        // The engine is shut down before the manager it was built with is closed; the null checks
        // cover a world whose database never opened.
        if (animations != null) animations.shutdown();
        if (manager != null) manager.close();
        // Clearing the fields keeps the tick hook idle until the next server start, e.g. between
        // two single-player worlds.
        animations = null;
        manager = null;
        server = null;
    }
}
