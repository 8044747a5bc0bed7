// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.network.chat;

public interface ClickEvent {

    /** Clicking the text makes the player type the command. */
    record RunCommand(String command) implements ClickEvent {
    }
}
