// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a container, as a menu shows it at x, y. */
public class Slot {

    public final Container container;
    private final int slot;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }
}
