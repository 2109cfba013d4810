/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** The source of a command, the arguments parsed by name, and the matched node's command. */
public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /** The parsed value of argument {@code name}; an unknown name is a programming error. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "'");
        return type.cast(value);
    }
}
