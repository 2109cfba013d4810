package me.talnomex.bigdoors.lang;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.talnomex.bigdoors.BigDoorsMod;
import me.talnomex.bigdoors.util.Text;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Idioma del servidor + resolución de mensajes.
 *
 * <p>Idiomas integrados: {@value #EN} y {@value #ES}.
 *
 * <p>El idioma por defecto sale de {@code language} en el config; {@link #setLocale} lo fija
 * por jugador según el idioma de su cliente.
 */
public final class Lang {

    public static final String EN = "en_US";
    public static final String ES = "es_ES";

    /**
     * Filled only by load(); read() never returns null, so both languages are always present,
     * possibly empty.
     */
    private static final Map<String, Map<String, String>> BUNDLES = new HashMap<>();
    /** Idioma por defecto del servidor (de config). */
    private static String defaultCode = EN;
    /**
     * Idioma del contexto actual. Sin fijar (null) vale el del servidor; {@link #setLocale} lo fija
     * por jugador.
     */
    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

    private Lang() {}

    public static void load(String configured) {
        BUNDLES.clear();
        BUNDLES.put(EN, read(EN));
        BUNDLES.put(ES, read(ES));
        // Only the prefix counts: "es_MX" → es_ES, "en_GB" → en_US, anything else → en_US.
        defaultCode = fromMinecraftLocale(configured, EN);
    }

    /** Mapea un locale de Minecraft a nuestro bundle; cae al fallback si no soporta ese idioma. */
    public static String fromMinecraftLocale(final String locale, final String fallback) {
        if (locale == null) return fallback;
        final String l = locale.toLowerCase(Locale.ROOT);
        if (l.startsWith("es")) return ES;
        if (l.startsWith("en")) return EN;
        return fallback;
    }

    /**
     * Fija el idioma de las respuestas para {@code p} (su {@code clientInformation().language()}).
     * null → idioma del servidor.
     */
    public static void setLocale(ServerPlayer p) {
        String code = defaultCode;
        if (p != null) {
            // Si falla, se usa el idioma por defecto.
            try { code = fromMinecraftLocale(p.clientInformation().language(), defaultCode); }
            catch (Throwable ignored) { }
        }
        CURRENT.set(code);
    }

    private static Map<String, String> read(String lang) {
        Map<String, String> into = new HashMap<>();
        String path = "/assets/bigdoors/lang/" + lang + ".txt";
        try (InputStream in = Lang.class.getResourceAsStream(path)) {
            if (in == null) {
                BigDoorsMod.LOGGER.warn("Idioma no encontrado: {}", lang);
                return into;
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.strip();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    int eq = line.indexOf('=');
                    // Skips lines without '=' and lines starting with '=' (empty key).
                    if (eq <= 0) {
                        continue;
                    }
                    // Only the first '=' splits, so values may contain '='. A literal backslash-n
                    // becomes a newline. A repeated key keeps the last value.
                    into.put(line.substring(0, eq).strip(), line.substring(eq + 1).replace("\\n", "\n"));
                }
            }
        } catch (Exception e) {
            BigDoorsMod.LOGGER.error("Error leyendo idioma {}", lang, e);
        }
        return into;
    }

    /** Texto traducido en crudo con {0},{1}... interpolados. */
    public static String raw(String key, Object... args) {
        // Lookup order: current language, then English, then the key itself.
        String code = CURRENT.get();
        String s = BUNDLES.getOrDefault(code != null ? code : defaultCode, Map.of()).get(key);
        if (s == null) {
            s = BUNDLES.getOrDefault(EN, Map.of()).get(key);
        }
        if (s == null) {
            return key; // si falta, al menos se ve la clave
        }
        // Placeholders are replaced in index order, so an arg 0 value containing "{1}" is itself
        // replaced by arg 1. Placeholders without an argument stay as written.
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    /** Mensaje traducido convertido a componente. */
    public static Component tr(String key, Object... args) {
        return Text.legacy(raw(key, args));
    }
}
