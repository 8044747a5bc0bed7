// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {

    public static final Item BARRIER = BuiltInRegistries.ITEM.getOptional(new Identifier("minecraft", "barrier")).orElseThrow();

    private Items() {
    }
}
