/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: a literal word, or a named argument read by its type. */
public class CommandNode<S> {
    public final String name;
    /** Null when the input may not end here. */
    public final Command<S> command;
    /** A source failing this does not see the node. */
    public final Predicate<S> requirement;
    /** The argument's type; null for a literal. */
    public final ArgumentType<?> type;
    /** Completions for an argument; may be null. */
    public final SuggestionProvider<S> suggestions;
    /** Children by name, tried in the order they were added. */
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, Command<S> command, Predicate<S> requirement, ArgumentType<?> type,
            SuggestionProvider<S> suggestions) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
        this.type = type;
        this.suggestions = suggestions;
    }

    /** Reads this node's token at the cursor: the argument value, or the literal's word if it matches. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (!reader.getString().substring(start, reader.getCursor()).equals(name)) {
            throw new CommandSyntaxException("Expected '" + name + "'");
        }
        return name;
    }

    /** Adds the completions of the partial token {@code partial} to {@code out}. */
    public void listSuggestions(CommandContext<S> context, String partial, Collection<String> out)
            throws CommandSyntaxException {
        if (type == null) {
            if (name.startsWith(partial)) out.add(name);
        } else if (suggestions != null) {
            out.addAll(suggestions.getSuggestions(context, new SuggestionsBuilder(partial)).join().list());
        }
    }
}
