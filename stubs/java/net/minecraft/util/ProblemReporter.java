package net.minecraft.util;

/** Plain stand-in for the game's API (not the real game): where problems found while reading or writing data go. */
public interface ProblemReporter {
    /** Drops every problem. */
    ProblemReporter DISCARDING = new ProblemReporter() { };
}
