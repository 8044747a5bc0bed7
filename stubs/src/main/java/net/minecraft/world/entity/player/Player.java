// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {

    private final String name;
    private final Inventory inventory = new Inventory();
    /** The open screen's menu; null while none is open. */
    public AbstractContainerMenu containerMenu;
    /** There is no world here: a dropped stack lies in this list, at the player's feet. */
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(UUID uuid, String name) {
        super(uuid);
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getScoreboardName() {
        return name;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public void drop(ItemStack stack, boolean thrownFromHand) {
        if (!stack.isEmpty()) dropped.add(stack);
    }
}
