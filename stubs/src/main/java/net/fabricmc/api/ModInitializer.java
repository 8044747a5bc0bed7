// Stand-in for Fabric, which no registry here serves: only what the mod and the console host call.
package net.fabricmc.api;

/** A mod's "main" entrypoint, run once when the loader starts. */
public interface ModInitializer {
    void onInitialize();
}
