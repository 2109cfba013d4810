package net.minecraft;

/** Plain stand-in for the game's API (not the real game): the legacy text colours and formats with their codes. */
public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    /** True for the 16 colours. */
    public boolean isColor() { return ordinal() < 16; }

    /** The format with that code, in either case, or null. */
    public static ChatFormatting getByCode(char c) {
        char lower = Character.toLowerCase(c);
        for (ChatFormatting f : values()) {
            if (f.code == lower) {
                return f;
            }
        }
        return null;
    }
}
