/*
 * Holds the mod's global settings as public fields with built-in defaults and maps them to a
 * pretty-printed JSON file in the loader's config directory. load() reads that file through Gson
 * when it exists. It falls back to a fresh default instance when reading or parsing fails or
 * yields null. It then always calls save(), so the file on disk ends up holding every field.
 */
package me.talnomex.bigdoors.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.BigDoorsMod;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuración global de BigDoors. Se guarda en JSON en
 * {@code config/bigdoors/config.json}.
 */
public final class BigDoorsConfig {

    /**
     * One shared Gson instance serves both reading and writing, and pretty printing puts one field
     * per line so the file can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ---- General ----
    public String language = "en_US";
    public String powerBlockType = "minecraft:gold_block";
    public int maxDoorsPerPlayer = 20;
    public int maxDoorBlocks = 16_384;
    public double secondsDoor = 4.0;
    public double secondsDrawbridge = 4.0;
    public double secondsPortcullis = 3.0;
    public double secondsSlidingDoor = 3.0;
    public int maxVisibleEntities = 1500;
    public int piecesPerTick = 400;
    public int rotationSegments = 6;
    public boolean collisionEnabled = true;
    public boolean playSounds = true;
    public double soundVolume = 1.0;
    public int creationTimeoutSeconds = 120;
    /** Tope (s) del auto-cierre. */
    public int autoCloseMaxSeconds = 3600;
    /** Distancia máxima (bloques) entre puerta y power block. */
    public int powerBlockMaxDistance = 32;

    // ---- Feature toggles ----
    /** Permite abrir puertas por redstone. */
    public boolean redstoneEnabled = true;
    /** Si true, los comandos de usuario requieren ser op. */
    public boolean userCommandsRequireOp = false;
    /** Tipos de puerta deshabilitados. */
    public List<String> disabledTypes = new ArrayList<>();
    /** Bloques (ids de registro) que nunca se mueven, p.ej. bedrock. */
    public List<String> immovableBlocks = new ArrayList<>(List.of(
            "minecraft:bedrock", "minecraft:barrier", "minecraft:command_block",
            "minecraft:chain_command_block", "minecraft:repeating_command_block",
            "minecraft:structure_block", "minecraft:jigsaw", "minecraft:end_portal_frame"));

    private static Path path() {
        // Resolves to <config dir>/bigdoors/config.json, and both load() and save() call this, so
        // they always target the same file.
        return FabricLoader.getInstance().getConfigDir().resolve("bigdoors").resolve("config.json");
    }

    public static BigDoorsConfig load() {
        Path p = path();
        BigDoorsConfig cfg = null;
        try {
            if (Files.exists(p)) {
                // Gson builds the object through the no-arg constructor, so keys missing from the
                // file keep the initial values declared above.
                cfg = GSON.fromJson(Files.readString(p), BigDoorsConfig.class);
            }
        } catch (Exception e) {
            BigDoorsMod.LOGGER.error("No se pudo leer la configuracion, se usan valores por defecto", e);
        }
        if (cfg == null) {
            cfg = new BigDoorsConfig();
        }
        // Writing back right after reading creates the file on first start and adds keys absent
        // from an older file; after a read failure it replaces the file's content with the
        // defaults.
        cfg.save();
        return cfg;
    }

    public void save() {
        try {
            Path p = path();
            // The bigdoors subfolder may not exist yet, and createDirectories does nothing when it
            // already does.
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(this));
        } catch (IOException e) {
            BigDoorsMod.LOGGER.error("No se pudo guardar la configuracion", e);
        }
    }
}
