/* Plain stand-in for Brigadier, written from the mod's callers. */
package com.mojang.brigadier.exceptions;

/** A command that does not parse or cannot run; the message is what the player sees. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
