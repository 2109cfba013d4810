package net.minecraft.client.gui.components;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

/** Plain stand-in for the game's client API (not the real game): a button, printed as {@code [label]}. */
public abstract class Button extends AbstractWidget {
    /** Narration is the message itself (the stand-in has no narrator). */
    protected static final UnaryOperator<Component> DEFAULT_NARRATION = UnaryOperator.identity();

    private final OnPress onPress;

    Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** An inactive button ignores the click. */
    @Override
    public void onClick() {
        if (active) onPress.onPress(this);
    }

    @Override
    String line(String drawn) {
        return "[" + drawn + "]" + (active ? "" : "(inactive)");
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** A button whose look is all in extractContents. */
    public static class Plain extends Button {
        protected Plain(int x, int y, int width, int height, Component message, OnPress onPress,
                        UnaryOperator<Component> narration) {
            super(x, y, width, height, message, onPress);
        }
    }
}
