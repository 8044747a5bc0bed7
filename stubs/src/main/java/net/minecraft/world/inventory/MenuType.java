// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.inventory;

/** Which screen the client draws for a menu. */
public enum MenuType {
    GENERIC_9x6
}
