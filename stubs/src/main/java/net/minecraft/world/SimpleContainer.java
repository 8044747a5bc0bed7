// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * A fixed number of slots, as a chest has.
 */
public class SimpleContainer implements Container {

    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    @Override
    public void setChanged() {
    }
}
