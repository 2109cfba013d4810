package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * Plain stand-in for the game's client API (not the real game): a one-line text box, printed as
 * {@code {label: value|hint}}, with {@code (focused)} when typing goes to it.
 */
public class EditBox extends AbstractWidget {
    private int maxLength = 32;
    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Cut to the maximum length; the responder is not called. */
    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Host-side: typed text; '\b' deletes the last character, characters past the maximum length are dropped. */
    public void insertText(String text) {
        String old = value;
        for (char c : text.toCharArray()) {
            if (c == '\b') {
                if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            } else if (value.length() < maxLength) {
                value += c;
            }
        }
        if (!value.equals(old)) responder.accept(value);
    }

    /** Pressed by its message, since what it shows changes as it is typed in. */
    @Override
    public String label() {
        return getMessage().getString();
    }

    @Override
    String line(String drawn) {
        return "{" + label() + ": " + value + "|" + hint.getString() + "}" + (isFocused() ? "(focused)" : "");
    }
}
