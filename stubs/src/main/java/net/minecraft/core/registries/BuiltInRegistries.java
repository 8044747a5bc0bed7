// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/**
 * The items and sounds the mod names, and a few ordinary items to trade with stack sizes 64, 16
 * and 1.
 */
public final class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        for (String path : new String[] {"barrier", "yellow_stained_glass_pane", "green_stained_glass_pane",
                "gray_concrete", "lime_concrete", "lime_stained_glass", "diamond", "cobblestone"}) {
            item(path, 64);
        }
        item("ender_pearl", 16);
        item("diamond_sword", 1);
        for (String path : new String[] {"block.note_block.bass", "block.note_block.bell", "block.note_block.bit",
                "block.note_block.chime", "block.note_block.didgeridoo", "block.note_block.pling",
                "block.copper_chest.open", "entity.experience_orb.pickup", "entity.player.levelup"}) {
            Identifier id = new Identifier("minecraft", path);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }

    private static void item(String path, int maxStackSize) {
        Identifier id = new Identifier("minecraft", path);
        ITEM.register(id, new Item(id, maxStackSize));
    }

    private BuiltInRegistries() {
    }
}
