/*
 * Reads only the fabric.mod.json files on the classpath, while Fabric also loads mod jars from the
 * mods folder; getInstance gives null until init runs.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Plain stand-in for the Fabric loader/API (not the real Fabric): reads every fabric.mod.json on
 * the classpath for ids, versions and entrypoints. The host calls {@link #init(Path)} first.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    /** Mod id to version. */
    private final Map<String, String> versions = new HashMap<>();
    /** Entrypoint key to class names, in classpath order. */
    private final Map<String, List<String>> entrypoints = new HashMap<>();

    private FabricLoader(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            JsonObject json;
            try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(r).getAsJsonObject();
            }
            versions.put(json.get("id").getAsString(), json.get("version").getAsString());
            if (!json.has("entrypoints")) continue;
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                // Each entry must be a plain class name; Fabric also accepts objects that name an
                // adapter.
                for (JsonElement name : e.getValue().getAsJsonArray()) {
                    entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(name.getAsString());
                }
            }
        }
        // A LuckPerms permissions file under config makes luckperms count as loaded, which Fabric
        // does only for the mod itself.
        Path lp = getConfigDir().resolve("luckperms").resolve("permissions.properties");
        if (Files.exists(lp)) {
            versions.put("luckperms", "stand-in");
            stubs.luckperms.LuckPermsStandIn.install(lp);
        }
    }

    /** Host-side: (re)creates the loader for a run folder. */
    public static void init(Path gameDir) throws Exception {
        instance = new FabricLoader(gameDir);
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return versions.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        String version = versions.get(id);
        if (version == null) return Optional.empty();
        Version v = () -> version;
        return Optional.of(() -> () -> v);
    }

    /** Instantiates, with the no-arg constructor, every class listed under the key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return out;
    }
}
