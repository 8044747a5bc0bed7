// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    /** Parses "namespace:path", or "path" in the minecraft namespace; null when malformed. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
