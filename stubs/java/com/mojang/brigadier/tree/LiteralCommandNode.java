/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/** A literal node: matches when the next space-delimited word equals its name. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String name, Command<S> command, Predicate<S> requirement) {
        super(name, command, requirement, null, null);
    }
}
