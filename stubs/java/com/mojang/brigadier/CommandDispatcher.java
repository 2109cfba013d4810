/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The command tree: parses space-separated input against it, runs commands and completes input. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    /** Adds a root command; one with the same name is replaced. */
    public void register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.put(node.name, node);
    }

    /** Parses {@code input} (no leading slash) and runs the matched command; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parseChildren(root, new StringReader(input), source, new HashMap<>());
        return context.getCommand().run(context);
    }

    /**
     * Tries the children of {@code node} visible to the source at the cursor, in order, backtracking
     * on failure. The first error past a literal mismatch is reported, else "unknown".
     */
    private CommandContext<S> parseChildren(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> args) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        boolean any = false;
        for (CommandNode<S> child : node.children.values()) {
            if (!child.requirement.test(source)) continue;
            any = true;
            reader.setCursor(start);
            Map<String, Object> next = new HashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (child.type != null) next.put(child.name, value);
            } catch (CommandSyntaxException e) {
                if (error == null && child.type != null) error = e;
                continue;
            }
            try {
                return parseRest(child, reader, source, next);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        String rest = reader.getString().substring(start);
        String word = rest.split(" ", 2)[0];
        if (node == root) throw new CommandSyntaxException("Unknown command: " + word);
        throw new CommandSyntaxException(any ? "Unknown argument: " + word : "Trailing data: " + rest);
    }

    /** After {@code node} was read: the end of input runs it, a space leads to its children. */
    private CommandContext<S> parseRest(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> args) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + reader.getString());
            return new CommandContext<>(source, args, node.command);
        }
        if (reader.peek() != ' ') throw new CommandSyntaxException("Trailing data: " + reader.getRemaining());
        reader.skip();
        return parseChildren(node, reader, source, args);
    }

    /**
     * Host side: the completions (sorted, each the full text of the token) of the last, partial
     * token of {@code input}, as a tab press would list them.
     */
    public List<String> complete(String input, S source) {
        Set<String> out = new TreeSet<>();
        suggest(root, new StringReader(input), source, new HashMap<>(), out);
        return new ArrayList<>(out);
    }

    /** Descends into each child whose token is followed by a space; else its token is the partial one. */
    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
            Set<String> out) {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.children.values()) {
            if (!child.requirement.test(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() == ' ') {
                    Map<String, Object> next = new HashMap<>(args);
                    if (child.type != null) next.put(child.name, value);
                    reader.skip();
                    suggest(child, reader, source, next, out);
                    continue;
                }
            } catch (CommandSyntaxException ignored) {
                // The token does not parse yet: it is still being typed.
            }
            try {
                String partial = reader.getString().substring(start);
                child.listSuggestions(new CommandContext<>(source, args, null), partial, out);
            } catch (CommandSyntaxException ignored) {
                // A provider that fails offers nothing.
            }
        }
    }
}
