// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.network.chat;

public interface HoverEvent {

    record ShowText(Component value) implements HoverEvent {
    }
}
