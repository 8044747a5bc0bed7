// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 slots: the hotbar is 0 to 8, the main inventory 9 to 35.
 */
public class Inventory extends SimpleContainer {

    public Inventory() {
        super(36);
    }

    /**
     * Merges the stack into matching stacks, then fills empty slots. The given stack shrinks by
     * what was taken; returns whether all of it fit.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack current = getItem(i);
            if (current.isEmpty() || !ItemStack.isSameItemSameComponents(current, stack)) continue;
            int moved = Math.min(current.getMaxStackSize() - current.getCount(), stack.getCount());
            if (moved <= 0) continue;
            current.grow(moved);
            stack.shrink(moved);
        }
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            if (!getItem(i).isEmpty()) continue;
            ItemStack placed = stack.copy();
            placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
            setItem(i, placed);
            stack.shrink(placed.getCount());
        }
        return stack.isEmpty();
    }
}
