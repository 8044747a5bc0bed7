// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {

    private final Identifier id;
    private final int maxStackSize;

    public Item(Identifier id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id.path();
    }
}
