package me.talnomex.bigdoors.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Conversión de textos con códigos de formato heredados ({@code §a}, {@code §l}…) a componentes. */
public final class Text {
    private Text() {}

    /**
     * Each run of text after a code becomes a sibling styled with every code seen since the last
     * colour or reset; a colour code clears earlier formats. Unknown codes are kept as text.
     */
    public static MutableComponent legacy(String s) {
        if (s.indexOf('§') < 0) return Component.literal(s);
        MutableComponent out = Component.empty();
        List<ChatFormatting> formats = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            ChatFormatting f = c == '§' && i + 1 < s.length() ? ChatFormatting.getByCode(s.charAt(i + 1)) : null;
            if (f == null) {
                run.append(c);
                continue;
            }
            flush(out, run, formats);
            if (f.isColor() || f == ChatFormatting.RESET) formats.clear();
            if (f != ChatFormatting.RESET) formats.add(f);
            i++;
        }
        flush(out, run, formats);
        return out;
    }

    private static void flush(MutableComponent out, StringBuilder run, List<ChatFormatting> formats) {
        if (run.length() == 0) return;
        out.append(Component.literal(run.toString()).withStyle(formats.toArray(new ChatFormatting[0])));
        run.setLength(0);
    }
}
