// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {

    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();

    private DataComponents() {
    }
}
