/*
 * A chat component holding either literal text or a translation key with arguments, plus a style
 * and sibling components that getString appends after its own text.
 */
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/** Plain stand-in for the game's API (not the real game): a component that can be styled and appended to. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    /** Either literal {@code text}, or a translation {@code key} with {@code args}. */
    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            style = style.applyFormat(f);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    /** The key's text with its {@code %s} (or {@code %1$s}) filled in; an unknown key shows as itself. */
    private String translate() {
        String pattern = English.TEXTS.get(key);
        if (pattern == null) {
            return key;
        }
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(Locale.ROOT, pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    /** The en_us texts of the minecraft namespace and of every mod with a fabric.mod.json on the classpath, loaded once. */
    private static final class English {
        /**
         * Unlike the real game, which translates with the language chosen in its options and
         * resource packs, this stub always uses the en_us texts found on the classpath, read once
         * on first use.
         */
        static final Map<String, String> TEXTS = load();

        private static Map<String, String> load() {
            Map<String, String> texts = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
                for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                    namespaces.add(json(url).getAsJsonObject().get("id").getAsString());
                }
                for (String ns : namespaces) {
                    for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                        json(url).getAsJsonObject().entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return texts;
        }

        private static JsonElement json(URL url) throws IOException {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r);
            }
        }
    }
}
