// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.inventory;

/** The kind of click a player made on a menu slot. */
public sealed interface ContainerInput {

    /** A plain click: pick up, put down, merge or swap; outside the screen (-999) it drops. */
    record Pickup() implements ContainerInput {
    }

    /** The second click of a double-click: gathers stacks like the carried one onto the cursor. */
    record PickupAll() implements ContainerInput {
    }

    /** A shift-click: the menu's quickMoveStack decides what moves. */
    record QuickMove() implements ContainerInput {
    }
}
