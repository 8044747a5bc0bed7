// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.server;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

/**
 * The server: its players, and the console to which it and its players' clients print.
 */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final Consumer<String> console;

    public MinecraftServer(Consumer<String> console) {
        this.console = console;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** A line for the console. */
    public void log(String line) {
        console.accept(line);
    }

    public void sendSystemMessage(Component message) {
        log("[console] " + message.getString());
    }
}
