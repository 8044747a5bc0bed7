// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {

    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Called after any slot changed, also when a stack changed in place. */
    void setChanged();
}
