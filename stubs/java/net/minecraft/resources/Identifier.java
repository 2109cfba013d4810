package net.minecraft.resources;

/** Plain stand-in for the game's API (not the real game): a "namespace:path" id, equal by value. */
public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Parses "ns:path" or "path" (namespace minecraft); null when a character is not allowed. */
    public static Identifier tryParse(String s) {
        int colon = s.indexOf(':');
        String ns = colon > 0 ? s.substring(0, colon) : "minecraft";
        try {
            return new Identifier(ns, s.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
