// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The server side of an open screen: its slots and the stack the player holds on the cursor.
 */
public abstract class AbstractContainerMenu {

    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    /** No client draws the screen here, so neither the type nor the id is kept. */
    protected AbstractContainerMenu(MenuType menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int slotIndex);

    public abstract boolean stillValid(Player player);

    /** There is no client to send slot changes to: the console host shows the slots themselves. */
    public void broadcastChanges() {
    }

    /** Whether a double-click may gather from this slot; every slot by default. */
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    /**
     * A shift-click hands over to quickMoveStack; a double-click gathers matching stacks from the
     * slots that allow it until the cursor is full. A plain click at -999 drops the carried stack;
     * on a slot it picks up, puts down, merges or swaps, as the slot allows.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (input instanceof ContainerInput.QuickMove) {
            if (slotIndex >= 0) quickMoveStack(player, slotIndex);
            return;
        }
        if (input instanceof ContainerInput.PickupAll) {
            for (Slot slot : slots) {
                ItemStack inSlot = slot.getItem();
                if (carried.isEmpty() || inSlot.isEmpty() || !ItemStack.isSameItemSameComponents(inSlot, carried)
                        || !slot.mayPickup(player) || !canTakeItemForPickAll(carried, slot)) continue;
                int moved = Math.min(carried.getMaxStackSize() - carried.getCount(), inSlot.getCount());
                carried.grow(moved);
                inSlot.shrink(moved);
                slot.set(inSlot.isEmpty() ? ItemStack.EMPTY : inSlot);
            }
            return;
        }
        if (slotIndex == -999) {
            player.drop(carried, true);
            carried = ItemStack.EMPTY;
            return;
        }
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            carried = inSlot;
            slot.set(ItemStack.EMPTY);
        } else if (!slot.mayPlace(carried)) {
            return;
        } else if (inSlot.isEmpty()) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int moved = Math.min(inSlot.getMaxStackSize() - inSlot.getCount(), carried.getCount());
            inSlot.grow(moved);
            carried.shrink(moved);
            slot.setChanged();
        } else if (slot.mayPickup(player)) {
            slot.set(carried);
            carried = inSlot;
        }
    }

    /** The menu is closing: a stack still on the cursor goes back to the player, or at their feet. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }
}
