// Stand-in for Fabric, which no registry here serves: only what the mod and the console host call.
package net.fabricmc.api;

/** A mod's "client" entrypoint, run once on a client after the main entrypoints. */
public interface ClientModInitializer {
    void onInitializeClient();
}
